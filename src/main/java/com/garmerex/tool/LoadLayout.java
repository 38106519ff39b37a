/*
 * Shows a loading overlay over a FrameLayout while list data is fetched, and brings the real
 * content back when the fetch ends. loadLayoutForData hides the FrameLayout's single content
 * child, adds an inflated loading view, and starts load with a wrapping listener that reacts to
 * the message codes. load reports a start message at once and forwards each message from
 * HTTP_Controller through a main-thread Handler. The state field blocks a second call while one is
 * loading, and on failure the overlay becomes a tap-to-retry view that calls load again.
 */
package com.garmerex.tool;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.evsalix.HTTP_Controller;
import com.evsalix.HTTP_TYPE;
import com.evsalix.IHTTP_JSON;
import com.garmerex.R;

import java.util.List;
import java.util.Map;

public class LoadLayout {
	private final String TAG="LoadLayout_tag";
	private final String TAG_Layout="LoadLayout_tag_button";
	public LoadLayout() {}
	
	 /**
	  * Lazily created shared instance; its state is shared too, so a load in progress through it
	  * blocks other callers of loadLayoutForData on that instance.
	  */
	 private static LoadLayout instance = null;   
    public static LoadLayout getInstance() {   
    if (instance == null) {   
        synchronized (LoadLayout.class) {   
            if (instance == null) {   
                instance = new LoadLayout();   
            }   
        }   
    }   
    return instance;   
} 
    
    private boolean isShowToast=false;

	public boolean isShowToast() {
		return isShowToast;
	}

	public void setShowToast(boolean isShowToast) {
		this.isShowToast = isShowToast;
	}
    
    
    /**
     * Load state: 0 loading, 1 finished, -1 failed; it starts at 1 so the first call is allowed.
     */
    int state=1;
	public void setState(int state) {
		this.state = state;
	}
	public int getState() {
		return state;
	}
	
	
    public void loadLayoutForData(final IHTTP_JSON ihtp,final boolean isNetWrok,final Activity activity,final Context context,List list,final HTTP_TYPE type,final boolean isOnRefresh,final Map<String, Object> data,FrameLayout frameLayout,final LoadLayoutForDataListen loadLayoutForDataListen){
		if(list==null || frameLayout==null || context==null){return ;}
		// A network load starts from an empty list, unless one is still loading.
		if(isNetWrok && getState()!=0){
			list.clear();
		}
		final String tag="loadLayoutForData";
        if(getState()==0){
        	Log.e(tag, "frameLayout state is loading^_^ . getState():"+getState());
            Log.e(tag, "frameLayout 正在加载中^^等候加载完成,,");
        	return ;
        }
		int count= frameLayout.getChildCount();
		System.out.println("==========count:"+count);

		// Removes leftover children, such as the loading view from a failed attempt, keeping the
		// one tagged as content.
		removeView(count, frameLayout);
		count= frameLayout.getChildCount();
		// Exactly one child must remain: the content view that is hidden during loading and shown
		// again at the end.
		if(count!=1){
			Log.e(tag, "frameLayout must only one child . count:"+count);
			Log.e(tag, "frameLayout 布局里，必须并且只能包含一个布局");
			return;
		}
		final View contentView= frameLayout.getChildAt(0);
		contentView.setVisibility(View.GONE);
		// Tagging the content lets removeView on later calls tell it apart from the loading view.
		contentView.setTag(TAG);
		
		final View loadView = LayoutInflater.from(context).inflate(R.layout.res_layout_layoutload, null);
		
		final View layoutload_loading =  loadView.findViewById(R.id.layoutload_loading);
		final View layoutload_click= loadView.findViewById(R.id.layoutload_click);
		layoutload_loading.setVisibility(View.VISIBLE);
		layoutload_click.setVisibility(View.INVISIBLE);
		frameLayout.addView(loadView);
		loadView.setVisibility(View.VISIBLE);

		// msg.what: 0 开始加载, 1 加载完毕, 2 出错; 出错时 arg1 为 0 表示加载失败
		final  LoadLayoutForDataListen ll=new LoadLayoutForDataListen() {
			LoadLayoutForDataListen self=this;
			
			@Override
			public <T> void getData(Message msg) {
				// The caller is not told about the start message; message 0 only switches the
				// overlay to its spinner state.
				if(loadLayoutForDataListen!=null && msg.what!=0){
					loadLayoutForDataListen.getData(msg);
				}
				System.out.println("sstate:"+state);
				setState(state);
				// A failure with arg1 0 leaves the content hidden and makes the overlay a retry
				// target; tapping it calls load again with this same listener, which resets the
				// overlay through message 0.
				if(msg.what==2 && msg.arg1==0){// 加载失败
					setState(STATE_ERROR);
					layoutload_loading.setVisibility(View.INVISIBLE);
		            layoutload_click.setVisibility(View.VISIBLE);
		            loadView.setOnClickListener(new View.OnClickListener() {						
						@Override
						public void onClick(View arg0) {
							load(ihtp, activity, context, list, type, isOnRefresh, data, self);
						}
					});
				}else{
					if(msg.what==0){
						setState(STATE_LOADING);
			            layoutload_loading.setVisibility(View.VISIBLE);
			            layoutload_click.setVisibility(View.INVISIBLE);
			            loadView.setOnClickListener(new View.OnClickListener() {				
							@Override
							public void onClick(View arg0) {
							}
						});
					}
					// Success, or a failure with nonzero arg1, ends loading: the content is shown
					// through ZDAnimation.show3 and the overlay is removed.
					if(msg.what==1 || (msg.what==2 && msg.arg1!=0)){// 加载完毕或者 加载失败，但不是加载页面，那表示不需要提示
						setState(STATE_END);
			            layoutload_loading.setVisibility(View.VISIBLE);
			            layoutload_click.setVisibility(View.INVISIBLE);
			            loadView.setOnClickListener(new View.OnClickListener() {				
							@Override
							public void onClick(View arg0) {
							}
						});
			            ZDAnimation.show3(context, contentView);
						frameLayout.removeView(loadView);
					}
				}
			}
		};
		load(ihtp,activity,context,list,type,isOnRefresh,data,ll);
	}

