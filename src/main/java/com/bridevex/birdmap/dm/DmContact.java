/*
 * Keeps an in-memory list of phone-book and SIM contacts for searching and for lookups by number.
 * One instance is built per process, and each refresh runs on a new background thread. That thread
 * reads both sources, drops duplicate numbers and swaps the whole list into a volatile field, so
 * readers see either the old or the new complete list. The list is empty until the first refresh
 * finishes, and registerObserver makes changes to phone or SIM contacts trigger further refreshes.
 */
package com.bridevex.birdmap.dm;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;

import com.bridevex.birdmap.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 注意new Contact 时保存context引用
 */
public class DmContact implements Serializable {

	private static final long serialVersionUID = 74696319531702005L;
	private static final String LOG_TAG = DmContact.class.getSimpleName();
	private static final Logger logger = LoggerFactory.getLogger(LOG_TAG);

	private Context mAppContext;

	/**
	 * This class replaces the list rather than editing it, so references already handed out keep
	 * their old contents.
	 */
	private volatile List<ContactInfo> mContactInfoList = new ArrayList<ContactInfo>();
	private ContactContentObserver mContactContentObserver;

	/**
	 * Inner, non-static class: each entry holds a Context so getPhoto can query the contacts
	 * provider and read resources.
	 */
	public class ContactInfo implements Serializable {

		private static final long serialVersionUID = -7609494809651845721L;
		private Long id;
		private String displayName;
		private String number;
		private Long photoId;
		private Context mAppContext;

		private ContactInfo(Context context) {
			this(context, null);
		}

		public ContactInfo(Context context, String number) {

			mAppContext = context;
			this.number = number;
		}

		public Long getId() {
			return id;
		}

		public String getDisplayName() {
			return displayName;
		}

		public String getNumber() {
			return number;
		}

		/**
		 * Returns the photo scaled to the size of R.drawable.people, or that drawable itself when
		 * there is no photo id above zero or no decodable data; e.g. a 96x96 photo with a 48x48
		 * placeholder is scaled by 0.5 on each axis.
		 */
		public Bitmap getPhoto() {
			byte[] imgData = null;
			if (photoId != null && photoId > 0)
				imgData = loadContactPhoto(mAppContext.getContentResolver(), photoId);
			Bitmap bmPhoto = null;
			if (imgData != null && imgData.length > 0)
				bmPhoto = BitmapFactory.decodeByteArray(imgData, 0, imgData.length);
			if (bmPhoto != null) {
				BitmapDrawable bd = (BitmapDrawable) mAppContext.getResources().getDrawable(R.drawable.people);
				bmPhoto = resizeBitmap(bmPhoto, bd.getBitmap().getWidth(), bd.getBitmap().getHeight());
			} else {
				bmPhoto = BitmapFactory.decodeResource(mAppContext.getResources(), R.drawable.people);
			}
			return bmPhoto;
		}

		/**
		 * 加载联系人头像
		 */
		private byte[] loadContactPhoto(ContentResolver cr, long photoId) {
			byte[] photoBytes = null;
			// The photo id is a row id in the Data table, so the blob is read from that single
			// row.
			Uri photoUri = ContentUris.withAppendedId(Data.CONTENT_URI, photoId);
			Cursor c = cr.query(photoUri, new String[] { ContactsContract.CommonDataKinds.Photo.PHOTO }, null, null,
					null);
			try {
				if (c != null && c.moveToFirst()) {
					photoBytes = c.getBlob(0);
				}
			} finally {
				if (c != null) {
					c.close();
				}
			}
			return photoBytes;
		}
		
