/*
 * Builds a grid of equally wide empty cells inside a given ViewGroup, one cell per string in a
 * list, with a fixed number of cells per row. init fills unset margins and spacing from a
 * dimension resource and works out the usable width from the display. It then creates one
 * horizontal row per slice of the list. loadImageData sizes the cells of a row, and addImages_Item
 * creates each cell and hands it to the ViewListen callback to fill. With isSign set, all rows sit
 * side by side in one horizontally scrolling strip instead of being stacked; setters and the
 * listener must be set before init, which reads them.
 */
package com.garmerex.tool;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.garmerex.R;

import java.util.ArrayList;
import java.util.List;

public class AssemblyActionViewLayout {
	/**
	 * Holds the most recent instance from getSelf; getSelf builds a new one on every call, so
	 * settings made on an older instance are not carried over.
	 */
	static AssemblyActionViewLayout ab = null;
	private ViewListen viewListen;

	public static AssemblyActionViewLayout getSelf() {
		ab = new AssemblyActionViewLayout();

		return ab;
	}

	/**
	 * Margins and spacing use -1 as "not set"; init replaces any negative value with defaults
	 * derived from the dp10 dimension.
	 */
	private int marleft = -1;
	private int marright = -1;
	private int spacingRight = -1;
	private int spacingTop = -1;
	private int spacingBottom = -1;
	private int view_w;
	private int view_h;
	private float relativeRatio = 1;// 相对比例 小于0时，表示当前不是按比例，例如 -1
									// 表示FILL_PARENT，-2表示WRAP_CONTENT
	private int defaultValue = 0;

	private boolean isBig = true;
	private boolean isSign = false;

	public boolean isSign() {
		return isSign;
	}

	public void setSign(boolean isSign) {
		this.isSign = isSign;
	}

	public int getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(int defaultValue) {
		this.defaultValue = defaultValue;
	}

	public float getRelativeRatio() {
		return relativeRatio;
	}

	public void setRelativeRatio(float relativeRatio) {
		this.relativeRatio = relativeRatio;
	}

	public int getMarleft() {
		return marleft;
	}

	public void setMarleft(int marleft) {
		this.marleft = marleft;
	}

	public int getMarright() {
		return marright;
	}

	public void setMarright(int marright) {
		this.marright = marright;
	}

	public int getSpacingRight() {
		return spacingRight;
	}

	public void setSpacingRight(int spacingRight) {
		this.spacingRight = spacingRight;
	}

	public int getSpacingTop() {
		return spacingTop;
	}

	public void setSpacingTop(int spacingTop) {
		this.spacingTop = spacingTop;
	}

	public int getSpacingBottom() {
		return spacingBottom;
	}

	public void setSpacingBottom(int spacingBottom) {
		this.spacingBottom = spacingBottom;
	}

	public int getView_w() {
		return view_w;
	}

	public void setView_w(int view_w) {
		this.view_w = view_w;
	}

	public int getView_h() {
		return view_h;
	}

	public void setView_h(int view_h) {
		this.view_h = view_h;
	}

