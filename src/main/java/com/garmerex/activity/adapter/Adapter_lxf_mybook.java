/*
 * Binds book entries to list rows. getView inflates a row or reuses one, keeps its views in an
 * Adapter_lxf_mybook_Bean tag and passes the row to initData. The shorter initData overloads fill
 * in defaults and call the eight-argument form. That form sizes and loads the cover with the
 * static values init sets, fills the text with fallbacks, wires the add control through
 * AssAction_BookState and sets a click handler that calls toOnClick. Those static fields are
 * shared by every instance and by callers of the static overloads, so the last init call sets them
 * for all.
 */
package com.garmerex.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.garmerex.AdapterBean.Adapter_lxf_mybook_Bean;
import com.garmerex.R;
import com.garmerex.activity.BaseActivity;
import com.garmerex.activity.main.BooksContentActivity;
import com.garmerex.activity.main.SearchActivity;
import com.garmerex.ass.AssActionListen;
import com.garmerex.ass.AssAction_BookState;
import com.garmerex.ass.BooksManger;
import com.garmerex.bean.Bean_lxf_mybook;
import com.garmerex.tool.MyImageOptions;

import java.util.List;

public class Adapter_lxf_mybook<T> extends BaseAdapter {
	
	/**
	 * getView casts each element to Bean_lxf_mybook, so an element of any other type fails there
	 * with a ClassCastException.
	 */
	public List<T> list;
	private Context context;
	/**
	 * Shared by all instances; init recomputes them on every construction, and initData calls init
	 * itself while imageH is still 0.
	 */
	private static float imageW;
	private static float imageH;
	private static AQuery aqList;
	/**
	 * Read only when getView binds a row, so rows already on screen keep the old value until they
	 * are bound again.
	 */
	private boolean isDelete=false;
	public Adapter_lxf_mybook(Context context,List<T> list){
		this.context=context;
		this.list=list;
		init(context);
	}
	/**
	 * The width is worked out in integers before it is stored: with a 1080-pixel screen and a dp15
	 * of 45, (1080-90)/2 is 495 and (int)495/2 is 247, so imageW is 247 and imageH is 247/0.8 =
	 * 308.75, which is cast to 308 when applied.
	 */
	private static void init(Context context){
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		int screen_width=wm.getDefaultDisplay().getWidth();
		int dp15=(int)context.getResources().getDimension(R.dimen.dp15);//横边填充
		
		imageW=(screen_width-dp15*2)/2;//可使用空间/2数量
		imageW=(int)imageW/2;
		imageH=(float) (imageW/0.8);//可使用空间的高度
		
		aqList=new AQuery(context);
	}
	public void setDelete(boolean isDelete){
		this.isDelete=isDelete;
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public void notifyDataSetChanged() {
		
		super.notifyDataSetChanged();
	}
	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		Adapter_lxf_mybook_Bean bean;
		if (view == null) {
			bean = new Adapter_lxf_mybook_Bean();
			view = LayoutInflater.from(context).inflate(
					R.layout.page_layout_main_left_item, null);
			view.setTag(bean);
		} else {
			bean = (Adapter_lxf_mybook_Bean) view.getTag();
		}

		final Bean_lxf_mybook blt=(Bean_lxf_mybook) list.get(position);
		// Passes the adapter's listener and delete flag to the seven-argument overload, which sets
		// isChangeImage to true, so rows built here always get the resized image and the
		// isChangeImage author format.
		initData(AssActionListen, context, view, bean, blt,position,isDelete);
		return view;
	}

	/**
	 * Overloads without isChangeImage pass true, those without isDelete pass false, and those
	 * without a listener pass null, which makes the book-state callback skip forwarding.
	 */
	public static void initData(AssActionListen AssActionListen,Context context, View view, Adapter_lxf_mybook_Bean bean,
			Bean_lxf_mybook blt,final int position) {
		initData(AssActionListen,context, view, bean, blt,position, true,false);
	}
	public static void initData(Context context, View view, Adapter_lxf_mybook_Bean bean,
			Bean_lxf_mybook blt,final int position) {
		initData(null,context, view, bean, blt,position, true,false);
	}
	public static void initData(AssActionListen AssActionListen,Context context, View view, Adapter_lxf_mybook_Bean bean,
			Bean_lxf_mybook blt,final int position,boolean isDelete) {
		initData(AssActionListen,context, view, bean, blt,position, true,isDelete);
	}
	public static void initData(Context context, View view, Adapter_lxf_mybook_Bean bean,
			Bean_lxf_mybook blt,final int position,boolean isDelete) {
		initData(null,context, view, bean, blt,position, true,isDelete);
	}
	
	public static void initData(Context context, View view, Adapter_lxf_mybook_Bean bean,
			Bean_lxf_mybook blt,final int position, boolean isChangeImage,boolean isDelete) {
		initData(null,context, view, bean, blt,position, isChangeImage,isDelete);
	}
	
