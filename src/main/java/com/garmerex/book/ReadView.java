/*
 * The trim runs inside onLayout and calls setText, which asks for a new layout pass. That second
 * pass finds the last kept line ending at the text's end and does nothing, so the cut happens once
 * per new text.
 */
package com.garmerex.book;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 阅读页。布局之后只保留能在本页高度内完整显示的前一段文字（至少一行），
 * SourceManger 由 getText() 的长度得知本页的结束位置。已经放得下的文字不会再被裁剪。
 */
public class ReadView extends TextView {

	public ReadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 逐行断行：截取后的文字断行不变，再次布局时仍然放得下
		setBreakStrategy(Layout.BREAK_STRATEGY_SIMPLE);
		setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_NONE);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		cut();
	}

	/**
	 * 把文字截到本页能显示的最后一整行
	 */
	private void cut() {
		Layout layout = getLayout();
		CharSequence text = getText();
		// Height left for text inside the compound padding; it is zero or less before the view is
		// measured, and then nothing is cut.
		int height = getHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom();
		if (layout == null || text.length() == 0 || height <= 0) {
			return;
		}
		int line = layout.getLineForVertical(height);
		if (layout.getLineBottom(line) > height && line > 0) {
			line--;
		}
		int end = layout.getLineEnd(line);
		// An end equal to the text length means everything already fits, so setText is skipped and
		// the layout is not repeated.
		if (end > 0 && end < text.length()) {
			setText(text.subSequence(0, end));
		}
	}
}
