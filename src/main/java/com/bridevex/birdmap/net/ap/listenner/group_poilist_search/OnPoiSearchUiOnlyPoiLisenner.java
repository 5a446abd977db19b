/*
 * Keeps only POI results: city and word suggestions are treated as empty results, so no suggestion
 * dialog opens and the selection hooks do nothing. Only POI or bus results reach a subclass.
 */
package com.bridevex.birdmap.net.ap.listenner.group_poilist_search;

import android.content.Context;

import com.bridevex.minimap.data.CitySuggestion;

public abstract class OnPoiSearchUiOnlyPoiLisenner extends OnPoiSearchResultWithUiListenner {
    public OnPoiSearchUiOnlyPoiLisenner(Context context) {
        super(context);
    }

    @Override
    public void onCitySuggesstion(CitySuggestion[] citysuggest) {
        onEmptyResult();
    }

    @Override
    public void onCitySelected(CitySuggestion citySelected) {

    }

    @Override
    public void onSuggestWordSelected(String word) {

    }

    @Override
    public void onWordSuggesstion(String[] suggests) {
        onEmptyResult();
    }


}