	private void removeView(int count,final ViewGroup frameLayout){
		// With one child or none there is nothing to remove. Children whose tag is null or differs
		// from TAG are removed; after each removal the count is re-read and the scan restarts,
		// since indices shift.
		if(count<=1) return;
		for (int i = 0; i < count; i++) {
			try {
				View view = frameLayout.getChildAt(i);
				Object obj=view.getTag();
				String s="remove";
				if(obj!=null){
					s=obj.toString();
				}
				System.out.println("Tag "+i+":"+s);
				if(!TAG.equals(s)){
					frameLayout.removeView(view);
					count= frameLayout.getChildCount();
					removeView(count, frameLayout);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private static final int STATE_LOADING=0;
	private static final int STATE_END=1;
	private static final int STATE_ERROR=-1;
    private void load(final IHTTP_JSON ihtp,Activity activity,final Context context,List list,final HTTP_TYPE type,final boolean isOnRefresh,final Map<String, Object> data, final LoadLayoutForDataListen loadLayoutForDataListen){
        if(loadLayoutForDataListen!=null){
            Message msg=new Message();
            // The start message is delivered synchronously before the request begins, so the
            // overlay is in its loading state first.
            msg.what=0;
            loadLayoutForDataListen.getData(msg);
        }
		
        // Built on the context's main looper so that messages from the request are handled on the
        // UI thread, where the views are changed.
        Handler handler=new Handler(context.getMainLooper()){
			@Override
			public void handleMessage(final Message msg) {
				super.handleMessage(msg);
				System.out.println("msg.what:"+msg.what);
				System.out.println("msg.arg1:"+msg.arg1);
		        switch (msg.what) {				
				case 2:
					// For message 2, msg.obj is shown as a toast only when isShowToast is set.
					if(isShowToast){
						Toast.makeText(context, "" + msg.obj , Toast.LENGTH_SHORT).show();
					}
					break;
		        }
		        if(loadLayoutForDataListen!=null ){
		        	loadLayoutForDataListen.getData(msg);
		        }
			}
		};
        HTTP_Controller.getList(ihtp, context,handler, list, type, isOnRefresh, data);
    }
    


    public interface LoadLayoutForDataListen{
    	public <T> void getData(Message msg);

    	
    }
	




}
