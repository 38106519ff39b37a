/*
 * Turns JSON responses from the HTTP API into lists of bean objects. getJson reads the top-level
 * status and msg, matches the request URL exactly against a fixed set of endpoints, and passes the
 * JSON and the template object from type.getCls() to one GET_ or DO_ parser; the list that parser
 * returns goes into the Type that getJson returns. Each parser first casts the template to its
 * bean class and returns an empty list if that fails. Most parsers then build beans only when
 * status is positive, using the init_ helpers to fill fields from JSON keys, with defaults where
 * given. The home-page helper fills its sections through the book and tag helpers.
 */
package com.garmerex.http;

import android.util.Log;

import com.evsalix.HTTP_JSON_Format;
import com.evsalix.HTTP_Listen.Type;
import com.evsalix.HTTP_TYPE;
import com.evsalix.IHTTP_JSON;
import com.garmerex.bean.Bean_lxf_ImageUrl;
import com.garmerex.bean.Bean_lxf_add;
import com.garmerex.bean.Bean_lxf_catalog;
import com.garmerex.bean.Bean_lxf_chapters;
import com.garmerex.bean.Bean_lxf_gps;
import com.garmerex.bean.Bean_lxf_mybook;
import com.garmerex.bean.Bean_lxf_shopindex;
import com.garmerex.bean.Bean_lxf_sort;
import com.garmerex.bean.Bean_lxf_sort_child;
import com.garmerex.bean.Bean_lxf_theme;
import com.garmerex.bean.Bean_lxf_user;
import com.garmerex.bean.Bean_lxf_version;
import com.garmerex.bean.Bean_lxf_zhuanti;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no fields, so every parser works only from its arguments and one instance can serve any
 * response. The jsonGet* helpers come from the base class, and the interface is met through
 * getJson.
 */
