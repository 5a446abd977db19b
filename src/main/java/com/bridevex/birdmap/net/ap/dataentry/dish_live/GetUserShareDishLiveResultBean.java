package com.bridevex.birdmap.net.ap.dataentry.dish_live;

import java.util.List;

/**
 * The dish shares of the user.
 */
public class GetUserShareDishLiveResultBean {

    private List<GetShareListDishLiveResultBean.ShareListBean> shareList;
}
