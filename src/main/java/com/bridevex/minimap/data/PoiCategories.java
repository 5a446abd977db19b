/*
 * Static lookup tables for map point-of-interest categories: display labels, icon drawables,
 * string-resource ids and pipe-separated category codes. Most are parallel arrays whose entries
 * match by index. The helper methods resolve resource ids into strings through a Context, pick a
 * label table by exact device locale, map a keyword between the per-locale tables by its row and
 * column, or pick a marker drawable by matching the prefix of a category code. The locale getters
 * return the shared static arrays themselves, so a caller that writes into them changes them for
 * every other caller.
 */
package com.bridevex.minimap.data;

import android.content.Context;

import com.bridevex.birdmap.R;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class PoiCategories {

	/**
	 * Eleven icons, matched by index with the eleven labels in KeywordTypes_cn, _tw and _en.
	 */
	public static final int[] KeywordTypes_icon={
		R.drawable.v2_item_wlan,
		R.drawable.v2_item_catering,
		R.drawable.v2_item_sports,
		R.drawable.v2_item_traffic,
		R.drawable.v2_item_banking,
		R.drawable.v2_item_stay,
		R.drawable.v2_item_live,
		R.drawable.v2_item_shopping,
		R.drawable.v2_item_car,
		R.drawable.v2_item_comm,
		R.drawable.v2_item_cmcc
	};
	/**
	 * Nineteen grid labels; entry i goes with entry i of keyword_gridTpes_code, which also has
	 * nineteen entries.
	 */
	public static final String[] keyword_gridTypes_cn={
		"移动WLAN",
		"中餐厅",
		"快餐厅",
		"宾馆酒店",
		"快捷酒店",
		"ATM",
		"移动营业厅",
		"超市、便利店",
		"药店",
		"公共厕所",
		"加油站",
		"停车场",
		"公交站",
		"酒吧",
		"咖啡厅",
		"洗浴",
		"网吧",
		"KTV",
		"电影院"
	};
	/**
	 * Each entry is one code or several joined by '|', aligned by index with keyword_gridTypes_cn;
	 * a consumer must split on the pipe to get single codes.
	 */
	public static final String[] keyword_gridTpes_code={
		"777666",
		//第一行图标的关键字和类别
		"050100|050101|050102|050103|050104|050105|050106|050107|050108|050109|050110|050111|050112|050113|050114|050115|050116|050117|050118|050119|050120|050121|050122|050123",//中餐厅
		"050300|050301|050302|050303|050304|050305|050306|050307|050308|050309|050310",//快餐厅
		"100100|100101|100102|100103|100104|100105",//宾馆酒店
		"100105",//快捷酒店
		"160300|160301|160302|160303|160304|160305|160306|160307|160308|160309|160310|160311|160312|160313|160314|160315|160316|160317|160318|160319|160320|160321|160322|160323|160324|160325|160326|160327|160328|160329|160330|160331|160332|160333|160334|160335|160336|160337|160338|160339|160340|160341|160342|160343|160344|160345",
		"070603",//移动营业厅
		"060400|060401|060402|060403|060404|060405|060406|060407|060408|060409|060410|060411|060412|060413|060414|060415",
		"090601",//药店
		"200300", // 公厕
		"010100|010101|010102|010103|010104|010105|010106|010107|010108|010109|010110|010111",
		"150903|150904|150905|150906",//停车场
		"1507", // 公交
		"080304", // 酒吧
		"050500|050501|050502|050503|050504", // 咖啡
		"071400", // 洗浴
		"080308", // 网吧
		"080302", // ktv
		"080601" // 电影
	};
	/**
	 * Top-level labels for the simplified Chinese locale; each index i selects row i of
	 * KeywordTypeList_cn.
	 */
	public static final String[] KeywordTypes_cn={
		"移动WLAN",
		"餐饮服务",
		"交通",
		"休闲娱乐",
		"住宿",
		"购物",
		"汽车服务",
		"公共设施",
		"银行",
		"生活",
		"移动营业厅"
	};
	/**
	 * Sub-keywords per top-level type, eleven rows for the eleven types. getKeywordDispaly and
	 * findKeywordDisplayFully look up a word here by row and column, so adding, removing or
	 * reordering an entry must be done in the _tw and _en tables too.
	 */
	public static final String[][] KeywordTypeList_cn={
		{"全部"},
		{"全部","中餐厅","外国餐厅","快餐厅","咖啡厅","蛋糕房","肯德基","麦当劳","必胜客",},
		{"加油站","停车场","公交站","地铁轻轨","长途汽车站","飞机场","火车站","火车票代售点"},
		{"电影院","KTV","洗浴","网吧","台球厅","酒吧","茶艺馆","咖啡厅","公园景点"},
		{"宾馆酒店","快捷酒店","旅馆招待所","三星级","四星级","五星级"},
		{"百货商厦","超市、便利店","家具建材","书店","体育用品"},
		{"加油站","洗车场","汽车维修","汽车租赁","汽车服务"},
		{"公共厕所","公交站","地铁轻轨","公园景点"},
		{"全部","ATM","招商银行","工商银行","中国银行","建设银行","农业银行","交通银行","邮政储蓄"},
		{"邮局","图书馆","学校","药店","医院、诊所","移动营业厅","联通营业厅","电信营业厅","美容美发","摄影冲印","公共厕所"},
		{"全部"}
	};
	/**
	 * Chosen by getKeywordtypes when the locale equals Locale.TRADITIONAL_CHINESE; keep it the
	 * same length and order as KeywordTypes_cn.
	 */
	public static final String[] KeywordTypes_tw={
		"移动WLAN",
		"餐饮服务",
		"交通",
		"休闲娱乐",
		"住宿",
		"购物",
		"汽车服务",
		"公共设施",
		"银行",
		"生活",
		"移动营业厅"
	};
	/**
	 * Must keep the exact shape of KeywordTypeList_cn, since a hit found here at [i][j] is read
	 * back from other tables at the same [i][j].
	 */
	public static final String[][] KeywordTypeList_tw={
		{"全部"},
		{"全部","中餐厅","外国餐厅","快餐厅","咖啡厅","蛋糕房","肯德基","麦当劳","必胜客",},
		{"加油站","停车场","公交站","地铁轻轨","长途汽车站","飞机场","火车站","火车票代售点"},
		{"电影院","KTV","洗浴","网吧","台球厅","酒吧","茶艺馆","咖啡厅","公园景点"},
		{"宾馆酒店","快捷酒店","旅馆招待所","三星级","四星级","五星级"},
		{"百货商厦","超市、便利店","家具建材","书店","体育用品"},
		{"加油站","洗车场","汽车维修","汽车租赁","汽车服务"},
		{"公共厕所","公交站","地铁轻轨","公园景点"},
		{"全部","ATM","招商银行","工商银行","中国银行","建设银行","农业银行","交通银行","邮政储蓄"},
		{"邮局","图书馆","学校","药店","医院、诊所","移动营业厅","联通营业厅","电信营业厅","美容美发","摄影冲印","公共厕所"},
		{"全部"}
	};
	/**
	 * Fallback for any locale that is neither zh_CN nor zh_TW.
	 */
	public static final String[] KeywordTypes_en={
		"移动WLAN",
		"餐饮服务",
		"交通",
		"休闲娱乐",
		"住宿",
		"购物",
		"汽车服务",
		"公共设施",
		"银行",
		"生活",
		"移动营业厅"
	};
	/**
	 * Same shape rule as the other two keyword tables: rows and columns line up across all three.
	 */
	public static final String[][] KeywordTypeList_en={
		{"全部"},
		{"全部","中餐厅","外国餐厅","快餐厅","咖啡厅","蛋糕房","肯德基","麦当劳","必胜客",},
		{"加油站","停车场","公交站","地铁轻轨","长途汽车站","飞机场","火车站","火车票代售点"},
		{"电影院","KTV","洗浴","网吧","台球厅","酒吧","茶艺馆","咖啡厅","公园景点"},
		{"宾馆酒店","快捷酒店","旅馆招待所","三星级","四星级","五星级"},
		{"百货商厦","超市、便利店","家具建材","书店","体育用品"},
		{"加油站","洗车场","汽车维修","汽车租赁","汽车服务"},
		{"公共厕所","公交站","地铁轻轨","公园景点"},
		{"全部","ATM","招商银行","工商银行","中国银行","建设银行","农业银行","交通银行","邮政储蓄"},
		{"邮局","图书馆","学校","药店","医院、诊所","移动营业厅","联通营业厅","电信营业厅","美容美发","摄影冲印","公共厕所"},
		{"全部"}
	};
	/**
	 * Same nine entries and order as KeywordTypes_Left except index 1, which holds a different
	 * label for the same slot.
	 */
	public static final String[] KeywordTypes_Left_server={
		"餐饮服务",
		"宾馆",
		"休闲娱乐",
		"交通",
		"银行",
		"生活",
		"购物",
		"汽车服务",
		"公共设施"
	};
	public static final String[] KeywordTypes_Left={
			"餐饮服务",
			"住宿",
			"休闲娱乐",
			"交通",
			"银行",
			"生活",
			"购物",
			"汽车服务",
			"公共设施"
		};
	/**
	 * Five labels for the top bar.
	 */
	public static final String[] keywordTypeListTop=new String[]{"餐饮服务","酒店","公交站","银行","室内图"};
	/**
	 * Four code groups, each a '|'-joined list of category codes.
	 */
	public static final String[] keywordCodeListTop=new String[]{
		"050100|050101|050102|050103|050104|050105|050106|050107|050108|050109|050110|050111|050112|050113|050114|050115|050116|050117|050118|050119|050120|050121|050122|050123|050300|050301|050302|050303|050304|050305|050306|050307|050308|050309|050310|050200|050201|050202|050203|050204|050205|050206|050207|050208|050209|050210|050211|050212|050213|050214|050215|050216|050217",
		"100100|100101|100102|100103|100104|100105|100200|100201",
   	    "1507",
   	    "160100|160101|160102|160103|160104|160105|160106|160107|160108|160109|160110|160111|160112|160113|160114|160115|160116|160117|160118|160119|160120|160121|160122|160123|160124|160125|160126|160127|160128|160129|160130|160131|160132|160133|160134|160135|160136|160137|160138|160139|160140|160141|160142|160143|160144|160145|160146|160147|160148"
   	};
	/**
	 * String-resource ids; resolve through a Context to get locale-specific text.
	 */
	public static final int[] categoryTopList=new int[]{
		R.string.food,R.string.hotel,R.string.entertainment,R.string.tour,R.string.gas_station,
		R.string.shopping,R.string.bank,R.string.medical_care,R.string.payment_hall,R.string.government_office};
	/**
	 * Thirteen group ids; categoryChildList also has thirteen rows, so row i holds the children of
	 * group i.
	 */
	public static final int[] categoryLeftList=new int[]{
		R.string.facility_around,R.string.public_transportation,R.string.food,R.string.entertainment,R.string.bank,
		R.string.hotel,R.string.shopping,R.string.tour,R.string.medical_care,
		R.string.education_for_employment,R.string.payment_hall,R.string.government_office,R.string.micro_living};
	/**
	 * Every row starts with R.string.all, so index 0 of each child list is the catch-all option.
	 */
	public static final int[][] categoryChildList=new int[][]{
		{R.string.all,R.string.gas_station,R.string.park,R.string.car_wash,R.string.garage},{R.string.all,R.string.bus_subway,R.string.coach_station,R.string.tickets_on_sale},
		{R.string.all,R.string.chinese_food,R.string.coffee_house,R.string.tea_shop,R.string.kfc,R.string.mcdonald,R.string.pizza_hut,R.string.yoshinoya},
		{R.string.all,R.string.bath,R.string.internet_bar,R.string.sports_venues,R.string.ktv,R.string.bar,R.string.cinema},
		{R.string.all,R.string.atm,R.string.icbc,R.string.abc,R.string.cbc,R.string.bc,R.string.bcm},
		{R.string.all,R.string.guest_house,R.string.ru_jia,R.string.jin_jiang,R.string.han_ting,R.string.wen_hua,R.string.su8},
		{R.string.all,R.string.market_place,R.string.supermarket,R.string.market},
		{R.string.all,R.string.view_spot,R.string.holiday_village,R.string.travel_agency,R.string.cultural_hall},
		{R.string.all,R.string.hospital,R.string.drugstore,R.string.pet_hospital},
		{R.string.all,R.string.school,R.string.kindergarten,R.string.job_market},
		{R.string.all,R.string.cmcc,R.string.unicom,R.string.chinanet},
		{R.string.all,R.string.urban_government,R.string.marriage_registry,R.string.police_station},
		{R.string.all,R.string.post,R.string.public_toilet,R.string.beauty_salon,R.string.funeral_home,R.string.caipiao_station,R.string.photography,R.string.insurance,R.string.securities,R.string.news_media}
	};
	/**
	 * 获取指定类别下的子类别
	 * @param parentId  父类别id
	 */
	public static String[] getCategoryChildListById(Context mContext, int parentId){
        // parentId indexes a row directly; a value outside 0..12 throws
        // ArrayIndexOutOfBoundsException.
        String child[]=new String[categoryChildList[parentId].length];
        for(int j=0;j<categoryChildList[parentId].length;j++){
        	// Resolved through the caller's resources, so the text follows that Context's current
        	// locale.
        	child[j]=mContext.getResources().getString(categoryChildList[parentId][j]);
        }
        return child;
	}
	/**
	 * 获取左侧栏所有子类目
	 */
	public static String[][] getCategoryChildList(Context mContext){
        // Builds a new jagged array each call, mirroring categoryChildList row by row, so the
        // caller may change it freely.
        String child[][]=new String[categoryChildList.length][];
        for(int i=0;i<categoryChildList.length;i++){
        	child[i]=new String[categoryChildList[i].length];
        	for(int j=0;j<categoryChildList[i].length;j++){
        		child[i][j]=mContext.getResources().getString(categoryChildList[i][j]);
        	}
        }
        return child;
    }
    public static String[] getCategoryGroupList(Context mContext){
        // Returns labels in categoryLeftList order, which is also the row order that
        // getCategoryChildListById expects.
        String group[]=new String[categoryLeftList.length];
        for(int i=0;i<categoryLeftList.length;i++){
        	group[i]=mContext.getResources().getString(categoryLeftList[i]);
        }
        return group;
    }
	public static String[] getKeywordtypes(Context mContext){
		// Matches by Locale.equals, so only exact zh_CN and zh_TW count; for example zh_HK or
		// plain zh falls to the English branch.
		Locale l=mContext.getResources().getConfiguration().locale;
		if(l.equals(Locale.SIMPLIFIED_CHINESE)){
			return KeywordTypes_cn;
		}else if(l.equals(Locale.TRADITIONAL_CHINESE)){
			return KeywordTypes_tw;
		}else{
			return KeywordTypes_en;
		}
	}
	public static String[][] getKeywordtypeList(Context mContext){
		// Same exact-locale selection as getKeywordtypes, applied to the two-level keyword tables.
		Locale l=mContext.getResources().getConfiguration().locale;
		if(l.equals(Locale.SIMPLIFIED_CHINESE)){
			return KeywordTypeList_cn;
		}else if(l.equals(Locale.TRADITIONAL_CHINESE)){
			return KeywordTypeList_tw;
		}else{
			return KeywordTypeList_en;
		}
	}
	public static String getKeywordDispaly(Context mContext,String keyword){
		Locale l=mContext.getResources().getConfiguration().locale;
		// Searches the current locale's table and, on the first match at [i][j], returns the
		// simplified Chinese entry at that position; with no match the input is returned
		// unchanged.
		String[][] keywordTypeList=getKeywordtypeList(mContext);	
		// Row-major scan, so the first occurrence wins: a word present in rows 1 and 3 always maps
		// through row 1, and "全部" always maps through [0][0].
		for(int i=0;i<keywordTypeList.length;i++){
			for(int j=0;j<keywordTypeList[i].length;j++){
				if(keywordTypeList[i][j].equals(keyword)){
						return KeywordTypeList_cn[i][j];
				}
			}
		}
		return keyword;
	}
	/**
	 * Five labels for keyword search from a POI detail view.
	 */
	public static final String[] poidetail_keyword_Types=new String[]{
		"公交地铁站","停车场","加油站","餐饮","宾馆酒店"
	};
    /**
     * Chooses a marker drawable from the category code's prefix. Special codes are checked first
     * and win at once; otherwise a two-character first-class prefix sets the icon; otherwise the
     * default stays. Example: "150500" matches special "1505"; "050101" matches no special key and
     * falls to first-class "05"; "210000" matches neither and gets the default. The selected
     * branch runs the same steps on the _P maps. A null category throws NullPointerException at
     * startsWith.
     */
    public static int getIcon(String category,boolean isSelected)
    {
        int id = R.drawable.map_icon_default;

    	if(isSelected)
    	{
    		id=R.drawable.map_icon_default_p;

	        // HashMap order is not fixed, but no special key is a prefix of another, so at most
	        // one can match and order does not change the result.
	        for(Map.Entry<String,Integer> entry:PoiCategorySpecialP.entrySet()){     
	        	String key=entry.getKey();
	        	Integer value=entry.getValue();
	        	if(category.startsWith(key))
	        	{
	        		return value;
	        	}
	        }
	        // Reached only when no special key matched; the break keeps the first prefix hit, and
	        // as two-character keys cannot overlap, at most one can hit.
	        for(Map.Entry<String,Integer> entry:PoiCategoryFirstClassP.entrySet()){     
	        	String key=entry.getKey();
	        	Integer value=entry.getValue();
	    		category.split(";");
	        	if(category.startsWith(key))
	        	{
	        		id=value;
	        		break;
	        	}
	        }
    	}else
    	{
	        for(Map.Entry<String,Integer> entry:PoiCategorySpecial.entrySet()){     
	        	String key=entry.getKey();
	        	Integer value=entry.getValue();
	        	if(category.startsWith(key))
	        	{
	        		return value;
	        	}
	        }
	        // Unselected counterpart of the first-class lookup; id keeps map_icon_default when no
	        // key matches.
	        for(Map.Entry<String,Integer> entry:PoiCategoryFirstClass.entrySet()){     
	        	String key=entry.getKey();
	        	Integer value=entry.getValue();
	        	if(category.startsWith(key))
	        	{
	        		id=value;
	        		break;
	        	}
    		}
    	}

        return id;
    }
    public static String getDefaultKeyword(Context mContext){
    	// Row 0 of every keyword table is just "全部", so this is the catch-all keyword.
    	return KeywordTypeList_cn[0][0];
    }
    
    public static String findKeywordDisplayFully(Context mContext,String keyword){
    	Locale l=mContext.getResources().getConfiguration().locale;
		// Target table for the result: a keyword written in any of the three locale tables is
		// translated to the current locale's entry at the same [i][j].
		String[][] keywordTypeList=getKeywordtypeList(mContext);
		// Tables are searched in order cn, tw, en, and the first hit returns; a keyword found
		// nowhere comes back unchanged.
		for(int i=0;i<KeywordTypeList_cn.length;i++){
			for(int j=0;j<KeywordTypeList_cn[i].length;j++){
				if(KeywordTypeList_cn[i][j].equals(keyword)){
						return keywordTypeList[i][j];
				}
			}
		}
		for(int i=0;i<KeywordTypeList_tw.length;i++){
			for(int j=0;j<KeywordTypeList_tw[i].length;j++){
				if(KeywordTypeList_tw[i][j].equals(keyword)){
						return keywordTypeList[i][j];
				}
			}
		}
		for(int i=0;i<KeywordTypeList_en.length;i++){
			for(int j=0;j<KeywordTypeList_en[i].length;j++){
				if(KeywordTypeList_en[i][j].equals(keyword)){
						return keywordTypeList[i][j];
				}
			}
		}
		return keyword;
    }
    /**
     * Prefix-to-drawable map for unselected markers, built with an anonymous HashMap subclass and
     * an instance initializer; getIcon checks it before PoiCategoryFirstClass.
     */
    public static final Map<String, Integer> PoiCategorySpecial = new HashMap<String, Integer>() {  
        {
            put("0101",R.drawable.map_icon_jiayouzhan);  
            put("070603",R.drawable.map_icon_zhongguoyidong); 
            put("150104",R.drawable.map_icon_feijichang); 
            put("150200",R.drawable.map_icon_huochezhan); 
            put("150400",R.drawable.map_icon_changtuqichezhan); 
            put("1505",R.drawable.map_icon_ditiezhan); 
            put("1507",R.drawable.map_icon_gongjiaochezhanxiangguan); 
            put("9999",R.drawable.map_icon_gongjiaochezhanxiangguan); 
            put("1509",R.drawable.map_icon_tingchechang);
            put("1601",R.drawable.map_icon_yinhang);
            put("1603",R.drawable.map_icon_zidongqukuanji);
            put("1503",R.drawable.map_icon_gangkou); 
            put("0603",R.drawable.map_icon_jiayongdianzi);
            put("000000DD",R.drawable.icon_wg);  
            put("09876",R.drawable.birdnews_icon_poi);//鸟讯
        }  
    }; 
    /**
     * Fallback map keyed by two-character prefixes; used by getIcon only when no key in
     * PoiCategorySpecial matched.
     */
    public static final Map<String, Integer> PoiCategoryFirstClass = new HashMap<String, Integer>() {  
        {  
            put("01",R.drawable.map_icon_qichefuwu); 
            put("02",R.drawable.map_icon_qichexiaoshou); 
            put("03",R.drawable.map_icon_qicheweixiu); 
            put("04",R.drawable.map_icon_motuochefuwu); 
            put("05",R.drawable.map_icon_canyinfuwu);
            put("06",R.drawable.map_icon_gouwufuwu); 
            put("07",R.drawable.map_icon_shenghuofuwu);
            put("08",R.drawable.map_icon_tiyufuwu); 
            put("09",R.drawable.map_icon_yiliaofuwu); 
            put("10",R.drawable.map_icon_zhusufuwu); 
            put("11",R.drawable.map_icon_fengjingmingsheng);
            put("12",R.drawable.map_icon_shangwuzhuzhai); 
            put("13",R.drawable.map_icon_zhengfujigou);
            put("14",R.drawable.map_icon_kejiaowenhua);  
            put("15",R.drawable.map_icon_jiaotongsheshifuwu); 
            put("16",R.drawable.map_icon_jinrongbaoxian);
            put("17",R.drawable.map_icon_gongsiqiye);
            put("18",R.drawable.map_icon_daolufushusheshi); 
            put("19",R.drawable.map_icon_dimingdizhi); 
            put("20",R.drawable.map_icon_gonggongsheshi); 
            put("22",R.drawable.map_icon_default);
            put("97",R.drawable.map_icon_default); 
            put("99",R.drawable.map_icon_default); 
        }  
    };
    /**
     * Selected-state twin of PoiCategorySpecial with the same keys; keep both maps' keys in step
     * so a marker gets a matching icon in both states.
     */
    public static final Map<String, Integer> PoiCategorySpecialP = new HashMap<String, Integer>() {  
        {  
            put("0101",R.drawable.map_icon_jiayouzhan_p); 
            put("070603",R.drawable.map_icon_zhongguoyidong_p); 
            put("150104",R.drawable.map_icon_feijichang_p); 
            put("150200",R.drawable.map_icon_huochezhan_p); 
            put("150400",R.drawable.map_icon_changtuqichezhan_p); 
            put("1505",R.drawable.map_icon_ditiezhan_p); 
            put("1507",R.drawable.map_icon_gongjiaochezhanxiangguan_p);
            put("9999",R.drawable.map_icon_gongjiaochezhanxiangguan_p);
            put("1509",R.drawable.map_icon_tingchechang_p);
            put("1601",R.drawable.map_icon_yinhang_p);
            put("1603",R.drawable.map_icon_zidongqukuanji_p);
            put("1503",R.drawable.map_icon_gangkou_p); 
            put("0603",R.drawable.map_icon_jiayongdianzi_p);
            put("000000DD",R.drawable.map_icon_wg); 
            put("09876",R.drawable.birdnews_icon_poi);//鸟讯
        }  
    }; 
    /**
     * Selected-state twin of PoiCategoryFirstClass, with the same two-character keys.
     */
    public static final Map<String, Integer> PoiCategoryFirstClassP = new HashMap<String, Integer>() {  
        {  
            put("01",R.drawable.map_icon_qichefuwu_p);  
            put("02",R.drawable.map_icon_qichexiaoshou_p); 
            put("03",R.drawable.map_icon_qicheweixiu_p); 
            put("04",R.drawable.map_icon_motuochefuwu_p); 
            put("05",R.drawable.map_icon_canyinfuwu_p); 
            put("06",R.drawable.map_icon_gouwufuwu_p); 
            put("07",R.drawable.map_icon_shenghuofuwu_p); 
            put("08",R.drawable.map_icon_tiyufuwu_p);  
            put("09",R.drawable.map_icon_yiliaofuwu_p); 
            put("10",R.drawable.map_icon_zhusufuwu_p);
            put("11",R.drawable.map_icon_fengjingmingsheng_p); 
            put("12",R.drawable.map_icon_shangwuzhuzhai_p); 
            put("13",R.drawable.map_icon_zhengfujigou_p); 
            put("14",R.drawable.map_icon_kejiaowenhua_p);  
            put("15",R.drawable.map_icon_jiaotongsheshifuwu_p); 
            put("16",R.drawable.map_icon_jinrongbaoxian_p); 
            put("17",R.drawable.map_icon_gongsiqiye_p);
            put("18",R.drawable.map_icon_daolufushusheshi_p); 
            put("19",R.drawable.map_icon_dimingdizhi_p);
            put("20",R.drawable.map_icon_gonggongsheshi_p); 
            put("22",R.drawable.map_icon_default_p);
            put("97",R.drawable.map_icon_default_p); 
            put("99",R.drawable.map_icon_default_p); 
        }  
    }; 
    /**
     * Non-static inner class, so each instance needs an enclosing PoiCategories instance.
     */
    class pioname
    {
    	String title="";
    	String name="";
    	int id=0;
    }
    
    /**
     * Per-instance array of 1000 slots, each starting as null until an object is stored in it.
     */
    pioname pion[]=new pioname[1000];
}
