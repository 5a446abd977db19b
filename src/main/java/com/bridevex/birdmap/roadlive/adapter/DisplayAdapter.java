/*
 * Feeds a list view with road-live rows: locally stored drafts come first, then the events of a
 * server response bean, and the number of visible rows grows in pages of ten. getView fills a
 * per-row ViewHolder, which binds pictures, nickname, head portrait, comments, thumb names and the
 * thumb count, while draft rows get a reduced layout with the share, thumb and comment controls
 * hidden. Thumb taps and comment deletions change the shared event bean in place and report
 * through an OnCommentEditListener, which must be set before the first click. The current user's
 * display name, read at construction and on refresh, decides which comments and thumbs belong to
 * the user. setFreshFlag and resetFreshFlag move the ten-row window.
 */
package com.bridevex.birdmap.roadlive.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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

import com.bumptech.glide.Glide;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.net.ap.dataentry.road_live.EventByRoadIdBean;
import com.bridevex.birdmap.net.ap.dataentry.road_live.UserInfoBean;
import com.bridevex.birdmap.net.ap.utils.commen.GetUserInfoHelper;
import com.bridevex.birdmap.roadlive.RoadLiveShareUtil;
import com.bridevex.birdmap.roadlive.activity.GalleryActivity;
import com.bridevex.birdmap.roadlive.util.ImageUrlGetter;
import com.bridevex.birdmap.ui.dialog.CustomSimpleListDialog;
import com.bridevex.birdmap.ui.dialog.factory.CmccListDialogBuilder;
import com.bridevex.dataset.dao.roadlivesharedraft.RoadLiveDraftBean;
import com.bridevex.minimap.intent.CommonSettingUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class DisplayAdapter extends BaseAdapter {

    /**
     * Server response whose event list is indexed by row position minus the draft count. Thumb and
     * comment handlers change it in place, so it stays in step with what the rows show.
     */
    public EventByRoadIdBean mRoadLiveBean;
    /**
     * Drafts shown ahead of the events; getCount and getItem treat null as no drafts.
     */
    private List<RoadLiveDraftBean> mRoadLiveCatchList;

    /**
     * Thumb count at which the count is recolored and the reward icon is shown. It starts at 50,
     * and initThumbList overwrites it whenever the bean's activity text parses, so one value is
     * shared by every row.
     */
    public int basicnumber = 50;

    private OnCommentEditListener mCommentEditListener;
    /**
     * Filled by setUsername; compared with comment authors and thumb names to find the current
     * user's entries.
     */
    private String mUserName = "";
    private String mRoadName = "";
    private String mSectionName = "";
    /**
     * Number of extra ten-row pages; getCount caps the row count at ten times this value plus ten.
     */
    public int mTenNumberPage = 0;

    /**
     * Last position bound by getView for a non-draft row.
     */
    public int mCurrentNumber = 0;
    //是否已显示到最后一条
    public boolean mCanrefrash = false;

    /**
     * onCommentEdit receives the name being replied to, the event id, the replied comment id and
     * the event index (the row position minus the draft count). Both strings are empty for a new
     * top-level comment. onThumbResult receives true when the thumb was taken back and false when
     * it was added.
     */
    public interface OnCommentEditListener {
        void onCommentEdit(String strReferName, String eventId, String strReferCommentId,
                           int position);
        void onThumbResult(String strEventId,boolean doDelThumb);
    }

    /**
     * Resets paging to the first ten rows and reads the current user's name from the user-info
     * cache.
     */
    public DisplayAdapter(EventByRoadIdBean roadLiveBean,
                          List<RoadLiveDraftBean> roadLiveCatchList, Context context) {
        mRoadLiveBean = roadLiveBean;
        mRoadLiveCatchList = roadLiveCatchList;
        mTenNumberPage = 0;
        setUsername(context);
    }

    /**
     * Empties the previously held draft list in place, then stores the new bean and list, rereads
     * the user name and redraws. Paging is kept; resetFreshFlag sets it back.
     */
    public void refreshRoadLive(EventByRoadIdBean roadLiveBean,
                                List<RoadLiveDraftBean> roadLiveCatchList, Context context) {
        mRoadLiveBean = null;
        mRoadLiveCatchList.clear();
        mRoadLiveBean = roadLiveBean;
        mRoadLiveCatchList = roadLiveCatchList;
        setUsername(context);
        notifyDataSetChanged();
    }

    /**
     * Reports the flag that getView sets when it binds the last row of drafts plus events.
     */
    public boolean isListEnd(){
        return mCanrefrash;
    }

    public void setListEnd(boolean listEnd){
        mCanrefrash = listEnd;
    }

    /**
     * Appends a newly posted comment to the event at the given event index, not the row position.
     * The comment is stamped with the current user's name, so commentClick later treats it as the
     * user's own and offers delete.
     */
    public void reFreshComment(EventByRoadIdBean.EventListBean.CommentListBean
                               theReComment,
                               int position) {
        if (mRoadLiveBean != null) {
            List<EventByRoadIdBean.EventListBean.CommentListBean> commentList = mRoadLiveBean
                    .getEventList().get(position).getCommentList();
            theReComment.setName(mUserName);
            commentList.add(theReComment);
            notifyDataSetChanged();
        }
    }

	@Override
	public int getCount() {
        int count = 0;
        int prevCount=(mRoadLiveCatchList!=null)?mRoadLiveCatchList.size():0;
        int currCount=0;
        if(null!=mRoadLiveBean){
        	if(null!=mRoadLiveBean.getEventList()){
        		currCount = mRoadLiveBean.getEventList().size();
                count=prevCount+currCount;
        	}
        }else{
        	count=prevCount;
        }

        // Caps the count at the current page. With 2 drafts and 25 events the total is 27; on page
        // 0 this returns 10, and on page 1 it returns 20.
        if (count > mTenNumberPage * 10 + 10)
            return mTenNumberPage * 10 + 10;
		return count;
	}

	@Override
	public Object getItem(int position) {
		// Positions below the draft count map to drafts, and later positions map to events shifted
		// by that count. With 3 drafts, position 5 gives event 2.
		if (mRoadLiveCatchList != null) {
			if (position < mRoadLiveCatchList.size()) {
				return mRoadLiveCatchList.get(position);
			} else {
				return mRoadLiveBean.getEventList().get(position - mRoadLiveCatchList.size());
			}
		}
		return (mRoadLiveBean.getEventList().get(position));
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id; no stable ids are kept.
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A new row is inflated once, and its child views are looked up and cached in a ViewHolder
		// stored as the tag; recycled rows reuse that holder.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tvGoodNames = (TextView) convertView.findViewById(R.id.good_person);
			viewHolder.tvPicTime = (TextView) convertView.findViewById(R.id.pic_time);
			viewHolder.gridPicture = (GridView) convertView.findViewById(R.id.picture_grid);
			viewHolder.imagPicture = (ImageView) convertView.findViewById(R.id.content_picture);
			viewHolder.tvGoodNumber = (TextView) convertView.findViewById(R.id.pic_number);
            viewHolder.tvContent = (TextView) convertView.findViewById(R.id.content);
			viewHolder.fullShare = convertView.findViewById(R.id.full_share);
            viewHolder.CommentItem=(LinearLayout)convertView.findViewById(R.id.commentlist);
            viewHolder.comment_layout = convertView.findViewById(R.id.comment_layout);
            viewHolder.good_onclick = convertView.findViewById(R.id.good_onclick);
            viewHolder.good_layout = convertView.findViewById(R.id.good_layout);
            viewHolder.goodtext = (TextView) convertView.findViewById(R.id.good);
            viewHolder.fullPerson = convertView.findViewById(R.id.full_person);
            viewHolder.line = convertView.findViewById(R.id.rdlv_line);
            viewHolder.fullcomment= convertView.findViewById(R.id.full_comment);
			viewHolder.tvPicName = (TextView) convertView.findViewById(R.id.pic_name);
			viewHolder.headPic=(ImageView) convertView.findViewById(R.id.head_picture);
            viewHolder.goodPic = (ImageView) convertView.findViewById(R.id.prasebtn);
			viewHolder.img_reward = (ImageView)convertView.findViewById(R.id.img_reward);
			viewHolder.border_line = convertView.findViewById(R.id.border_line);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Recycled rows may come from either row type, so these views are made visible again
		// before binding.
		viewHolder.headPic.setVisibility(View.VISIBLE);
		viewHolder.good_onclick.setVisibility(View.VISIBLE);
		viewHolder.border_line.setVisibility(View.VISIBLE);
        if (mRoadLiveCatchList != null && position < mRoadLiveCatchList.size()) {
            viewHolder.addDishLiveDraftList(position,parent.getContext());
        } else {
			if(null!=mRoadLiveBean){
				// Restores the controls that addDishLiveDraftList sets to INVISIBLE when this view
				// last showed a draft.
				viewHolder.fullShare.setVisibility(View.VISIBLE);
				viewHolder.good_layout.setVisibility(View.VISIBLE);
                viewHolder.comment_layout.setVisibility(View.VISIBLE);
                // The event index is the row position minus the draft count, which needs a
                // non-null draft list at this point.
                final EventByRoadIdBean.EventListBean eventlistBean = mRoadLiveBean.getEventList().get(position - mRoadLiveCatchList.size());
                // A new array is made on each bind and sized to the event count, but only this
                // event's slot is used. The thumb click listener captures it, so later taps count
                // from the value stored here.
                int localGoodNum[] = new int[mRoadLiveBean.getEventList().size()];
                List<EventByRoadIdBean.EventListBean.CommentListBean> commentList =eventlistBean.getCommentList();
				List<EventByRoadIdBean.EventListBean.ThumbListBean> thumbList = eventlistBean.getThumbList();
                int CommentListSize = commentList.size();
                int ThumbListSize = thumbList.size();
				//add picture
				viewHolder.addPics(parent.getContext(), eventlistBean.getPicIds());
				//add nickname
				EventByRoadIdBean.EventListBean.LiveUserBean liveUserBean=eventlistBean.getLiveUser();
				viewHolder.setNickName(liveUserBean);
				//add head portrait
				viewHolder.setHeadPortait(liveUserBean, parent.getContext());
				String strEventId=eventlistBean.getEventId();
				//add commentList
				viewHolder.addCommentList(parent.getContext(),commentList, position,strEventId);
                // Tapping the comment area starts a top-level comment, so the name and comment id
                // are passed empty.
                viewHolder.comment_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCommentEditListener.onCommentEdit("",
                                eventlistBean.getEventId(), "", position - mRoadLiveCatchList.size());
                    }
                });

				//thumb state
				viewHolder.exchangeThumState(eventlistBean.getIsThumb());
                viewHolder.tvContent.setText(eventlistBean.getDesc());
				viewHolder.setTime(eventlistBean.getTime());
				viewHolder.initThumbList(eventlistBean.getThumbList(), localGoodNum, position, parent.getContext(), eventlistBean.getIsThumb());
                // The divider between the thumb names and the comments is shown only when both
                // lists have entries.
                if (ThumbListSize > 0 && CommentListSize > 0) {
                    viewHolder.line.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.line.setVisibility(View.GONE);
                }
                if(CommentListSize == 0 && ThumbListSize == 0){
                    viewHolder.fullPerson.setVisibility(View.GONE);
                }else{
                    viewHolder.fullPerson.setVisibility(View.VISIBLE);
                }
                // With no thumbs, text left over from a recycled row is cleared.
                if(ThumbListSize == 0){
                    localGoodNum[position-mRoadLiveCatchList.size()]=ThumbListSize;
                    viewHolder.tvGoodNames.setText("");
                    viewHolder.tvGoodNumber.setText("");
                    if (CommentListSize == 0) {
                        viewHolder.fullPerson.setVisibility(View.GONE);
                    }
                }
				// Sharing uses the event index together with the road and section names given to
				// setRoadInfo.
				viewHolder.fullShare.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						RoadLiveShareUtil.doShare(v.getContext(), position - mRoadLiveCatchList.size(),
								mRoadLiveBean, mRoadName, mSectionName);
					}
				});
                // Binds the thumb tap to this event's index, the shared bean and the comment
                // count, which decides whether the person block may hide.
                viewHolder.setThumbOnclick(localGoodNum, position - mRoadLiveCatchList.size(), mRoadLiveBean, CommentListSize);
                
			}
            mCurrentNumber = position;
            // True only when this row is the last of all drafts plus events. With 2 drafts and 5
            // events that is position 6. isListEnd reports this flag.
            mCanrefrash = position == (mRoadLiveCatchList.size() + (mRoadLiveBean.getEventList().size()) - 1);
		}
		return convertView;
	}

	/**
	 * Splits on runs of dashes, spaces and colons. A "yyyy-MM-dd HH:mm:ss" string gives six parts
	 * (year, month, day, hour, minute, second), and parts 1 to 4 fill the time format resource.
	 * Null input, or fewer than five parts, gives an empty string.
	 */
	public static String spliteTime(String strTime, Context context) {
		if (strTime == null) {
			return "";
		}
		String[] parts = Pattern.compile("[- :]+").split(strTime);
		if (parts.length > 4) {
			return context.getString(
					R.string.rdlv_take_time_info, parts[1], parts[2], parts[3], parts[4]);
		} else {
			return "";
		}
	}

	/**
	 * An inner class, so it reads and writes adapter fields such as mUserName, basicnumber and the
	 * draft list directly.
	 */
	public class ViewHolder {


        public TextView tvPicTime;
		//picture
		public GridView gridPicture;
		public ImageView imagPicture;
		public TextView tvContent;
		//full share
		public View fullShare;
		public TextView tvGoodNumber;
		public TextView tvGoodNames;
		public LinearLayout CommentItem;


		private TextView tvPicName;

		/**
		 * Original picture paths for the gallery, rebuilt on each image load. Click listeners read
		 * it at click time, so they see the latest paths bound to this holder.
		 */
		private ArrayList<String> mCurPaths = new ArrayList<String>();

		private ImageView headPic;
		private ImageView goodPic;
        private View comment_layout;
		private View good_onclick;
		private View good_layout;
		private TextView goodtext;
        private View fullPerson;
		private View line;
        private View commentlist;
		private View fullcomment;
		private ImageView img_reward;
		private View border_line;
		private View roadnull;

        /**
         * Thumbnail URLs kept from the last addPics call.
         */
        ArrayList<String> imageViewCounts =new ArrayList<String>();
        /**
         * Binds a draft row from local data. Picture paths serve as both thumbnail and original,
         * the stored millisecond time is shortened through spliteTime, and the current user's name
         * and the default head icon stand in for a server profile.
         */
        public void addDishLiveDraftList(int position, Context context) {
            final String desc = mRoadLiveCatchList.get
                    (position).getDesc();
            String picpaths = mRoadLiveCatchList.get(position).getPicpaths();
            final ArrayList<String> currentPic = new ArrayList<String>();
            // Only a comma switches to the grid: "a.jpg,b.jpg" gives a two-picture grid, while
            // "a.jpg" gives the single image view.
            if (picpaths.contains(",")) {
                String picArr[] = picpaths.split(",");
                for (int i = 0; i < picArr.length; i++) {
                    currentPic.add(picArr[i]);
                }
                loadMultiImage(context, currentPic, currentPic);
            } else {
                currentPic.add(picpaths);
                loadSingleImage(context, picpaths, picpaths);
            }

			mRoadLiveCatchList
					.get(position).getRoadid();
			mRoadLiveCatchList
					.get(position).getRoadname();
			mRoadLiveCatchList
					.get(position).getSectionname();
			// The Long is unboxed into the Date constructor and read as milliseconds since the
			// epoch.
			final Long draftTime = mRoadLiveCatchList
					.get(position).getDate();
			Date date = new Date(draftTime);
			SimpleDateFormat dataformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String initTime = dataformat.format(date);
			String strShowTime = spliteTime(initTime, context);
            
			mRoadLiveCatchList
					.get(0).getId();
			mRoadLiveCatchList
					.get(0).getState().intValue();
            headPic.setImageResource(R.drawable.roadlive_default_headicon);
            // A literal "null" string is treated the same as having no name.
            if(mUserName!=null&&!mUserName.equals("null")){
                tvPicName.setText(mUserName);
            }else{
                tvPicName.setText("");
            }
            tvContent.setText(desc);
			tvPicTime.setText(strShowTime);
            fullShare.setVisibility(View.INVISIBLE);
            good_layout.setVisibility(View.INVISIBLE);
            comment_layout.setVisibility(View.INVISIBLE);
            fullcomment.setVisibility(View.GONE);
            fullPerson.setVisibility(View.GONE);
        }
        /**
         * Each comma-separated id gives an original URL and a 100dp square thumbnail URL. A single
         * picture is reloaded at 260dp into the large image view, and two or more go to the grid.
         * A null or empty id string hides both picture views.
         */
        public void addPics(Context context, String picIds) {
            if (picIds != null && !picIds.equals("")) {
                String ids[] = picIds.split(",");
                ArrayList<String> thumbUrlList = new ArrayList<String>();
                ArrayList<String> oriUrlList = new ArrayList<String>();
                for (int i = 0; i < ids.length; i++) {
                    // Thumbnail size requests are made in pixels, so the dp size is converted for
                    // this device.
                    int widthHeight = CommonSettingUtil.dipTopx(context, 100);
                    oriUrlList.add(ImageUrlGetter.getApOriginPicUrl(ids[i]));
                    thumbUrlList.add(ImageUrlGetter.getApThumbPicUrl(ids[i], widthHeight, widthHeight, true));
                }
                imageViewCounts.clear();
                this.imageViewCounts = thumbUrlList;
                if (thumbUrlList.size() == 1) {
                    int widthHeight = CommonSettingUtil.dipTopx(context, 260);
                    loadSingleImage(context, ImageUrlGetter.getApThumbPicUrl(ids[0], widthHeight, widthHeight, true), oriUrlList.get(0));
                } else {
                    loadMultiImage(context, thumbUrlList, oriUrlList);
                }
            } else {
                this.gridPicture.setVisibility(View.GONE);
                this.imagPicture.setVisibility(View.GONE);
            }
        }

        /**
         * An empty, null or "null" name clears the text; a null user bean leaves the text
         * unchanged.
         */
        public void setNickName(EventByRoadIdBean.EventListBean.LiveUserBean
                liveUserBean) {
            String strName = "";
            if (liveUserBean != null) {
                 strName = liveUserBean.getName();
                if (strName != null && !strName.equals("") && !strName.equals("null")) {
                    tvPicName.setText(strName);
                } else {
                    tvPicName.setText("");
                }
            }
        }

        /**
         * Loads a 45dp square avatar thumbnail, center-cropped, with the default head icon as
         * placeholder. A missing picture id shows the default icon directly.
         */
        public void setHeadPortait(EventByRoadIdBean.EventListBean.LiveUserBean
                liveUserBean, Context context) {
            if (liveUserBean != null) {
                String strPicId = liveUserBean.getPicId();
                if (strPicId != null && !strPicId.equals("")) {
                    int widthHeight = CommonSettingUtil.dipTopx(context, 45);
                    Glide.with(context).load(ImageUrlGetter.getApThumbPicUrl(strPicId, widthHeight, widthHeight, true))
                            .placeholder(R.drawable.roadlive_default_headicon)
                            .centerCrop()
                            .into(headPic);
                } else {
                    headPic.setImageResource(R.drawable.roadlive_default_headicon);
                }
            }
        }

        /**
         * Rebuilds the comment rows on every bind after removing the old ones. A reply reads
         * "name回复refer：comment", and a plain comment reads "name：comment". The last row hides its
         * separator and shows a spacer instead. Each row's index is stored as its tag for the
         * click handlers.
         */
        public void addCommentList(Context context,List<EventByRoadIdBean
                .EventListBean.CommentListBean>
                commentList, int position, String strEventId) {
            int CommentListSize = commentList.size();
            if (CommentListSize != 0) {
                CommentItem.setVisibility(View.VISIBLE);
                CommentItem.removeAllViews();
                for (int i = 0; i < CommentListSize; i++) {
                    String strReferName = commentList.get(i).getReferName();
                    View CommentView = LayoutInflater.from(context).inflate(R.layout.simple_item,null);
                    TextView tvCommentName = (TextView) CommentView.findViewById(R.id.comment_name);
                    View textnull = CommentView.findViewById(R.id.text_null);
                    View itemLine = CommentView.findViewById(R.id.item_line);
                    if (strReferName != null && !strReferName.equals("")) {
                        // User text is HTML-escaped before it is wrapped in font tags, so
                        // characters such as < show as text instead of being parsed as markup.
                        String strName = TextUtils.htmlEncode(commentList.get(i).getName() + "回复" + strReferName + "：");
                        // Appending an empty string turns a null comment into the text "null"
                        // instead of throwing.
                        String strComment = TextUtils.htmlEncode(commentList.get(i).getComment() + "");
                        String strAllComment = "<font color=\"#546a93\">" + strName + "</font>" + "<font " +
                                "color=\"#3c3c3c\">" + strComment + "</font>";
                        tvCommentName.setText(Html.fromHtml(strAllComment));
                    } else {
                        String strName = TextUtils.htmlEncode(commentList.get(i).getName() + "：");
                        String strComment = TextUtils.htmlEncode(commentList.get(i).getComment() + "");
                        String strAllComment = "<font color=\"#546a93\">" + strName + "</font>" + "<font " +
                                "color=\"#3c3c3c\">" + strComment + "</font>";
                        tvCommentName.setText(Html.fromHtml(strAllComment));
                    }
                    if (i == (CommentListSize - 1)) {
                        itemLine.setVisibility(View.GONE);
                        textnull.setVisibility(View.VISIBLE);
                    } else {
                        itemLine.setVisibility(View.VISIBLE);
                        textnull.setVisibility(View.GONE);
                    }
                    CommentItem.addView(CommentView);
                    CommentView.setTag(i);
                    commentClick(CommentView, position,commentList,strEventId);
                }

            } else {
                CommentItem.setVisibility(View.GONE);
            }
        }

        /**
         * A tap on a comment whose author equals the current user opens the copy/delete dialog;
         * any other tap asks the listener for a reply to that author and comment. A long press on
         * any comment opens a copy-only dialog.
         */
        public void commentClick(View CommentView, final int position,final List<EventByRoadIdBean.EventListBean.CommentListBean>
                commentlist, final String eventid) {
            CommentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index comes from the tag that addCommentList set on this row.
                    int index = Integer.parseInt(v.getTag().toString());
                    if (mUserName != null && mUserName.equals(commentlist.get
                            (index).getName())) {
                        showCommetnDialog(v.getContext(), commentlist, index, true);
                    } else {
                        mCommentEditListener.onCommentEdit(commentlist.get
                                (index).getName(), eventid,
                                commentlist.get(index).getCommentId(), position - mRoadLiveCatchList.size());
                    }
                }
            });

            CommentView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int index = Integer.parseInt(v.getTag().toString());
                    showCommetnDialog(v.getContext(), commentlist, index,false);
                    return true;
                }
            });
        }

        /**
         * "true" means the current user has already given a thumb, shown with the disabled-look
         * button.
         */
        public void exchangeThumState(String isThumb) {
            if (isThumb.equals("true")) {//更改状态
                goodPic.setImageResource(R.drawable.rdlv_praise_button_unenable);
            } else
                goodPic.setImageResource(R.drawable.rdlv_praise_button);
        }

        public void setTime(String time) {
            if (time != null && !time.equals("") && !time.equals("null")) {
                tvPicTime.setText(time);
            } else {
                tvPicTime.setText("");
            }
        }

        /**
         * Joins thumb names after a six-space lead with commas: names a and b give "      a,b",
         * and null names become empty. It stores the count in this event's slot of localGoodNum,
         * then compares the count with the threshold parsed from the bean's activity text.
         */
        public void initThumbList(List<EventByRoadIdBean.EventListBean.ThumbListBean>
                thumblist, int localGoodNum[], int position, Context context, String isThumb) {
            int good_list_size = thumblist.size();
            if (good_list_size != 0) {
                fullcomment.setVisibility(View.VISIBLE);
                String str = "      ";
                for (int j = 0; j < good_list_size; j++) {
                    String[] localName = new String[good_list_size];
                    localName[j] = thumblist.get(j).getName();
                    if (localName[j] == null)
                        localName[j] = "";
                    if (j != (good_list_size - 1)) {
                        str = str + localName[j] + ",";
                    } else {
                        str = str + localName[j];
                    }

                }
                String localGoodNumberStr = Integer.toString(good_list_size);
                localGoodNum[position - mRoadLiveCatchList.size()] = Integer.parseInt(localGoodNumberStr);
                String splitStr = DisplayAdapter.this.mRoadLiveBean.getActivity();
                // Takes the text after the first 赞 and before the following 个. For "x赞80个y" this
                // gives 80. Because split drops trailing empty strings, "x赞80个" yields only one
                // part and the old threshold stays.
                String splitStrArr[] = splitStr == null ? new String[0] : splitStr.split("赞");
                int splitStrArrlength = splitStrArr.length;
                if (splitStrArrlength > 1) {
                    String splitStrAr2[] = splitStrArr[1].split("个");
                    int splitStrAr2length = splitStrAr2.length;
                    if (splitStrAr2length > 1) {
                        try {
                            basicnumber = Integer.parseInt(splitStrAr2[0]);
                        } catch (NumberFormatException e) {
                            // not a plain number: the previous value is kept
                        }
                    }

                }
                // Below the threshold the count is dark blue with no reward icon; at or above it,
                // the count is gold and the icon is shown.
                if (good_list_size < basicnumber) {
                    tvGoodNumber.setTextColor(context.getResources().
                            getColor(R.color.rdlv_dark_blue));
                    img_reward.setVisibility(View.GONE);
                } else {
                    tvGoodNumber.setTextColor(context.getResources().
                            getColor(R.color.yellowgold));
                    img_reward.setVisibility(View.VISIBLE);
                    good_list_size = imageViewCounts.size();
                }
                tvGoodNames.setText(str);
                tvGoodNumber.setText(localGoodNumberStr);
                if (isThumb.equals("true")) {
                    goodPic.setImageResource(R.drawable.rdlv_praise_button_unenable);
                } else {
                    goodPic.setImageResource(R.drawable.rdlv_praise_button);
                }
                tvGoodNames.setVisibility(View.VISIBLE);
            } else {
                fullcomment.setVisibility(View.GONE);
                img_reward.setVisibility(View.GONE);
            }
        }

        /**
         * Loads the URL into the single image view and hides the grid. A tap opens GalleryActivity
         * at index 0 with the one original path.
         */
        public void loadSingleImage(Context context, String strUrl, final String strOriPath) {
            Glide.with(context).load(strUrl).placeholder(R.drawable.default_shareicon).centerCrop().
                    into(imagPicture);
            imagPicture.setVisibility(View.VISIBLE);
            gridPicture.setVisibility(View.GONE);
            mCurPaths.clear();
            mCurPaths.add(strOriPath);
            imagPicture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(v.getContext(), GalleryActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("GalleryActivity.index",0);
                    bundle.putStringArrayList("GalleryActivity.Path", mCurPaths);
                    intent.putExtras(bundle);
                    v.getContext().startActivity(intent);
                }
            });
        }

        /**
         * On a recycled row the existing PictureAdapter is updated instead of replaced. Thumb and
         * Path must line up by index, because the tapped grid position becomes the gallery start
         * index into the paths.
         */
        public void loadMultiImage(Context context, final List<String> Thumb, final List<String> Path) {
            if (gridPicture.getAdapter() == null) {
                PictureAdapter pictAdapter = new PictureAdapter(Thumb);
                gridPicture.setAdapter(pictAdapter);
            } else {
                PictureAdapter pictAdapter = (PictureAdapter) gridPicture.getAdapter();
                pictAdapter.notifyPicChanges(Thumb);
            }
            // The paths are copied into the holder's own list, which is the one the Bundle later
            // sends.
            mCurPaths.clear();
            mCurPaths.addAll(Path);
            gridPicture.setTag(Path);
            gridPicture.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent();
                    intent.setClass(view.getContext(), GalleryActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("GalleryActivity.index", position);
                    bundle.putStringArrayList("GalleryActivity.Path", mCurPaths);
                    intent.putExtras(bundle);
                    view.getContext().startActivity(intent);
                }
            });
            gridPicture.setVisibility(View.VISIBLE);
            imagPicture.setVisibility(View.GONE);
        }

        /**
         * Converts the dp margins to pixels and applies them to the reward icon as RelativeLayout
         * parameters.
         */
        private void setImgLayoutParams(Context context, int left, int top, int right, int bottom) {
            left = CommonSettingUtil.dipTopx(context, left);
            top = CommonSettingUtil.dipTopx(context, top);
            right = CommonSettingUtil.dipTopx(context, right);
            bottom = CommonSettingUtil.dipTopx(context, bottom);
            ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(img_reward.getLayoutParams());
            margin.setMargins(left, top, right, bottom);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(margin);
            img_reward.setLayoutParams(params);
        }

        /**
         * The view is disabled while a tap is handled so a quick second tap is ignored; thumbImage
         * enables it again at its end.
         */
        public void setThumbOnclick(final int[] localGoodNum, final int position, final EventByRoadIdBean eventbean, final int commentsize) {
            good_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setEnabled(false);
                    thumbImage(localGoodNum, position,commentsize,eventbean,v);
                }
            });
        }

        /**
         * Toggles the current user's thumb on one event, given by its event index. The bean's
         * thumb list and isThumb flag, the visible names and count, and the listener are all
         * updated together. Without a user name, only the count visibility, divider and color are
         * refreshed.
         */
        public void thumbImage(final int[] localGoodNum, final int position, final int commensize,final EventByRoadIdBean
                eventbean,final View view) {
            String str = tvGoodNames.getText().toString();
            if (eventbean == null) {
                return;
            }
            tvGoodNumber.setVisibility(View.VISIBLE);
            if (mUserName != null && !mUserName.equals("")) {
                String isThumb = eventbean.getEventList().get(position).getIsThumb();
                // The thumb is taken back only if the bean says it was given and the local count
                // is positive. Otherwise the tap counts as adding one.
                if (isThumb.equals("true") && localGoodNum[position] > 0) {
                    localGoodNum[position] = localGoodNum[position] - 1;
                    removeThumb(eventbean, position,mUserName);
                    String thumbpersonsname = tvGoodNames.getText().toString();
                    // When the count reaches zero, the thumb block is hidden, and the whole person
                    // block is hidden too if there are no comments.
                    if (localGoodNum[position] == 0) {
                        tvGoodNumber.setText("");
                        tvGoodNames.setText("");
                        fullcomment.setVisibility(View.GONE);
                        if (commensize <= 0) {
                            fullPerson.setVisibility(View.GONE);
                        }
                    } else {
                        fullcomment.setVisibility(View.VISIBLE);
                        fullPerson.setVisibility(View.VISIBLE);
                        tvGoodNumber.setText(localGoodNum[position] + "");
                        // Takes the current user's name out of the displayed list in place. Only
                        // whole names between commas are removed. For "      a,me,b"
                        // this gives "      a,b".
                        if (!mUserName.equals("")&&(thumbpersonsname.contains("," + mUserName)
                                || thumbpersonsname.contains(mUserName + ",")) ) {
                            String strFinal = removeThumbName(thumbpersonsname, mUserName);
                            tvGoodNames.setText(strFinal);
                        }
                    }
                    eventbean.getEventList().get(position).setIsThumb("false");
                    goodPic.setImageResource(R.drawable.rdlv_praise_button);
                    mCommentEditListener.onThumbResult(eventbean.getEventList().get(position).getEventId(),true);
                } else {
                    // Adding increments the local count, appends a ThumbListBean and appends the
                    // user's name to the shown list.
                    localGoodNum[position] = localGoodNum[position] + 1;
                    if (eventbean != null && mUserName != null && !mUserName.equals("")) {
                        addNewThumb(position, eventbean, mUserName);
                    }
                    String thumbpersonsname = tvGoodNames.getText().toString();
                    tvGoodNumber.setText(localGoodNum[position] + "");
                    fullPerson.setVisibility(View.VISIBLE);
                    fullcomment.setVisibility(View.VISIBLE);
                    if (mUserName != null && !mUserName.equals("") && !mUserName.equals("null")) {
                        // An empty list starts with the six-space lead, matching the format that
                        // initThumbList produces.
                        if (!thumbpersonsname.equals("")) {
                            tvGoodNames.setText(thumbpersonsname + "," + mUserName);
                        } else {
                            tvGoodNames.setText("      " + mUserName);
                        }
                    }
                    eventbean.getEventList().get(position).setIsThumb("true");
                    goodPic.setImageResource(R.drawable.rdlv_praise_button_unenable);
                    mCommentEditListener.onThumbResult(eventbean.getEventList().get(position).getEventId(),false);
                }
            }
            // The divider is shown only when the event has both thumbs and comments after the
            // change.
            if (localGoodNum[position] > 0 && commensize > 0) {
                line.setVisibility(View.VISIBLE);
            } else {
                line.setVisibility(View.GONE);
            }
            view.setEnabled(true);
            checkThumbNumber(localGoodNum[position], view.getContext());
        }

        /**
         * Recolors the count after a tap using the shared threshold; at or above it, the color is
         * R.color.red and the reward icon is shown.
         */
        private void checkThumbNumber(int localGoodNum,Context context){
            if (localGoodNum < basicnumber) {
                tvGoodNumber.setTextColor(context.getResources().
                        getColor(R.color.rdlv_dark_blue));
                img_reward.setVisibility(View.GONE);
            } else {
                tvGoodNumber.setTextColor(context.getResources().
                        getColor(R.color.red));
                img_reward.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setOnCommentEditListener(OnCommentEditListener listener) {
        mCommentEditListener = listener;
    }
    /**
     * Appends a thumb entry that carries only the name to the event at that index and returns the
     * same bean.
     */
    private EventByRoadIdBean addNewThumb(int position, EventByRoadIdBean eventbean, String name) {
        EventByRoadIdBean.EventListBean.ThumbListBean thumbListBean =
                new EventByRoadIdBean.EventListBean.ThumbListBean();
        thumbListBean.setName(name);
        List<EventByRoadIdBean.EventListBean> eventListBeanlist = eventbean.getEventList();
        EventByRoadIdBean.EventListBean thiseventlistBean = eventListBeanlist.get(position);
        List<EventByRoadIdBean.EventListBean.ThumbListBean> thumblist = thiseventlistBean.getThumbList();
        thumblist.add(thumbListBean);
        return eventbean;
    }
    /**
     * Removes every entry with the given name. The i-- keeps the loop on the element that shifts
     * into the freed slot, so for the list [me, me, a] both "me" entries go.
     */
    private EventByRoadIdBean removeThumb(
            EventByRoadIdBean eventbean, int position,String name) {
        List<EventByRoadIdBean.EventListBean.ThumbListBean> thumblist =
                eventbean.getEventList().get(position).getThumbList();
        if (thumblist != null && thumblist.size() > 0) {
            for (int i = 0; i < thumblist.size(); i++) {
                if (name.equals(thumblist.get(i).getName())){
                    thumblist.remove(i);
                    i--;
                }
            }
        }
        return eventbean;
    }

    /**
     * Strips the six-space lead, splits with limit -1 so empty fields stay, drops each part equal
     * to the name, then rejoins the rest and restores the lead. For "      me,me,a" this gives "
     * a".
     */
    private String removeThumbName(String names, String name) {
        String prefix = "      ";
        boolean hasPrefix = names.startsWith(prefix);
        String[] parts = (hasPrefix ? names.substring(prefix.length()) : names).split(",", -1);
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (String part : parts) {
            if (part.equals(name)) {
                continue;
            }
            if (!first) {
                sb.append(",");
            }
            sb.append(part);
            first = false;
        }
        return (hasPrefix ? prefix : "") + sb.toString();
    }

    /**
     * Builds one-key maps for SimpleAdapter: copy always comes first, and delete is second only
     * when asked for. This order matches cases 0 and 1 in showCommetnDialog.
     */
    private List<Map<String, Object>> setCommentData(boolean showDelete) {
        List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
        Map<String, Object> item = new HashMap<String, Object>();
        item.put("name", "复制");
        data.add(item);
        if(showDelete){
            Map<String, Object> itemDel = new HashMap<String, Object>();
            itemDel.put("name", "删除");
            data.add(itemDel);
        }
        return data;
    }
    /**
     * Shows a list dialog for one comment. Item 0 copies the comment text. Item 1 removes the
     * comment from the local list and redraws; the listener is not told.
     */
    private void showCommetnDialog(final Context context, final List<EventByRoadIdBean
            .EventListBean.CommentListBean>
                                           commentlist, final int positonindex, final boolean
                                           showDelete) {
        final List<Map<String, Object>> list = setCommentData(showDelete);
        SimpleAdapter dialogAdapter = new SimpleAdapter(context, list, R.layout
                .custom_common_list_dialog, new String[]{"name"}, new int[]{R.id.item_name});
        CustomSimpleListDialog dialog = CmccListDialogBuilder.buildeSimpleListDialog
                (context, "提示", dialogAdapter, new CustomSimpleListDialog
                        .OnDialogListItemClicked() {
                    @Override
                    public boolean onItemClicked(DialogInterface dialog, AdapterView<?> parent,
                                                 View view, int which, long id) {
                        dialog.dismiss();
                        switch (which) {
                            case 0:
                                copyText(view.getContext(),commentlist.get(positonindex).getComment() + "");
                                break;
                            case 1:
                                // Removes by the index captured when the dialog opened.
                                commentlist.remove(positonindex);
                                notifyDataSetChanged();
                                // 删除。
                                break;
                        }
                        return true;
                    }
                });
        dialog.setCancelText(R.string.Cancel);
        dialog.show();

    }

    /**
     * Puts the text on the clipboard as a plain-text clip and confirms with a short toast.
     */
    private void copyText(Context context,String strCopy){
        // 得到剪贴板管理器
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context
                .CLIPBOARD_SERVICE);
        cmb.setPrimaryClip(ClipData.newPlainText("copycontent", strCopy));
        Toast.makeText(context, R.string.rdlv_copytoast, Toast.LENGTH_SHORT).show();
    }

    /**
     * Reads the cached user info. A null name falls back to the phone number masked as its first
     * three characters, four asterisks and its last four: "12345678901" gives "123****8901".
     * Phones of five characters or fewer leave the name null, and with no cached user info the
     * previous name stays.
     */
    private void setUsername(Context context) {
        UserInfoBean userInfo = GetUserInfoHelper.getInstance().getUserInfoCache();
        if (null != userInfo) {
            mUserName = userInfo.getName();
            String phoneid = userInfo.getPhone();
            if (mUserName == null && phoneid != null && phoneid.length() > 5) {
                mUserName = phoneid.substring(0, 3) + "****" + phoneid.
                        substring(userInfo.getPhone().length() - 4, userInfo.getPhone()
                                .length());
            }
        }
    }

    /**
     * Shows ten more rows and redraws.
     */
    public void setFreshFlag(){
        mTenNumberPage ++;
        notifyDataSetChanged();
    }

    /**
     * Goes back to the first ten rows without redrawing; the next notify or refresh applies it.
     */
    public void resetFreshFlag(){
        mTenNumberPage = 0;
    }

    /**
     * These names are used only when building the share for an event.
     */
    public void setRoadInfo(String strRoadName, String strSectionName){
        mRoadName = strRoadName;
        mSectionName = strSectionName;
    }


}
