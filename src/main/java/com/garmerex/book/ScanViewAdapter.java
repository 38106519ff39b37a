/*
 * Page adapter for a book reader that serves a list of BeanInfo entries. It inflates a themed
 * ReadView for each page and fills its text from the matching entry. Page positions are 1-based,
 * so position 1 maps to items index 0.
 */
package com.garmerex.book;

import android.content.Context;
import android.content.res.AssetManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.garmerex.R;

import java.util.List;

public class ScanViewAdapter extends PageAdapter {
	Context context;
	List<BeanInfo> items;
	AssetManager am;

	public ScanViewAdapter(Context context, List<BeanInfo> items) {
		super();
		this.context = context;
		this.items = items;
		this.am = context.getAssets();
	}

	@Override
	public void addContent(View body, int renderPostion, int nowPostion) {
		TextView content = (ReadView) body;
		// Positions outside 1..count, such as 0 or count+1, leave the view untouched, so it keeps
		// its previous text.
		if (renderPostion - 1 < 0 || renderPostion - 1 >= getCount())
			return;
		BeanInfo item = items.get(renderPostion - 1);
		content.setText(item.charSequence);
		
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public BeanInfo getBeanInfo(int position) {
		// The same 1-based bounds check as addContent; an out-of-range position yields null
		// instead of throwing.
		if (position - 1 < 0 || position - 1 >= getCount())
			return null;
		return items.get(position - 1);
	}

	@Override
	public View getView() {
		View theBody = LayoutInflater.from(context).inflate(R.layout.page_layout_seebook_item_text, null);
		ReadView filling = (ReadView) theBody;
		filling.setBackgroundResource(R.drawable.cover);
		ThemeManger.initTheme(context, filling, filling);
		return theBody;
	}
}
