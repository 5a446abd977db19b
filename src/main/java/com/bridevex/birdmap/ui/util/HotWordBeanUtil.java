/*
 * Picks the display colour for a hot word from its source type, and flattens several hot-word
 * arrays into one.
 */
package com.bridevex.birdmap.ui.util;

import android.graphics.Color;

import com.bridevex.birdmap.ui.bean.HotWordBean;

import java.util.LinkedList;
import java.util.List;

public class HotWordBeanUtil
{
    public static int getHotWordColor(HotWordBean hotWord)
    {
        // Only words whose type is netword are shown red. The type must be non-null, since equals
        // is called on it.
        if(hotWord.getWordType().equals(HotWordBean.HOT_WORD_FROM_TYPE.netword))
        {
            return Color.RED;
        }
        return Color.BLACK;
    }

    public static HotWordBean[] mergeHotWordBeans(HotWordBean[] ...hotWordBeanses)
    {
        // Arrays are joined in argument order, and duplicates are kept. Null arrays and null
        // elements are skipped, so an empty or all-null input gives an empty array.
        List<HotWordBean> mergeBeans = new LinkedList<>();
        for(HotWordBean[] beans:hotWordBeanses)
        {
            if(beans!=null)
            {
                for(HotWordBean bean:beans)
                {
                    if(bean!=null)
                    {
                        mergeBeans.add(bean);
                    }
                }
            }
        }
        return mergeBeans.toArray(new HotWordBean[0]);
    }
}
