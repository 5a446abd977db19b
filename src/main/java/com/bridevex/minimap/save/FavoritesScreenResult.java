/*
 * Builds its screen in code. onCreate filters every favourite from FavoriteDataBaseHelper by exact
 * tag mark into mPois and shows them through an ArrayAdapter backed by that list. A tap starts
 * MapPageActivity with the chosen POI. The list is read once in onCreate, and nothing in this
 * class reloads it.
 */
package com.bridevex.minimap.save;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bridevex.minimap.MapPageActivity;
import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.save.helper.FavoriteDataBaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved favourites carrying the tag mark given as "tagmark": name and address a row; a tap
 * shows the place on the map with its detail, as the favourites list does.
 */
public class FavoritesScreenResult extends Activity {

    private final List<POI> mPois = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing tagmark leaves the title null and the list empty, because the check below
        // matches no favourite to null.
        String tagMark = getIntent().getStringExtra("tagmark");
        setTitle(tagMark);
        for (POI poi : FavoriteDataBaseHelper.newInstance().getBeanToPoi()) {
            if (tagMark != null && tagMark.equals(poi.getTagmark())) {
                mPois.add(poi);
            }
        }
        ListView listView = new ListView(this);
        // simple_list_item_2 has two text views. The base getView writes the POI's toString into
        // text1, and this override replaces it with the name and puts the address in text2.
        listView.setAdapter(new ArrayAdapter<POI>(this, android.R.layout.simple_list_item_2, android.R.id.text1, mPois) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                ((TextView) view.findViewById(android.R.id.text1)).setText(getItem(position).getmName());
                ((TextView) view.findViewById(android.R.id.text2)).setText(getItem(position).getmAddr());
                return view;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent mapIntent = new Intent(FavoritesScreenResult.this, MapPageActivity.class);
                Bundle bundle = new Bundle();
                // MapPageActivity reads mode 2, the POI and the detail flag under these keys. The
                // title is the tag mark set above, and it is not null here because rows exist only
                // for a matching tag mark.
                bundle.putInt("MapActivity.mapmode", 2);
                bundle.putString("MapActivity.title", getTitle().toString());
                bundle.putSerializable("MapActivity.poi", mPois.get(position));
                bundle.putBoolean("MapActivity.poi.detail", true);
                mapIntent.putExtras(bundle);
                startActivity(mapIntent);
            }
        });
        setContentView(listView);
    }
}
