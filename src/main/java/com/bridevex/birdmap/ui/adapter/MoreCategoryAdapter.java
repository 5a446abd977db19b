/*
 * Drives a sectioned, multi-type category grid. Each nested entity class reports its view type
 * through getItemType, and the constructor maps four of those types to row layouts. convertHead
 * fills section headers and convert fills the other rows by type. A click on a main-category row
 * goes to an optional listener with that row's header text. When the adapter is attached to a
 * RecyclerView using a GridLayoutManager, a span lookup gives weather rows the full width, normal
 * and flex rows a quarter and main rows a fifth.
 */
package com.bridevex.birdmap.ui.adapter;

import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseSectionMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.SectionMultiEntity;
import com.bridevex.birdmap.R;

import java.util.List;

public class MoreCategoryAdapter extends BaseSectionMultiItemQuickAdapter<SectionMultiEntity,BaseViewHolder> {
    private static final int WEATHER_TYPE = 0;
    private static final int MAIN_CATEGORY_TYPE = 1;
    private static final int NORMAL_CATEGORY_TYPE = 2;
    /**
     * The constructor gives TITLE_TYPE no layout through addItemType; both TitleSelectionItem and
     * DivideSelectionItem report this type.
     */
    private static final int TITLE_TYPE = 3;
    private static final int FLEX_TYPE = 4;

    /**
     * Null until setOnMainCategoryClickListener is called, so the click handler checks it before
     * every call.
     */
    private OnMainCategoryClickListener mOnMainCategoryClickListener;

    public interface OnMainCategoryClickListener{
        void onMainCategoryClick(String category);

        void onExpand(boolean isExpanded);
    }

    public void setOnMainCategoryClickListener(final OnMainCategoryClickListener listener) {
        this.mOnMainCategoryClickListener = listener;
    }


    /**
     * layoutResId goes to the base adapter as the section header layout that convertHead fills.
     * The other calls bind each entity type to its row layout. FLEX_TYPE gets a layout here, but
     * convert has no case for it, so flex rows show their layout as inflated.
     */
    public MoreCategoryAdapter(int layoutResId, List<SectionMultiEntity> data) {
        super(layoutResId,data);
        addItemType(WEATHER_TYPE,R.layout.category_weather);
        addItemType(NORMAL_CATEGORY_TYPE,R.layout.normal_category_item);
        addItemType(MAIN_CATEGORY_TYPE,R.layout.main_category_item);
        addItemType(FLEX_TYPE,R.layout.flex_category_item);
    }

    /**
     * Every header entry is cast to TitleSelectionItem, so header entries must be of that class.
     * Its color must be a string Color.parseColor accepts, such as "#RRGGBB"; the two-argument
     * TitleSelectionItem constructor leaves color unset. isDivide shows or hides both the plain
     * and the corner divider together.
     */
    @Override
    protected void convertHead(BaseViewHolder holder, SectionMultiEntity item) {
        TitleSelectionItem selectionItem = (TitleSelectionItem) item;
        holder.setText(R.id.title,selectionItem.header);
        holder.setVisible(R.id.divide,selectionItem.isDivide());
        holder.setVisible(R.id.corner_divide,selectionItem.isDivide());
        holder.setBackgroundColor(R.id.lump, Color.parseColor(selectionItem.getColor()));
        holder.setTextColor(R.id.title,Color.parseColor(selectionItem.getColor()));
    }

    /**
     * Replaces the backing list reference with the caller's list rather than a copy, then redraws
     * every row. Later changes the caller makes to that list reach the adapter.
     */
    public void notifyDataSetChanged(List<SectionMultiEntity> list){
        mData = list;
        notifyDataSetChanged();
    }

