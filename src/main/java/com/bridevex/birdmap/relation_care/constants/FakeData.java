package com.bridevex.birdmap.relation_care.constants;

import com.obnofen.api.maps.model.LatLng;
import com.bridevex.birdmap.net.ap.dataentry.relation_care.ChildInfo;
import com.bridevex.birdmap.net.ap.dataentry.relation_care.ChildListInfo;
import com.bridevex.birdmap.net.ap.dataentry.relation_care.TraceInfo;
import com.bridevex.birdmap.net.ap.dataentry.relation_care.WarnPlanInfo;
import com.bridevex.birdmap.net.ap.dataentry.relation_care.WarnRecordInfo;
import com.bridevex.birdmap.net.ap.requester.relation_care.WarnRecordDetail;

import java.util.Arrays;

/**
 * Fixed sample records. The fragments use these instead of server responses when opened in sample
 * mode.
 */
public interface FakeData {

    ChildListInfo.ChildrenBean FAKE_CHILDREN_DATA = new ChildListInfo.ChildrenBean(100, "135****0000", "查理", 0, "已授权",
            "#1C7AF7", "21000110090808", 0);

    ChildInfo FAKE_CHILD = new ChildInfo(100, "135****0000", "查理", 0, "已授权",
            "20171010101010", "21000110090808", "20171010101010");

    /**
     * Same point as the last history entry below (41.81826, 123.37266).
     */
    LatLng FAKE_LATLON = new LatLng(41.81826, 123.37266);

    TraceInfo.HistoryBean[] HISTORY_BEANS = new TraceInfo.HistoryBean[]{
            new TraceInfo.HistoryBean("103694728","ZHDgO47cQ5ivXAqaxO8xlA==",
                    "T9RBoJX6yokIo1HweBjK6Q==","munZ8/BvzfLCZdTYKbAJ23wCHrI0FnrICs/+ezyjp3SVoFX/VqRNlHdnQhvEvFaE6ePH2uJrtzdTcmFoxLtUzKQcfArikr020jYtny88/4IMNpdzXZdtqpmF2QNe8M4H","20180420185024",41.81870,123.37063,"辽宁省,沈阳市,铁西区,保工北街/一环路,中国建设银行沈阳北一路支行"),
            new TraceInfo.HistoryBean("103694727","J+gLwLRQhIutKKADIcH8pw==","ChnmHmCOb7CHmH2i7VVWrA==","munZ8/BvzfLCZdTYKbAJ23wCHrI0FnrIux6CZzYNMZ2PdPoBqCSPlSBdraEa4we5a0ycp+jkF6aJl8WJjDOdDi6LLC6CvZqZ","20180420184824",41.81823,123.37238,"辽宁省,沈阳市,铁西区,小北一中路,金地·名京南门"),
            new TraceInfo.HistoryBean("103694726","J+8hr/LlgphF/+jxK437FtCA==","eZ0oDGOyKUu5BkX79BbsTA==","munZ8/BvzfLCZdTYKbAJ23wCHrI0FnrIlwNqHVHOLcJ0vRnN/9sSpGtWIQCpe0ILIiRs5BRvPmlO/9kbmo2YACFedKCE21oP8NjYoWuaJsy6OodPEzhA9JSZ7KLVpCbN","20180420184624",41.81826,123.37266,"辽宁省,沈阳市,铁西区,北二中路,辽宁和兴大众汽车销售服务有限公司")
    };

    /**
     * The total is taken from the array length, so it always matches the list (3 here).
     * Arrays.asList wraps the array as a fixed-size list, so it cannot be added to or removed
     * from.
     */
    TraceInfo TRACE_INFO = new TraceInfo(0, HISTORY_BEANS.length, Arrays.asList(HISTORY_BEANS));

    /**
     * In sample mode these plans fill the warning list directly, and no screenshot image is loaded
     * for them.
     */
    WarnPlanInfo.PlansBean[] PLANS_BEANS = new WarnPlanInfo.PlansBean[]{
            new WarnPlanInfo.PlansBean("be7d683960af49e48c7f8c381b60c426",1,"070000","180000","1","1|2|3|4|5|6|0","故宫","沈阳故宫","186iOP9qfSCZ1DiSyRwDQg==","yQubBkqyREQMq4g5PgpBww==",41.804241,123.46197,1000,"",0),
            new WarnPlanInfo.PlansBean("704271ead49c474b90f7e1d98b3e5da8",1,"070000","090000","1","1|2|3|4|5|6|0","家","东北建材市场","/Zte+HGNhPdxDoa/+itBdw==","WwUVyTpzKsWPcyxFATA4iQ==",41.832734,123.535271,1000,"",0),
    };

    /**
     * Two plans stay under the limit of three, so the add-region button remains visible in sample
     * mode.
     */
    WarnPlanInfo WARN_PLAN_INFO = new WarnPlanInfo(Arrays.asList(PLANS_BEANS));

    WarnRecordInfo[] WARN_RECORD_INFOS = new WarnRecordInfo[]{
            new WarnRecordInfo("1|2|3|4|5","单位","fmrLsJjvWrYAGbkAwPs8Zw==","20180422235959","AI9WqmpnxZg=","龙之梦","20180422235959","0","KyWa96g9vDQ9s09UletqEg==","KyWa96g9vDQ9s09UletqEg==","527f9744a40843bcbcc700796ece2705",1,"230000","ViNrEKxATLklClS/bYR4O+uOEA6Gzzb5","010000","yZsMsBGi7xm+RiFOhDPxZTJIeXjHFoCV","00006","JPiVvsnkbi75PYdi+rzuNQ==","0T2o106qL7KYSqYEf6WUrjc4EgA7OySevtxstnjSROk=",false)
    };

    WarnRecordDetail WARN_RECORD_DETAIL = new WarnRecordDetail("527f9744a40843bcbcc700796ece2705","00006","KyWa96g9vDQ9s09UletqEg==","KyWa96g9vDQ9s09UletqEg==","0T2o106qL7KYSqYEf6WUrjc4EgA7OySevtxstnjSROk=",41.668201,123.455897,"示例单位","20180422235959","20180422235959","单位","故宫",false,"1000",41.798273,123.455738,"1|2|3|4|5","070000","180000");

}
