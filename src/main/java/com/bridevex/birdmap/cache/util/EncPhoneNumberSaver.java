/*
 * Stores a phone number and its encrypted form as one JSON string through EncPhoneNumberCacher,
 * and rebuilds the EncPhoneBean on read. Each getInstance() call makes a new saver with its own
 * cacher, all using the same key. Jackson errors are logged under the ENCPHONE tag rather than
 * thrown.
 */
package com.bridevex.birdmap.cache.util;

import android.util.Log;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obdetra.jalnovio.utils.StringUtils;
import com.bridevex.birdmap.cache.EncPhoneNumberCacher;
import com.bridevex.birdmap.cache.bean.EncPhoneBean;

import java.io.IOException;

public class EncPhoneNumberSaver {
    EncPhoneNumberCacher mEncCacher = null;

    private EncPhoneNumberSaver() {
        mEncCacher = EncPhoneNumberCacher.newInstance();
    }

    public final static EncPhoneNumberSaver getInstance() {
        return new EncPhoneNumberSaver();
    }

    public void save(String phonenumber, String encPhonenumber) {
        save(new EncPhoneBean(phonenumber, encPhonenumber));
    }

    /**
     * If serialisation fails, value stays the empty string and that is what gets saved. get() then
     * reports it as null.
     */
    public void save(EncPhoneBean encPhoneBean) {
        if (encPhoneBean == null) {
            return;
        }
        ObjectMapper objectMapper = new ObjectMapper();
        String value = "";
        try {
            value = objectMapper.writeValueAsString(encPhoneBean);
        } catch (JsonProcessingException e) {
            String str = e.toString();
            printLog(str);
        }
        mEncCacher.saveCache(value);
    }

    /**
     * Both blank stored text and unreadable JSON return null, so callers must handle a missing
     * bean.
     */
    public EncPhoneBean get() {
        EncPhoneBean encPhoneBean;
        String value = mEncCacher.getCache();
        if (StringUtils.isBlank(value)) {
            return null;
        }
        ObjectMapper objectMapper = new ObjectMapper();
        try {
            encPhoneBean = objectMapper.readValue(value, EncPhoneBean.class);
        } catch (IOException e) {
            encPhoneBean = null;
            String str = e.toString();
            printLog(str);
        }
        return encPhoneBean;
    }

    private void printLog(String str) {
        Log.d("ENCPHONE", str);
    }
}
