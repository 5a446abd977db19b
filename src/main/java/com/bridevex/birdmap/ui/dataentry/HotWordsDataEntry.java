/*
 * A fixed, ordered array of hot-word entries, each wrapping one label string, with "更多" as the
 * last entry.
 */
package com.bridevex.birdmap.ui.dataentry;

import com.bridevex.birdmap.ui.bean.HotWordBean;

/**
 * 热词
 */
public class HotWordsDataEntry {
    public static final HotWordBean[] HOTWORDS = {
            new HotWordBean("餐饮"),
            new HotWordBean("银行"),
            new HotWordBean("酒店"),
            new HotWordBean("商场"),
            new HotWordBean("公交站"),
            new HotWordBean("更多")
    };
}
