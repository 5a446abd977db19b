/*
 * Shows a scrolling list of dish posts in which locally saved drafts come first and shared posts
 * from the server follow. The count is capped to pages of ten rows. getView picks the row type
 * from the position and hands binding to the inner ViewHolder, which reads the adapter's fields
 * (drafts, result bean, the signed-in user name and the like threshold) directly. Like and comment
 * taps change the share beans and row views in place and report to the host through
 * OnCommentEditListener. Callers page by calling setFreshFlag and watch isListEnd to learn when
 * the last bound row was the final item.
 */
package com.bridevex.birdmap.dish_live.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.obdetra.jalnovio.utils.StringUtils;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.dish_live.util.DishLiveShareUtil;
import com.bridevex.birdmap.net.ap.dataentry.dish_live.GetShareListDishLiveResultBean;
import com.bridevex.birdmap.net.ap.dataentry.road_live.UserInfoBean;
import com.bridevex.birdmap.net.ap.utils.commen.GetUserInfoHelper;
import com.bridevex.birdmap.roadlive.activity.GalleryActivity;
import com.bridevex.birdmap.roadlive.adapter.PictureAdapter;
import com.bridevex.birdmap.roadlive.util.ImageUrlGetter;
import com.bridevex.birdmap.ui.dialog.CustomSimpleListDialog;
import com.bridevex.birdmap.ui.dialog.factory.CmccListDialogBuilder;
import com.bridevex.dataset.dao.dishlive.DishLiveDraftBean;
import com.bridevex.minimap.intent.CommonSettingUtil;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Every row is inflated from one layout, and its ViewHolder is stored as the row's tag so recycled
 * rows skip the findViewById calls.
 */
public class DishShowAdapter extends BaseAdapter {
    private List<DishLiveDraftBean> mDishLiveDraftList;
    public GetShareListDishLiveResultBean mDishLiveResultBean;
    /**
     * Like count at or above which a row's count is recolored and the reward badge is shown; it
     * starts at 50 and initThumbList replaces it with the number parsed from the result bean's
     * activity text, so later rows use the latest parsed value.
     */
    public int basicnumber = 50;
    /**
     * Signed-in user's display name, matched against comment and like names; it stays empty when
     * no cached user info exists, and it can become null when the cached name is null and the
     * phone is too short to mask.
     */
    private String mUserName = "";
    private String mPoiName = "";
    private String mPoiId = "";
    /**
     * Number of extra ten-row pages to show; getCount caps the visible rows at 10 *
     * (mTenNumberPage + 1).
     */
    public int mTenNumberPage = 0;
    /**
     * Position of the row most recently bound in getView.
     */
    public int mCurrentNumber = 0;
    public boolean mCanrefrash = false;

    public interface OnCommentEditListener {
        //评论窗口编辑参数，当点击评论窗口使其弹出时有用
        void onCommentEdit(String referName, String mFoodShareId, String CommentId,int mPosition);
        //点赞/取消点赞
        void onThumbResult(String mFoodShareId, boolean isFullShare);
    }
    /**
     * Click handlers in ViewHolder call this listener without a null check, so it must be set
     * before any comment or like tap.
     */
    private OnCommentEditListener mCommentEditListener;

    /**
     * Starts on the first ten-row page and caches the user name once; the draft list may be null,
     * and getItem and getCount handle that case.
     */
    public DishShowAdapter(GetShareListDishLiveResultBean mDishLiveResultBean, List<DishLiveDraftBean> mDishLiveDraftList, Context mContext) {
        this.mDishLiveResultBean = mDishLiveResultBean;
        this.mDishLiveDraftList = mDishLiveDraftList;
        mTenNumberPage = 0;
        setUserName(mContext);
    }

    /**
     * The old draft list is cleared in place before the new one is stored, so the caller must pass
     * a different list object, or the new data is emptied too; the user name is re-read in case
     * the account changed.
     */
    public void refreshDishLive(GetShareListDishLiveResultBean mDishLiveResultBean, List<DishLiveDraftBean> mDishLiveDraftList, Context mContext) {
        this.mDishLiveResultBean = null;
        this.mDishLiveDraftList.clear();
        this.mDishLiveResultBean = mDishLiveResultBean;
        this.mDishLiveDraftList = mDishLiveDraftList;
        setUserName(mContext);
        notifyDataSetChanged();
    }

    /**
     * Reads the cached user info; when none is cached, mUserName keeps its previous value, which
     * starts as "".
     */
    private void setUserName(Context mContext) {
        UserInfoBean userInfo = GetUserInfoHelper.getInstance().getUserInfoCache();
        String mUserPhone = "";
        if (userInfo != null) {
            mUserName = userInfo.getName();
            mUserPhone = userInfo.getPhone();
            // Only an all-digit run of eleven is masked, e.g. 12345678901 becomes 123****8901; a
            // shorter number is returned unchanged by replaceAll.
            if (mUserName == null && mUserPhone != null && mUserPhone.length() > 5) {
                // without a name the masked phone number is shown instead
                mUserName = mUserPhone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
            }
        }
    }