public class HTTP_JSON_QD extends HTTP_JSON_Format implements IHTTP_JSON
{
	/**
	 * Routes one parsed response to a parser by URL. It wraps the returned list in a Type together
	 * with the status and msg read here; each parser rereads status itself to decide whether to
	 * build beans.
	 */
	@Override
	public Type getJson(JSONObject j, HTTP_TYPE type)
	{
		Type t;
		if( j == null )
		{
			// A null response yields Integer.MIN_VALUE + 1 and no message or list. It uses the
			// three-argument Type constructor, unlike every other branch.
			t = new Type( Integer.MIN_VALUE + 1, null, null );
		}
		else
		{
			// status and msg are read once here for the Type; the chosen parser reads status again
			// from the same object.
			int sta = jsonGetInt( j, "status" );
			String msg = jsonGetString( j, "msg" );

			// URLs are compared with equals, so the scheme, host, path and query order must all be
			// identical. The update check, for example, matches only with its g, m and a
			// parameters in exactly this order.
			if( type.getUrl().equals( "http://api.readerapp.example/api.php?g=mobile&m=update&a=check" ) )
			{
				t = new Type( sta, msg, null, GET_CHECK( j, type.getCls() ) );
			}
			else if( type.getUrl().equals( "http://api.readerapp.example/api.php?do=category" ) )
			{
				t = new Type( sta, msg, null, GET_SORT_LIST( j, type.getCls() ) );
			}
			else if( type.getUrl().equals( "http://api.readerapp.example/api.php?do=chapters" ) )
			{
				t = new Type( sta, msg, null, GET_CATALOG_LIST( j, type.getCls() ) );
			}
			else if( type.getUrl().equals( "http://api.readerapp.example/api.php?do=GPS" ) )
			{
				t = new Type( sta, msg, null, GET_BOOK_GPS_LIST( j, type.getCls() ) );
			}
			else if( type.getUrl().equals( "http://api.readerapp.example/api.php?do=tag" )
					|| type.getUrl().equals( "http://api.readerapp.example/api.php?do=search" )
					|| type.getUrl().equals( "http://api.readerapp.example/api.php?do=top" )
					|| type.getUrl().equals( "http://api.readerapp.example/api.php?do=index_special" )
					|| type.getUrl().equals( "http://api.readerapp.example/api.php?do=index_jingdian" )
					|| type.getUrl().equals( "http://api.readerapp.example/api.php?do=index_boy" )
					|| type.getUrl().equals( "http://api.readerapp.example/api.php?do=index_girl" )
					|| type.getUrl().equals( "http://api.readerapp.example/api.php?do=special_novel" )
					|| type.getUrl().equals( "http://api.readerapp.example/api.php?do=yao" )
					|| type.getUrl().equals( "http://api.readerapp.example/api.php?do=cai" )
					|| type.getUrl().equals( "http://api.readerapp.example/api.php?do=GPS_U" )
			)
			{
				t = new Type( sta, msg, null, GET_BOOKS_LIST( j, type.getCls() ) );
			}
			else if( type.getUrl().equals( "http://api.readerapp.example/api.php?do=book" )
					|| type.getUrl().equals( "http://api.readerapp.example/api.php?do=result" )
			)
			{
				t = new Type( sta, msg, null, GET_BOOKCONTENT( j, type.getCls() ) );
			}
			else if( type.getUrl().equals( "http://api.readerapp.example/api.php?do=index" ) )
			{
				t = new Type( sta, msg, null, GET_SHOWINDEX_CONTENT( j, type.getCls() ) );
			}
			else if( type.getUrl().equals( "http://api.readerapp.example/api.php?do=read" ) )
			{
				t = new Type( sta, msg, null, GET_BOOKCHAPTERS_CONTENT( j, type.getCls() ) );
			}
			else if( type.getUrl().equals( "http://api.readerapp.example/api.php?do=special" ) )
			{
				t = new Type( sta, msg, null, GET_ZHUANTI_LIST( j, type.getCls() ) );
			}
			else if( type.getUrl().equals( "https://api.readerapp.example/api.php?do=sms" ) )
			{
				t = new Type( sta, msg, null, DO_VER( j, type.getCls() ) );
			}
			else if( type.getUrl().equals( "https://api.readerapp.example/api.php?do=reg" ) )
			{
				t = new Type( sta, msg, null, DO_REG( j, type.getCls() ) );
			}
			else if( type.getUrl().equals( "https://api.readerapp.example/api.php?do=login" ) )
			{
				t = new Type( sta, msg, null, DO_LOGIN( j, type.getCls() ) );
			}
			else
			{
				// Any URL not listed yields Integer.MIN_VALUE + 2 and a null list. This differs
				// from the null-response code of Integer.MIN_VALUE + 1, so the two cases stay
				// distinct.
				t = new Type( Integer.MIN_VALUE + 2, null, null, null );
			}
		}
		return t;
	}

	<T extends Object> List<T> DO_VER( JSONObject j, T t )
	{
		// Unlike most parsers, this one ignores the sign of status. Any response that passes the
		// cast yields exactly one Bean_lxf_add carrying status and msg, so the caller must read
		// that status to tell success from failure.
		List<T> list = new ArrayList<>();
		Bean_lxf_add b = null;
		try
		{
			// The cast checks only the template's class. A null template passes, while a template
			// of another class throws ClassCastException, which is caught below so the method
			// returns the empty list.
			b = (Bean_lxf_add) t;
		}
		catch( Exception e )
		{
			Log.e( "test", "类型转型错误 Bean_lxf_add b = (Bean_lxf_add) t" );
			return list;
		}
		int code = jsonGetInt( j, "status" );
		Bean_lxf_add blt = new Bean_lxf_add();
		blt.setStatus( code );
		blt.setMsg( jsonGetString( j, "msg" ) );
		// The cast to T is unchecked because of erasure, so the caller's T must be Bean_lxf_add
		// for later reads of the list to succeed.
		list.add( (T) blt );

		return list;
	}

	<T extends Object> List<T> DO_REG( JSONObject j, T t )
	{
		// Same shape as the sms parser: one bean with status and msg, whatever the status value.
		List<T> list = new ArrayList<>();
		Bean_lxf_add b = null;
		try
		{
			b = (Bean_lxf_add) t;
		}
		catch( Exception e )
		{
			Log.e( "test", "类型转型错误 Bean_lxf_add b = (Bean_lxf_add) t" );
			return list;
		}
		int sta = jsonGetInt( j, "status" );
		Bean_lxf_add blt = new Bean_lxf_add();
		blt.setStatus( sta );
		blt.setMsg( jsonGetString( j, "msg" ) );
		list.add( (T) blt );

		return list;
	}

