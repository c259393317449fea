/*
 * Compile-time settings shared across the app: server addresses built from one host, on-device
 * storage subpaths, SQL fragments for area lookups, request codes and broadcast action names.
 */
package com.wb.gardenlife;

public class Constants {
	// 是否开发模式
	public static final boolean DEVELOPER_MODE = true;

	public static final String IP = "shop-api.example";
	// 当前用户
	public static final String CURRENT_USER = "garden-user";
	// 当前版本
	public static final String CURRENT_VERSION = "garden_version";
	public static final String CURRENT_USER_LIST = "garden-user-list";
	/**
	 * Both URLs are derived from IP, so changing the host updates the API endpoint and the image
	 * base URL together. The API endpoint ends in '?' so query parameters can be appended.
	 */
	public static final String API_SERVER_NAME = "http://" + IP
			+ "/api.php?";
	public static final String IMG_URL = "http://" + IP + "/";

	public static final String LOG_CACHE_SDCARD_PATH = "garden/log";
	public static final String IMAGE_CACHE_SDCARD_PATH = "garden/image";
	/**
	 * 当选择省的时候查询所属城市
	 */
	public static final String SQL_PRO = "select * from b_area where province_no=";
	/**
	 * Fragments with a leading space extend the WHERE clause of one of the select strings above,
	 * and each is followed by a value. SQL_END limits the result to one row.
	 */
	public static final String SQL_PRO_S = "select * from b_area where province=";
	/**
	 * 当选择了市的时候查询所属的区
	 */
	public static final String SQL_CITY = " and city_no=";
	public static final String SQL_CITY_S = " and city=";
	/**
	 * 当选择了区的时候，查询语句以这个结束
	 */
	public static final String SQL_AREA = " and area_no=";
	public static final String SQL_AREA_S = " and area=";
	public static final String SQL_END = " limit 1";
	/**
	 * 查询默认语句
	 */
	public static final String SQL_SEL_DEF = "select * from b_area where area_no =";
	/**
	 * 查询所有城市语句
	 */
	public static final String SQL_SEL_CITY = "select * from shopnc_area where area_deep =2 and area_parent_id=";
	/**
	 * 查询所有区语句
	 */
	public static final String SQL_SEL_AREA = "select * from shopnc_area where area_deep =3 and area_parent_id=";
	/**
	 * 查询所有省份
	 */
	public static final String SQL_SEL_PROVINCE = "select * from shopnc_area where area_deep =1";
	/**
	 * Request codes that tell apart the results of coupon selection and address selection.
	 */
	public static final int SEL_COUPON = 10;
	public static final int SEL_ADDRESS = 20;

	public static final String NOTIFICATION_WX_PAY = "garden.action.weixin.pay";
	public static final String NOTIFICATION_REMAIN_CHANGE = "garden.intent.action.notifyRemain";
	
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
}
