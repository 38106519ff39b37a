/*
 * Runs a shake-to-load list screen: while the activity is in the foreground a shake listener is
 * registered, and a shake (when isload is false) hides the list, plays the split animation on the
 * two image halves, clears the shared list and posts a -1 message to the handler.
 * HTTP_Controller.getList is given that same handler and list, so loaded items land in the list
 * the adapter shows. The handler's single branch stops both list indicators, locks both pull
 * gestures and refreshes the adapter. On -1 it calls startLoadMore. On any other message it clears
 * isload and shows the list, so a shake is ignored from the moment it is accepted until such a
 * message arrives.
 */
package com.garmerex.activity.shake;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsalix.HTTP_Controller;
import com.garmerex.R;
import com.garmerex.activity.BaseActivity;
import com.garmerex.activity.adapter.Adapter_lxf_mybook;
import com.garmerex.bean.Bean_lxf_mybook;
import com.garmerex.http.HTTP_JSON_QD;
import com.garmerex.http.HTTP_TYPE_QD;
import com.umeng.scrshot.adapter.UMAppAdapter;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.sensor.controller.UMShakeService;
import com.umeng.socialize.sensor.controller.impl.UMShakeServiceFactory;
import com.umeng.socialize.sensor.strategy.UMSensorStrategy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView;

public class ShakeActivity extends BaseActivity{
	private String TAG = "ShakeActivity";
	private XListView listview;
	/**
	 * Paging starts at page 1 with 10 rows, and the handler recomputes pageIndex from the list
	 * size after each message.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	
	/**
	 * The adapter wraps the same list instance, so clearing or filling list followed by
	 * notifyDataSetChanged is all the view needs.
	 */
	private Adapter_lxf_mybook<Bean_lxf_mybook> adapter_alr ;
	
	/**
	 * One shake service per activity instance; it is registered in onResume and unregistered in
	 * onPause, so shakes are only heard while resumed.
	 */
	UMShakeService mShakeController = UMShakeServiceFactory.getShakeService("write.your.content");
	
	private List<Bean_lxf_mybook> list = new ArrayList<Bean_lxf_mybook>();
	
	private View imageview_up ;
	private View imageview_down ;
	private FrameLayout layout_one;
	
	
	/**
	 * True from an accepted shake until the handler receives a message whose what is not -1.
	 */
	boolean isload = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run before initAction, because initAction dereferences listview, which is
		// null until initView finds it.
		setContentView(R.layout.page_layout_shakecontent);
		initData();
		initView();
		initAction();
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();

