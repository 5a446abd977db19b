/*
 * Builds the item list for the "more categories" screen. The list holds an optional weather
 * header, a grid of main hot words with icons, then titled sections of category words read from
 * string arrays. Each call to getCategoryList also rebuilds a second, static expanded list, which
 * getAllList returns. In that second list the life section is fully listed, while the returned
 * list cuts it off after 15 items behind an arrow item.
 */
package com.bridevex.birdmap.util;

import android.content.Context;

import com.chad.library.adapter.base.entity.SectionMultiEntity;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.ui.adapter.MoreCategoryAdapter;

import java.util.ArrayList;

public class CategoryUtil {


    /**
     * The 15 icons pair by index with the main hot-word array, so that array must have no more
     * than 15 entries or the lookup throws.
     */
    private static final int[] CATEGORYIMAGEARRAY = {R.drawable.category_food, R.drawable.category_scenic, R.drawable.category_hotel,
            R.drawable.category_bank, R.drawable.category_petrol_station, R.drawable.category_park, R.drawable.category_super_market, R.drawable.category_atm,
            R.drawable.category_snack, R.drawable.category_drugstore, R.drawable.category_tel_office, R.drawable.category_internet_bar, R.drawable.category_toilet,
            R.drawable.category_pedicure, R.drawable.category_shop};

    /**
     * Replaced on each getCategoryList call. It is null until the first call and is not
     * synchronized.
     */
    private static ArrayList<SectionMultiEntity> allList;

