/*
 * Builds PopupWindows from a view or a layout resource and wires each PopupListen to the view
 * carrying its id, so a tap closes the popup and then runs that listener. The layout overload
 * inflates the view and delegates to the view overload.
 */
package com.garmerex.tool;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Description:布局工具类
 */
public class LayerShow {
	/**
	 * 创建一个弹出菜单
	 * 
	 * @param context
	 * @param popView
	 * @param width
	 * @param height
	 * @param pl
	 * @return
	 */
	public static PopupWindow createPopMenu(Context context, View popView,
			int width, int height, final PopupListen... pl) {

		// 第一个参数是窗口，第二个参数是窗口宽度，第三个参数是窗口高度
		final PopupWindow pop = new PopupWindow(popView, width, height, false);
		// A background drawable together with outside touch lets a tap outside the popup close it.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		pop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		if (pl != null) {
			int size = pl.length;
			for (int i = 0; i < size; i++) {
				final int index = i;
				// Each listener's id must name a view inside popView.
				View view = popView.findViewById(pl[i].getViewId());
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if(pop.isShowing()){
							pop.dismiss();
						}
						pl[index].onClick(view);
					}

				});
			}
		}
		return pop;
	}

	/**
	 * 创建一个弹出菜单
	 * 
	 * @param context
	 * @param layout
	 * @param width
	 * @param height
	 * @param pl
	 * @return
	 */
	public static PopupWindow createPopMenu(Context context, int layout,
			int width, int height, final PopupListen... pl) {
		final View popView = View.inflate(context, layout, null);
		return createPopMenu(context, popView, width, height, pl);

	}

	public interface PopupListen {
		public int getViewId();

		public void onClick(View view);
	}
}
