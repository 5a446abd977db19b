/*
 * Shows the distinct tags found on saved favorites as a grid and opens FavoritesScreenResult for
 * the tapped tag. onCreate reads all favorites, keeps the non-empty tags and removes duplicates.
 * It then either hides the grid when no tags remain or binds it to TagMarkAdapter. The adapter
 * inflates one text cell per tag and reuses cells through a view holder.
 */
package com.bridevex.minimap.save;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridevex.birdmap.R;
import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.save.helper.FavoriteDataBaseHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class FavoritesScreen extends Activity {

    private LayoutInflater inflater;

    private ImageView title_goback;

    private GridView tagmark_gridview;

    /**
     * Refilled in place, so the adapter and the click handler share this one list, and a grid
     * position indexes the same entry the cell shows.
     */
    private List<String> tagMarkList = new ArrayList<String>();

    TagMarkAdapter tagMarkAdapter;

    private FavoriteDataBaseHelper faHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        faHelper = FavoriteDataBaseHelper.newInstance();

        setContentView(R.layout.favorites_screening);

        title_goback = (ImageView) findViewById(R.id.title_goback);

        //返回按钮
        title_goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        tagmark_gridview = (GridView) findViewById(R.id.tagmark_gridview);

        List<POI> blist = faHelper.getBeanToPoi();
        List<String> tagMardResult = new ArrayList<String>();
        for (POI poi : blist) {
            if(!TextUtils.isEmpty(poi.getTagmark())){
                tagMardResult.add(poi.getTagmark());
            }
        }

        // Duplicates are removed through a HashSet, so the grid follows the set's iteration order,
        // not the favorites order. Example: tags [work, gym, work] become two entries in an
        // unspecified order.
        if(tagMardResult.size() != 0){
            HashSet<String> h = new HashSet<String>(tagMardResult);
            tagMardResult.clear();
            tagMardResult.addAll(h);
        }

        tagMarkList.clear();
        tagMarkList.addAll(tagMardResult);


        // With no tags the grid is hidden and gets no adapter or click listener.
        if(tagMarkList.size() == 0){
            tagmark_gridview.setVisibility(View.GONE);
        }else {
            tagmark_gridview.setVisibility(View.VISIBLE);
            tagMarkAdapter = new TagMarkAdapter(FavoritesScreen.this, tagMarkList);
            tagmark_gridview.setAdapter(tagMarkAdapter);
            //Tag列表
            tagmark_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(FavoritesScreen.this,FavoritesScreenResult.class);
                    // Passes the tag text itself under the "tagmark" extra.
                    intent.putExtra("tagmark", tagMarkList.get(position));
                    startActivity(intent);
                }
            });
        }

    }

    /**
     * Tag适配器
     */
    class TagMarkAdapter extends BaseAdapter{

        List<String> pList;

        /**
         * Assigns the enclosing activity's inflater field, which getView then uses.
         */
        public TagMarkAdapter(Context context,List<String> tlist) {
            inflater = LayoutInflater.from(context);
            pList = tlist;
        }

        @Override
        public int getCount() {
            return pList.size();
        }

        @Override
        public Object getItem(int position) {
            return pList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TagMarkViewHolder viewHolder;
            String tagmark = pList.get(position);
            // A new cell is inflated only when no recycled view is given; a recycled cell already
            // carries its holder in its view tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.farvorites_screening_grid_item, null);
                viewHolder = new TagMarkViewHolder();
                viewHolder.tagmark_text = (TextView) convertView.findViewById(R.id.tagmark_text);

                convertView.setTag(viewHolder);
            }else {
                viewHolder = (TagMarkViewHolder) convertView.getTag();
            }

            viewHolder.tagmark_text.setText(tagmark);
            return convertView;
        }
    }

    class TagMarkViewHolder {
        TextView tagmark_text;

        /**
         * The private constructor can still be called from the enclosing class, where getView
         * creates the holders.
         */
        private TagMarkViewHolder() {}
    }

}
