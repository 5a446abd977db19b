/*
 * Stores one url-and-data pair as a JSON string under the travel URL key, using Jackson to write
 * UrlDataBean on save and read it back on load. A single instance, created lazily through the
 * holder class, serves every caller. Jackson failures print a stack trace instead of throwing:
 * saveBean then stores nothing and getBean returns null.
 */
package com.bridevex.birdmap.cache;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obdetra.jalnovio.utils.StringUtils;
import com.bridevex.minimap.datacache.BaseDataCache;

import java.io.IOException;

public class TravelUrlDataCache extends BaseDataCache {


    private TravelUrlDataCache() {
    }

    public static TravelUrlDataCache getInstance() {
        return TravelUrlDataCacheHolder.INSTANCE;
    }

    /**
     * A null bean is ignored, leaving the earlier cached value in place.
     */
    public void saveBean(UrlDataBean urlDataBean) {
        if (urlDataBean == null)
            return;

        ObjectMapper objectMapper = new ObjectMapper();
        try {
            String jsonString = objectMapper.writeValueAsString(urlDataBean);
            saveCache(jsonString);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Blank cached text returns null without calling Jackson.
     */
    public UrlDataBean getBean() {
        String jsonString = getCache();
        if (StringUtils.isBlank(jsonString))
            return null;

        ObjectMapper objectMapper = new ObjectMapper();
        try {
            return objectMapper.readValue(jsonString, UrlDataBean.class);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected String getDefValue() {
        return "";
    }

    @Override
    protected String getKey() {
        return CacheDataEntry.TRAVEL_URL_DATA_CACHE;
    }

    /**
     * Unknown JSON fields are skipped, so text with extra properties still reads. Jackson fills
     * the bean through the no-argument constructor and setters. For example, new
     * UrlDataBean("u","d") is written as {"url":"u","data":"d"}.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class UrlDataBean {
        private String url;
        private String data;

        public UrlDataBean() {
        }

        public UrlDataBean(String url, String data) {
            this.url = url;
            this.data = data;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }
    }

    /**
     * This class is initialised only on the first getInstance(), which builds the instance once
     * without explicit locking.
     */
    static class TravelUrlDataCacheHolder {
        public static final TravelUrlDataCache INSTANCE = new TravelUrlDataCache();

        private TravelUrlDataCacheHolder() {
        }
    }
}
