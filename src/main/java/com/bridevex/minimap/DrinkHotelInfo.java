/*
 * Builds one clickable row per list entry inside the given LinearLayout. Each row reads "去" + key
 * + "了解更多信息" with the key highlighted, and only the last row hides its divider. Afterwards every
 * child of the layout gets an id from a running counter and this object as its click listener, and
 * clicks are forwarded to the OnDrinkClickListener. The listener is read at click time, so it may
 * be set before or after the rows are built. The entries' values are not used.
 */
package com.bridevex.minimap;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridevex.birdmap.R;

import java.util.List;
import java.util.Map;

public class DrinkHotelInfo implements View.OnClickListener {
    private Activity mActivity;
    private LinearLayout drinkinfoLinearLayout;

    public DrinkHotelInfo(Activity activity, LinearLayout drinklinearLayout) { // 构造方法
        this.mActivity = activity;
        this.drinkinfoLinearLayout = drinklinearLayout;
    }
    private OnDrinkClickListener mdrinkClickListener = null;

    public void drinkHotelInfo(List<Map.Entry<String, String>> mDrinkList) {

           // d starts at 0, so the loop after the rows revisits every child of the layout,
           // including rows added by earlier calls.
           int d = 0;
           String drinkformate = "去";
           for(int i = 0; i < mDrinkList.size(); i++){
               drinkformate += mDrinkList.get(i).getKey();
               drinkformate += "了解更多信息";
               final SpannableStringBuilder dhianalyseDialog = new SpannableStringBuilder(drinkformate);
               RelativeSizeSpan drinksizeSpan = new RelativeSizeSpan(1.0f);
               // The span runs from 1 to 1 + key length, which covers exactly the key after the
               // one-character prefix. For key "ABC" the text is "去ABC了解更多信息" and the span is [1,
               // 4). A scale of 1.0f leaves the size unchanged.
               dhianalyseDialog.setSpan(drinksizeSpan,1,1+ mDrinkList.get(i).getKey().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
               ForegroundColorSpan drinkForegroundColorSpan = new ForegroundColorSpan(mActivity.getResources().getColor(R.color.drink_blue));
               // Colors the same key range.
               dhianalyseDialog.setSpan(drinkForegroundColorSpan, 1, 1 + mDrinkList.get(i).getKey().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
               final View listDrinkView = LayoutInflater.from(mActivity).inflate(R.layout.drink_list_info, null, true);
               final TextView textviews = (TextView) listDrinkView.findViewById(R.id.drink_textView);
               textviews.setText(dhianalyseDialog);
               // Only the last row has its divider image hidden.
               if(i == mDrinkList.size() - 1){
                   final ImageView imageView = (ImageView) listDrinkView.findViewById(R.id.split_drink_);
                   imageView.setVisibility(View.GONE);
               }
               // 每一项都以"去"开头，高亮区间从下标1开始
               drinkformate = "去";
               if(drinkinfoLinearLayout != null){
                   drinkinfoLinearLayout.addView(listDrinkView);
               }
           }

        if(drinkinfoLinearLayout != null){
            for (; d < drinkinfoLinearLayout.getChildCount(); d++){
                final View drinkviews = drinkinfoLinearLayout.getChildAt(d);
                // The id counter is a field that is never reset, so ids keep rising across calls.
                // For example, a first call with 2 rows assigns 0 and 1, and a second call adding
                // 2 more reassigns all 4 children as 2 to 5.
                drinkviews.setId(id++);
                if(drinkviews != null){
                    drinkviews.setOnClickListener(this);
                }
            }
        }
    }

        /**
         * Receives the row view that was tapped.
         */
        public interface OnDrinkClickListener {
            void ondrinkClick(View drinkView);
        }

        public void setOnDrinkClickListener(OnDrinkClickListener listener) {
            mdrinkClickListener = listener;
        }

        /**
         * The next id handed out to the layout's children. It starts at 0 and only grows.
         */
        int id = 0;
        @Override
        public void onClick(View v) {
            if (v.equals(this)) {
                return;
            }

            // The tapped row is passed on only when a listener is set. Otherwise the click does
            // nothing.
            if (mdrinkClickListener != null) {
                mdrinkClickListener.ondrinkClick(v);
            }

        }
    }
