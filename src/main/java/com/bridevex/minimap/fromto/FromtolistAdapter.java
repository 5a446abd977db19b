/*
 * Adapter for a start/end picker list of label strings, where each row's icon and extras depend on
 * its slot. Slots 0 to 4 get the my-position, star, choose-point, home and company icons, and
 * later slots get the history icon. When the first label is not the my-position text, every
 * position is shifted up by one, so the remaining rows keep their usual icons without that row.
 * Home and company rows read stored POIs from BaseActivity and, when one is present, show its
 * custom name on the right.
 */
package com.bridevex.minimap.fromto;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridevex.birdmap.R;
import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.stackmanager.BaseActivity;

import java.util.ArrayList;

public class FromtolistAdapter extends BaseAdapter {

    /**
     * Never null after construction: a null argument becomes an empty list; otherwise the caller's
     * own list is held, so later changes to it show up here.
     */
    private ArrayList<String> m_listItems = null;
    private Context mContext = null;

    public FromtolistAdapter(Context context, ArrayList<String> items) {
        mContext = context;
        if (null == items) {
            m_listItems = new ArrayList<>();
        } else {
            m_listItems = items;
        }
    }

    @Override
    public int getCount() {
        return m_listItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the label string.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a fresh row and ignores convertView, so no visibility changes carry
        // over from a recycled row.
        View view = LayoutInflater.from(mContext).inflate(R.layout.fromtolistitem, null);
        TextView centertext = (TextView) view.findViewById(R.id.text_center);
        View righttext = view.findViewById(R.id.img_right);

        // Index 0 is read for every row to decide the shift; an empty list has a count of 0, so no
        // row is built for it.
        String fromtoStr = m_listItems.get(0);
        String textCenterStr = m_listItems.get(position);
        centertext.setText(textCenterStr);
        // without a "my position" entry the list starts one slot later
        if (!"我的位置".equals(fromtoStr)) {
            position = position + 1;
        }

        // After the shift, only slots 1 and 2 keep the right-hand image. Example: without the
        // my-position row, position 0 becomes slot 1 and keeps the image, while position 2 becomes
        // slot 3 and hides it.
        if (1 != position && position != 2) {
            righttext.setVisibility(View.GONE);
        }

        ImageView img = (ImageView) view.findViewById(R.id.img_left);
        switch (position) {

            case 0:
                // The top view is hidden only for slot 0, which exists only when the list begins
                // with the my-position label.
                view.findViewById(R.id.topview).setVisibility(View.GONE);
                img.setImageResource(R.drawable.ui_icon_mypos);
                break;
            case 1:
                img.setImageResource(R.drawable.ui_icon_star);
                break;
            case 2:
                img.setImageResource(R.drawable.ui_icon_choosepoint);
                break;
            case 3://家
                img.setImageResource(R.drawable.ui_icon_home);

                // With a saved home POI the row shows a fixed label, hides the right image and
                // puts the POI's custom name in txt_right; without one, the list text stays.
                POI homePOI = BaseActivity.getMyHome(mContext);
                if (homePOI == null) {
                    if (textCenterStr.equals("点击设置家的地址")) {
                        centertext.setTypeface(Typeface.DEFAULT);
                    } else {
                        centertext.setTypeface(Typeface.DEFAULT);
                    }
                } else {
                    centertext.setText("我的家");
                    centertext.setTypeface(Typeface.DEFAULT);
                    view.findViewById(R.id.img_right).setVisibility(View.GONE);
                    TextView rightTextView = (TextView) view.findViewById(R.id.txt_right);
                    rightTextView.setVisibility(View.VISIBLE);
                    rightTextView.setText(homePOI.getCustomName());
                }

                break;
            case 4://公司
                img.setImageResource(R.drawable.ui_icon_company);

                // Same handling as the home slot, using the saved company POI.
                POI companyPOI = BaseActivity.getMyCompany(mContext);
                if (companyPOI == null) {
                    if (textCenterStr.equals("点击设置公司的地址")) {
                        centertext.setTypeface(Typeface.DEFAULT);
                    } else {
                        centertext.setTypeface(Typeface.DEFAULT);
                    }
                } else {
                    centertext.setText("我的公司");
                    centertext.setTypeface(Typeface.DEFAULT);
                    view.findViewById(R.id.img_right).setVisibility(View.GONE);
                    TextView companyTextView = (TextView) view.findViewById(R.id.txt_right);
                    companyTextView.setText(companyPOI.getCustomName());
                    companyTextView.setVisibility(View.VISIBLE);
                }

                break;
            default:
                // Slots 5 and above, the entries after company, get the history icon.
                img.setImageResource(R.drawable.search_icon_his);
                break;
        }
        return view;
    }


}
