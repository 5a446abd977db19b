package com.bridevex.minimap.data;

import android.content.Context;

import com.bridevex.birdmap.R;

/**
 * String resource ids for the foreign POI category menus. The text is resolved through a Context
 * only when a getter is called.
 */
public class PoiForeignCategories {

	//top
	public final static int[] categoryFroeignTopList = { 
		R.string.food, // 餐饮
		R.string.hotel, // 酒店
		R.string.tour, // 景点
		R.string.entertainment, // 娱乐
		R.string.gas_station, // 加油站
		R.string.shopping, // 购物
		R.string.bank,//银行
		R.string.foreign_yiliaofuwu,//医疗服务
		R.string.foreign_gongjiao,//公交
		R.string.foreign_jichang,//机场
	};
	
	//left
	public final static int[] categoryFroeignLeftList = { 
		R.string.foreign_chi, // 吃
		R.string.foreign_zhu, // 住
		R.string.foreign_xing, // 行
		R.string.foreign_you, // 游
		R.string.foreign_gouwu, // 购物
		R.string.foreign_shenghuo // 生活
	};	
	
	/**
	 * Row i holds the children of categoryFroeignLeftList[i], so the six rows must stay in the
	 * same order as the six left entries. Every row starts with R.string.all, so child index 0
	 * means all of that category.
	 */
	public static final int[][] categoryFroeignChildList = {
		//美食
		{
			R.string.all, // 全部
			R.string.foreign_canting, // 餐厅
			R.string.foreign_jiuba, // 酒吧
			R.string.foreign_kafeidian, // 咖啡店
		},
		//住宿
		{
			R.string.all, // 全部
			R.string.foreign_jiudian, // 酒店
			R.string.foreign_lousuying, // 露宿营
			R.string.foreign_qitazhusu, // 其它住宿
		},
		//行                                
		{
			R.string.all, // 全部
			R.string.foreign_jichang, // 机场
			R.string.foreign_bianjing, // 边境
			R.string.foreign_gongjiao, // 公交
			R.string.foreign_matou, // 码头
			R.string.foreign_jiayouzhan, // 加油站
			R.string.foreign_huochezhan, // 火车站
			R.string.foreign_tingchechang, // 停车场
			R.string.foreign_zuchegongsi, // 租车公司
		},
		//玩
		{
			R.string.all, // 全部
			R.string.foreign_youleyuan, // 游乐园
			R.string.foreign_dongwuyuan, // 动物园
			R.string.foreign_lishi, // 历史
			R.string.foreign_bowuguan, // 博物馆
			R.string.foreign_gongyuanxiuxianqu, // 公园休闲区
			R.string.foreign_luyoujingdian, // 旅游景点
			R.string.foreign_huaxueshengdi, // 滑雪圣地
			R.string.foreign_luyouxinxi, // 旅游信息
			R.string.foreign_jiaotang, // 教堂
		},
		//购物               
		{    
			R.string.all, // 全部
			R.string.foreign_shangyesheshi, // 商业设施
			R.string.foreign_bianlidian, // 便利店
			R.string.foreign_baihuoshangdian, // 百货商店
			R.string.foreign_yeshenghuo, // 夜生活
			R.string.foreign_jiuzhuang, // 酒庄
			R.string.foreign_xiaofeidianzishangdian, // 消费电子商店
			R.string.foreign_jiazhuangwujin, // 家装五金
			R.string.foreign_shudian, // 书店
			R.string.foreign_duchang, // 赌场
		},
		//生活              
		{
			R.string.all, // 全部
			R.string.foreign_yinhang, // 银行
			R.string.foreign_dashiguan, // 大使馆
			R.string.foreign_zhengfujiguan, // 政府机关 
			R.string.foreign_yiyuan, // 医院
			R.string.foreign_atm, // ATM
			R.string.foreign_gonggongcesuo, // 公共厕所
			R.string.foreign_yaofang, // 药房
			R.string.foreign_jingchaju, // 警察局
			R.string.foreign_youju, // 邮局
			R.string.foreign_xuexiao, // 学校
			R.string.foreign_qicheweixiu, // 汽车维修
		}
	};	
	
	/**
	 * categoryId must be 0 to 5, or an ArrayIndexOutOfBoundsException is thrown. Each call builds
	 * a new array of resolved strings, e.g. 9 entries for id 2.
	 */
	public static String[] getCategoryChildListById(Context context, int categoryId){
		String[] temp = new String[categoryFroeignChildList[categoryId].length];
		for(int j = 0; j < categoryFroeignChildList[categoryId].length; j++){
			temp[j] = context.getResources().getString(categoryFroeignChildList[categoryId][j]);
		}
		return temp;
	}

	/**
	 * Returns a jagged array whose row lengths follow the id table: 4, 4, 9, 10, 10 and 12.
	 */
	public static String[][] getCategoryChildList(Context context) {
		String[][] temp = new String[categoryFroeignChildList.length][];
		for (int i = 0; i < categoryFroeignChildList.length; i++) {
			temp[i] = new String[categoryFroeignChildList[i].length];
			for (int j = 0; j < categoryFroeignChildList[i].length; j++) {
				temp[i][j] = context.getResources().getString(
						categoryFroeignChildList[i][j]);
			}
		}

		return temp;
	}
	
	
}
