/*
 * Drives a tab bar: the child views of a LinearLayout act as buttons, and a separate indicator
 * view slides under the selected one. init applies optional titles, wires click handling and sizes
 * the indicator. Selection is marked by disabling the current button, and changeButton moves that
 * mark and animates the indicator by the distance between the old and new positions. Clicks are
 * ignored while the slide runs.
 */
package com.garmerex.tool;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BarAnimTool {

	/**
	 * 动画线条滑块的高
	 */
	private int lineH = 10;

	/**
	 * 动画线条滑块的宽
	 */
	private int lineW = 10;

	/**
	 * 滑动时间
	 */
	private int duration = 1000;

	/**
	 * Width shared among the buttons; init divides it by the button count to get the indicator
	 * width, e.g. 1080 / 3 = 360, so set it before init.
	 */
	private int screen_width = 100;

	public void setScreen_width(int screen_width) {
		this.screen_width = screen_width;
	}

	public void setLineH(int lineH) {
		this.lineH = lineH;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	/**
	 * 按钮标题
	 */
	private String[] titles;

	public void setTitles(String[] titles) {
		this.titles = titles;
	}

	

	/**
	 * 动画
	 */
	private Interpolator Interpolator;
	/**
	 * 选择块
	 */
	private View line;

	/**
	 * True while the indicator is sliding; clicks during that time are ignored.
	 */
	private boolean ismove = false;

	private LinearLayout buttons;

	private int num;

	public BarAnimTool() {
	}



	/**
	 * 创建控件
	 * 
	 * @param buttons_
	 *            [LinearLayout]
	 * @param line_
	 *            [滑动块]
	 */
	public void init(Context context, LinearLayout buttons_, View line_) {
		this.buttons = buttons_;
		this.line = line_;

		if (buttons == null){
			return;
		}
		num = buttons.getChildCount();
		if(num < 1){ return;}
		Interpolator = AnimationUtils.loadInterpolator(context, android.R.anim.anticipate_overshoot_interpolator);
		// 动画速率
		lineW = screen_width / num;

		for (int i = 0; i < num; i++) {

			final int position = i;
			View view = buttons.getChildAt(i);
			if(view instanceof TextView){
				// A title is applied only to TextView children and only when a non-empty title
				// exists at that index.
				if(titles != null && titles.length > i && titles[i] != null && titles[i].length() > 0){
					((TextView)view).setText(titles[i]);
				}
			}
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (!ismove) {
						changeButton(position, line);
						if (ItemOnClickListener != null) {
							ItemOnClickListener.onClick(arg0, position);
						}
					}
				}
			});
		}

		// Starts with the first button selected, i.e. disabled, and gives the indicator its width
		// and height.
		initFirst(line);

	}

	public void setItemOnClickListener(ItemOnClickListener ItemOnClickListener) {
		this.ItemOnClickListener = ItemOnClickListener;
	}

	public void changeButton(int position) {
		changeButton(position, line);
	}

	private void changeButton(int position, View line) {
		int moveNum = 1;
		for (int i = 0; i < num; i++) {
			// The disabled child is the current selection, so moveNum becomes old minus new index,
			// e.g. 0 to 2 gives -2; it stays 1 if no child is disabled.
			if (!buttons.getChildAt(i).isEnabled()) {
				moveNum = i - position;
			}
			// Disabling the chosen button marks it as selected and keeps it from being clicked
			// again.
			buttons.getChildAt(i).setEnabled(i != position);
		}
		if (line != null) {
			anim(line, moveNum, position, lineW);
		}

	}

	/**
	 * 初始位置
	 */
	private void initFirst(View line) {
		if (line != null) {
			line.setLayoutParams(new LinearLayout.LayoutParams(lineW, lineH));

		}
		if (buttons != null) {
			buttons.getChildAt(0).setEnabled(false);
		}
	}

	/**
	 * 动画
	 * 
	 * @param direction
	 *            [1向左,-1向右]
	 * @param endI
	 *            [结束地点]
	 * @param size
	 *            [滑块长]
	 */
	private void anim(final View view, int direction, final int endI,
			final int size) {
		if (direction == 0) {
			return;
		}

		int p1 = 0;
		// 选择块的平移动画
		int p2 = -size * direction;

		TranslateAnimation translateAnimation = new TranslateAnimation(p1, p2,
				0f, 0f);

		translateAnimation.setInterpolator(Interpolator);
		translateAnimation.setDuration(duration);
		// 监听动画是否结束　
		translateAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
				ismove = true;

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				// A TranslateAnimation only shifts drawing, not the view's bounds, so at the end
				// the animation is cleared and the view is laid out at endI times the width, e.g.
				// 2 * 360 = 720.
				int left = endI * size;
				int top = view.getTop();
				int width = view.getWidth();
				int height = view.getHeight();
				view.clearAnimation();
				view.layout(left, top, left + width, top + height);
				view.invalidate();
				ismove = false;
			}
		});

		view.startAnimation(translateAnimation);
	}

	ItemOnClickListener ItemOnClickListener = null;

	public interface ItemOnClickListener {
		public void onClick(View buttens, int position);
	}

}