	public void init(Context context, final ViewGroup view, List<String> images,
			int size) {

		// Nothing is built, and existing children stay, when the list or container is null or
		// fewer than one cell per row is requested.
		if (images == null || view == null || size < 1)
			return;
		view.removeAllViews();
		int count = images.size();
		if (count < 1) {
			view.setVisibility(View.GONE);
			return;
		}
		view.setVisibility(View.VISIBLE);
		// Row count is the ceiling of count / size: 7 entries at 3 per row give 2 + 1 = 3 rows.
		int row = count / size + (count % size > 0 ? 1 : 0);// 行数

		int dp_default = (int) context.getResources().getDimension(
				R.dimen.dp10);
		setDefaultValue(dp_default);

		if (getMarleft() < 0) {
			setMarleft(dp_default);
		}
		if (getMarright() < 0) {
			setMarright(dp_default);
		}
		if (getSpacingBottom() < 0) {
			setSpacingBottom(dp_default / 2);
		}

		if (getSpacingTop() < 0) {
			setSpacingTop(dp_default / 2);
		}

		if (getSpacingRight() < 0) {
			setSpacingRight(dp_default);
		}

		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// Usable width is the display width minus both side margins, e.g. 1080 - 30 - 30 = 1020
		// pixels, shared by all cells of a row.
		int view_w = wm.getDefaultDisplay().getWidth() - getMarleft()
				- getMarright();// 总共的宽

		if (view instanceof LinearLayout) {
			((LinearLayout) view).setOrientation(LinearLayout.VERTICAL);
		}

		LinearLayout line_content = new LinearLayout(context);
		// In sign mode the rows become children of one horizontal LinearLayout inside a
		// HorizontalScrollView, so they line up left to right; otherwise rows stack in a vertical
		// LinearLayout.
		if (isSign) {
			line_content.setLayoutParams(new FrameLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			line_content.setOrientation(LinearLayout.HORIZONTAL);
			HorizontalScrollView hs = new HorizontalScrollView(context);
			hs.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			hs.addView(line_content);

			view.addView(hs);
		} else {
			line_content.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

			line_content.setOrientation(LinearLayout.VERTICAL);

			view.addView(line_content);
		}

		for (int i = 0; i < row; i++) {
			LinearLayout line = new LinearLayout(context);
			ViewGroup.MarginLayoutParams mp = new ViewGroup.MarginLayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			if (isSign()) {
				mp.setMargins(0, 0, 0, 0);
			} else {
				// Stacked rows get top spacing except the first and bottom spacing except the
				// last, so no gap appears at the outer edges.
				mp.setMargins(0, i == 0 ? 0 : getSpacingTop(), 0,
						i == (row - 1) ? 0 : getSpacingBottom());
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					mp);
			line.setLayoutParams(params);

			line.setOrientation(LinearLayout.HORIZONTAL);
			line_content.addView(line);
			int start = i * size;
			// end is the inclusive last index of the slice, clamped for a short final row: for row
			// 2 of 7 entries at 3 per row, start is 6 and end 8 is clamped to 6.
			int end = ((i + 1) * size) - 1;
			if (end >= count) {
				end = count - 1;
			}
			// The slice is copied into a new list, so padding added later goes into this copy and
			// not into the caller's list.
			List<String> images_temp = new ArrayList<String>();
			images_temp.addAll(images.subList(start, end + 1));
			// The row's slice is passed third and the full list fourth, which loadImageData
			// receives as images and images_temp respectively.
			loadImageData(context, line, images_temp, images, size, i,
					view_w, (i == (row - 1)));
		}
	}

	private void loadImageData(Context context, final View view,
			List<String> images, List<String> images_temp, int size,
			int position, int view_w, boolean islastrow) {
		int num = size;
		int count = images.size();
		if (count < 1) {
			view.setVisibility(View.GONE);
			return;
		}
		// 不足一行时用占位项补齐
		if (count > 0 && count < num) {
			// Padding a short row up to size entries gives its cells the same width as cells of
			// full rows; the padded entries become invisible cells that still take space.
			for (int i = 0; i < num - count; i++) {
				images.add("INVISIBLE");
			}
			count = images.size();
		}
		int dp = getSpacingRight();
		// Cell width spreads the usable width over count cells after removing count - 1 gaps:
		// (1020 - 2 * 30) / 3 = 320, with integer division dropping any remainder.
		int w = (view_w - (count - 1) * dp) / count;

		for (int i = 0; i < count; i++) {

			int right = 0;
			// In sign mode only the very last cell of the last row has no right gap, so rows
			// placed side by side stay separated; in stacked mode the last cell of every row has
			// none.
			if (isSign()) {
				if (islastrow && i == (count - 1)) {
					right = 0;
				} else {
					right = dp;
				}
			} else {
				if (i == (count - 1)) {
					right = 0;
				} else {
					right = dp;
				}
			}

			// The index passed on is the cell's position in the full list, row * size + i, e.g.
			// row 1, cell 2 at 3 per row gives 5.
			addImages_Item(context, images.get(i), (ViewGroup) view, w, right,
					(ArrayList<String>) images_temp, position * size + i);
		}
	}

	@SuppressLint("NewApi")
	private void addImages_Item(Context context, String bean,
			ViewGroup view_g, int w, int right, final ArrayList<String> list,
			int position) {
		LinearLayout view_child = new LinearLayout(context);
		int h = 0;
		// Height follows relativeRatio: -2 wraps content, -1 and every other negative value fill
		// the parent, and a non-negative ratio scales the width, e.g. 320 * 1.5 = 480.
		if (relativeRatio == -1) {
			h = LayoutParams.MATCH_PARENT;
		} else if (relativeRatio == -2) {
			h = LayoutParams.WRAP_CONTENT;

		} else if (relativeRatio < 0) {// 表示没有宽高比设置
			h = LayoutParams.MATCH_PARENT;
		} else {// 高度按 item 宽度的比例计算
			h = (int) (w * relativeRatio);
		}
		// These fields are overwritten by every cell, so afterwards they hold the size of the last
		// cell built.
		setView_h(h);
		setView_w(w);

		android.view.ViewGroup.MarginLayoutParams mp = new ViewGroup.MarginLayoutParams(
				w, h);

		mp.setMargins(0, 0, right, 0);

		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(mp);

		view_child.setLayoutParams(ll);

		// Any entry ending with the marker text is treated as padding: it is shown invisible and
		// never handed to the listener.
		if (bean != null && bean.endsWith("INVISIBLE")) {
			view_child.setVisibility(View.INVISIBLE);
		} else {

			if (viewListen != null) {
				viewListen.getView(view_child, position);
			}
		}
		view_g.addView(view_child);

	}

	/**
	 * Receives each visible empty cell with its index in the full list; the callback adds the
	 * cell's content.
	 */
	public interface ViewListen {
		public void getView(LinearLayout view, int position);
	}

	public void setBig(boolean isBig) {
		this.isBig = isBig;
	}

	public void setViewListen(ViewListen viewListen) {
		this.viewListen = viewListen;
	}

}