    @Override
    public int getCount() {
        // Sums drafts and shares and then caps the total at the current page size, so rows past
        // the page limit are not shown.
        int dishLiveDraftBeanSize = 0;
        int dishLiveResultBeanSize = 0;
        if (mDishLiveDraftList != null)
            dishLiveDraftBeanSize = mDishLiveDraftList.size();
        if (mDishLiveResultBean != null) {
            if (mDishLiveResultBean.getShareList() == null) {
                // without a share list nothing is counted, drafts included
                dishLiveDraftBeanSize = 0;
                dishLiveResultBeanSize = 0;
            } else
                dishLiveResultBeanSize = mDishLiveResultBean.getShareList().size();
        }
        int dishLiveBeanSize = dishLiveDraftBeanSize + dishLiveResultBeanSize;
        // For example, with mTenNumberPage = 1, 3 drafts and 25 shares give 28, which is above 20,
        // so 20 rows are shown.
        if (dishLiveBeanSize > mTenNumberPage * 10+10) {
            return mTenNumberPage * 10+10;
        } else {
            return dishLiveBeanSize;
        }
    }

    @Override
    public Object getItem(int position) {
        // Drafts occupy the first positions and shares follow, offset by the draft count; with 2
        // drafts, position 5 returns share index 3.
        if (mDishLiveDraftList != null) {
            if (position < mDishLiveDraftList.size()) {
                return mDishLiveDraftList.get(position);
            }
            return mDishLiveResultBean.getShareList().get(position - mDishLiveDraftList.size());
        } else {
            return mDishLiveResultBean.getShareList().get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override

    public View getView(final int position, View convertView, ViewGroup parent) {
        // Binds a draft row or a share row depending on the position. For share rows it also
        // records whether this was the final item, which isListEnd reports.
        ViewHolder holder;
        //如果不是第一次执行的话，那么就直接从 convertView中取布局就可以了
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dl_showadapter_item, null);
            holder = new ViewHolder();
            holder.tvGoodNames = (TextView) convertView.findViewById(R.id.good_person);
            holder.tvPicTime = (TextView) convertView.findViewById(R.id.pic_time);
            holder.gridPicture = (GridView) convertView.findViewById(R.id.picture_grid);
            holder.imagPicture = (ImageView) convertView.findViewById(R.id.content_picture);
            holder.tvGoodNumber = (TextView) convertView.findViewById(R.id.pic_number);
            holder.tvContent = (TextView) convertView.findViewById(R.id.content);
            holder.fullShare = convertView.findViewById(R.id.full_share);
            holder.CommentItem = (LinearLayout) convertView.findViewById(R.id.commentlist);
            holder.comment_layout = (LinearLayout) convertView.findViewById(R.id.comment_layout);
            holder.good_onclick = (LinearLayout) convertView.findViewById(R.id.good_onclick);
            holder.good_layout = (LinearLayout) convertView.findViewById(R.id.good_layout);
            holder.goodtext = (TextView) convertView.findViewById(R.id.good);
            holder.fullPerson = convertView.findViewById(R.id.full_person);
            holder.line = convertView.findViewById(R.id.rdlv_line);
            holder.fullcomment = convertView.findViewById(R.id.full_comment);
            holder.tvPicName = (TextView) convertView.findViewById(R.id.pic_name);
            holder.headPic = (ImageView) convertView.findViewById(R.id.head_picture);
            holder.goodPic = (ImageView) convertView.findViewById(R.id.prasebtn);
            holder.img_reward = (ImageView) convertView.findViewById(R.id.img_reward);
            holder.border_line = convertView.findViewById(R.id.border_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (mDishLiveDraftList != null && mDishLiveResultBean != null) {
            mDishLiveDraftList.size();
        }

        // Draft rows hide several of these views, and holders are recycled, so each bind first
        // makes them visible again.
        holder.headPic.setVisibility(View.VISIBLE);
        holder.good_onclick.setVisibility(View.VISIBLE);
        holder.border_line.setVisibility(View.VISIBLE);
        // Positions below the draft count are drafts; every later position is a share.
        if (mDishLiveDraftList != null && position < mDishLiveDraftList.size()) {
            holder.addDishLiveDraftList(position, parent.getContext());
        } else if (mDishLiveResultBean != null) {
            holder.fullShare.setVisibility(View.VISIBLE);
            holder.good_layout.setVisibility(View.VISIBLE);
            holder.comment_layout.setVisibility(View.VISIBLE);
            // The share index is the adapter position minus the draft count; the click handlers
            // below convert positions the same way.
            GetShareListDishLiveResultBean.ShareListBean bean = mDishLiveResultBean.getShareList().get(position - mDishLiveDraftList.size());
            // A fresh count array is made on every bind and sized to the whole share list, but
            // only this row's slot is filled; the like click listener keeps it, so the count
            // survives repeated taps until the row is bound again.
            int[] localGoodNum = new int[mDishLiveResultBean.getShareList().size()];
            GetShareListDishLiveResultBean.ShareListBean.LiveUserBean liveUser = bean.getLiveUser();
            List<GetShareListDishLiveResultBean.ShareListBean.CommentListBean> mcommentlist = bean.getCommentList();
            List<GetShareListDishLiveResultBean.ShareListBean.ThumbListBean> mthumblist = bean.getThumbList();
            int commentNumber = mcommentlist.size();//评论数量
            final int thumbnumber = mthumblist.size();//点赞数量
            holder.addPicture(bean, parent.getContext());
            holder.setNickName(liveUser);
            holder.setHeadPortait(liveUser, parent.getContext());
            holder.addCommentList(mcommentlist, parent.getContext(), bean, position, mDishLiveDraftList);
            holder.exchangeThumState(bean);
            holder.tvContent.setText(bean.getDesc());
            holder.setTime(bean);
            holder.initThumbList(mthumblist, localGoodNum, position, mDishLiveDraftList, mDishLiveResultBean, parent.getContext());
            // The divider between the like names and the comments is shown only when both are
            // present.
            if (thumbnumber > 0 && commentNumber > 0) {
                holder.line.setVisibility(View.VISIBLE);
            } else {
                holder.line.setVisibility(View.GONE);
            }
            if (commentNumber == 0 && thumbnumber == 0) {
                holder.fullPerson.setVisibility(View.GONE);
            } else {
                holder.fullPerson.setVisibility(View.VISIBLE);
            }
            // The last visible row drops its bottom border.
            if (position == getCount() - 1) {
                holder.border_line.setVisibility(View.GONE);
            }
            // initThumbList writes no count when there are no likes, so this branch stores 0 and
            // clears the like texts that a recycled holder could still show.
            if (commentNumber == 0 && thumbnumber == 0) {
                localGoodNum[position - mDishLiveDraftList.size()] = thumbnumber;
                holder.tvGoodNames.setText("");
                holder.tvGoodNumber.setText("");
                holder.fullPerson.setVisibility(View.GONE);
            }
            // Shares the post at the share-list index, not the adapter position.
            holder.fullShare.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    DishLiveShareUtil.doShare(v.getContext(), position - mDishLiveDraftList.size(), mDishLiveResultBean);
                }
            });
            // Passes the share-list index, so thumbImage indexes both localGoodNum and the share
            // list directly.
            holder.setThumbOnclick(localGoodNum, position - mDishLiveDraftList.size(), mDishLiveResultBean, commentNumber);
        }
        // mCanrefrash turns true only when the row just bound is the final draft-plus-share item.
        // Callers read it through isListEnd. Binding any other row resets it to false.
        mCurrentNumber = position;
        // The flag is only updated while a share list exists; with 2 drafts and 8 shares it turns
        // true when position 9 is bound.
        if (mDishLiveResultBean != null && mDishLiveResultBean.getShareList() != null) {
            if (position == mDishLiveDraftList.size() + mDishLiveResultBean.getShareList().size() - 1) {
                mCanrefrash = true;
            } else {
                mCanrefrash = false;
            }
        }
        return convertView;
    }


    /**
     * Turns a "yyyy-MM-dd HH:mm:ss" string into the display string by passing parts 1 to 4 (month,
     * day, hour, minute) to the resource; null input, or input with fewer than five parts, gives
     * "".
     */
    public static String spliteTime(String currentTime, Context context) {
        if (currentTime == null) {
            return "";
        }
        // Runs of '-', ' ' and ':' are single separators, so that format splits into six parts:
        // year, month, day, hour, minute, second.
        Pattern p = Pattern.compile("[- :]+");
        String[] timeParts = p.split(currentTime);
        if (timeParts.length > 4) {
            return context.getString(R.string.rdlv_take_time_info, timeParts[1], timeParts[2], timeParts[3], timeParts[4]);
        }
        return "";
    }


    /**
     * Builds the dialog rows: index 0 is always "copy", and index 1, "delete", is added only for
     * the user's own comment; showCommetnDialog relies on this order.
     */
    private List<Map<String, Object>> setCommentData(boolean isOwn) {
        List<Map<String, Object>> list = new ArrayList<>();
        Map<String, Object> copyItem = new HashMap<>();
        copyItem.put("name", "复制");
        list.add(copyItem);
        if (isOwn) {
            Map<String, Object> deleteItem = new HashMap<>();
            deleteItem.put("name", "删除");
            list.add(deleteItem);
        }
        return list;
    }

    /**
     * Shows the copy or copy-and-delete list for one comment; clickPosition indexes the comment
     * list passed in, which is the share bean's own list.
     */
    private void showCommetnDialog(Context context, final List<GetShareListDishLiveResultBean.ShareListBean.CommentListBean> mcommentlist, final int clickPosition, final boolean canDelete) {
        List<Map<String, Object>> data = setCommentData(canDelete);
        CustomSimpleListDialog dialog = CmccListDialogBuilder.buildeSimpleListDialog(context, "提示",
                new SimpleAdapter(context, data, R.layout.custom_common_list_dialog, new String[]{"name"},
                        new int[]{R.id.item_name}), new CustomSimpleListDialog.OnDialogListItemClicked() {
                    @Override
                    public boolean onItemClicked(DialogInterface dialog, AdapterView<?> parent, View view, int which, long id) {
                        dialog.dismiss();
                        switch (which) {
                            case 0://复制
                                copyText(view.getContext(), "" + mcommentlist.get(clickPosition).getComment());
                                break;
                            case 1://删除
                                // Removes the comment from the in-memory share bean only and
                                // redraws; no listener call is made.
                                mcommentlist.remove(clickPosition);
                                notifyDataSetChanged();
                            default:
                                break;
                        }
                        return true;
                    }
                });
        dialog.setCancelText(R.string.Cancel);
        dialog.show();
    }

    /**
     * Puts the text on the system clipboard under the label "copycontent" and confirms with a
     * toast.
     */
    private void copyText(Context mContext, String text) {
        ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setPrimaryClip(ClipData.newPlainText("copycontent", text));
        // A duration of 0 is Toast.LENGTH_SHORT.
        Toast.makeText(mContext, R.string.rdlv_copytoast, 0).show();
    }

    public void setOnCommentEditListener(OnCommentEditListener listener) {
        this.mCommentEditListener = listener;
    }

    public void setPoiInfo(String poiName, String id) {
        mPoiName = poiName;
        mPoiId = id;
    }

    /**
     * Shows the next ten rows; getCount reads the increased page count on the redraw.
     */
    public void setFreshFlag() {
        mTenNumberPage++;
        notifyDataSetChanged();
    }

    /**
     * Goes back to the first page without redrawing; the smaller cap applies at the next
     * notifyDataSetChanged.
     */
    public void resetFreshFlag() {
        mTenNumberPage = 0;
    }

    public boolean isListEnd(){
        return mCanrefrash;
    }

    public void setListEnd(boolean listEnd){
        mCanrefrash = listEnd;
    }


    /**
     * position is a share-list index, as reported through onCommentEdit; the new comment is
     * labeled with the current user's name, appended to that share's list and redrawn.
     */
    public void reFreshComment(GetShareListDishLiveResultBean.ShareListBean.CommentListBean bean, int position) {
        if (mDishLiveResultBean != null) {
            List<GetShareListDishLiveResultBean.ShareListBean.CommentListBean> mcommentlist = mDishLiveResultBean.getShareList().get(position).getCommentList();
            bean.setName(mUserName);
            mcommentlist.add(bean);
            this.notifyDataSetChanged();
        }
    }

    /**
     * Holds one row's views and binds either a draft or a share into them; as an inner class it
     * reads the adapter's user name, threshold, lists and listener.
     */
    public class ViewHolder {
        private TextView tvPicName;
        public TextView tvContent;
        public TextView tvPicTime;
        public TextView tvGoodNames;
        public TextView tvGoodNumber;

        public GridView gridPicture;
        public ImageView imagPicture;
        private ImageView img_reward;
        public LinearLayout CommentItem;
        private TextView goodtext;
        private View fullPerson;
        private View fullcomment;
        private View comment_layout;
        public View fullShare;
        private View good_layout;
        private View good_onclick;
        private View roadnull;
        private View line;
        private View border_line;
        private ImageView headPic;
        private ImageView goodPic;
        private View commentlist;
        /**
         * Full-size image URLs or paths for this row; the gallery click handlers read this list
         * when tapped, so it always reflects the row's current binding.
         */
        private ArrayList<String> mCurPaths = new ArrayList<>();
        /**
         * Thumbnail URLs of the current share; initThumbList uses its size to choose the reward
         * badge margin.
         */
        ArrayList<String> imageViewCounts = new ArrayList<>();

        /**
         * Draft rows show the saved text, images and save time under the user's own name, and hide
         * all like, comment and share controls.
         */
        public void addDishLiveDraftList(int position, Context context) {
            String content = mDishLiveDraftList.get(position).getDesc();
            String picturepaths = mDishLiveDraftList.get(position).getPicpaths();
            ArrayList<String> error = new ArrayList<>();
            // Several comma-separated paths go to the grid, with the same list used for thumbnails
            // and full images.
            if (picturepaths.contains(",")) {
                String[] paths = picturepaths.split(",");
                for (String path : paths) {
                    error.add(path);
                }
                loadMultiImage(context, error, error);
            } else {
                error.add(picturepaths);
                if (StringUtils.isBlank(Uri.parse(picturepaths).getScheme())) {
                    picturepaths = "file://" + picturepaths;
                }
                loadSingleImage(context, picturepaths, picturepaths);
            }
            // The stored time is epoch milliseconds, formatted to the string pattern that
            // spliteTime expects.
            Long time = mDishLiveDraftList.get(position).getDate();
            Date date = new Date(time);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String timetext = format.format(date);
            String takepicturetime = spliteTime(timetext, context);
            headPic.setImageResource(R.drawable.roadlive_default_headicon);
            if (mUserName != null && !mUserName.equals("null")) {
                tvPicName.setText(mUserName);
            } else {
                tvPicName.setText("");
            }
            tvContent.setText(content);
            tvPicTime.setText(takepicturetime);
            // INVISIBLE keeps the space of the share, like and comment controls, so draft rows
            // keep the same layout as share rows.
            fullShare.setVisibility(View.INVISIBLE);
            good_layout.setVisibility(View.INVISIBLE);
            comment_layout.setVisibility(View.INVISIBLE);
            fullcomment.setVisibility(View.GONE);
            fullPerson.setVisibility(View.GONE);
            img_reward.setVisibility(View.GONE);
        }

        /**
         * Builds full-size and thumbnail URLs from the comma-separated picture ids, using the
         * single image view for one picture and the grid for several; with no ids, both are
         * hidden.
         */
        public void addPicture(GetShareListDishLiveResultBean.ShareListBean bean, Context context) {
            String shareidpics = bean.getPicIds();
            if (!StringUtils.isBlank(shareidpics)) {
                String[] shareidpic = shareidpics.split(",");
                ArrayList<String> mThumbnailPath = new ArrayList<>();
                ArrayList<String> mOriginPath = new ArrayList<>();
                for (String path : shareidpic) {
                    // Grid thumbnails are requested at 100dp square in pixels.
                    int dimen = CommonSettingUtil.dipTopx(context, 100);
                    mOriginPath.add(ImageUrlGetter.getApOriginPicUrl(path));
                    mThumbnailPath.add(ImageUrlGetter.getApThumbPicUrl(path, dimen, dimen, true));
                }
                imageViewCounts.clear();
                imageViewCounts = mThumbnailPath;
                // A lone picture is shown larger, so its thumbnail is requested again at 260dp
                // instead of the 100dp one built above.
                if (mThumbnailPath.size() == 1) {
                    int dimen = CommonSettingUtil.dipTopx(context, 260);
                    loadSingleImage(context, ImageUrlGetter.getApThumbPicUrl(shareidpic[0], dimen, dimen, true), mOriginPath.get(0));
                } else {
                    loadMultiImage(context, mThumbnailPath, mOriginPath);
                }
            } else {
                gridPicture.setVisibility(View.GONE);
                imagPicture.setVisibility(View.GONE);
            }

        }

        /**
         * Shows the poster's name, not the signed-in user's; a blank name or the text "null" shows
         * as empty, and a null user leaves the text unchanged.
         */
        public void setNickName(GetShareListDishLiveResultBean.ShareListBean.LiveUserBean liveUser) {
            if (liveUser != null) {
                String mUserName = liveUser.getName();
                if (StringUtils.isBlank(mUserName) || mUserName.equals("null")) {
                    tvPicName.setText("");
                } else {
                    tvPicName.setText(mUserName);
                }
            }
        }

        /**
         * Loads a 45dp thumbnail of the poster's picture id, using the default head icon as the
         * placeholder and for a blank id.
         */
        public void setHeadPortait(GetShareListDishLiveResultBean.ShareListBean.LiveUserBean liveUser, Context context) {
            String picid = liveUser.getPicId();
            if (StringUtils.isBlank(picid)) {
                headPic.setImageResource(R.drawable.roadlive_default_headicon);
            } else {
                int dimen = CommonSettingUtil.dipTopx(context, 45);
                Picasso.with(context).
                        load(ImageUrlGetter.getApThumbPicUrl(picid, dimen, dimen, true))
                        .placeholder(R.drawable.roadlive_default_headicon)
                        .fit().noFade()
                        .into(headPic);
            }
        }

        /**
         * Rebuilds the row's comment views from the share's comment list and wires them: a tap on
         * your own comment opens copy/delete, a tap on another user's comment starts a reply, and
         * a long press offers copy only.
         */
        public void addCommentList(final List<GetShareListDishLiveResultBean.ShareListBean.CommentListBean> commentListBean, final Context context, final GetShareListDishLiveResultBean.ShareListBean shareListBean, final int position, final List<DishLiveDraftBean> dishLiveDraftBean) {
            int length = commentListBean.size();
            if (length != 0) {
                CommentItem.setVisibility(View.VISIBLE);
                // Recycled rows may hold another post's comments, so the children are removed
                // before new ones are inflated.
                CommentItem.removeAllViews();

                for (int i = 0; i < length; i++) {
                    String referName = commentListBean.get(i).getReferName();
                    final View view = LayoutInflater.from(context).inflate(R.layout.simple_item, null);
                    final TextView comment = (TextView) view.findViewById(R.id.comment_name);
                    final View textNull = view.findViewById(R.id.text_null);
                    final View item_line = view.findViewById(R.id.item_line);
                    if (!StringUtils.isBlank(referName)) {
                        String lanuName = commentListBean.get(i).getName() + "回复" + referName + "：";
                        String commvalue = "" + commentListBean.get(i).getComment();
                        // The names and the comment text are HTML-escaped before going into the
                        // colored markup, so text such as "<" in a comment stays literal.
                        comment.setText(Html.fromHtml("<font color=\"#546a93\">" + TextUtils.htmlEncode(lanuName) + "</font><font color=\"#3c3c3c\">" + TextUtils.htmlEncode(commvalue) + "</font>"));

                    } else {
                        String lanunName = commentListBean.get(i).getName() + "：";
                        String commentvalue = "" + commentListBean.get(i).getComment();
                        comment.setText(Html.fromHtml("<font color=\"#546a93\">" + TextUtils.htmlEncode(lanunName) + "</font><font color=\"#3c3c3c\">" + TextUtils.htmlEncode(commentvalue) + "</font>"));
                    }
                    // The last comment hides its divider and shows the bottom spacer instead.
                    if (i == length - 1) {
                        item_line.setVisibility(View.GONE);
                        textNull.setVisibility(View.VISIBLE);
                    } else {
                        item_line.setVisibility(View.VISIBLE);
                        textNull.setVisibility(View.GONE);
                    }
                    CommentItem.addView(view);
                    // The index is stored as a tag so each listener reads its own comment from the
                    // shared list.
                    view.setTag(i);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final int randMcommentListBeanNumber = (int) v.getTag();
                            // Equal names identify the user's own comment, which opens the dialog
                            // with delete; any other comment asks the host to open a reply to that
                            // author.
                            if (mUserName != null && mUserName.equals(commentListBean.get(randMcommentListBeanNumber).getName())) {
                                showCommetnDialog(v.getContext(), commentListBean, randMcommentListBeanNumber, true);
                            } else {
                                mCommentEditListener.onCommentEdit(commentListBean.get(randMcommentListBeanNumber).getName(), shareListBean.getFoodShareId(), commentListBean.get(randMcommentListBeanNumber).getCommentId(),position - dishLiveDraftBean.size());
                            }
                        }
                    });
                    // A long press never offers delete, even on the user's own comment.
                    view.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            int randMcommentListBeanNumber = (int) v.getTag();
                            showCommetnDialog(v.getContext(), commentListBean, randMcommentListBeanNumber, false);
                            return true;
                        }
                    });
                }
            } else {
                CommentItem.setVisibility(View.GONE);
            }
            // A tap on the comment area starts a top-level comment, with an empty reply name and
            // an empty comment id.
            comment_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCommentEditListener.onCommentEdit("", shareListBean.getFoodShareId(), "",position - dishLiveDraftBean.size());
                }
            });
        }

        /**
         * isThumb "true" means the user already liked the post, so the disabled-look button is
         * shown; the value must not be null.
         */
        public void exchangeThumState(GetShareListDishLiveResultBean.ShareListBean bean) {
            String mISThumb = bean.getIsThumb();
            if (mISThumb.equals("true")) {
                goodPic.setImageResource(R.drawable.rdlv_praise_button_unenable);
            } else {
                goodPic.setImageResource(R.drawable.rdlv_praise_button);
            }
        }

        /**
         * A blank time, or the literal text "null", shows as empty.
         */
        public void setTime(GetShareListDishLiveResultBean.ShareListBean bean) {
            String mTime = bean.getTime();
            if (StringUtils.isBlank(mTime) || mTime.equals("null")) {
                tvPicTime.setText("");
            } else {
                tvPicTime.setText(mTime);
            }
        }

        /**
         * Writes the liker names and count into the row, stores the count for later taps,
         * refreshes basicnumber from the activity text, and then colors the count and places the
         * reward badge relative to the threshold.
         */
        public void initThumbList(List<GetShareListDishLiveResultBean.ShareListBean.ThumbListBean> mthumblist, int[] localGoodNum, int position, List<DishLiveDraftBean> mDishLiveDraftList, GetShareListDishLiveResultBean mDishLiveResultBean, Context context) {
            int thumbnumber = mthumblist.size();
            if (thumbnumber != 0) {
                fullcomment.setVisibility(View.VISIBLE);
                StringBuilder builder = new StringBuilder();
                // The six-space prefix leaves room before the names; thumbImage uses the same
                // prefix when the first name is added.
                String person = "      ";
                builder.append(person);
                for (GetShareListDishLiveResultBean.ShareListBean.ThumbListBean tornadoes : mthumblist) {
                    builder.append(tornadoes.getName() + ",");
                }
                String mListSize = Integer.toString(thumbnumber);
                // position is the adapter position, so the draft count is subtracted to reach the
                // share slot.
                localGoodNum[position - mDishLiveDraftList.size()] = Integer.parseInt(mListSize);
                // Takes the number between the first "赞" and the next "个": an activity text of the
                // form "…赞30个…" sets basicnumber to 30. If "个" ends the text, the second split
                // gives a single part and nothing is parsed.
                String[] splitText = mDishLiveResultBean.getActivity().split("赞");
                if (splitText.length > 1) {
                    splitText = splitText[1].split("个");
                    if (splitText.length > 1) {
                        try {
                            basicnumber = Integer.parseInt(splitText[0]);
                        } catch (NumberFormatException e) {
                            // not a plain number: the previous value is kept
                        }
                    }
                }
                // Drops the trailing comma: likers A and B give "      A,B".
                tvGoodNames.setText(builder.substring(0, builder.length() - 1));
                tvGoodNumber.setText(mListSize);
                tvGoodNames.setVisibility(View.VISIBLE);
            } else {
                fullcomment.setVisibility(View.GONE);
                img_reward.setVisibility(View.GONE);
            }
            //点赞数量控制
            if (thumbnumber < basicnumber) {
                // A count below the threshold is shown in dark blue with no badge; otherwise it
                // turns gold, and the badge is placed by the number of thumbnails.
                tvGoodNumber.setTextColor(context.getResources().getColor(R.color.rdlv_dark_blue));
                img_reward.setVisibility(View.GONE);
            } else {
                tvGoodNumber.setTextColor(context.getResources().getColor(R.color.yellowgold));

                // The badge sits 200dp from the left when there are fewer than three thumbnails,
                // and 270dp when there are three or more.
                if (imageViewCounts.size() < 3) {
                    setImgLayoutParams(context, 200, 30, 0, 0);
                } else {
                    setImgLayoutParams(context, 270, 30, 0, 0);
                }
                img_reward.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Converts the dp margins to pixels and keeps the badge's current width and height; the
         * result is a RelativeLayout.LayoutParams, which matches the badge's parent.
         */
        private void setImgLayoutParams(Context context, int marginLeftDp, int marginTopDp, int marginRightDp, int marginBottomDp) {
            int marginLeft = CommonSettingUtil.dipTopx(context, marginLeftDp);
            int marginTop = CommonSettingUtil.dipTopx(context, marginTopDp);
            int marginRight = CommonSettingUtil.dipTopx(context, marginRightDp);
            int marginBottom = CommonSettingUtil.dipTopx(context, marginBottomDp);
            ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(img_reward.getLayoutParams());
            layoutParams.setMargins(marginLeft, marginTop, marginRight, marginBottom);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(layoutParams);
            img_reward.setLayoutParams(params);
        }


        /**
         * The view is disabled during the tap and enabled again at the end of thumbImage, so a
         * second tap is not handled while the first is in progress.
         */
        public void setThumbOnclick(final int[] localGoodNum, final int position, final GetShareListDishLiveResultBean eventbean, final int commentsize) {
            good_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    view.setEnabled(false);
                    thumbImage(localGoodNum, position, commentsize, eventbean, view);
                }
            });
        }

        /**
         * Toggles the user's like on the share at this index. It updates the count array, the
         * thumb list, the name text and the button image, then reports to the listener (true for
         * unlike, false for like). Nothing toggles when the user name is blank.
         */
        public void thumbImage(int[] localGoodNum, int position, int commentNumber, GetShareListDishLiveResultBean eventbean, View view) {
            if (eventbean == null) {
                return;
            }
            tvGoodNumber.setVisibility(View.VISIBLE);
            if(!StringUtils.isBlank(mUserName)){
                // Unlike happens only when the post is marked liked and the stored count is
                // positive; every other case is treated as a new like.
                if (eventbean.getShareList().get(position).getIsThumb().equals("true")
                        && localGoodNum[position] > 0) {
                    localGoodNum[position]--;
                    removeThumb(eventbean, position, mUserName);
                    String names = tvGoodNames.getText().toString();
                    if (localGoodNum[position] == 0) {
                        tvGoodNumber.setText("");
                        tvGoodNames.setText("");
                        fullcomment.setVisibility(View.GONE);
                        if (commentNumber == 0) {
                            fullPerson.setVisibility(View.GONE);
                        }
                    } else {
                        fullcomment.setVisibility(View.VISIBLE);
                        fullPerson.setVisibility(View.VISIBLE);
                        tvGoodNumber.setText("" + localGoodNum[position]);
                        // Removes one occurrence of the user's name from the text: "      A,B,me"
                        // drops ",me", and "      me,A" drops "me,"; when both forms occur, ",me"
                        // is removed.
                        if (!mUserName.equals("") && (names.contains("," + mUserName) || names.contains(mUserName + ","))) {
                            String removeit = "";
                            if (names.contains(mUserName + ",") && names.contains("," + mUserName)) {
                                removeit = "," + mUserName;
                            } else if (names.contains(mUserName + ",")) {
                                removeit = mUserName + ",";
                            } else if (names.contains("," + mUserName)) {
                                removeit = "," + mUserName;
                            }
                            String rmovedName = names.replace(removeit, "");
                            tvGoodNames.setText(rmovedName);
                        }
                    }
                    eventbean.getShareList().get(position).setIsThumb("false");
                    goodPic.setImageResource(R.drawable.rdlv_praise_button);
                    //取消点赞
                    mCommentEditListener.onThumbResult(eventbean.getShareList().get(position).getFoodShareId(),true);
                } else {
                    // The name is appended after any existing names, or after the six-space prefix
                    // when the list was empty.
                    localGoodNum[position]++;
                    if (eventbean != null && !StringUtils.isBlank(mUserName)) {
                        addNewThumb(position, eventbean, mUserName);
                    }
                    String names = tvGoodNames.getText().toString();
                    tvGoodNumber.setText("" + localGoodNum[position]);
                    fullPerson.setVisibility(View.VISIBLE);
                    fullcomment.setVisibility(View.VISIBLE);
                    if (!StringUtils.isBlank(mUserName)
                            && !mUserName.equals("null")) {
                        if (!names.equals("")) {
                            tvGoodNames.setText(names + "," + mUserName);
                        } else {
                            tvGoodNames.setText("      "+mUserName);
                        }
                    }
                    eventbean.getShareList().get(position).setIsThumb("true");
                    goodPic.setImageResource(R.drawable.rdlv_praise_button_unenable);
                    //点赞
                    mCommentEditListener.onThumbResult(eventbean.getShareList().get(position).getFoodShareId(), false);
                }
            }
            // The divider between likes and comments follows the new count and the comment count
            // from bind time.
            if (localGoodNum[position] > 0 && commentNumber > 0) {
                line.setVisibility(View.VISIBLE);
            } else {
                line.setVisibility(View.GONE);
            }
            view.setEnabled(true);
            // Uses red above the threshold here, while initThumbList uses gold at bind time.
            checkThumbNumber(localGoodNum[position], view.getContext());
        }

        /**
         * Shows several images in the grid; tapping one opens GalleryActivity at the tapped index
         * with the full-size list.
         */
        public void loadMultiImage(Context context, List<String> thumbnailurls, List<String> originurls) {
            // The grid adapter is created once per holder and fed new thumbnails on later binds.
            if (gridPicture.getAdapter() == null) {
                PictureAdapter picadapter = new PictureAdapter(thumbnailurls);
                gridPicture.setAdapter(picadapter);
            } else {
                ((PictureAdapter) gridPicture.getAdapter()).notifyPicChanges(thumbnailurls);
            }
            // mCurPaths is refilled instead of replaced, so the click listener always reads this
            // row's current images.
            mCurPaths.clear();
            mCurPaths.addAll(originurls);
            gridPicture.setTag(originurls);
            gridPicture.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int clickPot, long id) {
                    Intent intent = new Intent();
                    intent.setClass(view.getContext(), GalleryActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("GalleryActivity.index", clickPot);
                    bundle.putStringArrayList("GalleryActivity.Path", mCurPaths);
                    intent.putExtras(bundle);
                    view.getContext().startActivity(intent);
                }
            });
            gridPicture.setVisibility(View.VISIBLE);
            imagPicture.setVisibility(View.GONE);
        }

        /**
         * Applies the same threshold as initThumbList after a like tap: below it the count is dark
         * blue and the badge is hidden.
         */
        private void checkThumbNumber(int number, Context context) {
            if (number < basicnumber) {
                tvGoodNumber.setTextColor(context.getResources().getColor(R.color.rdlv_dark_blue));
                img_reward.setVisibility(View.GONE);
            } else {
                tvGoodNumber.setTextColor(context.getResources().getColor(R.color.red));
                img_reward.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Adds an entry holding only the user's name to the share's thumb list.
         */
        private GetShareListDishLiveResultBean addNewThumb(int position, GetShareListDishLiveResultBean eventbean, String mUserName) {
            GetShareListDishLiveResultBean.ShareListBean.ThumbListBean thumbListBean = new GetShareListDishLiveResultBean.ShareListBean.ThumbListBean();
            thumbListBean.setName(mUserName);
            eventbean.getShareList().get(position).getThumbList().add(thumbListBean);
            return eventbean;
        }

        /**
         * Removes entries named after the user from the share's thumb list; a null or empty list
         * is left as is.
         */
        private GetShareListDishLiveResultBean removeThumb(GetShareListDishLiveResultBean eventbean, int position, String mUserName) {
            List<GetShareListDishLiveResultBean.ShareListBean.ThumbListBean> thumbListBean = eventbean.getShareList().get(position).getThumbList();
            if (thumbListBean == null || thumbListBean.size() <= 0) {
                return eventbean;
            }
            for (int i = 0; i < thumbListBean.size(); i++) {
                if (mUserName.equals(thumbListBean.get(i).getName())) {
                    thumbListBean.remove(i);
                }
            }


            return eventbean;
        }


        /**
         * Loads one image into the large view with Picasso, hides the grid, and makes a tap open
         * GalleryActivity at index 0 with the single full-size path.
         */
        public void loadSingleImage(Context mContext, String Url, String originurl) {
            Picasso.with(mContext).
                    load(Url)
                    .placeholder(R.drawable.default_shareicon)
                    .fit().noFade()
                    .into(imagPicture);
            imagPicture.setVisibility(View.VISIBLE);
            gridPicture.setVisibility(View.GONE);
            mCurPaths.clear();
            // The full-size path, not the thumbnail URL, is what the gallery opens.
            mCurPaths.add(originurl);
            imagPicture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(v.getContext(), GalleryActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("GalleryActivity.index", 0);
                    bundle.putStringArrayList("GalleryActivity.Path", mCurPaths);
                    intent.putExtras(bundle);
                    v.getContext().startActivity(intent);
                }
            });

        }
    }
}
