/*
 * A plain data holder for one change to a saved item: its action code, its key string and its item
 * type, along with string constants whose text matches the field names.
 */
package com.bridevex.minimap.save.helper;

public class ItemAction {
   public  static  final int ADD_ACTION=1;
   public  static  final int UPDATE_ACTON=2;
   public  static  final int DELETE_ACTION=3;

   public  static  final int ITEM_POI=0;
   public  static  final int ITEM_ROUTE=1;


    public static final String ACTION_TYPE_TAG="action_type";
    public static final String ITEM_KEY_MD5_TAG="item_key_id";
    public static final String ITEM_TYPE_TAG="item_type";

    /**
     * New instances default to ADD_ACTION, an empty key and type -1, which matches neither
     * ITEM_POI nor ITEM_ROUTE.
     */
    public int action_type=ADD_ACTION;
    public String item_key_id="";
    public int  item_type=-1;

    public ItemAction(){

    }

    public ItemAction(String md5key,int itemType,int actionType)
    {
        this.action_type=actionType;
        this.item_key_id=md5key;
        this.item_type=itemType;
    }


}
