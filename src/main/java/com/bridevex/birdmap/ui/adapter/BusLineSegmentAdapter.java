/*
 * Pages through the steps of a bus route, one page per entry of the details array, each page
 * showing one line of text. The constructor parses every entry at once into three parallel lists:
 * a name, a description and an end label. Each list gains exactly one element per entry, so a page
 * position indexes all three alike, and instantiateItem shows the description. Entries are sorted
 * by the markers they contain: a 从…出发 start, a walking step with 步行 and 米, a <…> segment, a 到达
 * arrival, or plain text, tested in that order.
 */
package com.bridevex.birdmap.ui.adapter;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridevex.birdmap.R;

import java.util.ArrayList;
import java.util.List;

public class BusLineSegmentAdapter extends PagerAdapter {

    /**
     * getCount copes with null, but the constructor parses at once and needs a non-null array.
     */
    private String[] mDetails;
    private List<String> mNameList = new ArrayList<>();
    private List<String> mDescList = new ArrayList<>();
    private List<String> mEndList = new ArrayList<String>();
    public interface OnBusLineSegmentListener {
        /**
         * 总览路线
         */
        void onBusLineOverview(int distance);
    }
    /**
     * Kept for callers; distance is passed through to onBusLineOverview unchanged.
     */
    public OnBusLineSegmentListener mBusLineSegmentListener = null;

    public BusLineSegmentAdapter(String[] details, OnBusLineSegmentListener listener) {
        this.mDetails = details;
        this.mBusLineSegmentListener = listener;
        parseSegmentDetails();
    }


    @Override
    public int getCount() {
        return mDetails == null ? 0 : mDetails.length;
    }



    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Each page object is the inflated view itself, so identity is enough to match them.
        return view == object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);

    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        // The page is built fresh each time, then added to the container by hand, as PagerAdapter
        // requires of instantiateItem.
        View view = LayoutInflater.from(container.getContext()).
                inflate(R.layout.buslinesegment_layout, null);
        TextView textView = (TextView) view.findViewById(R.id.txt_next_seg);
        textView.setText(mDescList.get(position));
        container.addView(view);

        return view;
    }

    /**
     * Every branch adds one element to each list, which keeps the three lists as long as mDetails
     * and aligned by index.
     */
    private void parseSegmentDetails() {
        int count = mDetails.length;
        String name = "";
        String description = "";
        String endStr = "";
        for (int i = 0; i < count; i++) {
            String content = mDetails[i];
            // The name is the text between the first 从 and the following 出发: "从北京站出发" gives "北京站";
            // the end label is empty.
            if (content.contains("从") && content.contains("出发")) {
                String[] split = content.split("从");
                String start = split[1].split("出发")[0];
                name = start;
                mNameList.add(name);
                description = content;
                mDescList.add(description);
                endStr = "";
                mEndList.add(endStr);
            } else if (content.contains("步行") && content.contains("米")) {
                // "步行200米到达西单" gives name and end "西单". Text must follow 到达, because split drops a
                // trailing empty piece and index 1 would then not exist.
                if (content.contains("到达")) {
                    name = content.split("到达")[1];
                    mNameList.add(name);
                    description = content;
                    mDescList.add(description);
                    endStr = content.split("到达")[1];
                    mEndList.add(endStr);
                } else {
                    // Reads the following entry for the destination, when there is one; a walking
                    // step without 到达 at the end gets no destination.
                    String content2 = i + 1 < count ? mDetails[i+1] : "";
                    // The following entry is still parsed on its own in the next pass, so its
                    // destination also becomes that entry's name.
                    if (content2.contains("到达")) {
                        name = content2.split("到达")[1];
                        mNameList.add(name);
                        description = content;
                        mDescList.add(description);
                        endStr = content2.split("到达")[1];
                        mEndList.add(endStr);
                    } else {
                        name = "";
                        mNameList.add(name);
                        description = content;
                        endStr = "";
                        mEndList.add(endStr);
                        mDescList.add(description);
                    }

                }
            } else if (content.contains("<") && content.contains(">")) {
                // "乘坐<1路>往动物园" gives name "乘坐", description "1路" and end "往动物园"; the -1 limit
                // keeps a trailing empty piece, so "乘坐<1路>" gives an empty end instead of a
                // missing index.
                String briefs = content.split("<")[0];
                description = content.split("<")[1].split(">")[0];
                String ends = content.split(">", -1)[1];
                mNameList.add(briefs+"");
                mDescList.add(description+"");
                mEndList.add(ends+"");
            } else if (content.contains("到达")) {
                name = content.split("到达")[1];
                mNameList.add(name);
                description = content;
                mDescList.add(description);
                endStr = content.split("到达")[1];
                mEndList.add(endStr);

            } else {
                // Text with no known marker is used unchanged as name, description and end.
                name = content;
                mNameList.add(name);
                description = content;
                mDescList.add(description);
                endStr = content;
                mEndList.add(endStr);
            }

        }
    }
}
