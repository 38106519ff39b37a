/*
 * Plain holder of public view references for one local-book list row: a container layout, cover
 * image, text fields and an action view.
 */
package com.garmerex.AdapterBean;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 类说明 :本地图书适配器
 * 
 */
public class Adapter_lxf_mybook_Bean {
	public LinearLayout main_layout;
	public ImageView activity_image;
	public TextView activity_title;
	public TextView activity_author;
	public TextView activity_summary;
	public TextView activity_read_num;
	public View add_action;
}
