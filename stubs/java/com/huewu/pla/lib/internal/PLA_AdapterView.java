/*
 * Stand-in for the PLA (Pinterest-like adapter view) library's PLA_AdapterView: only the generic type
 * and its item click interface, which me.maxwin.view.XListView reports clicks through.
 */
package com.huewu.pla.lib.internal;

import android.view.View;
import android.widget.Adapter;

/**
 * Not a view here; the PLA library's class is a ViewGroup.
 */
public abstract class PLA_AdapterView<T extends Adapter> {

	public interface OnItemClickListener {
		/** parent is null here; position counts the list's pull header as 0. */
		void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id);
	}
}
