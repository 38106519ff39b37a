/*
 * A horizontal ProgressBar that reports every progress change to one listener. setload only stores
 * four flags; nothing is reported until the next setProgress, which passes them on with the
 * progress text, so setload has to come before setProgress for the listener to see the new state.
 */
package com.garmerex.book;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 下载进度条。setload 记下状态，setProgress 之后把 "进度/总数" 和状态交给 ValueListen。
 */
public class MyProgressBar extends ProgressBar {
	private boolean stop, load, last, end;
	private ValueListen valueListen;

	public MyProgressBar(Context context, AttributeSet attrs) {
		// Passing the horizontal style as the default style attribute gives the bar its horizontal
		// look without a style in the layout.
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
	}

	public void setValueListen(ValueListen valueListen) {
		this.valueListen = valueListen;
	}

	public void setload(boolean stop, boolean load, boolean last, boolean end) {
		this.stop = stop;
		this.load = load;
		this.last = last;
		this.end = end;
	}

	@Override
	public synchronized void setProgress(int progress) {
		super.setProgress(progress);
		if (valueListen != null) {
			// The text is progress over the current max, for example 30 with max 100 gives
			// "30/100"; with no listener set the flags are stored but never reported.
			valueListen.getValue(progress + "/" + getMax(), stop, load, last, end);
		}
	}

	public interface ValueListen {
		void getValue(String value, boolean stop, boolean load, boolean last, boolean end);
	}
}