	<T extends Object> List<T> DO_LOGIN( JSONObject j, T t )
	{
		// Returns one user bean only when status is above zero and data is a JSON object;
		// otherwise the list is empty. An empty list therefore covers both a refused login and a
		// response without a data object.
		List<T> list = new ArrayList<>();
		Bean_lxf_user b = null;
		try
		{
			b = (Bean_lxf_user) t;
		}
		catch( Exception e )
		{
			Log.e( "test", "类型转型错误 Bean_lxf_user b = (Bean_lxf_user) t" );
			return list;
		}
		int sta = jsonGetInt( j, "status" );
		// A status of zero or below ends parsing with an empty list, even if a data object is
		// present.
		if( sta > 0 )
		{
			JSONObject js = jsonGetObject( j, "data" );
			if( js != null )
			{
				Bean_lxf_user blt = new Bean_lxf_user();
				init_Bean_lxf_user( js, blt );
				list.add( (T) blt );
			}
		}
		return list;
	}

	<T extends Object> List<T> GET_CHECK( JSONObject j, T t )
	{
		// Yields at most one version bean. With status 1 and a data object, the list holds one
		// entry built from id, version, versionCode, add_time, force, content and url.
		List<T> list = new ArrayList<>();
		Bean_lxf_version b = null;
		try
		{
			b = (Bean_lxf_version) t;
		}
		catch( Exception e )
		{
			Log.e( "test", "类型转型错误 Bean_lxf_version b = (Bean_lxf_version) t" );
			return list;
		}
		int sta = jsonGetInt( j, "status" );
		if( sta > 0 )
		{
			JSONObject js = jsonGetObject( j, "data" );
			if( js != null )
			{
				Bean_lxf_version blt = new Bean_lxf_version();
				blt.setId( jsonGetInt( js, "id" ) );
				blt.setVersion( jsonGetString( js, "version" ) );
				blt.setVersionCode( jsonGetInt( js, "versionCode" ) );
				// The server key add_time is stored in the createtime field.
				blt.setCreatetime( jsonGetString( js, "add_time" ) );
				blt.setForce( jsonGetInt( js, "force" ) );
				blt.setContent( jsonGetString( js, "content" ) );
				blt.setUrl( jsonGetString( js, "url" ) );
				list.add( (T) blt );
			}
		}
		return list;
	}

	<T extends Object> List<T> GET_BOOKCONTENT( JSONObject j, T t )
	{
		// Single-book parser shared by the book and result endpoints. data must be an object, not
		// an array, or the list stays empty.
		List<T> list = new ArrayList<>();
		Bean_lxf_mybook b = null;
		try
		{
			b = (Bean_lxf_mybook) t;
		}
		catch( Exception e )
		{
			Log.e( "test", "类型转型错误 Bean_lxf_mybook b = (Bean_lxf_mybook) t" );
			return list;
		}
		int sta = jsonGetInt( j, "status" );
		if( sta > 0 )
		{
			JSONObject js = jsonGetObject( j, "data" );
			if( js != null )
			{
				Bean_lxf_mybook blt = new Bean_lxf_mybook();
				init_Bean_lxf_mybook( js, blt );
				list.add( (T) blt );
			}
		}
		return list;
	}

	/**
	 * Static single-theme parser that getJson does not route to. It applies the same status and
	 * data checks and fills the bean through init_Bean_lxf_theme.
	 */
	public static <T extends Object> List<T> GET_THEME_LOCATION_CONTENT( JSONObject j, T t )
	{
		List<T> list = new ArrayList<>();
		Bean_lxf_theme b = null;
		try
		{
			b = (Bean_lxf_theme) t;
		}
		catch( Exception e )
		{
			Log.e( "test", "类型转型错误 Bean_lxf_theme b = (Bean_lxf_theme) t" );
			return list;
		}
		int sta = jsonGetInt( j, "status" );
		if( sta > 0 )
		{
			JSONObject js = jsonGetObject( j, "data" );
			if( js != null )
			{
				Bean_lxf_theme blt = new Bean_lxf_theme();
				init_Bean_lxf_theme( js, blt );
				list.add( (T) blt );
			}
		}
		return list;
	}

