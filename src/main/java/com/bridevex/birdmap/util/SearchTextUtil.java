package com.bridevex.birdmap.util;

import android.content.Context;
import android.widget.Toast;

import com.bridevex.birdmap.R;
import com.bridevex.minimap.util.IllegalStringUtil;

/**
 * Checks a search text before it is searched or saved.
 */
public class SearchTextUtil {

    public static final int TEXT_ERROR_AVA = 0;
    public static final int TEXT_ERROR_EMPTY = 1;
    public static final int TEXT_ERROR_ILLEGAL = 2;

    public static int isSearchTextAvailable(Context context, String text) {
        return isSearchTextAvailable(context, text, true);
    }

    /** TEXT_ERROR_AVA for a usable text; otherwise the error, shown as a toast when asked. */
    public static int isSearchTextAvailable(Context context, String text, boolean showToast) {
        int result = TEXT_ERROR_AVA;
        if (text == null || text.trim().length() == 0) {
            result = TEXT_ERROR_EMPTY;
        } else if (IllegalStringUtil.IllegalString(text)) {
            result = TEXT_ERROR_ILLEGAL;
        }
        if (showToast && result != TEXT_ERROR_AVA && context != null) {
            Toast.makeText(context, result == TEXT_ERROR_EMPTY ? R.string.search_text_empty : R.string.search_text_illegal,
                    Toast.LENGTH_SHORT).show();
        }
        return result;
    }
}
