/*
 * Splits one chapter into screen pages. nextChapter fetches the chapter for the book id and index,
 * and its handler passes the first result to loadDate. loadDate formats the HTML and adds a themed
 * ReadView to the container. Each layout pass then takes the text the view holds as one page,
 * reports a snapshot to the listener, and feeds the rest back into the same view until all of it
 * fits.
 */
package com.garmerex.book;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.evsalix.HTTP_Config;
import com.evsalix.HTTP_Controller;
import com.garmerex.R;
import com.garmerex.bean.Bean_lxf_chapters;
import com.garmerex.http.HTTP_JSON_QD;
import com.garmerex.http.HTTP_TYPE_QD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SourceManger {
	Context context;
	int id;
	FrameLayout show_readview;

	/**
	 * id is the book id sent with every chapter request; show_readview hosts each measuring
	 * ReadView only while its chapter is being paged.
	 */
	public SourceManger(Context context, int id, FrameLayout show_readview) {
		this.context = context;
		this.id = id;
		this.show_readview = show_readview;
	}
	
	
	/**
	 * Receives one BeanInfo per page, in page order; if it stays null, pages are still measured
	 * but not reported.
	 */
	LoadShowListen LoadShowListen;
	public void setLoadShowListen(LoadShowListen loadShowListen) {
		LoadShowListen = loadShowListen;
	}
	@SuppressLint("NewApi")
	private void loadDate(final String title,String content,final int index, final int back) {
		// Every <p> becomes a line break plus eight non-breaking spaces, so each paragraph starts
		// on a new indented line; closing tags are dropped.
		Spanned spanned=Html.fromHtml(content.replace("</p>", "").replace("<p>", "<br>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"));
		final BeanInfo beanInfo=new BeanInfo();
		beanInfo.title=title;
		beanInfo.size=0;
		beanInfo.index=index;
		beanInfo.charSequence=spanned.subSequence(0, spanned.length());
		final ReadView readview = (ReadView) LayoutInflater.from(context).inflate(R.layout.page_layout_seebook_item_text, null);
		readview.setId(index);
		readview.setTag(beanInfo.index);//设置ReaderView序列号
		ThemeManger.initTheme(readview);
		show_readview.addView(readview);
		loadDate(readview,beanInfo,back);
	}
	private void loadDate(final ReadView readview,final BeanInfo beanInfo,final int back) {
		    final CharSequence content = beanInfo.charSequence;
			readview.setText(content);
			final int allLenth = content.length();
			
			readview.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
					readview.getViewTreeObserver().removeGlobalOnLayoutListener(
								this);
					// Runs once per pass because the listener removes itself first, and the
					// recursive call below registers the listener for the next pass. Example: with
					// 2500 chars and a view that keeps 1000 each time, the pages are 0–999,
					// 1000–1999 and a last page of 500 with lastpostion true, and position counts
					// 1, 2, 3.
					beanInfo.position++;
					final CharSequence cs = readview.getText();
					beanInfo.size=cs.length();
					beanInfo.allPage=beanInfo.position;
					beanInfo.back=back;
					if (cs.length() >= allLenth) {
							// 如果当前显示的text长度 已经达到或者超过 总长
							beanInfo.lastpostion=true;
						} else {
							beanInfo.lastpostion=false;
							CharSequence cs_temp=content.subSequence(cs.length(), allLenth);
							beanInfo.charSequence=cs_temp;
							loadDate(readview, beanInfo,back);
						}
				
					// A copy is sent because later passes keep changing beanInfo. Its charSequence
					// is cut from content, the text this pass started with, not from the remainder
					// stored above.
					BeanInfo bean_page=new BeanInfo();
					bean_page.back=beanInfo.back;
					bean_page.index=beanInfo.index;
					bean_page.lastpostion=beanInfo.lastpostion;
					bean_page.position=beanInfo.position;
					bean_page.title=beanInfo.title;
					bean_page.size=beanInfo.size;
					bean_page.allPage=beanInfo.allPage;
					bean_page.charSequence=content.subSequence(0, cs.length());
					
					readview.getParent().requestLayout();
					
					if(LoadShowListen!=null){
						LoadShowListen.getLoadState(bean_page);
					}
					if(beanInfo.lastpostion){
						// The measuring view leaves the container only after its last page.
						show_readview.removeView(readview);
					}	
				}
				
			});
	}
	public void nextChapter(final int index,final int back) {
		// Indexes below 1 send no request.
		if(index>=1){
			final List<Bean_lxf_chapters> list=new ArrayList<Bean_lxf_chapters>();
			final Handler Handler = new Handler() {
						@Override
						public void handleMessage(Message msg) {
							// arg1 above zero with a non-empty list means the request filled list;
							// only the first chapter is used.
							if(msg.arg1>0 && list.size()>0){
								loadDate(list.get(0).getTitle(), list.get(0).getContent(), index,back);
							}
						}
					};
					
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("id", id);
			params.put("index", index);
			
					HTTP_Controller.getList(
							new HTTP_Config().setMust(true).setMust_refresh(false),
							new HTTP_JSON_QD(), context, Handler, list,
							HTTP_TYPE_QD.GET_BOOKCHAPTERS_CONTENT(), false,
							params);
			
		}
	}
}