	<T extends Object> List<T> GET_SHOWINDEX_CONTENT( JSONObject j, T t )
	{
		// Builds one home-page bean whose six sections come from arrays inside the data object.
		// With a positive status and a data object, the list holds exactly that one bean.
		List<T> list = new ArrayList<T>();
		Bean_lxf_shopindex b = null;
		try
		{
			b = (Bean_lxf_shopindex) t;
		}
		catch( Exception e )
		{
			Log.e( "test", "类型转型错误 Bean_lxf_shopindex b = (Bean_lxf_shopindex) t" );
			return list;
		}
		int sta = jsonGetInt( j, "status" );
		if( sta > 0 )
		{
			JSONObject js = jsonGetObject( j, "data" );
			if( js != null )
			{
				Bean_lxf_shopindex blt = new Bean_lxf_shopindex();
				init_Bean_lxf_shopindex( js, blt );
				list.add( (T) blt );
			}
		}
		return list;
	}

	<T extends Object> List<T> GET_BOOKCHAPTERS_CONTENT( JSONObject j, T t )
	{
		// Single-chapter parser for the read endpoint. data is one object holding the chapter id,
		// title, content and pay value.
		List<T> list = new ArrayList<T>();
		Bean_lxf_chapters b = null;
		try
		{
			b = (Bean_lxf_chapters) t;
		}
		catch( Exception e )
		{
			Log.e( "test", "类型转型错误 Bean_lxf_chapters b = (Bean_lxf_chapters) t" );
			return list;
		}
		int sta = jsonGetInt( j, "status" );
		if( sta > 0 )
		{
			JSONObject js = jsonGetObject( j, "data" );
			if( js != null )
			{
				Bean_lxf_chapters blt = new Bean_lxf_chapters();
				init_Bean_lxf_chapters( js, blt );
				list.add( (T) blt );
			}
		}
		return list;
	}

	<T extends Object> List<T> GET_SORT_LIST( JSONObject j, T t )
	{
		// Returns one Bean_lxf_sort per element of the data array, each with its own child tag
		// list. For a data array of three objects, the list holds three categories in array order.
		List<T> list = new ArrayList<>();
		Bean_lxf_sort b = null;
		try
		{
			b = (Bean_lxf_sort) t;
		}
		catch( Exception e )
		{
			Log.e( "test", "类型转型错误 Bean_lxf_sort b = (Bean_lxf_sort) t" );
			return list;
		}
		int sta = jsonGetInt( j, "status" );
		if( sta > 0 )
		{
			JSONArray ja = jsonGetArray( j, "data" );
			if( ja != null )
			{
				int num = ja.length();
				for( int i = 0; i < num; i++ )
				{
					Bean_lxf_sort blt = new Bean_lxf_sort();
					JSONObject js = jsonGetObject( ja, i );

					blt.setId( jsonGetInt( js, "id" ) );
					// category_name becomes the title and totalnum the count.
					blt.setTitle( jsonGetString( js, "category_name" ) );
					blt.setCount( jsonGetInt( js, "totalnum" ) );

					JSONArray tags = jsonGetArray( js, "tags" );
					// The bean's own list is reused: it is cleared, refilled and set back. A fresh
					// bean whose tags array has two objects ends with exactly two children, and
					// one with no tags array ends with an empty list.
					List<Bean_lxf_sort_child> img_list = blt.getList();
					img_list.clear();
					if( tags != null )
					{
						if( img_list == null )
						{
							img_list = new ArrayList<>();
						}
						int cou = tags.length();
						for( int j2 = 0; j2 < cou; j2++ )
						{
							JSONObject key = jsonGetObject( tags, j2 );
							Bean_lxf_sort_child user = new Bean_lxf_sort_child();
							init_Bean_lxf_sort_child( key, user );
							img_list.add( user );
						}
					}
					blt.setList( img_list );
					list.add( (T) blt );
				}
			}
		}
		return list;
	}

