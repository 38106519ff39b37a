/*
 * Builds AQuery ImageOptions for image loads; every overload ends in the three-argument one,
 * defaulting round to -1 and the show animation to on.
 */
package com.garmerex.tool;

import com.androidquery.callback.ImageOptions;
import com.garmerex.R;

public class MyImageOptions {
	/**
	 * 
	 * @param round 圆角
	 * @param targetWidth 未使用，目标宽度固定为 640
	 * @param anim 是否使用显示动画
	 * @return
	 */
	public static ImageOptions getImageOptions(int round,int targetWidth,boolean anim){
		ImageOptions imageOptions= new ImageOptions();
		imageOptions.round=round;
		imageOptions.fallback=R.drawable.default4_5;
		if(anim){
			imageOptions.animation=R.anim.showimage_anim;
		}
		// The target width is 640 whatever the caller passes.
		imageOptions.targetWidth=640;
		return imageOptions;		
	}
	public static ImageOptions getImageOptions(){
		return getImageOptions(-1);
	}
	public static ImageOptions getImageOptions(int round){
		return getImageOptions(round,-1,true);
	}
	public static ImageOptions getImageOptions(int round,int tagetWidth){
		return getImageOptions( round, tagetWidth, true);
	}
	
	public static ImageOptions getImageOptions(boolean anim){
		return getImageOptions( -1, -1, anim);
	}
}