    public static ArrayList<SectionMultiEntity> getCategoryList(Context context, boolean isContainWeather) {

        ArrayList<SectionMultiEntity> categoryList = new ArrayList<>();
        allList = new ArrayList<>();
        if (isContainWeather) {
            categoryList.add(new MoreCategoryAdapter.WeatherSelectionItem(false, "weather"));//天气头布局
        }
        //主力热词
        String[] mains = context.getResources().getStringArray(R.array.main_hotword);
        for (int i = 0; i < mains.length; i++) {

            MoreCategoryAdapter.MainCategorySelectionItem mainItem = new MoreCategoryAdapter.MainCategorySelectionItem(false,
                    mains[0 + i], CATEGORYIMAGEARRAY[0 + i]);
            // Indices 0, 4, 10 and 14 are the four corners when the 15 items sit in three rows of
            // five. Every other item gets -1.
            if (i == 0) {
                mainItem.setBackgroundId(R.drawable.left_top_corner_white_backgroud);
            } else if (i == 4) {
                mainItem.setBackgroundId(R.drawable.right_top_corner_white_backgroud);
            } else if (i == 10) {
                mainItem.setBackgroundId(R.drawable.left_bottom_corner_white_backgroud);
            } else if (i == 14) {
                mainItem.setBackgroundId(R.drawable.right_bottom_corner_white_backgroud);
            } else {
                mainItem.setBackgroundId(-1);
            }

            categoryList.add(mainItem);
        }

        // Only this first section title passes the extra boolean argument.
        categoryList.add(new MoreCategoryAdapter.TitleSelectionItem(true, "吃", true, "#FD841D"));//吃头布局
        //吃类目热词
        String[] foods = context.getResources().getStringArray(R.array.category_food);
        for (int i = 0; i < foods.length; i++) {
            // The flag is true on every fourth item and on the last one. For example, with 6 items
            // it is set at i = 3 and i = 5.
            categoryList.add(new MoreCategoryAdapter.NormalCategorySelectionItem(false, foods[i],
                    (i + 1) % 4 == 0 || i == foods.length - 1));
        }
        categoryList.add(new MoreCategoryAdapter.TitleSelectionItem(true, "住", "#73D7D5"));//住头布局
        //住类目热词
        String[] residences = context.getResources().getStringArray(R.array.category_hotel);
        for (int i = 0; i < residences.length; i++) {
            categoryList.add(new MoreCategoryAdapter.NormalCategorySelectionItem(false, residences[i],
                    (i + 1) % 4 == 0 || i == residences.length - 1));
        }
        categoryList.add(new MoreCategoryAdapter.TitleSelectionItem(true, "行", "#ED5457"));//行头布局
        //行类目热词
        String[] travels = context.getResources().getStringArray(R.array.category_travel);
        for (int i = 0; i < travels.length; i++) {
            categoryList.add(new MoreCategoryAdapter.NormalCategorySelectionItem(false, travels[i],
                    (i + 1) % 4 == 0 || i == travels.length - 1));
        }
        categoryList.add(new MoreCategoryAdapter.TitleSelectionItem(true, "玩", "#5D9EF4"));//玩头布局
        //玩类目热词
        String[] plays = context.getResources().getStringArray(R.array.category_play);
        for (int i = 0; i < plays.length; i++) {
            categoryList.add(new MoreCategoryAdapter.NormalCategorySelectionItem(false, plays[i],
                    (i + 1) % 4 == 0 || i == plays.length - 1));
        }
        categoryList.add(new MoreCategoryAdapter.TitleSelectionItem(true, "生活", "#9382E3"));//生活头布局
        //生活类目热词
        String[] lifes = context.getResources().getStringArray(R.array.category_life);


        // Items 0 to 14 go only to the collapsed list and items from 15 on go only to the expanded
        // one. At i = 15 the collapsed list so far is copied into allList before its arrow is
        // added, so allList gets no arrow there. With 15 or fewer life items the copy never runs,
        // and allList holds only the arrow and the later sections.
        for (int i = 0; i < lifes.length; i++) {
            if (i == 15) {
                allList.addAll(categoryList);
                categoryList.add(new MoreCategoryAdapter.FlexArrowSelectionItem(false, "arrow"));
                //插入箭头,收缩项
                allList.add(new MoreCategoryAdapter.NormalCategorySelectionItem(false, lifes[i],
                        (i + 1) % 4 == 0 || i == lifes.length - 1));
            } else if (i > 15) {
                allList.add(new MoreCategoryAdapter.NormalCategorySelectionItem(false, lifes[i],
                        (i + 1) % 4 == 0 || i == lifes.length - 1));
            } else {
                categoryList.add(new MoreCategoryAdapter.NormalCategorySelectionItem(false, lifes[i],
                        (i + 1) % 4 == 0 || i == lifes.length - 1));
            }
        }

        // Unlike the collapsed list, allList gets its arrow after the full life section.
        allList.add(new MoreCategoryAdapter.FlexArrowSelectionItem(false, "arrow"));
        //收缩的游布局
        categoryList.add(new MoreCategoryAdapter.TitleSelectionItem(true, "游", "#B97ED9"));//游头布局
        // Later sections go into both lists, each with its own item instances.
        allList.add(new MoreCategoryAdapter.TitleSelectionItem(true, "游", "#B97ED9"));//游头布局
        String[] sceneries = context.getResources().getStringArray(R.array.category_scenic);
        for (int i = 0; i < sceneries.length; i++) {
            categoryList.add(new MoreCategoryAdapter.NormalCategorySelectionItem(false, sceneries[i],
                    (i + 1) % 4 == 0 || i == sceneries.length - 1));
            allList.add(new MoreCategoryAdapter.NormalCategorySelectionItem(false, sceneries[i],
                    (i + 1) % 4 == 0 || i == sceneries.length - 1));
        }

        categoryList.add(new MoreCategoryAdapter.TitleSelectionItem(true, "购物", "#47D628"));//购物头布局
        allList.add(new MoreCategoryAdapter.TitleSelectionItem(true, "购物", "#47D628"));//购物头布局
        String[] buys = context.getResources().getStringArray(R.array.category_buy);
        for (int i = 0; i < buys.length; i++) {
            categoryList.add(new MoreCategoryAdapter.NormalCategorySelectionItem(false, buys[i],
                    (i + 1) % 4 == 0 || i == buys.length - 1));
            allList.add(new MoreCategoryAdapter.NormalCategorySelectionItem(false, buys[i],
                    (i + 1) % 4 == 0 || i == buys.length - 1));
        }
        return categoryList;
    }

    public static ArrayList<SectionMultiEntity> getAllList() {
        return allList;
    }

}