	<T extends Object> List<T> GET_CATALOG_LIST( JSONObject j, T t )
	{
		// Reads the chapter index array from data, or from chapters when data gives no array. Each
		// element contributes its index as the id and its text as the title, in array order.
		List<T> list = new ArrayList<>();
		Bean_lxf_catalog b = null;
		try
		{
			b = (Bean_lxf_catalog) t;
		}
		catch( Exception e )
		{
			Log.e( "test", "类型转型错误 Bean_lxf_catalog b = (Bean_lxf_catalog) t" );
			return list;
		}
		int sta = jsonGetInt( j, "status" );
		if( sta > 0 )
		{
			JSONArray ja = jsonGetArray( j, "data" );
			// This fallback lets responses that put the array under chapters instead of data still
			// be parsed. If neither key holds an array, the list is empty.
			if( ja == null )
			{
				ja = jsonGetArray( j, "chapters" );
			}
			if( ja != null )
			{
				int num = ja.length();
				for( int i = 0; i < num; i++ )
				{
					Bean_lxf_catalog blt = new Bean_lxf_catalog();
					JSONObject js = jsonGetObject( ja, i );

					blt.setId( jsonGetInt( js, "index" ) );
					blt.setTitle( jsonGetString( js, "text" ) );
					list.add( (T) blt );
				}
			}
		}
		return list;
	}

	<T extends Object> List<T> GET_BOOK_GPS_LIST( JSONObject j, T t )
	{
		// Uses the same data-then-chapters fallback as the catalog parser. Each element becomes a
		// location bean, and missing fields take the defaults shown, such as 1 for the uid, the
		// juli value and the book count, and an empty image.
		List<T> list = new ArrayList<>();
		Bean_lxf_gps b = null;
		try
		{
			b = (Bean_lxf_gps) t;
		}
		catch( Exception e )
		{
			Log.e( "test", "类型转型错误 Bean_lxf_gps b = (Bean_lxf_gps) t" );
			return list;
		}
		int sta = jsonGetInt( j, "status" );
		if( sta > 0 )
		{
			JSONArray ja = jsonGetArray( j, "data" );
			if( ja == null )
			{
				ja = jsonGetArray( j, "chapters" );
			}
			if( ja != null )
			{
				int num = ja.length();
				for( int i = 0; i < num; i++ )
				{
					Bean_lxf_gps blt = new Bean_lxf_gps();
					JSONObject js = jsonGetObject( ja, i );

					blt.setGPG_Uid( jsonGetString( js, "GPG_Uid", "1" ) );
					blt.setGPG_Uname( jsonGetString( js, "GPG_Uname", "匿名用户" ) );
					blt.setGPG_Uimg( jsonGetString( js, "GPG_Uimg", "" ) );
					blt.setJuli( jsonGetString( js, "juli", "1" ) );
					blt.setBook_name( jsonGetString( js, "book_name", "暂无书名" ) );
					blt.setBook_num( jsonGetString( js, "book_num", "1" ) );
					list.add( (T) blt );
				}
			}
		}
		return list;
	}

	/**
	 * Static parser for every book-list endpoint. Each data element is filled by
	 * init_Bean_lxf_mybook, so the defaults there apply to list items too.
	 */
	public static <T extends Object> List<T> GET_BOOKS_LIST( JSONObject j, T t )
	{
		List<T> list = new ArrayList<>();
		Bean_lxf_mybook b = null;
		try
		{
			b = (Bean_lxf_mybook) t;
		}
		catch( Exception e )
		{
			Log.e( "test", "类型转型错误 Bean_lxf_mybook b = (Bean_lxf_mybook) t" );
			return list;
		}
		int sta = jsonGetInt( j, "status" );
		if( sta > 0 )
		{
			JSONArray ja = jsonGetArray( j, "data" );
			if( ja != null )
			{
				int num = ja.length();
				for( int i = 0; i < num; i++ )
				{
					Bean_lxf_mybook blt = new Bean_lxf_mybook();
					JSONObject js = jsonGetObject( ja, i );
					init_Bean_lxf_mybook( js, blt );
					list.add( (T) blt );
				}
			}
		}
		return list;
	}