    /**
     * The branch is chosen by the entity's own getItemType. Types with no case here, TITLE_TYPE
     * and FLEX_TYPE, are left unbound.
     */
    @Override
    protected void convert(BaseViewHolder helper, SectionMultiEntity item) {
        switch (item.getItemType()){
            case WEATHER_TYPE:
                // The weather fields are private to the nested class but are read directly, which
                // Java allows inside the enclosing class.
                WeatherSelectionItem selectionItem = (WeatherSelectionItem) item;
                helper.setImageResource(R.id.weather_img,selectionItem.mWeatherResId);
                helper.setText(R.id.tv_temperature,selectionItem.mTemperature);
                helper.setText(R.id.tv_weather,selectionItem.mWeahter);
                helper.setText(R.id.tv_air_quality,selectionItem.mAirQuality);
                helper.setText(R.id.tv_aqi,selectionItem.mAqi);
                break;

            case MAIN_CATEGORY_TYPE:
                final MainCategorySelectionItem mainSelectionItem = (MainCategorySelectionItem) item;
                helper.setText(R.id.text,mainSelectionItem.header);
                helper.setImageResource(R.id.image_view,mainSelectionItem.getImageId());
                // -1 is the default and means no background. The root and container backgrounds are
                // set in both branches, so a recycled row never keeps another item's color.
                if (mainSelectionItem.getBackgroundId()!=-1){
                    helper.setBackgroundRes(R.id.container,mainSelectionItem.getBackgroundId());
                    helper.setBackgroundRes(R.id.root_layout,R.color.gray_light_tran);
                }else {
                    helper.setBackgroundRes(R.id.container,0);
                    helper.setBackgroundRes(R.id.root_layout,R.color.white);
                }
                // A new listener is set on every bind so that it captures the current item; a
                // recycled row therefore never reports the header of the item it showed before.
                helper.setOnClickListener(R.id.category_layout, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnMainCategoryClickListener!=null){
                            mOnMainCategoryClickListener.onMainCategoryClick(mainSelectionItem.header);
                        }
                    }
                });
                break;

            case NORMAL_CATEGORY_TYPE:
                NormalCategorySelectionItem normalSelectionItem = (NormalCategorySelectionItem) item;
                helper.setText(R.id.text,normalSelectionItem.header);
                // This is the reverse of convertHead: here the divider shows when isDivide is
                // false.
                helper.setVisible(R.id.divide,!normalSelectionItem.isDivide());
                break;
        }
    }

    /**
     * convert reads only the fields that the seven-argument constructor sets. title and content,
     * from the four-argument constructor, are kept but never drawn in the row.
     */
    public static class WeatherSelectionItem extends SectionMultiEntity{
        private String title;
        private String content;
        private int mWeatherResId;
        private String mTemperature;
        private String mWeahter;
        private String mAirQuality;
        private String mAqi;

        public WeatherSelectionItem(boolean isHeader, String header,String title,String content) {
            super(isHeader, header);
            this.title = title;
            this.content = content;
        }

        public WeatherSelectionItem(boolean isHeader, String header) {
            super(isHeader, header);
        }

        public WeatherSelectionItem(boolean isHeader, String header,int weatherResId,String temperature,String weather,String airQuality,String aqi) {
            super(isHeader, header);
            this.mWeatherResId = weatherResId;
            this.mTemperature = temperature;
            this.mWeahter = weather;
            this.mAirQuality = airQuality;
            this.mAqi = aqi;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        @Override
        public int getItemType() {
            return WEATHER_TYPE;
        }
    }

    public static class MainCategorySelectionItem extends SectionMultiEntity{
        private int imageId;
        /**
         * -1 is the marker convert checks for "no background". It stays -1 until setBackgroundId
         * is called.
         */
        private int backgroundId=-1;

        public MainCategorySelectionItem(boolean isHeader, String header,int imageId) {
            super(isHeader, header);
            this.imageId = imageId;
        }

        public int getImageId() {
            return imageId;
        }

        public int getBackgroundId() {
            return backgroundId;
        }

        public void setBackgroundId(int backgroundId) {
            this.backgroundId = backgroundId;
        }

        @Override
        public int getItemType() {
            return MAIN_CATEGORY_TYPE;
        }
    }


    /**
     * The two-argument constructor leaves isDivide false, so convert shows the row's divider.
     */
    public static class NormalCategorySelectionItem extends SectionMultiEntity{
        private boolean isDivide;
        public NormalCategorySelectionItem(boolean isHeader, String header) {
            super(isHeader, header);
        }

        public NormalCategorySelectionItem(boolean isHeader, String header,boolean divide) {
            super(isHeader, header);
            this.isDivide = divide;
        }

        public boolean isDivide() {
            return isDivide;
        }

        @Override
        public int getItemType() {
            return NORMAL_CATEGORY_TYPE;
        }
    }

    /**
     * The entity that convertHead expects for section headers. The divide flag defaults to false
     * and the color to unset unless a longer constructor supplies them.
     */
    public static class TitleSelectionItem extends SectionMultiEntity{
        private boolean isDivide;
        private String color;

        public TitleSelectionItem(boolean isHeader, String header, boolean divide, String color) {
            super(isHeader, header);
            this.isDivide = divide;
            this.color = color;
        }

        public TitleSelectionItem(boolean isHeader, String header, String color) {
            super(isHeader, header);
            this.color = color;
        }

        public TitleSelectionItem(boolean isHeader, String header) {
            super(isHeader, header);
        }

        public boolean isDivide() {
            return isDivide;
        }

        public String getColor() {
            return color;
        }

        @Override
        public int getItemType() {
            return TITLE_TYPE;
        }
    }

    /**
     * Reports TITLE_TYPE like TitleSelectionItem but carries no color or divide flag.
     */
    public static class DivideSelectionItem extends SectionMultiEntity{
        public DivideSelectionItem(boolean isHeader, String header) {
            super(isHeader, header);
        }

        @Override
        public int getItemType() {
            return TITLE_TYPE;
        }
    }
    /**
     * Reports FLEX_TYPE, which gets a quarter-width span from the lookup below.
     */
    public static class FlexArrowSelectionItem extends SectionMultiEntity{
        public FlexArrowSelectionItem(boolean isHeader, String header) {
            super(isHeader, header);
        }

        @Override
        public int getItemType() {
            return FLEX_TYPE;
        }
    }

    /**
     * The layout manager is read only once, here, so the RecyclerView must already have its
     * GridLayoutManager when the adapter is attached. With any other layout manager, no span
     * lookup is installed.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = getItemViewType(position);
                    // 273: list header view type
                    if (type == 273 && isHeaderViewAsFlow()){
                        return 1;
                    }
                    // 819: list footer view type
                    if (type == 819 && isFooterViewAsFlow()){
                        return 1;
                    }
                    // Example with a span count of 20: weather rows take 20 spans, normal and flex
                    // rows 5 (four per line) and main rows 4 (five per line). Integer division
                    // applies, so with 6 spans a main row gets 6/5 = 1.
                    if (type== WEATHER_TYPE){
                        return gridManager.getSpanCount();
                    }else if (type== NORMAL_CATEGORY_TYPE || type== FLEX_TYPE ){
                        return gridManager.getSpanCount()/4;
                    }else if (type== MAIN_CATEGORY_TYPE){
                        return gridManager.getSpanCount()/5;
                    }else if (isFixedViewType(type)) {
                        return gridManager.getSpanCount();
                    }
                    return 1;
                }
            });
        }
    }

}