		new UMAppAdapter(activity);
		List<SHARE_MEDIA> platforms = new ArrayList<SHARE_MEDIA>();
		platforms.add(SHARE_MEDIA.QZONE);
		platforms.add(SHARE_MEDIA.SINA);
		mShakeController.setShareContent("美好瞬间，摇摇分享——来自友盟社会化组件摇一摇分享");
		// Registering on every resume is balanced by the unregister in onPause.
		mShakeController.registerShake(activity,new UMSensorStrategy() {
			@Override
			public void shakeComplete() {
				if(!isload){
					listview.setVisibility(View.INVISIBLE);
					startAnim(imageview_up, imageview_down);
					// The list is emptied before the message is posted, so the adapter refresh in
					// the handler shows no stale rows while the new load runs.
					list.clear();
					handler.sendEmptyMessage(-1);
					isload = true;
				}
			}
		});
	}
	
	@Override
	protected void onPause() {
		// The listener is removed before super.onPause so no shake callback can arrive for a
		// paused activity.
		mShakeController.unregisterShakeListener(activity);
		super.onPause();
	}
	

	private void initAction(){
		
		adapter_alr = new Adapter_lxf_mybook<Bean_lxf_mybook>(context, list);
		
		listview.setAdapter(adapter_alr);
		listview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Refresh locks load-more first and proceeds only if that lock took effect, so a
				// refresh and a load-more never overlap. It then restarts from page 1 on an empty
				// list.
				listview.setPullLoadEnable(false);
				if(!listview.ismEnablePullLoad()){
					list.clear();
					pageIndex = 1;
					load();
				}
			}

			private void load() {
				// Page number and size go to the server as "page" and "pagesize".
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("page", pageIndex);
				params.put("pagesize", pageSize);

				HTTP_Controller.getList(new HTTP_JSON_QD(), context, handler, list, HTTP_TYPE_QD.GET_SHAKE_LIST(), true, params);
			}
			
			@Override
			public void onLoadMore() {
				// Mirror of onRefresh: pull-to-refresh is locked before the next page is
				// requested.
				listview.setPullRefreshEnable(false);
				if(!listview.ismEnablePullRefresh()){
					load();
				}
			}
		});
	}
	
	
	@Override
	public void init() {
	}
	/**
	 * Handles every message the same way except for the -1 check; -1 is posted after a shake, and
	 * other what values are whatever HTTP_Controller.getList sends back.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			int nowtempListNum = list.size();
			
			// Next page follows from rows already held, e.g. 25 rows gives 25 / 10 + 1 = 3, and an
			// empty list gives page 1.
			pageIndex = (nowtempListNum / pageSize) + 1;
			try{
				int count = msg.getData().getInt("count");
				if(count < pageSize && msg.arg1 <= 0){
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			
			// Only a default branch exists, so every what value takes this path.
			switch(msg.what){
			default:
				listview.stopLoadMore();
				listview.stopRefresh();
				
				// Both gestures stay locked after each message, so only a shake starts a new
				// cycle.
				listview.setPullRefreshEnable(false);
				listview.setPullLoadEnable(false);

				adapter_alr.notifyDataSetChanged();
				
				// -1 is the shake's own signal, so it starts a load; any other value ends the
				// cycle and reveals the list.
				if(msg.what != -1){
					isload =false;
					listview.setVisibility(View.VISIBLE);
				}else{
					listview.startLoadMore();
				}
				System.out.println("数据加载完毕_更新");
				break;
			}
		};
	};
	
	private void initView() {
		//初始化顶部栏
		ImageView bar_back = (ImageView) findViewById(R.id.bar_back);
		bar_back.setVisibility(View.VISIBLE);

		TextView bar_title = (TextView) findViewById(R.id.bar_title);
		bar_title.setVisibility(View.VISIBLE);
		bar_title.setText(R.string.value_action_yaoyiyao);

		ImageView bar_action1 = (ImageView) findViewById(R.id.bar_action1);
		bar_action1.setVisibility(View.GONE);

		TextView bar_action2 = (TextView) findViewById(R.id.bar_action2);
		bar_action2.setVisibility(View.GONE);

		ImageView bar_action3 = (ImageView) findViewById(R.id.bar_action3);
		bar_action3.setVisibility(View.GONE);
		
		bar_action3.setImageResource(R.drawable.click_book_whitle);
		bar_action3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});
		
		layout_one = (FrameLayout) findViewById(R.id.layout_one);
		
		imageview_up = findViewById(R.id.imageview_up);
		imageview_down = findViewById(R.id.imageview_down);
		
		listview = (XListView) findViewById(R.id.listview);
		listview.setColumnNumber(1);
		listview.setSelector(R.drawable.listviewbg_none);
		// The list stays GONE until the first shake cycle ends, leaving only the image halves
		// visible.
		listview.setVisibility(View.GONE);
	}
	
	
	private void initData() {
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Each half moves by half its own height in opposite directions for 1000 ms, then back by the
	 * same amount after a 1000 ms offset. The up view goes -0.5 then +0.5, and the down view +0.5
	 * then -0.5. Since the two steps sum to zero, both halves end where they started after 2000
	 * ms, with the anticipate-overshoot curve shared by both steps.
	 */
	public void startAnim(View up,View down){
		
		AnimationSet animup = new AnimationSet(true);
		TranslateAnimation mytranslateanimup0 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,-0.5f);
		mytranslateanimup0.setDuration(1000);
		TranslateAnimation mytranslateanimup1 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,0.5f);
		mytranslateanimup1.setDuration(1000);
		mytranslateanimup1.setStartOffset(1000);

		animup.addAnimation(mytranslateanimup0);
		animup.addAnimation(mytranslateanimup1);
		animup.setInterpolator(AnimationUtils.loadInterpolator(context, android.R.anim.anticipate_overshoot_interpolator));

		up.startAnimation(animup);
		
		
		
		AnimationSet animdn = new AnimationSet(true);
		TranslateAnimation mytranslateanimdn0 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,0.5f);
		mytranslateanimdn0.setDuration(1000);
		TranslateAnimation mytranslateanimdn1 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,-0.5f);
		mytranslateanimdn1.setDuration(1000);
		mytranslateanimdn1.setStartOffset(1000);

		animdn.addAnimation(mytranslateanimdn0);
		animdn.addAnimation(mytranslateanimdn1);
		animdn.setInterpolator(AnimationUtils.loadInterpolator(context, android.R.anim.anticipate_overshoot_interpolator));
		
		animdn.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation arg0) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation arg0) {
			}
		});
		
		down.startAnimation(animdn);
	}
}
