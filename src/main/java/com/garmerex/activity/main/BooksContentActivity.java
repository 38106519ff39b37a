/*
 * Shows the detail page for one book. initData reads the book id, or a search id and key, from the
 * launching intent, and initView sets up the title bar. init() then asks LoadLayout for the record
 * and hands the first result to loadOneData. loadOneData stores the bean in the book field and
 * fills the cover, metadata and summary. It also wires the catalog, read, download, shelf and
 * share actions, and loads a preview of reader comments. Screens opened from here report back
 * through onActivityResult, and those handlers reuse the stored book.
 */
package com.garmerex.activity.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.evsalix.HTTP_TYPE;
import com.garmerex.R;
import com.garmerex.activity.BaseActivity;
import com.garmerex.activity.review.AddReviewActivity;
import com.garmerex.activity.review.CyanHelp;
import com.garmerex.activity.review.ReviewActivity;
import com.garmerex.ass.AssActionListen;
import com.garmerex.ass.AssAction_BookState;
import com.garmerex.ass.BooksManger;
import com.garmerex.bean.Bean_lxf_mybook;
import com.garmerex.book.DownManger;
import com.garmerex.book.SeeBookActivity;
import com.garmerex.http.HTTP_JSON_QD;
import com.garmerex.http.HTTP_TYPE_QD;
import com.garmerex.manger.DownListManger;
import com.garmerex.tool.AssemblyActionViewLayout;
import com.garmerex.tool.LoadLayout;
import com.garmerex.tool.MyImageOptions;
import com.garmerex.z_api.share.UMshare;
import com.sohu.cyan.android.sdk.entity.Comment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BooksContentActivity extends BaseActivity {

	private String TAG="BooksContentActivity";
	//标题栏
	private ImageView bar_action3;

	//书的ID
	private int id;//book ID

	private String search_id;
	private String search_key;
	private FrameLayout layout_one;
	private String title;
	private Bean_lxf_mybook book;
	
	/**
	 * onActivityResult dispatches on these codes. toSeeBookActivity also starts the reader with
	 * the literal 2, so results from the reader are handled like review results.
	 */
	private final int requestCode_catalog=1;//请求标记,
 	private final int requestCode_review=2;// 请求标记

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setShowPath(true);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_layout_bookcontent);
		initData();
		initView();
		initAction();
	}

	private void initAction() {
		
	}


	/**
	 * 加载单个,返回结果
	 */
	private void loadOneData(View view,final Bean_lxf_mybook bean){
		// A null bean means the request failed or returned no rows; only a toast is shown and book
		// stays unchanged.
		if(bean==null){
			  //显示错误信息
			Toast.makeText(context, ""+context.getResources().getString(R.string.value_error_nofindbook), Toast.LENGTH_SHORT).show();
		}else{
			System.out.println("bean："+bean.toString());
			// Kept so that getReview and getCatalog can reach the loaded book after another screen
			// returns.
			book=bean;
			//bean 数据填充
			ImageView imageview=(ImageView) view.findViewById(R.id.imageview);
			TextView title=(TextView) view.findViewById(R.id.title);
			TextView author=(TextView) view.findViewById(R.id.author);
			TextView bookstatus=(TextView) view.findViewById(R.id.bookstatus);
			
			TextView tag=(TextView) view.findViewById(R.id.tag);
			
			View add_action=view.findViewById(R.id.add_action);
			TextView nowread=(TextView) view.findViewById(R.id.nowread);
			final TextView alldown=(TextView) view.findViewById(R.id.alldown);
			TextView lastname=(TextView) view.findViewById(R.id.lastname);
			TextView content=(TextView) view.findViewById(R.id.content);
			
			View lastname_layout=view.findViewById(R.id.lastname_layout);
			
			View catalog=view.findViewById(R.id.catalog);
			WindowManager wm=(WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
			final int screen_width=wm.getDefaultDisplay().getWidth(); 
			final int dp15=(int) context.getResources().getDimension(R.dimen.dp15);
			final int dp10=(int) context.getResources().getDimension(R.dimen.dp10);
			// Integer division runs before the float conversion. With a 1080 px screen and dp15 of
			// 45 px: (1080 - 90) / 2 / 2 = 247. The height is then 247 / 0.8 = 308.75, cast to
			// 308.
			float imageW= ((screen_width-dp15*2)/2)/2;
			float imageH=(float) (imageW / 0.8);
			AQuery aq=new AQuery(context);
			imageview.setLayoutParams(new LinearLayout.LayoutParams((int)imageW,(int)imageH));
			aq.id(imageview).image(bean.getImage().getImage(), MyImageOptions.getImageOptions());
			
			title.setText(bean.getTitle());
			bookstatus.setText(bean.getStatus());
			
			String category_name=bean.getCategory();
			// A non-empty category is prefixed, giving text such as "Category-Author"; a null or
			// empty one shows only the author.
			if(category_name!=null&&category_name.length()>0){
				author.setText(category_name+"-"+bean.getAuthor());
			}else{
				author.setText(bean.getAuthor());
			}
			tag.setText(bean.getTag_name());
			lastname.setText(bean.getLast_chapter_title());
			content.setText(bean.getSummary());
			
			
			catalog.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View arg0) {
					toBookCatalogActivity(bean,false, requestCode_catalog, bean.getId(),bean.getTitle(),arg0,activity);
				}
				
			});
			
			nowread.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View arg0) {
					toSeeBookActivity(bean, -1, bean.getId());
				}
				
			});
			
			// A book already in the download list gets a disabled button with no click listener.
			if(DownListManger.isEx(book.getId(), book.getSearch_id())){
				alldown.setText(R.string.value_isdown);
				alldown.setEnabled(false);
			}else{
				alldown.setText(R.string.value_alldown);
				alldown.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View arg0) {
						// Checked again at click time in case the book joined the download list
						// after the page was filled. In that case the entry is only updated and
						// the button stays enabled.
						if(DownListManger.isEx(book.getId(), book.getSearch_id())){
							//存在，单纯更新
							bean.setDown(true);
							DownListManger.update(context, bean);
						}else{
							//不存在，完整的流程
							bean.setDown(true);
							DownListManger.addBook(context, bean);
							
							// If the chapter count is missing or not numeric, the parse fails and
							// size stays 0 before it goes to DownManger.
							int size=0;
							try {
								size = Integer.parseInt(bean.getChapter_num());
							} catch (Exception e) {
								
							}
							DownManger dm=new DownManger(context, size, bean.getId(), true);
							dm.setDown(true);
							dm.start();

							Toast.makeText(context, "加入加载列表", Toast.LENGTH_SHORT).show();
							alldown.setText(R.string.value_isdown);
							alldown.setEnabled(false);
						}//end
					}
					
				});
			}
			lastname_layout.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View arg0) {
					//最后一栏
					String index=bean.getLast_chapter_id();
					try {
						toSeeBookActivity(bean, Integer.parseInt(index), bean.getId());
					} catch (Exception e) {
						Toast.makeText(context, R.string.value_error_noindex, Toast.LENGTH_SHORT).show();
					}
				}
				
			});
			// The state helper comes from getInit and gets a new listener on every load. When a
			// state change is not a delete, the book is added to the shelf and "isadd" is set on
			// this activity's own intent.
			AssAction_BookState as = AssAction_BookState.getInit();
			as.setDelete(false);
			as.setAssActionListen(new AssActionListen(){

				@Override
				public void getState(int state,boolean isDelete) {
					bean.setState(state);
					if(!isDelete){
						BooksManger.addBook(context, bean);
						getIntent().putExtra("isadd", true);
					}
				}
				
			});
			System.out.println("id:"+bean.getId());
			System.out.println("Search_id:"+bean.getSearch_id());
			
			System.out.println("id:"+id);
			System.out.println("Search_id:"+search_id);
			
			// 1 when the book is already on the shelf (matched by id and search id), otherwise 0;
			// this sets the initial state of the add control.
			int i=0;
			if(BooksManger.isEx(bean.getId(), bean.getSearch_id())){
				i=1;
			}else{
				i=0;
			}
			
			System.out.println("state"+i);
			as.init(context, add_action, i, bean.getId(), bean.getSearch_id());
			//加载评论部分
			
			loadReviewLayout(layout_one, book.getId(), book.getTitle());
			
			
			// The share icon gets its listener only here, so before a book loads it does nothing.
			// The shared link is built from the book id.
			bar_action3.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View arg0) {
					UMshare.getInstance().share(""+bean.getTitle(),
							"http://www.bookshare.example/book_"+bean.getId()+".html", 
							bean.getSummary(), R.drawable.ic_launcher, 
							activity);
				}
				
			});
		}
	}
	
	/**
	 * Fetches comments for the book and switches the review area between two modes. With comments,
	 * it shows a preview plus the total count, and both areas open ReviewActivity. Without them,
	 * the preview is hidden and the "all reviews" row opens AddReviewActivity instead.
	 */
	private void loadReviewLayout(View view,final int id,final String title){
		final LinearLayout review_layout =(LinearLayout) view.findViewById(R.id.review_layout);//留言显示显示部分
		final LinearLayout allreview_layout =(LinearLayout) view.findViewById(R.id.allreview_layout);//全部评论
		final TextView allreview =(TextView) view.findViewById(R.id.allreview);//全部评论
		allreview.setText(R.string.value_loading);
		// CyanHelp fills this list, and the handler reads it when the result message arrives; an
		// empty list is treated like a failure.
		final List<Comment> list = new ArrayList<Comment>();
		
		
		Handler handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Both values default to 0 when the message carries no data, so the add-review
				// screen may receive topic_id 0.
				final long topic_id = msg.getData().getLong("topic_id", 0);
				final int cmt_sum=msg.getData().getInt("cmt_sum", 0);
				if(msg.what==1&&list.size()>0){
					review_layout.setVisibility(View.VISIBLE);
					allreview_layout.setVisibility(View.VISIBLE);
					allreview.setText(context.getString(R.string.value_allreview)+" ( "+cmt_sum+" ) ");
					//加载显示部分
					
					
					allreview_layout.setOnClickListener(new View.OnClickListener(){

						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent();
							intent.setClass(context, ReviewActivity.class);
							intent.putExtra("topic_id", topic_id);
							intent.putExtra("title", title);
							startActivity(null, intent, context, requestCode_review);
						}
						
					});
					review_layout.setOnClickListener(new View.OnClickListener(){

						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent();
							intent.setClass(context, ReviewActivity.class);
							intent.putExtra("topic_id", topic_id);
							intent.putExtra("title", title);
							startActivity(null, intent, context, requestCode_review);
						}
						
					});
					
					loadReviewData(review_layout, list);
				}else{
					review_layout.setVisibility(View.GONE);
					allreview.setText(R.string.value_toreview);
					allreview_layout.setOnClickListener(new View.OnClickListener(){

						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent();
							intent.setClass(context, AddReviewActivity.class);
							intent.putExtra("topic_id", topic_id);
							BaseActivity.startActivity(arg0, intent,activity,requestCode_review,2,false);
						}
						
					});
				}
				
			}
		};
		// The comment topic is keyed by the book id as a string, together with the same book URL
		// used for sharing.
		CyanHelp.getInstance(activity).exe(CyanHelp.sdk, 3,""+id, "http://www.bookshare.example/book_"+id+".html", title, list, handler);
	}
	/**
	 * Draws one text row per comment, "nickname:content", through the AssemblyActionViewLayout
	 * instance. A null layout is ignored, and an empty or null list clears the layout.
	 */
	private void loadReviewData(LinearLayout view_layout,final List<Comment> list){
		
		if(view_layout!=null){
			if(list!=null&&list.size()>0){
				//有数据，初始化
			
				final int dp15=(int) context.getResources().getDimension(R.dimen.dp15);
				AssemblyActionViewLayout aavl = AssemblyActionViewLayout.getSelf();
				// Called per position; a null entry in the list leaves its row empty.
				AssemblyActionViewLayout.ViewListen viewListen=new AssemblyActionViewLayout.ViewListen(){
					@Override
					public void getView(LinearLayout arg0,int position) {
						Comment bean=list.get(position);
						if(bean!=null){
							TextView view_head=new TextView(context);
							arg0.addView(view_head);
							view_head.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,1));
							view_head.setText(bean.passport.nickname+":"+bean.content);
							view_head.setPadding(0, dp15/3, 0, dp15/3);
						}
					}
				};
				aavl.setViewListen(viewListen);
				aavl.setMarleft(dp15);
				aavl.setMarright(dp15);
				aavl.setSpacingRight(2);
				aavl.setSpacingBottom(2);
				aavl.setSpacingTop(2);
				aavl.setSign(false);
				aavl.setRelativeRatio(-2);
				
				// The layout helper builds one row per element, so this list only carries the
				// count, one empty string per comment.
				List<String> views =new ArrayList<String>();
				for(Comment bean:list){
					views.add("");
				}
				aavl.init(context, view_layout, views,1);
			}else{
				//没有数据，释放资源
				view_layout.removeAllViews();
			}
		}
	}
	
	/**
	 * The bar title uses the title passed in the intent, since the book has not been loaded yet;
	 * only the share action stays visible.
	 */
	private void initView(){
		//标题栏
		ImageView bar_back=(ImageView) findViewById(R.id.bar_back);
		bar_back.setVisibility(View.VISIBLE);
		TextView bar_title=(TextView) findViewById(R.id.bar_title);
		bar_title.setVisibility(View.VISIBLE);
		bar_title.setText(title);
		ImageView bar_action1=(ImageView) findViewById(R.id.bar_action1);
		bar_action1.setVisibility(View.GONE);
		TextView bar_action2=(TextView) findViewById(R.id.bar_action2);
		bar_action2.setVisibility(View.GONE);
		bar_action3=(ImageView) findViewById(R.id.bar_action3);
		bar_action3.setVisibility(View.VISIBLE);
		bar_action3.setImageResource(R.drawable.click_fenxiang);
		
		
		//显示主显示部分
		layout_one=(FrameLayout) findViewById(R.id.layout_one);
		
	}

	/**
	 * getInt returns 0 when "id" is absent, which later sends loadOne down the search branch. A
	 * missing extras bundle throws here and closes the page through back().
	 */
	private void initData(){
		
		//获取书的id、或者search_key
		try {
			id=getIntent().getExtras().getInt("id");
			System.out.println("id:"+id);
			search_id=getIntent().getExtras().getString("search_id");
			search_key=getIntent().getExtras().getString("search_key");
			title=getIntent().getExtras().getString("title");
			System.out.println("id:+"+id);
			System.out.println("search_id:+"+search_id);
			System.out.println("search_key:+"+search_key);
			
		} catch (Exception e) {
			back();
		}
		
	}
	
	/**
	 * Picks the request by id. For example, id 7 fetches by id alone, while id 0 fetches by
	 * search_id and search_key.
	 */
	private void loadOne(final FrameLayout layout_one){
		Map<String,Object> params=new HashMap<String,Object>();
		HTTP_TYPE TYPE_HTTP=null;
		
		if(id>0){//用id
			TYPE_HTTP=HTTP_TYPE_QD.GET_BOOKCONTENT_FORID();
			params.put("id", id);
		}else{//用search_key
			TYPE_HTTP=HTTP_TYPE_QD.GET_BOOKCONTENT_FORSEARCH();
			params.put("search_id", search_id);
			params.put("search_key", search_key);
		}
		final List<Bean_lxf_mybook> list=new ArrayList<Bean_lxf_mybook>();
		
		LoadLayout.LoadLayoutForDataListen loadLayoutForDataListen=new LoadLayout.LoadLayoutForDataListen(){

			@Override
			public <T> void getData(Message msg) {
				System.out.println("one state:"+msg.arg1);
				// A positive arg1 counts as success, but only a non-empty list is used; the first
				// row is taken, and any extra rows are ignored.
				if(msg.arg1>0&&list.size()>0){
					//加载成功
					System.out.println("one list:"+list.size());
					Bean_lxf_mybook bean=list.get(0);
					System.out.println("Bean_lxf_mybook:"+bean.toString());
					loadOneData(layout_one,bean);
				}else{
					loadOneData(layout_one,null);
				}
			}
			
		};
		
		LoadLayout loadLayout=new LoadLayout();
		loadLayout.loadLayoutForData(new HTTP_JSON_QD(),true,activity, context, list, TYPE_HTTP,true,params,layout_one, loadLayoutForDataListen);

	}
	
	@Override
	public void init() {
		loadOne(layout_one);
	}
	
	 @Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("requestCode:"+requestCode);
		System.out.println("resultCode:"+resultCode);
		System.out.println("data:"+data);
		//获取返回数据
		if(requestCode==requestCode_catalog){
			//获取目录返回值
			getCatalog(data);
		}else if(requestCode==requestCode_review){
			//评论的返回
			getReview(data);
		}
	}
	 
	 private void getReview(Intent data){
		if(data!=null){
			if(data.getBooleanExtra("review", false)){
				// Reloads the review area only when the returning screen set "review" to true.
				loadReviewLayout(layout_one, book.getId(), book.getTitle());
			}
		 }
	 }
	 
	 private void getCatalog(Intent data){
		if(data!=null){
			// The index defaults to 0, so a catalog that returns without a choice opens nothing;
			// only indexes from 1 up start the reader.
			int index=data.getIntExtra("index", 0);
			int id=data.getIntExtra("id", 0);
			if(index>=1){
				toSeeBookActivity(book, index, id);
			}
		 }
	 }
	 
	 /**
	  * The index is -1 from "read now" and the parsed last chapter id from the last-chapter row;
	  * the catalog result supplies its own index and id. The title sent is the one from the
	  * launching intent, not the loaded book's.
	  */
	 private void toSeeBookActivity(Bean_lxf_mybook book,int index,int id){
		Intent intent = new Intent();
		intent.putExtra("id", id);
		intent.putExtra("index", index);
		intent.putExtra("title", title);
		intent.putExtra("book", book);
		intent.setClass(context , SeeBookActivity.class);
		startActivity(null, intent,context, 2);
	}
}