	<T extends Object> List<T> GET_ZHUANTI_LIST( JSONObject j, T t )
	{
		// Builds one topic bean per element of the data array, each filled by
		// init_Bean_lxf_zhuanti, in array order.
		List<T> list = new ArrayList<>();
		Bean_lxf_zhuanti b = null;
		try
		{
			b = (Bean_lxf_zhuanti) t;
		}
		catch( Exception e )
		{
			Log.e( "test", "类型转型错误 Bean_lxf_zhuanti b = (Bean_lxf_zhuanti) t" );
			return list;
		}
		int sta = jsonGetInt( j, "status" );
		if( sta > 0 )
		{
			JSONArray ja = jsonGetArray( j, "data" );
			if( ja != null )
			{
				int num = ja.length();
				for( int i = 0; i < num; i++ )
				{
					Bean_lxf_zhuanti blt = new Bean_lxf_zhuanti();
					JSONObject js = jsonGetObject( ja, i );
					init_Bean_lxf_zhuanti( js, blt );
					list.add( (T) blt );
				}
			}
		}
		return list;
	}

	/**
	 * Fills a theme bean. fontSize and spaceSize arrive as strings and are parsed to float, so
	 * when present they must be numeric text.
	 */
	public static void init_Bean_lxf_theme( JSONObject js, Bean_lxf_theme blt )
	{
		blt.setId( jsonGetInt( js, "id" ) );
		blt.setBgColorResId( jsonGetInt( js, "bgColorResId" ) );
		blt.setFontColorResId( jsonGetInt( js, "fontColorResId" ) );
		String fontSize = jsonGetString( js, "fontSize" );
		// A null or empty value falls back to 22.0. For example, "18" parses to 18.0f, while ""
		// becomes 22.0f.
		if( fontSize == null || fontSize.length() < 1 )
		{
			fontSize = "22.0";
		}
		blt.setFontSize( Float.parseFloat( fontSize ) );
		String spaceSize = jsonGetString( js, "spaceSize" );
		// The same rule applies to spaceSize, with 5.0 as the fallback.
		if( spaceSize == null || spaceSize.length() < 1 )
		{
			spaceSize = "5.0";
		}
		blt.setSpaceSize( Float.parseFloat( spaceSize ) );
		blt.setAnim( jsonGetInt( js, "anim" ) );
	}

	/**
	 * Province is always set to an empty string. The city comes from join_adr and the icon from
	 * face, while name and sex take fixed defaults when absent.
	 */
	public static void init_Bean_lxf_user( JSONObject js, Bean_lxf_user blt )
	{
		blt.setUid( jsonGetString( js, "uid" ) );
		blt.setName( jsonGetString( js, "uname", "我叫默认" ) );
		blt.setSex( jsonGetString( js, "sex", "男" ) );
		blt.setIcon( jsonGetString( js, "face" ) );
		blt.setProvince( "" );
		blt.setCity( jsonGetString( js, "join_adr" ) );
		blt.setLogin_adr( jsonGetString( js, "login_adr" ) );
	}

