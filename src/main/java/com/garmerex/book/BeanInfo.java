/*
 * Carries one laid-out page of a chapter to the reader screen: its text, chapter index, page
 * position, page count and the page to open.
 */
package com.garmerex.book;

public class BeanInfo {
	String title;
	int size;
	int index;
	int position;
	CharSequence charSequence;
	//保存了页面的参数
	int allPage;
	int back;
	//是否是本张节的最后一页
	boolean lastpostion;
	@Override
	public String toString() {
		return "BeanInfo [title=" + title + ", size=" + size + ", index="
				+ index + ", position=" + position + ", lastpostion="
				+ lastpostion + "]";
	}
}
