/*
 * Holds the endpoint addresses that HTTP_TYPE_QD pairs with parse types. All of them point at the
 * same api.php script and differ only in the query string, which picks the action.
 */
package com.garmerex.http;

public class HTTP_URL_QD {
	
	/**
	 * The update check selects its action with g, m and a parameters instead of do.
	 */
	public final static String GET_CHECK = "http://api.readerapp.example/api.php?g=mobile&m=update&a=check";

	/**
	 * These three account calls use https, and every other constant uses http.
	 */
	public final static String DO_VER = "https://api.readerapp.example/api.php?do=sms";
	public final static String DO_REG = "https://api.readerapp.example/api.php?do=reg";
	public final static String DO_LOGIN = "https://api.readerapp.example/api.php?do=login";
	
	/**
	 * The location_ entries give a bare query key with no value. ThemeManger requests the theme
	 * one through AQuery with file caching on.
	 */
	public final static String GET_BOOKS_LOCATION_LIST = "http://api.readerapp.example/api.php?location_page";
	public final static String GET_DOWNS_LOCATION_LIST = "http://api.readerapp.example/api.php?location_down";
	
	
	public final static String GET_THEME_LOCATION_CONTENT = "http://api.readerapp.example/api.php?location_theme";
	
	
	public final static String GET_SORT_LIST = "http://api.readerapp.example/api.php?do=category";
	public final static String GET_SEARCH_LIST = "http://api.readerapp.example/api.php?do=search";
	
	
	public final static String GET_TOP_LIST = "http://api.readerapp.example/api.php?do=top";
	public final static String GET_ZHUANTI_LIST = "http://api.readerapp.example/api.php?do=special";
	public final static String GET_BOOK_FORZHUANTI_LIST = "http://api.readerapp.example/api.php?do=special_novel";
	
	
	public final static String GET_BOOK_GPS_CONTENT_LIST = "http://api.readerapp.example/api.php?do=GPS_U";
	public final static String GET_BOOK_XIHUAN_LIST = "http://api.readerapp.example/api.php?do=cai";
	public final static String GET_BOOK_GPS_LIST = "http://api.readerapp.example/api.php?do=GPS";
	
	
	public final static String GET_TAG_LIST = "http://api.readerapp.example/api.php?do=tag";
	public final static String GET_SHAKE_LIST = "http://api.readerapp.example/api.php?do=yao";
	
	
	/**
	 * Catalog, single-book and search-result endpoints. The chapter text used for reading comes
	 * from GET_BOOKCHAPTERS_CONTENT at the end, which SourceManger sends with id and index
	 * parameters.
	 */
	public final static String GET_CATALOG_LIST = "http://api.readerapp.example/api.php?do=chapters";
	public final static String GET_BOOKCONTENT_FORID = "http://api.readerapp.example/api.php?do=book";
	public final static String GET_BOOKCONTENT_FORSEARCH = "http://api.readerapp.example/api.php?do=result";
	
	

	public final static String GET_SHOWINDEX_CONTENT = "http://api.readerapp.example/api.php?do=index";
	

	public final static String GET_TUIJIAN_LIST = "http://api.readerapp.example/api.php?do=index_special";
	public final static String GET_JINGDIAN_LIST = "http://api.readerapp.example/api.php?do=index_jingdian";
	
	public final static String GET_NANSHENG_LIST = "http://api.readerapp.example/api.php?do=index_boy";
	public final static String GET_NVSHENG_LIST = "http://api.readerapp.example/api.php?do=index_girl";
	
	public final static String GET_BOOKCHAPTERS_CONTENT = "http://api.readerapp.example/api.php?do=read";	
}
