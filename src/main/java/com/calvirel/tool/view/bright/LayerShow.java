/*
 * Builds a popup window around a given or inflated view and wires click handlers onto views inside
 * it. Each PopupListen names a child view id and a callback. A click on that child first dismisses
 * the popup, if it is showing, and then runs the callback with the child view.
 */
package com.calvirel.tool.view.bright;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class LayerShow {
	public interface PopupListen {
		public int getViewId();

		public void onClick(View v);
	}

	public static PopupWindow createPopMenu(final Context context, View popView,int w,int h, final PopupListen... pl) {
		
		final PopupWindow pop = new PopupWindow(popView, w, h, false);
		// 设置背景，使点击外部可关闭弹窗
		pop.setBackgroundDrawable(new BitmapDrawable());
		// 设置弹出窗体外部可点击
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		pop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// A null array, as passed by callers with no handlers, skips wiring. Each id must match a
		// view inside popView, because the result of findViewById is used without a check.
		if (pl!=null) {
			for (int i = 0,size = pl.length; i < size; i++) {
				final int index = i;
				final View view = popView.findViewById(pl[i].getViewId());
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (pop.isShowing()) {
							pop.dismiss();
						}
						pl[index].onClick(view);
					}
				});
			}
		}
		return pop;
	}
	
	public static PopupWindow createPopMenu(final Context context, final int layout,int w,int h, final PopupListen... pl) {
		View popView = View.inflate(context, layout, null);
		return createPopMenu(context,popView,w,h,pl);
	}
}
