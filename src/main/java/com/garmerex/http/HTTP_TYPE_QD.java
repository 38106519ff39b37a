/*
 * Builds the request descriptors the rest of the app uses. Each static method pairs one endpoint
 * constant from HTTP_URL_QD with a fresh bean instance that tells the JSON parser which type to
 * produce. SourceManger passes GET_BOOKCHAPTERS_CONTENT to HTTP_Controller.getList. ThemeManger
 * takes the URL of GET_THEME_LOCATION_CONTENT and hands its getCls to the parser. Every call
 * creates a new HTTP_TYPE and a new bean, so no descriptor is shared between requests.
 */
package com.garmerex.http;

import com.evsalix.HTTP_Bean_base;
import com.evsalix.HTTP_TYPE;
import com.garmerex.bean.Bean_lxf_add;
import com.garmerex.bean.Bean_lxf_catalog;
import com.garmerex.bean.Bean_lxf_chapters;
import com.garmerex.bean.Bean_lxf_gps;
import com.garmerex.bean.Bean_lxf_mybook;
import com.garmerex.bean.Bean_lxf_shopindex;
import com.garmerex.bean.Bean_lxf_sort;
import com.garmerex.bean.Bean_lxf_theme;
import com.garmerex.bean.Bean_lxf_user;
import com.garmerex.bean.Bean_lxf_version;
import com.garmerex.bean.Bean_lxf_zhuanti;

public class HTTP_TYPE_QD extends HTTP_TYPE{

	/**
	 * The factories below build plain HTTP_TYPE objects, not this subclass; this constructor only
	 * forwards url and cls to the parent.
	 */
	public HTTP_TYPE_QD(final String url, final HTTP_Bean_base cls) {
		super(url, cls);
	}

	/**
	 * The update check parses into Bean_lxf_version, and the two calls after it share Bean_lxf_add
	 * as their parse type.
	 */
	public static HTTP_TYPE GET_CHECK(){
		return new HTTP_TYPE(HTTP_URL_QD.GET_CHECK,new Bean_lxf_version());
	}
	public static HTTP_TYPE DO_VER(){
		return new HTTP_TYPE(HTTP_URL_QD.DO_VER,new Bean_lxf_add());
	}
	public static HTTP_TYPE DO_REG(){
		return new HTTP_TYPE(HTTP_URL_QD.DO_REG,new Bean_lxf_add());
	}
	/**
	 * Login is the only endpoint parsed into Bean_lxf_user.
	 */
	public static HTTP_TYPE DO_LOGIN(){
		return new HTTP_TYPE(HTTP_URL_QD.DO_LOGIN,new Bean_lxf_user());
	}
	
	/**
	 * Most book lists here parse into Bean_lxf_mybook. A new list endpoint that returns books in
	 * the same shape is added by pairing its URL with a new Bean_lxf_mybook.
	 */
	public static HTTP_TYPE GET_BOOKS_LOCATION_LIST(){
		return new HTTP_TYPE(HTTP_URL_QD.GET_BOOKS_LOCATION_LIST,new Bean_lxf_mybook());
	}
	public static HTTP_TYPE GET_DOWNS_LOCATION_LIST(){
		return new HTTP_TYPE(HTTP_URL_QD.GET_DOWNS_LOCATION_LIST,new Bean_lxf_mybook());
	}
	
	
	/**
	 * Uses the no-argument Bean_lxf_theme, unlike the context-built default that ThemeManger adds
	 * when a response is empty.
	 */
	public static HTTP_TYPE GET_THEME_LOCATION_CONTENT(){
		return new HTTP_TYPE(HTTP_URL_QD.GET_THEME_LOCATION_CONTENT,new Bean_lxf_theme());
	}
	
	
	public static HTTP_TYPE GET_SORT_LIST(){
		return new HTTP_TYPE(HTTP_URL_QD.GET_SORT_LIST,new Bean_lxf_sort());
	}
	public static HTTP_TYPE GET_SEARCH_LIST(){
		return new HTTP_TYPE(HTTP_URL_QD.GET_SEARCH_LIST,new Bean_lxf_mybook());
	}
	
	
	public static HTTP_TYPE GET_TOP_LIST(){
		return new HTTP_TYPE(HTTP_URL_QD.GET_TOP_LIST,new Bean_lxf_mybook());
	}
	public static HTTP_TYPE GET_ZHUANTI_LIST(){
		return new HTTP_TYPE(HTTP_URL_QD.GET_ZHUANTI_LIST,new Bean_lxf_zhuanti());
	}
	public static HTTP_TYPE GET_BOOK_FORZHUANTI_LIST(){
		return new HTTP_TYPE(HTTP_URL_QD.GET_BOOK_FORZHUANTI_LIST,new Bean_lxf_mybook());
	}
	
	
	
