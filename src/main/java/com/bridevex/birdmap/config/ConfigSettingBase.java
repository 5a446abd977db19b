/*
 * Provides typed configuration values (String, Integer, Float, Long, Boolean or an enum) resolved
 * in this order: a loaded properties file while special mode is on, then SharedPreferences, then
 * an app resource, then getDefaultValue. Each subclass supplies a preferences key, an optional
 * resource id, an optional special-file key and the value type, and is held as a singleton. Static
 * state holds the context, the special flag and the loaded properties, and is shared by every
 * setting. Switching mode or reloading the file runs every instance's two-phase StateListener,
 * which in turn notifies ConfigChangeListeners directly or on their Looper. initConfigBase must
 * run before any value is read or saved.
 */
package com.bridevex.birdmap.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * <p>配置值的优先级：特殊文件中的值 > 手机中保存的值 > 工程资源中的值 > 默认值</p>
 * 
 * @param <T>支持的类型：{@link String},{@link Integer},{@link Float},{@link Long},{@link Boolean},{@link Enum}包括自定义的枚举
 */
public abstract class ConfigSettingBase<T extends Serializable> {

	private static final String LOG_TAG = "ConfigSettingBase";

	/**
	 * Every preferences and resource read dereferences this, so initConfigBase must be called
	 * before the first getConfig or setConfig on any setting.
	 */
	protected static Context mContext = null;

	// 特殊文件路径变量
	private static String mSpecialFile = null;

	/**
	 * Shared by all settings and changed only through setSpecialEnable.
	 */
	private static Boolean mIsSpecialEnabled = false;

	// 特殊文件Properties
	private static final Properties mProps = new Properties();

	// 需要对特殊模式进行作用域进行处理的配置
	private static final List<StateListener> mStateListenerList = new ArrayList<StateListener>();

	/**
	 * One preferences file holds every setting; entries are told apart only by each subclass's
	 * getKey.
	 */
	private static final String PREFERENCES_CONFIG_SETTING = "preferences_config_setting";

	/**
	 * The value type is resolved first because every read and save branches on it. The listener
	 * added to the static list lets this instance react to special-mode switches and file reloads.
	 */
	protected ConfigSettingBase() {

		mValueType = getValueType();

		if (mValueType == null) {
			throw new NullPointerException("config T type is null");
		}
		StateListener stateListener = new StateListener() {

			private T mOldValue = null;
			private boolean mOldState;

			@Override
			public void onStateWillChangeListener() {
				// Snapshot of the visible value and state taken before the switch, so
				// onStateChangedListener can compare against it.
				mOldValue = getConfig();
				mOldState = hasSpecialValue();
				// Clearing the cache forces the next getConfig to re-read preferences instead of
				// returning the value held before the switch.
				mNormalValue = null;
			}

			@Override
			public void onStateChangedListener() {
				if (mListenerTransport == null) {
					return;
				}
				T currentValue = getConfig();
				// Example: preferences hold "a" and the file holds "b"; enabling special mode
				// makes the old value "a" and the current value "b", so both the value change and
				// the false to true state change are reported.
				if (!ConfigSettingBase.this.equals(mOldValue, currentValue)) {
					mListenerTransport.onConfigValueChanged(mOldValue, currentValue);
				}

				boolean currentState = hasSpecialValue();
				if (mOldState != currentState) {
					mListenerTransport.onConfigSpecialStateChanged(mOldState, currentState);
				}
			}

		};
		mStateListenerList.add(stateListener);

	}

	@Override
	protected void finalize() throws Throwable {

		// Drops all registered change listeners when this instance is collected.
		if (mListenerTransport != null) {
			mListenerTransport.removeAllListener();
		}
		mListenerTransport = null;

	}

	public static void initConfigBase(Context context) {
		mContext = context;
	}

