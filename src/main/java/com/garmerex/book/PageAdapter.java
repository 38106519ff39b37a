/*
 * Abstract source of pages for a book view: it creates reusable page views, fills them by
 * position, and exposes per-page BeanInfo and page count.
 */
package com.garmerex.book;

import android.view.View;

/**
 * 适配器中view是为了按页附加数据用 就返回供childview使用的数据
 * 
 * @目的 因为设计的时候考虑到性能 所以可能一页内容是多个view,或者其他的奇怪搭配,所以这样做,主要
 *     用于页内view复用,没有用到任何数据在这个View中
 */
public abstract class PageAdapter {
	/** 适配器获得一个 */
	public abstract View getView();

	/** 向view中增加内容 */
	public abstract void addContent(View body, int renderPostion, int nowPostion);

	public abstract BeanInfo getBeanInfo(int position);

	public abstract int getCount();

}