		/**
		 * Resize a bitmap to a new size
		 */
		private Bitmap resizeBitmap(Bitmap bitmap, int newWidth, int newHeight) {
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			if (newWidth == width && newHeight == height) {
				return bitmap;
			}
			float scaleWidth = ((float) newWidth) / width;
			float scaleHeight = ((float) newHeight) / height;
			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);
			return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
		}

	}

	class ContactContentObserver extends ContentObserver {

		public ContactContentObserver(Handler handler) {
			super(handler);
		}

		@Override
		public boolean deliverSelfNotifications() {
			return super.deliverSelfNotifications();
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			refreshContacts();
		}

	}

	private static volatile DmContact mInstance;
	private static final byte[] instanceLock = new byte[0];
	private static final byte[] refreshLock = new byte[0];

	/**
	 * Double-checked locking on the volatile field: only the first call's context is used, and
	 * later calls return the same instance whatever context they pass.
	 */
	public static DmContact instance(Context context) {

		if (mInstance == null) {
			synchronized (instanceLock) {
				if (mInstance == null) {
					mInstance = new DmContact(context);
				}
			}
		}
		return mInstance;
	}

	private DmContact(Context context) {
		// The instance sits in a static field, so only the application context is kept.
		mAppContext = context.getApplicationContext();
		refreshContacts();
	}

	private void refreshContacts() {
		new Thread("DmContact.refreshContacts()") {
			@Override
			public void run() {

				// Each call starts its own thread; the lock makes overlapping refreshes run one
				// after another rather than be skipped.
				synchronized (refreshLock) {// 保证只执行一个实例

					logger.debug("start refresh contacts");
					long startTime = System.currentTimeMillis();
					List<ContactInfo> allContactsList = new ArrayList<DmContact.ContactInfo>();
					try {
						List<ContactInfo> contactInfoList = getPhoneContacts();
						allContactsList.addAll(contactInfoList);

						// SIM contacts are appended after phone contacts, so when a number appears
						// in both, RemoveDuplicate keeps the phone entry, which carries an id and
						// photo.
						if (getSimCardContacts() != null) {
							contactInfoList = getSimCardContacts();
							allContactsList.addAll(contactInfoList);
						}

						mContactInfoList = RemoveDuplicate(allContactsList, true);
						long timeSpan = System.currentTimeMillis() - startTime;

						logger.debug("refresh contacts finished, timeSpan=" + timeSpan);

					} catch (Exception e) {
						// A failure is logged and leaves the previous list in place.
						logger.error("refresh contacts failed", e);
					}

				}
			}
		}.start();
	}

	/**
	 * 获取通讯录联系人
	 */
	public List<ContactInfo> getContacts() {
		logger.debug("" + mContactInfoList.size());

		// An empty list triggers a background refresh but is still returned at once; callers see
		// the filled list only on a later call.
		if (mContactInfoList.size() == 0) {
			refreshContacts();
		}
		return mContactInfoList;
	}
	
	private boolean isStrLike(String str1, String str2) {

		if (str1 == null || str2 == null) {
			throw new NullPointerException("用NULL进行比较没有意义，应在函数外处理！");
		}

		// Tests whether the longer string contains the shorter, so argument order does not matter;
		// e.g. "13812345678" and "1234" match at index 3, and equal lengths reduce to equality.
		int len = str1.length() > str2.length() ? str1.indexOf(str2) : str2.indexOf(str1);

		return len >= 0;
	}
	
	/**
	 * 检索关键字：数字(电话)或字符串(名字),默认为字符串
	 * 搜索联系人--输入数字模糊匹配所有联系人的电话号码、输入字符串模糊匹配所有联系人的姓名
	 */
	public List<ContactInfo> searchContactsLikeName(String string) {

		// A null or empty key returns the live contact list itself, not a filtered copy.
		if (string!=null&&!string.equals("")) {

			// 如果用户输入的是数字，那么就检索所有联系人的电话号码，否则检索联系人的姓名
			Boolean keyType = isNumeric(string);

			// 检索结果的 List
			List<ContactInfo> retList = new ArrayList<ContactInfo>();

			for (ContactInfo ci : mContactInfoList) {// 遍历所有联系人

				// Digit-only keys search numbers and anything else searches names; e.g. "138"
				// searches numbers, "138a" names.
				if (keyType) {// 按号码搜索
					if (null!=ci.getNumber()&&isStrLike(ci.getNumber(), string)&&!retList.contains(ci))
						retList.add(ci);
				} else {// 按名称搜索
					if (null!=ci.getDisplayName()&&isStrLike(ci.getDisplayName(), string)&&!retList.contains(ci))
						retList.add(ci);
				}
			}
			// retList.contains compares references, so this pass is what merges entries with equal
			// numbers (spaces ignored) or equal names.
			return RemoveDuplicate(retList, keyType);
		} else {
			return mContactInfoList;
		}
	}
	
	
	/**
	 * Keeps the first contact for each number when keyType is true, with spaces removed so "138
	 * 1234" equals "1381234", or for each exact display name otherwise; input order is preserved.
	 */
	public List<ContactInfo> RemoveDuplicate(List<ContactInfo> list,boolean keyType) {  
		List<ContactInfo> resultList = new ArrayList<ContactInfo>();  
	    
		if (keyType) {// 按号码搜索去重
			for (ContactInfo resource : list) {  
				boolean isUnique = true;  
				for (ContactInfo target : resultList) {  
					// 无号码的联系人在结果非空时也视为重复
					if (resource.getNumber() == null || (target.getNumber() != null && resource.getNumber().replace(" ", "").equals(target.getNumber().replace(" ", "")))){
						isUnique = false;
						break;
					}
				}
				if (isUnique) {  
					resultList.add(resource);  
				}  
			}  
	        
		}else{// 按名称搜索去重
			for (ContactInfo resource : list) {  
				boolean isUnique = true;  
				for (ContactInfo target : resultList) {
					// 无名称的联系人在结果非空时也视为重复
					if (resource.getDisplayName() == null || resource.getDisplayName().equals(target.getDisplayName())) {
						isUnique = false;
						break;
					}
				}
				if (isUnique) {  
					resultList.add(resource);  
				}
			}  
		}
		return resultList;  
	}

	/**
	 * Stored numbers lose their spaces but the argument is used as given, so it should contain
	 * none; e.g. stored "138 0000 1111" matches "13800001111".
	 */
	public List<ContactInfo> findContactsByNumber(String string) {

		List<ContactInfo> usersHaveThisNumber = new ArrayList<ContactInfo>();

		for (ContactInfo ci : mContactInfoList) {
			if (ci.getNumber()!=null&&ci.getNumber().replace(" ", "").equals(string)) {
				usersHaveThisNumber.add(ci);
			}
		}
		return usersHaveThisNumber;
	}

	/**
	 * 得到手机通讯录联系人信息
	 */
	private List<ContactInfo> getPhoneContacts() {

		List<ContactInfo> contactInfoList = new ArrayList<ContactInfo>();

		ContentResolver resolver = mAppContext.getContentResolver();
		// 获得手机联系人信息
		Cursor phoneCursor = resolver.query(Phone.CONTENT_URI, new String[] { Phone._ID, Phone.DISPLAY_NAME,
				Phone.NUMBER, Phone.PHOTO_ID }, "in_visible_group=?", new String[] { "1" },
				"display_name COLLATE LOCALIZED ASC");
		if (phoneCursor != null) {
			try {
				// 得到联系人ContactInfo对象

				int idIndex = phoneCursor.getColumnIndex(Phone._ID);
				int nameIndex = phoneCursor.getColumnIndex(Phone.DISPLAY_NAME);
				int numberIndex = phoneCursor.getColumnIndex(Phone.NUMBER);
				int photoIdIndex = phoneCursor.getColumnIndex(Phone.PHOTO_ID);
				// Each row is one phone number of a visible contact, sorted by localized name, so
				// a contact with two numbers becomes two entries.
				while (phoneCursor.moveToNext()) {
					Long id = phoneCursor.getLong(idIndex);
					String number = phoneCursor.getString(numberIndex);
					String name = phoneCursor.getString(nameIndex);
					// getPhoto treats photo ids of zero or less as no photo.
					Long photoId = phoneCursor.getLong(photoIdIndex);

					ContactInfo itemContact = new ContactInfo(mAppContext);
					itemContact.id = id;
					itemContact.displayName = name;
					itemContact.number = number;
					itemContact.photoId = photoId ;

					contactInfoList.add(itemContact);
				}
			} finally {
				// 获取联系人信息后关闭
				phoneCursor.close();
			}
		}

		return contactInfoList;
	}

	/**
	 * 得到SIM卡通讯录联系人信息
	 */
	private List<ContactInfo> getSimCardContacts() {

		List<ContactInfo> contactInfoList = new ArrayList<ContactInfo>();

		// 获得SIM卡通讯录信息，显示名称，手机号码信息
		ContentResolver resolver = mAppContext.getContentResolver();

		Cursor simCardCursor = null;

		Uri simUri = Uri.parse("content://icc/adn");
		String[] columns = new String[] { "name", "number" };

		// If the SIM query throws, the exception is logged and the method returns an empty list.
		try {
			simCardCursor = resolver.query(simUri, columns, null, null, "display_name COLLATE LOCALIZED ASC");
		} catch (Exception e) {
			logger.debug(e.getMessage(), e);
			simCardCursor = null;
		}

		if (simCardCursor != null) {
			try {

				int nameIndex = simCardCursor.getColumnIndex("name");
				int numberIndex = simCardCursor.getColumnIndex("number");

				while (simCardCursor.moveToNext()) {

					String number = simCardCursor.getString(numberIndex);
					String name = simCardCursor.getString(nameIndex);

					ContactInfo itemContact = new ContactInfo(mAppContext);
					itemContact.displayName = name;
					itemContact.number = number;
					itemContact.photoId = null;

					contactInfoList.add(itemContact);
				}
			} finally {
				// 获取联系人信息后关闭
				simCardCursor.close();
			}
		}
		return contactInfoList;
	}

	public void registerObserver() {
		 refreshContacts();
		 
		// new Handler() binds to the calling thread's Looper, so this must run on a thread that
		// has one; the field keeps only the latest observer.
		mContactContentObserver = new ContactContentObserver(new Handler());
		ContentResolver resolver = mAppContext.getContentResolver();

		resolver.registerContentObserver(Phone.CONTENT_URI, true, mContactContentObserver);

		Uri simUri = Uri.parse("content://icc/adn");
		resolver.registerContentObserver(simUri, true, mContactContentObserver);

	}

	public void unRegisterObserver() {
		if (mContactContentObserver != null) {
			mAppContext.getContentResolver().unregisterContentObserver(mContactContentObserver);
		}

	}

	protected boolean isNumeric(String str) {
		// With matches(), "[0-9]*" accepts only strings made entirely of ASCII digits.
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(str);
		if (isNum.matches()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Ignores its arguments and always returns false.
	 */
	public boolean isNumLike(String username, String inputStr) {
		return false;
	}

}