	/**
	 * Shared by the single-book parser, the book-list parser and every book section of the home
	 * page. Most text fields get placeholder defaults, but search_id, search_key, size and
	 * coverImage do not.
	 */
	public static void init_Bean_lxf_mybook( JSONObject js, Bean_lxf_mybook blt )
	{
		blt.setSearch_id( jsonGetString( js, "search_id" ) );
		blt.setSearch_key( jsonGetString( js, "search_key" ) );
		blt.setId( jsonGetInt( js, "id" ) );
		blt.setTitle( jsonGetString( js, "title", "暂无标题" ) );
		blt.setAuthor( jsonGetString( js, "author", "暂无作者" ) );
		blt.setCategory( jsonGetString( js, "category", "" ) );
		blt.setChapter_num( jsonGetString( js, "chapter_num", "1" ) );
		blt.setSummary( jsonGetString( js, "summary", "暂无描述" ) );
		blt.setStatus( jsonGetString( js, "status", "连载中" ) );
		blt.setLast_chapter_id( jsonGetString( js, "last_chapter_id", 1 ) );
		blt.setLast_chapter_title( jsonGetString( js, "last_chapter_title", "最后一章" ) );
		blt.setImage( new Bean_lxf_ImageUrl( jsonGetString( js, "coverImage" ) ) );
		blt.setTag_name( jsonGetString( js, "tag_name", "暂无标签" ) );

		// read_num defaults to empty, and a non-empty value gets the 追 suffix only once. For
		// example, "1200" becomes "1200追", while "1200追" and "" stay as they are.
		String read_num = jsonGetString( js, "read_num", "" );
		if( read_num != null && read_num.length() > 0 && !read_num.contains( "追" ) )
		{
			read_num = read_num + "追";
		}
		blt.setRead_num( read_num );

		blt.setSize( jsonGetString( js, "size" ) );
		blt.setState( jsonGetInt( js, "state" ) );

		blt.setDown_allnum( jsonGetInt( js, "down_allnum" ) );
		blt.setDown_nownum( jsonGetInt( js, "down_nownum" ) );
		// down is optional, and a missing key gives false. If getBoolean cannot read the value as
		// a boolean, it throws, and the catch also turns that case into false.
		try
		{
			blt.setDown( js.has( "down" ) ? js.getBoolean( "down" ) : false );
		}
		catch( Exception e )
		{
			blt.setDown( false );
		}
	}

	/**
	 * Fullname feeds both the title and the fullname fields, so the two always match. The id comes
	 * from special_id.
	 */
	private void init_Bean_lxf_zhuanti( JSONObject js, Bean_lxf_zhuanti blt )
	{
		blt.setId( jsonGetInt( js, "special_id" ) );
		blt.setTitle( jsonGetString( js, "Fullname" ) );
		blt.setFullname( jsonGetString( js, "Fullname" ) );
		blt.setBriefname( jsonGetString( js, "Briefname" ) );
		blt.setSummary( jsonGetString( js, "summary" ) );
		blt.setDate( jsonGetString( js, "date" ) );
		blt.setImage( new Bean_lxf_ImageUrl( jsonGetString( js, "coverImage" ) ) );
	}

	/**
	 * Tries tag_name first and falls back to Tag_name only when the first lookup gives null. The
	 * id comes from tag_id.
	 */
	private void init_Bean_lxf_sort_child( JSONObject js, Bean_lxf_sort_child blt )
	{
		blt.setId( jsonGetInt( js, "tag_id" ) );
		String tag = jsonGetString( js, "tag_name" );
		if( tag == null )
		{
			tag = jsonGetString( js, "Tag_name" );
		}
		blt.setTitle( tag );
	}

	/**
	 * Uses the same null fallback for the title, from chaptertitle to Chaptertitle; content and
	 * pay are copied as they are.
	 */
	private void init_Bean_lxf_chapters( JSONObject js, Bean_lxf_chapters blt )
	{
		blt.setId( jsonGetInt( js, "id" ) );
		String tag = jsonGetString( js, "chaptertitle" );
		if( tag == null )
		{
			tag = jsonGetString( js, "Chaptertitle" );
		}
		blt.setTitle( tag );
		blt.setContent( jsonGetString( js, "content" ) );
		blt.setPay( jsonGetInt( js, "pay" ) );
	}

