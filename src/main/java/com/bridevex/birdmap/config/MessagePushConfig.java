/*
 * Boolean setting with a boolean resource as its default, stored under "message_push" for both the
 * key and the special key. instance() hands out the single object.
 */
package com.bridevex.birdmap.config;

import com.bridevex.birdmap.R;

public class MessagePushConfig extends
		ConfigSettingBase<Boolean> {
    private MessagePushConfig(){
    }

    /**
     * 获取该对象存储实例
     * @return
     */
    public static MessagePushConfig instance(){
        return MessagePushConfigHolder._instance;
    }

    /**
     * The nested holder defers construction until instance() first touches it, relying on Java
     * class initialization.
     */
    static class MessagePushConfigHolder{
        public final static MessagePushConfig _instance = new MessagePushConfig();
        private MessagePushConfigHolder(){
        }
    }

	@Override
	protected Integer getResId() {
		return R.bool.message_push;
	}

	@Override
	protected Class<Boolean> getValueType() {
		return Boolean.class;
	}

	@Override
	protected String getKey() {
		return "message_push";
	}
	
	@Override
	protected String getSpecialKey() {
		return "message_push";
	}

}