	public static void initData(AssActionListen AssActionListen,final Context context, View view, Adapter_lxf_mybook_Bean bean,
			final Bean_lxf_mybook blt,final int position, boolean isChangeImage,boolean isDelete) {
		// imageH stays 0 until init has run, which is the case when a static overload is called
		// before any adapter is constructed.
		if(imageH<1)
			init(context);
		// 初始化view
		bean.activity_title = (TextView) view
				.findViewById(R.id.title);
		bean.activity_summary = (TextView) view
				.findViewById(R.id.summary);
		bean.activity_author = (TextView) view
				.findViewById(R.id.author);
		bean.activity_read_num = (TextView) view
				.findViewById(R.id.read_num);
		bean.activity_image = (ImageView) view
				.findViewById(R.id.imageview);
		bean.main_layout = (LinearLayout)view.findViewById(R.id.main_layout);
		bean.add_action = view.findViewById(R.id.add_action);
		
		if (bean.activity_title != null) {
			bean.activity_title.setText(blt.getTitle());
		}
		
		if (bean.activity_author != null) {
			String author_tmp=blt.getCategory();
			if(author_tmp!=null&&author_tmp.length()>0){
				// Only in this mode is the author prefixed with the category and "-" when a category exists;
				// otherwise the plain author is shown.
				if(isChangeImage){
					String separator="";
					String category=blt.getCategory();
					if(category.length()>0)
						separator="-";
					String value = category + separator + blt.getAuthor();
					// When the author is the "暂无作者" placeholder, the read_num value is shown
					// instead of the combined category and author.
					if("暂无作者".equals(blt.getAuthor()))
					{
						value=blt.getRead_num();
					}
					bean.activity_author.setText(value);
				}else
					bean.activity_author.setText(blt.getAuthor());
			}else
				bean.activity_author.setText(blt.getAuthor());
		}
		if (bean.activity_summary != null) {
			String press_tmp=blt.getSummary();
			// A "暂无描述" placeholder summary is replaced by the last chapter title.
			if("暂无描述".equals(press_tmp))
				press_tmp=blt.getLast_chapter_title();
			bean.activity_summary.setText(press_tmp);
			
		}
		
		if (bean.activity_image != null) {
			if(isChangeImage)
				bean.activity_image.setLayoutParams(new LinearLayout.LayoutParams((int)imageW,
						(int)imageH));
			// The shared AQuery is rebound to this row's view before loading, so the image request
			// targets the reused row.
			AQuery aq = aqList.recycle(view);
			aq.id(bean.activity_image).image(blt.getImage().getImage(),
					MyImageOptions.getImageOptions());

		}
		
		// The AssAction_BookState from getInit is set up again on each bind: first the delete
		// flag, then the listener, then init with the add_action view. Its initial state is 1 when
		// BooksManger.isEx finds this id and search_id, otherwise 0.
		AssAction_BookState as=AssAction_BookState.getInit();
		as.setDelete(isDelete);
		as.setAssActionListen(new AssActionListen() {
			
			@Override
			public void getState(int no,boolean is) {
				blt.setState(no);
				if(!is){
					BooksManger.addBook(context, blt);
				}
				if(AssActionListen!=null)
					AssActionListen.getState(position, is);
			}
		});
		as.init(context, bean.add_action, BooksManger.isEx(blt.getId(),blt.getSearch_id())?1:0, blt.getId(),blt.getSearch_id());
		// If the layout has no main_layout, the resulting NullPointerException is swallowed and
		// the row gets no click handler.
		try {
				bean.main_layout.setTag(position);
				bean.main_layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						toOnClick(context, arg0, blt);
					}
				});

		} catch (Exception e) {
		}
		
	}
	/**
	 * Picks the target in order. A positive id opens BooksContentActivity with id and title;
	 * otherwise a non-empty search_id and search_key open it with those. Failing both, a non-empty
	 * title, or else the author, goes to SearchActivity as tag. Any exception is printed and shown
	 * as a short toast.
	 */
	private static void toOnClick(final Context context,View arg0,final Bean_lxf_mybook blt) {
		try {
			int id=blt.getId();
			String title=blt.getTitle();
			String search_id=blt.getSearch_id();
			String search_key=blt.getSearch_key();
			System.out.println("id:+"+id);
			System.out.println("search_id:+"+search_id);
			System.out.println("search_key:+"+search_key);
			
			 if(id>0){
				 Intent intent = new Intent();
				 intent.setClass(context, BooksContentActivity.class);
				 intent.putExtra("id", id);
				 intent.putExtra("title", title);
				BaseActivity.startActivity(arg0, intent, context,2,false);
			 }else if(search_id!=null&&search_id.length()>0&&search_key!=null&&search_key.length()>0){
				 Intent intent = new Intent();
				 intent.setClass(context, BooksContentActivity.class);
				 intent.putExtra("search_id", search_id);
				 intent.putExtra("search_key", search_key);
				 intent.putExtra("title", title);
				BaseActivity.startActivity(arg0, intent, context,2,false);
			 }else if(title!=null&&title.length()>0){
				 Intent intent = new Intent();
				 intent.setClass(context, SearchActivity.class);
				 intent.putExtra("tag", title);
				BaseActivity.startActivity(arg0, intent, context,2,false);
			 }else{
				 Intent intent = new Intent();
				 intent.setClass(context, SearchActivity.class);
				 intent.putExtra("tag", blt.getAuthor());
				BaseActivity.startActivity(arg0, intent, context,2,false);
			 }
			 
			
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context, "system error,soory!", Toast.LENGTH_SHORT).show();
		}
		
	}
	
	/**
	 * Null unless setAssActionListen is called; getView hands it to initData for each row.
	 */
	AssActionListen AssActionListen;
	public void setAssActionListen(AssActionListen assActionListen){
		this.AssActionListen=assActionListen;
	}
}