	/**
	 * GET_BOOK_GPS_CONTENT_LIST returns books, while GET_BOOK_GPS_LIST below parses into
	 * Bean_lxf_gps instead.
	 */
	public static HTTP_TYPE GET_BOOK_GPS_CONTENT_LIST(){
		return new HTTP_TYPE(HTTP_URL_QD.GET_BOOK_GPS_CONTENT_LIST,new Bean_lxf_mybook());
	}
	public static HTTP_TYPE GET_BOOK_XIHUAN_LIST(){
		return new HTTP_TYPE(HTTP_URL_QD.GET_BOOK_XIHUAN_LIST,new Bean_lxf_mybook());
	}
	public static HTTP_TYPE GET_BOOK_GPS_LIST(){
		return new HTTP_TYPE(HTTP_URL_QD.GET_BOOK_GPS_LIST,new Bean_lxf_gps());
	}
	
	
	public static HTTP_TYPE GET_TAG_LIST(){
		return new HTTP_TYPE(HTTP_URL_QD.GET_TAG_LIST,new Bean_lxf_mybook());
	}
	public static HTTP_TYPE GET_SHAKE_LIST(){
		return new HTTP_TYPE(HTTP_URL_QD.GET_SHAKE_LIST,new Bean_lxf_mybook());
	}
	
	/**
	 * The catalog parses into Bean_lxf_catalog. GET_BOOKCHAPTERS_CONTENT at the end yields
	 * Bean_lxf_chapters, whose title and content SourceManger pages.
	 */
	public static HTTP_TYPE GET_CATALOG_LIST(){
		return new HTTP_TYPE(HTTP_URL_QD.GET_CATALOG_LIST,new Bean_lxf_catalog());
	}
	public static HTTP_TYPE GET_BOOKCONTENT_FORID(){
		return new HTTP_TYPE(HTTP_URL_QD.GET_BOOKCONTENT_FORID,new Bean_lxf_mybook());
	}
	public static HTTP_TYPE GET_BOOKCONTENT_FORSEARCH(){
		return new HTTP_TYPE(HTTP_URL_QD.GET_BOOKCONTENT_FORSEARCH,new Bean_lxf_mybook());
	}
	
	
	/**
	 * The index has its own Bean_lxf_shopindex, and the four lists after it return
	 * Bean_lxf_mybook.
	 */
	public static HTTP_TYPE GET_SHOWINDEX_CONTENT(){
		return new HTTP_TYPE(HTTP_URL_QD.GET_SHOWINDEX_CONTENT,new Bean_lxf_shopindex());
	}
	
	
	
	public static HTTP_TYPE GET_TUIJIAN_LIST(){
		return new HTTP_TYPE(HTTP_URL_QD.GET_TUIJIAN_LIST,new Bean_lxf_mybook());
	}
	public static HTTP_TYPE GET_JINGDIAN_LIST(){
		return new HTTP_TYPE(HTTP_URL_QD.GET_JINGDIAN_LIST,new Bean_lxf_mybook());
	}
	
	public static HTTP_TYPE GET_NANSHENG_LIST(){
		return new HTTP_TYPE(HTTP_URL_QD.GET_NANSHENG_LIST,new Bean_lxf_mybook());
	}
	public static HTTP_TYPE GET_NVSHENG_LIST(){
		return new HTTP_TYPE(HTTP_URL_QD.GET_NVSHENG_LIST,new Bean_lxf_mybook());
	}
public static HTTP_TYPE GET_BOOKCHAPTERS_CONTENT(){
		return new HTTP_TYPE(HTTP_URL_QD.GET_BOOKCHAPTERS_CONTENT,new Bean_lxf_chapters());
	}
}