	/**
	 * 设置使用特殊文件数据，同时load mSpecialFile文件到properties里
	 * 
	 * @param isSpecial
	 */
	public static void setSpecialEnable(boolean isSpecial) {

		// A call that does not change the flag does nothing, so listeners hear nothing.
		if (mIsSpecialEnabled.booleanValue() != isSpecial) {

			for (StateListener listener : mStateListenerList) {
				if (listener != null) {
					listener.onStateWillChangeListener();
				}
			}

			// The file is re-read on every enable, so edits made between toggles are picked up;
			// the path comes from an earlier loadSpecialFile call.
			if (isSpecial && !TextUtils.isEmpty(ConfigSettingBase.mSpecialFile)) {
				loadSpecialFile(mSpecialFile);
			}

			// The flag flips between the two listener passes, so the first pass snapshots the old
			// view and the second reads the new one.
			mIsSpecialEnabled = isSpecial;

			for (StateListener listener : mStateListenerList) {
				if (listener != null) {
					listener.onStateChangedListener();
				}
			}
		}

	}

	public static void loadSpecialFile(String filename) {
		if (TextUtils.isEmpty(filename)) {
			return;
		}

		// The path is kept even when the file does not exist, so a later setSpecialEnable(true)
		// tries to load it again.
		mSpecialFile = filename;

		File file = new File(mSpecialFile);
		if ((file != null) && file.exists()) {
			for (StateListener listener : mStateListenerList) {
				if (listener != null) {
					listener.onStateWillChangeListener();
				}
			}

			FileInputStream in = null;
			try {
				in = new FileInputStream(file);
				// Clearing first makes the new file replace all earlier keys instead of merging
				// with them.
				mProps.clear();
				mProps.load(in);
			} catch (FileNotFoundException e) {
			} catch (IOException e) {
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
					}
				}
			}
			for (StateListener listener : mStateListenerList) {
				if (listener != null) {
					listener.onStateChangedListener();
				}
			}
		}
	}

	/**
	 * 
	 * @return normal configKey
	 */
	protected abstract String getKey();

	/**
	 * 
	 * @return null,no default config in project,the value of this config can get external specified if {@link #getSpecialKey}
	 *         is valid
	 */
	protected abstract Integer getResId();

	/**
	 * 
	 * @return null, not implement special mode
	 */
	protected abstract String getSpecialKey();

	protected abstract Class<T> getValueType();

	/**
	 * Primitive classes such as Boolean.TYPE work because each type branch checks both the wrapper
	 * and the primitive class.
	 */
	private Class<T> mValueType = null;

	/**
	 * Cache for the resolved normal value; while it is null, the next read resolves it again
	 * through preferences, resource and default.
	 */
	private T mNormalValue = null;
	public boolean isLogin = false;

	/**
	 * Returning null means there is no fallback beyond the resource layer.
	 */
	protected T getDefaultValue() {
		return null;
	}

	/**
	 * 获取配置值，这个值可以是掺杂了特殊值的。所以可能跟手机中存储的不同。
	 */
	public T getConfig() {

		T config = null;
		// The special path is taken only if a subclass has a special key; a missing or unparsable
		// special value falls back to the normal chain.
		if (mIsSpecialEnabled && (getSpecialKey() != null)) {
			try {
				config = getSpecialConfig();
			} catch (NoConfigException e) {
				config = getNormalConfig();
			}
		} else {
			config = getNormalConfig();
		}

		return config;

	}

	private T getNormalConfig() {

		if (mNormalValue != null) {
			return mNormalValue;
		}

		// A value in preferences wins over the resource and the default.
		mNormalValue = getSharedPreferencesConfig();

		if (mNormalValue != null) {
			return mNormalValue;
		}

		try {
			mNormalValue = getProjectConfig();
			// The resource value is written to preferences, so later reads, and reads after the
			// cache is cleared, come from preferences.
			saveConfig(mNormalValue);
		} catch (NoConfigException e) {
			// Example: CrossDownloadPromptConfig has no resource id, so the first read gets true
			// from getDefaultValue and stores it under "cross_download_prompt".
			mNormalValue = getDefaultValue();
			if (mNormalValue != null) {
				saveConfig(mNormalValue);
			}
		}

		return mNormalValue;

	}

	/**
	 * Null-safe equality: two nulls are equal, and a null and a non-null value are not.
	 */
	private boolean equals(T oldValue, T v) {
		if (oldValue != null && v != null) {
			return oldValue.equals(v);
		} else {
			return oldValue == v;
		}
	}

	private void saveConfig(T value) {

		SharedPreferences apData = mContext.getSharedPreferences(PREFERENCES_CONFIG_SETTING, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = apData.edit();

		String key = getKey();

		if (key != null) {

			// The value type selects the typed put. An enum is stored as its toString text, which
			// getEnumVlaue later turns back through valueOf.
			if (mValueType.isAssignableFrom(Float.class) || mValueType.isAssignableFrom(Float.TYPE)) {
				editor.putFloat(key, (Float) value);
			} else if (mValueType.isAssignableFrom(Integer.class) || mValueType.isAssignableFrom(Integer.TYPE)) {
				editor.putInt(key, (Integer) value);
			} else if (mValueType.isAssignableFrom(Long.class) || mValueType.isAssignableFrom(Long.TYPE)) {
				editor.putLong(key, (Long) value);
			} else if (mValueType.isAssignableFrom(Boolean.class) || mValueType.isAssignableFrom(Boolean.TYPE)) {
				editor.putBoolean(key, (Boolean) value);
			} else if (mValueType.isAssignableFrom(String.class)) {
				editor.putString(key, (String) value);
			} else if (mValueType.isEnum()) {
				editor.putString(key, value.toString());
			}

			// commit writes synchronously before returning.
			editor.commit();

		} else {
			throw new NullPointerException("config normal key is null");
		}

	}

	/**
	 * 更新配置
	 * 
	 * @param nonSpecialValue : 不是特殊文件中的值
	 */
	public void setConfig(T nonSpecialValue) {
		// The comparison uses the cached normal value, not getConfig, so a special override does
		// not hide a real change. If nothing has been read yet, oldValue is null.
		T oldValue = mNormalValue;

		if (!equals(oldValue, nonSpecialValue)) {
			saveConfig(nonSpecialValue);
			mNormalValue = nonSpecialValue;

			if (mListenerTransport != null) {
				// While a special value shadows this one, the visible value stays the same, so
				// listeners are not told.
				if (!hasSpecialValue()) {
					mListenerTransport.onConfigValueChanged(oldValue, nonSpecialValue);
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	private T getProjectConfig() throws NoConfigException {

		Integer id = getResId();

		// With no resource id, getNormalConfig falls through to getDefaultValue.
		if (id == null) {
			throw new NoConfigException("no project config, key=" + getKey());
		}

		if ((mValueType.isAssignableFrom(Integer.class)) || (mValueType.isAssignableFrom(Integer.TYPE))) {

			return (T) Integer.valueOf(mContext.getResources().getInteger(id));
		} else if (mValueType.isAssignableFrom(String.class)) {

			return (T) mContext.getResources().getString(id);
		} else if ((mValueType.isAssignableFrom(Boolean.class)) || (mValueType.isAssignableFrom(Boolean.TYPE))) {

			return (T) Boolean.valueOf(mContext.getResources().getBoolean(id));
		} else if ((mValueType.isAssignableFrom(Float.class)) || (mValueType.isAssignableFrom(Float.TYPE))) {

			// Float and long values come from string resources and are parsed here.
			return (T) Float.valueOf(Float.parseFloat(mContext.getResources().getString(id)));
		} else if ((mValueType.isAssignableFrom(Long.class)) || (mValueType.isAssignableFrom(Long.TYPE))) {

			return (T) Long.valueOf(Long.parseLong(mContext.getResources().getString(id)));
		} else if (mValueType.isEnum()) {

			return getEnumVlaue(mContext.getResources().getString(id), mValueType);
		}

		return null;

	}

	@SuppressWarnings("unchecked")
	private T getSharedPreferencesConfig() {

		SharedPreferences apData = mContext.getSharedPreferences(PREFERENCES_CONFIG_SETTING, Context.MODE_PRIVATE);

		String key = getKey();

		if (key != null) {

			Map<String, ?> all = apData.getAll();

			// An empty preferences file gives null. A key that is absent from a non-empty file
			// also gives null, through all.get.
			if ((all != null) && (all.size() >= 1)) {
				T value = null;

				if (mValueType.isEnum()) {
					value = getEnumVlaue((String) all.get(key), mValueType);
				} else {
					// Non-enum values are returned as stored, relying on the typed put in
					// saveConfig.
					value = (T) all.get(key);
				}

				return value;
			}
		} else {
			throw new NullPointerException("config normal key is null");
		}

		return null;
	}

	@SuppressWarnings("unchecked")
	private T getEnumVlaue(String value, Class<T> type) {

		Method method = null;
		Serializable obj = null;
		try {
			// The enum's static valueOf(String) is found by reflection; any reflection failure,
			// including an unknown name, makes the result null.
			method = type.getMethod("valueOf", String.class);

			obj = (Serializable) method.invoke(type, value);
		} catch (NoSuchMethodException e) {
			obj = null;
		} catch (IllegalArgumentException e) {
			obj = null;
		} catch (IllegalAccessException e) {
			obj = null;
		} catch (InvocationTargetException e) {
			obj = null;
		}

		return (T) obj;
	}

	@SuppressWarnings("unchecked")
	private T getSpecialConfig() throws NoConfigException {

		T value = null;
		String uniqueKey = getSpecialKey();

		if (uniqueKey == null) {
			throw new IllegalArgumentException("not found key");
		}

		// If the key is absent, NoConfigException sends getConfig back to the normal value.
		if (mProps.containsKey(uniqueKey)) {
			String config = mProps.getProperty(uniqueKey);
			if (config == null) {
				return null;
			}

			try {
				if ((mValueType.isAssignableFrom(Integer.class)) || (mValueType.isAssignableFrom(Integer.TYPE))) {
					value = (T) Integer.valueOf(Integer.parseInt(config));
				} else if (mValueType.isAssignableFrom(String.class)) {
					value = (T) config;
				} else if ((mValueType.isAssignableFrom(Boolean.class)) || (mValueType.isAssignableFrom(Boolean.TYPE))) {

					// parseBoolean never throws: any text other than "true", ignoring case, gives
					// false, so "yes" yields false.
					value = (T) Boolean.valueOf(Boolean.parseBoolean(config));
				} else if ((mValueType.isAssignableFrom(Float.class)) || (mValueType.isAssignableFrom(Float.TYPE))) {

					value = (T) Float.valueOf(Float.parseFloat(config));
				} else if ((mValueType.isAssignableFrom(Long.class)) || (mValueType.isAssignableFrom(Long.TYPE))) {

					value = (T) Long.valueOf(Long.parseLong(config));
				} else if (mValueType.isEnum()) {

					value = getEnumVlaue(config, mValueType);
				}
			} catch (NumberFormatException e) {
				throw new NoConfigException("invalid config in special file, configKey=" + uniqueKey);
			}
		} else {
			throw new NoConfigException("not found config in special file, configKey=" + uniqueKey);
		}

		return value;
	}

	/**
	 * @return true,特殊模式已开启且特殊文件中有该配置的值<br>
	 *         false,其它情况
	 */
	public boolean hasSpecialValue() {

		if (mIsSpecialEnabled && (getSpecialKey() != null)) {
			// This checks only that the key is present, not that its text parses.
			return mProps.containsKey(getSpecialKey());
		}

		return false;
	}

	/**
	 * Public callback for value changes and for switches between special and normal values.
	 */
	public interface ConfigChangeListener<T> {

		/**
		 * 监听配置值的变化
		 * 
		 * @param oldValue
		 * @param newValue
		 */
		public void onConfigValueChanged(T oldValue, T newValue);

		/**
		 * 当普通配置值和特殊配置值做切换时的回调 false->true 普通配置值被特殊配置文件中的值覆盖； true->false，从特殊配置文件中的值变为其它值，若有普通配置值，则为普通配置值
		 * 
		 * @param oldState
		 * @param newState
		 */
		public void onConfigSpecialStateChanged(boolean oldState, boolean newState);
	}

	/**
	 * Two-phase hook run by setSpecialEnable and loadSpecialFile: the first call comes before
	 * shared state changes, the second after.
	 */
	interface StateListener {

		public void onStateWillChangeListener();

		public void onStateChangedListener();
	}

	/**
	 * Created on the first registration; while it is null, no change notifications are built.
	 */
	private ListenerTransport mListenerTransport = null;

	/**
	 * 注册配置变化监听
	 * 
	 * @param listener
	 */
	public void registerConfigChangeListener(ConfigChangeListener<T> listener, Looper looper) {
		if (mListenerTransport == null) {
			mListenerTransport = new ListenerTransport();
		}

		mListenerTransport.addListener(listener, looper);
		// A new listener is at once handed the current value as both old and new, and the current
		// state as both old and new, so it starts in sync.
		mListenerTransport.onConfigValueChanged(listener, getConfig(), getConfig());
		mListenerTransport.onConfigSpecialStateChanged(listener, hasSpecialValue(), hasSpecialValue());

	}

	/**
	 * 解注册配置变化监听
	 * 
	 * @param listener
	 */
	public void unRegisterConfigChangeListener(ConfigChangeListener<T> listener) {

		if (mListenerTransport != null) {
			mListenerTransport.removeListener(listener);
		}

	}

	/**
	 * Checked signal that one layer has no value, so the caller moves on to the next layer.
	 */
	static class NoConfigException extends Exception {

		public NoConfigException(String detailMessage) {
			super(detailMessage);
		}

		private static final long serialVersionUID = 1773318352943149116L;

	}

	public String getDescription() {
		return getKey();
	}

	/**
	 * Fans notifications out to registered listeners, each through its own Handler or by a direct
	 * call.
	 */
	class ListenerTransport implements ConfigChangeListener<T> {

		/**
		 * Maps each listener to its handler; a null handler means the callback runs directly on
		 * the notifying thread.
		 */
		private final Map<ConfigChangeListener<T>, TransportHandler> mListenerMap = new HashMap<ConfigChangeListener<T>, TransportHandler>();

		private ListenerTransport() {
			super();
		}

		public void addListener(ConfigChangeListener<T> listener, Looper looper) {

			if (listener == null) {
				throw new IllegalArgumentException("the argument 'listener' can`t be null");
			}

			if (looper == null) {
				// A null looper means the calling thread's Looper; on a thread without one, the
				// handler stays null and delivery is synchronous.
				looper = Looper.myLooper();
			}

			TransportHandler handler = null;
			if (looper != null) {
				handler = new TransportHandler(looper, listener);
			}

			synchronized (mListenerMap) {
				// Registering the same listener again replaces its handler.
				mListenerMap.put(listener, handler);
			}
		}

		/**
		 * @param listener
		 */
		public void removeListener(ConfigChangeListener<T> listener) {

			synchronized (mListenerMap) {
				mListenerMap.remove(listener);
			}

		}

		public void removeAllListener() {

			synchronized (mListenerMap) {
				mListenerMap.clear();
			}

		}

		/**
		 * Single-listener delivery used on registration; a listener that is not in the map has no
		 * handler and is called directly.
		 */
		public void onConfigValueChanged(ConfigChangeListener<T> listener, T oldValue, T newValue) {

			synchronized (mListenerMap) {

				TransportHandler handler = mListenerMap.get(listener);

				if (handler != null) {
					Message msg = new Message();
					msg.what = TransportHandler.MSG_VALUE_CHANGE;
					Bundle values = new Bundle();
					// Values cross threads inside a Bundle as Serializable objects.
					values.putSerializable(TransportHandler.MSG_VALUE_OLD, oldValue);
					values.putSerializable(TransportHandler.MSG_VALUE_NEW, newValue);
					msg.setData(values);
					handler.sendMessage(msg);
				} else {
					listener.onConfigValueChanged(oldValue, newValue);
				}
			}

		}

		public void onConfigSpecialStateChanged(ConfigChangeListener<T> listener, boolean oldState, boolean newState) {

			synchronized (mListenerMap) {

				TransportHandler handler = mListenerMap.get(listener);

				if (handler != null) {
					Message msg = new Message();
					msg.what = TransportHandler.MSG_STATE_CHANGE;
					Bundle values = new Bundle();
					values.putBoolean(TransportHandler.MSG_STATE_OLD, oldState);
					values.putBoolean(TransportHandler.MSG_STATE_NEW, newState);
					msg.setData(values);
					handler.sendMessage(msg);
				} else {
					listener.onConfigSpecialStateChanged(oldState, newState);
				}
			}

		}

		@Override
		public void onConfigValueChanged(T oldValue, T newValue) {

			synchronized (mListenerMap) {
				// Broadcast to every listener; direct callbacks run while mListenerMap is locked.
				for (Map.Entry<ConfigChangeListener<T>, TransportHandler> entry : mListenerMap.entrySet()) {
					ConfigChangeListener<T> listener = entry.getKey();
					TransportHandler handler = entry.getValue();
					if (handler != null) {
						Message msg = new Message();
						msg.what = TransportHandler.MSG_VALUE_CHANGE;
						Bundle values = new Bundle();
						values.putSerializable(TransportHandler.MSG_VALUE_OLD, oldValue);
						values.putSerializable(TransportHandler.MSG_VALUE_NEW, newValue);
						msg.setData(values);
						handler.sendMessage(msg);
					} else {
						listener.onConfigValueChanged(oldValue, newValue);
					}

				}
			}

		}

		@Override
		public void onConfigSpecialStateChanged(boolean oldState, boolean newState) {

			synchronized (mListenerMap) {
				for (Map.Entry<ConfigChangeListener<T>, TransportHandler> entry : mListenerMap.entrySet()) {
					ConfigChangeListener<T> listener = entry.getKey();
					TransportHandler handler = entry.getValue();
					if (handler != null) {
						Message msg = new Message();
						msg.what = TransportHandler.MSG_STATE_CHANGE;
						Bundle values = new Bundle();
						values.putBoolean(TransportHandler.MSG_STATE_OLD, oldState);
						values.putBoolean(TransportHandler.MSG_STATE_NEW, newState);
						msg.setData(values);
						handler.sendMessage(msg);
					} else {
						listener.onConfigSpecialStateChanged(oldState, newState);
					}

				}
			}

		}

		@SuppressWarnings("hiding")
		class TransportHandler extends Handler {

			private ConfigChangeListener<T> mListener;

			public static final int MSG_VALUE_CHANGE = 0;
			public static final int MSG_STATE_CHANGE = 1;

			public static final String MSG_VALUE_OLD = "msg_value_old";
			public static final String MSG_VALUE_NEW = "msg_value_new";
			public static final String MSG_STATE_OLD = "msg_state_old";
			public static final String MSG_STATE_NEW = "msg_state_new";

			public TransportHandler(Looper looper, ConfigChangeListener<T> listener) {
				super(looper);

				if (listener == null) {
					throw new IllegalArgumentException("the argument 'listener' can`t be null, it is necessary for this class");
				}

				mListener = listener;
			}

			@Override
			public void handleMessage(Message msg) {
				// Unpacks the Bundle written by ListenerTransport, using the same key constants,
				// and invokes the listener on this handler's thread.
				switch (msg.what) {
				case MSG_VALUE_CHANGE: {
					Bundle values = msg.getData();
					T oldValue = (T) values.getSerializable(TransportHandler.MSG_VALUE_OLD);
					T newValue = (T) values.getSerializable(TransportHandler.MSG_VALUE_NEW);
					mListener.onConfigValueChanged(oldValue, newValue);
				}
					break;
				case MSG_STATE_CHANGE: {
					Bundle values = msg.getData();
					boolean oldState = values.getBoolean(TransportHandler.MSG_STATE_OLD);
					boolean newState = values.getBoolean(TransportHandler.MSG_STATE_NEW);
					mListener.onConfigSpecialStateChanged(oldState, newState);
				}
					break;
				default:
					break;
				}
			}

		}

	}

}