	/**
	 * Fills six sections the same way: each existing list on the bean is cleared, then refilled
	 * from its array when that array is present, and set back.
	 */
	private void init_Bean_lxf_shopindex( JSONObject js, Bean_lxf_shopindex blt )
	{
		JSONArray index_special = jsonGetArray( js, "index_special" );
		List<Bean_lxf_mybook> special_list = blt.getSpecialList();
		// Clearing happens before the array check, so a section missing from the response ends
		// empty rather than keeping older items. An index_special array of four objects leaves
		// exactly four books.
		special_list.clear();
		if( index_special != null )
		{
			if( special_list == null )
			{
				special_list = new ArrayList<>();
			}
			int cou = index_special.length();
			for( int j = 0; j < cou; j++ )
			{
				JSONObject key = jsonGetObject( index_special, j );
				Bean_lxf_mybook user = new Bean_lxf_mybook();
				init_Bean_lxf_mybook( key, user );
				special_list.add( user );
			}
			blt.setSpecialList( special_list );
		}

		JSONArray index_boy = jsonGetArray( js, "index_boy" );
		List<Bean_lxf_mybook> boy_list = blt.getBoyList();
		boy_list.clear();
		if( index_boy != null )
		{
			if( boy_list == null )
			{
				boy_list = new ArrayList<>();
			}
			int cou = index_boy.length();
			for( int j = 0; j < cou; j++ )
			{
				JSONObject key = jsonGetObject( index_boy, j );
				Bean_lxf_mybook user = new Bean_lxf_mybook();
				init_Bean_lxf_mybook( key, user );
				boy_list.add( user );
			}
			blt.setBoyList( boy_list );
		}

		JSONArray index_girl = jsonGetArray( js, "index_girl" );
		List<Bean_lxf_mybook> girl_list = blt.getGirlList();
		girl_list.clear();
		if( index_girl != null )
		{
			if( girl_list == null )
			{
				girl_list = new ArrayList<>();
			}
			int cou = index_girl.length();
			for( int j = 0; j < cou; j++ )
			{
				JSONObject key = jsonGetObject( index_girl, j );
				Bean_lxf_mybook user = new Bean_lxf_mybook();
				init_Bean_lxf_mybook( key, user );
				girl_list.add( user );
			}
			blt.setGirlList( girl_list );
		}

		JSONArray index_jingdian = jsonGetArray( js, "index_jingdian" );
		List<Bean_lxf_mybook> jingdian_list = blt.getJingdianList();
		jingdian_list.clear();
		if( index_jingdian != null )
		{
			if( jingdian_list == null )
			{
				jingdian_list = new ArrayList<>();
			}
			int cou = index_jingdian.length();
			for( int j = 0; j < cou; j++ )
			{
				JSONObject key = jsonGetObject( index_jingdian, j );
				Bean_lxf_mybook user = new Bean_lxf_mybook();
				init_Bean_lxf_mybook( key, user );
				jingdian_list.add( user );
			}
			blt.setJingdianList( jingdian_list );
		}

		// The tag sections read the keys Tag_boy and Tag_girl and are filled by the tag helper, so
		// they hold Bean_lxf_sort_child items rather than books.
		JSONArray index_Tag_boy = jsonGetArray( js, "Tag_boy" );
		List<Bean_lxf_sort_child> Tag_boy_list = blt.getTagboyList();
		Tag_boy_list.clear();
		if( index_Tag_boy != null )
		{
			if( Tag_boy_list == null )
			{
				Tag_boy_list = new ArrayList<>();
			}
			int cou = index_Tag_boy.length();
			for( int j = 0; j < cou; j++ )
			{
				JSONObject key = jsonGetObject( index_Tag_boy, j );
				Bean_lxf_sort_child user = new Bean_lxf_sort_child();
				init_Bean_lxf_sort_child( key, user );
				Tag_boy_list.add( user );
			}
			blt.setTagboyList( Tag_boy_list );
		}

		JSONArray index_Tag_girl = jsonGetArray( js, "Tag_girl" );
		List<Bean_lxf_sort_child> Tag_girl_list = blt.getTaggirlList();
		Tag_girl_list.clear();
		if( index_Tag_girl != null )
		{
			if( Tag_girl_list == null )
			{
				Tag_girl_list = new ArrayList<>();
			}
			int cou = index_Tag_girl.length();
			for( int j = 0; j < cou; j++ )
			{
				JSONObject key = jsonGetObject( index_Tag_girl, j );
				Bean_lxf_sort_child user = new Bean_lxf_sort_child();
				init_Bean_lxf_sort_child( key, user );
				Tag_girl_list.add( user );
			}
			blt.setTaggirlList( Tag_girl_list );
		}
	}

}
