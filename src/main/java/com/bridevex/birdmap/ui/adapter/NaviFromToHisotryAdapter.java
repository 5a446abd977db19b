/*
 * Lists navigation from-to history in a BaseAdapter and shows only the first five entries until
 * the caller expands the list. generateBeanList copies the given list into
 * mExpandedNaviFromToBeans. It then points mNaviFromToBeanList either at that whole copy or at a
 * five-item subList view of it, and notifyHistoryChanged(boolean) re-applies that choice without
 * new data. getView reuses the holder stored in the row's tag. The holder draws each entry as
 * start, optional way points and end, joined by an inline route image.
 */
package com.bridevex.birdmap.ui.adapter;

import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridevex.birdmap.R;
import com.bridevex.dataset.dao.navifromto.NaviFromToBean;
import com.bridevex.dataset.dao.navifromto.NaviWayPoint;

import java.util.ArrayList;
import java.util.List;

public class NaviFromToHisotryAdapter extends BaseAdapter {

    /**
     * Always either mExpandedNaviFromToBeans itself or a subList view over it, never a separate
     * list. It must therefore be reassigned after the backing list is cleared or refilled, because
     * a subList becomes invalid once its backing list is changed structurally.
     */
    private List<NaviFromToBean> mNaviFromToBeanList;
    /**
     * Defaults to false, so the list starts collapsed. It keeps its value across generateBeanList
     * calls, so new data keeps the current expanded or collapsed state.
     */
    private boolean isExpandedList;
    private boolean mShowWayPoint = true;
    private boolean mIsWalkNavi = false;

    /**
     * The adapter's own copy of the history, so later changes to the caller's list do not reach
     * the displayed rows until the list is passed in again.
     */
    private List<NaviFromToBean> mExpandedNaviFromToBeans = new ArrayList<>();

    public NaviFromToHisotryAdapter(List<NaviFromToBean> naviFromToBeanList, boolean showWayPoint) {
        this(naviFromToBeanList, showWayPoint, false);
    }

    public NaviFromToHisotryAdapter(List<NaviFromToBean> naviFromToBeanList, boolean showWayPoint, boolean isWalkNavi) {
        mShowWayPoint = showWayPoint;
        mIsWalkNavi = isWalkNavi;
        generateBeanList(naviFromToBeanList);
    }

    /**
     * A null list and an empty list both leave the copy empty. Example: with 8 entries, the
     * collapsed view shows entries 0 to 4 and the expanded view shows all 8; with 5 or fewer
     * entries, both views show all of them.
     */
    private synchronized void generateBeanList(List<NaviFromToBean> naviFromToBeanList) {
        if (naviFromToBeanList != null && naviFromToBeanList.size() > 0){
            mExpandedNaviFromToBeans.clear();
            mExpandedNaviFromToBeans.addAll(naviFromToBeanList);
        } else {
            mExpandedNaviFromToBeans.clear();
        }

        if (mExpandedNaviFromToBeans.size() > 5 && !isExpandedList) {
            mNaviFromToBeanList = mExpandedNaviFromToBeans.subList(0, 5);
        } else {
            mNaviFromToBeanList = mExpandedNaviFromToBeans;
        }

    }

    public void notifyDataSetChanged(List<NaviFromToBean> naviFromToBeanList) {
        generateBeanList(naviFromToBeanList);

        notifyDataSetChanged();
    }

    public void notifyHistoryChanged(List<NaviFromToBean> naviFromToBeanList) {
        notifyDataSetChanged(naviFromToBeanList);
    }

    /**
     * Changes only the collapse state over data already held and applies the same five-item rule
     * as generateBeanList.
     */
    public void notifyHistoryChanged(boolean isExpandedList) {
        this.isExpandedList = isExpandedList;

        if (mExpandedNaviFromToBeans.size() > 5 && !this.isExpandedList) {
            mNaviFromToBeanList = mExpandedNaviFromToBeans.subList(0, 5);
        } else {
            mNaviFromToBeanList = mExpandedNaviFromToBeans;
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mNaviFromToBeanList != null ? mNaviFromToBeanList.size() : 0;
    }

    @Override
    public NaviFromToBean getItem(int position) {
        return mNaviFromToBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id does not follow an entry when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NaviFromToHisotryViewHolder hisotryViewHolder;
        if (convertView == null) {
            // Inflated with a null parent, so layout params on the item layout's root are not
            // applied.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.navifromto_his_item, null);
            hisotryViewHolder = new NaviFromToHisotryViewHolder(convertView);
            convertView.setTag(hisotryViewHolder);
        } else {
            hisotryViewHolder = (NaviFromToHisotryViewHolder) convertView.getTag();
        }

        hisotryViewHolder.bindData(getItem(position), mShowWayPoint, mIsWalkNavi);

        return convertView;
    }


    static final class NaviFromToHisotryViewHolder implements Html.ImageGetter{
        private TextView mTxtStart;

        public NaviFromToHisotryViewHolder(View itemView) {
            mTxtStart = (TextView) itemView.findViewById(R.id.text_history);
        }

        /**
         * Example: start A, way points B and C, end D gives "A▸B▸C▸D", where ▸ is the route image.
         * In walking navigation the loop stops after B, giving "A▸B▸D". With showWayPoint false
         * the result is "A▸D".
         */
        public void bindData(NaviFromToBean naviFromToBean, boolean showWayPoint, boolean isWalkNavi) {
            Spanned source = null;
            StringBuilder sourceStr = new StringBuilder(naviFromToBean.getStartName());

            if (showWayPoint && naviFromToBean.getWayPoints() != null) {
                for (NaviWayPoint naviWayPoint : naviFromToBean.getWayPoints()) {
                    sourceStr.append("<img src='").append("go_to.png").append("'/>");
                    sourceStr.append(naviWayPoint.getName());

                    // walking navigation shows only the first way point
                    if (isWalkNavi) {
                        break;
                    }
                }
            }

            sourceStr.append("<img src='").append("go_to.png").append("'/>");
            sourceStr.append(naviFromToBean.getEndName());

            // Html.fromHtml calls this holder's getDrawable for each img tag; the "go_to.png"
            // source name is ignored there.
            source = Html.fromHtml(sourceStr.toString(), this, null);
            mTxtStart.setText(source);
        }

        @Override
        public Drawable getDrawable(String source) {
            // Every img tag gets the same route_history_image. Bounds are set to its intrinsic
            // size because an inline image span draws the drawable within its bounds.
            Drawable drawable = mTxtStart.getResources().getDrawable(R.drawable.route_history_image);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

            return drawable;
        }
    }
}
