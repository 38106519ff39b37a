/*
 * Groups six lists for one index page: four of Bean_lxf_mybook and two of Bean_lxf_sort_child.
 * Each list starts empty and is replaced whole by its setter. The getters return the live lists,
 * so callers can add to them in place.
 */
package com.garmerex.bean;

import com.evsalix.HTTP_Bean_base;

import java.util.ArrayList;
import java.util.List;

public class Bean_lxf_shopindex extends HTTP_Bean_base {

	List<Bean_lxf_mybook> specialList = new ArrayList<Bean_lxf_mybook>();// 专题精选
	List<Bean_lxf_mybook> boyList = new ArrayList<Bean_lxf_mybook>();// 男生道文
	List<Bean_lxf_mybook> girlList = new ArrayList<Bean_lxf_mybook>();// 女生道文
	List<Bean_lxf_mybook> jingdianList = new ArrayList<Bean_lxf_mybook>();// 经典完本
	List<Bean_lxf_sort_child> tagboyList = new ArrayList<Bean_lxf_sort_child>();
	List<Bean_lxf_sort_child> taggirlList = new ArrayList<Bean_lxf_sort_child>();

	public List<Bean_lxf_mybook> getSpecialList() {
		return specialList;
	}

	public void setSpecialList(List<Bean_lxf_mybook> specialList) {
		this.specialList = specialList;
	}

	public List<Bean_lxf_mybook> getBoyList() {
		return boyList;
	}

	public void setBoyList(List<Bean_lxf_mybook> boyList) {
		this.boyList = boyList;
	}

	public List<Bean_lxf_mybook> getGirlList() {
		return girlList;
	}

	public void setGirlList(List<Bean_lxf_mybook> girlList) {
		this.girlList = girlList;
	}

	public List<Bean_lxf_mybook> getJingdianList() {
		return jingdianList;
	}

	public void setJingdianList(List<Bean_lxf_mybook> jingdianList) {
		this.jingdianList = jingdianList;
	}

	public List<Bean_lxf_sort_child> getTagboyList() {
		return tagboyList;
	}

	public void setTagboyList(List<Bean_lxf_sort_child> tagboyList) {
		this.tagboyList = tagboyList;
	}

	public List<Bean_lxf_sort_child> getTaggirlList() {
		return taggirlList;
	}

	public void setTaggirlList(List<Bean_lxf_sort_child> taggirlList) {
		this.taggirlList = taggirlList;
	}

	@Override
	public String toString() {
		// Prints only each list's size, e.g. "specialList=3, boyList=0, …". It calls size() on
		// every list, so none of them may be set to null before this runs.
		return "Bean_lxf_shopindex [specialList=" + specialList.size()
				+ ", boyList=" + boyList.size() + ", girlList="
				+ girlList.size() + ", jingdianList=" + jingdianList.size()
				+ ", tagboyList=" + tagboyList.size() + ", taggirlList="
				+ taggirlList.size() + "]";
	}
}
