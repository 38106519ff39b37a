/*
 * Drives a single add/remove icon for a book inside a given view and reports taps to an
 * AssActionListen. init stores the view and context, finds the action_image child, attaches a
 * click handler and draws the starting state. A tap in state 0 switches straight to state 1. A tap
 * in any other state opens a full-screen confirm popup whose yes button asks for state 0.
 * changeState is the only place that redraws the icon, and the isDelete flag decides both the icon
 * and whether it can be clicked.
 */
package com.garmerex.ass;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garmerex.R;
import com.garmerex.bean.Bean_lxf_user;
import com.garmerex.manger.UserManger;
import com.garmerex.tool.LayerShow;

/**
 * 添加一个删除书籍的工具类 必须为按钮
 * 
 */
public class AssAction_BookState {
	private String tag = "AssAction_BookState";

	private Context context;
	private ImageView action_image;
	private int state;
	private View view;
	private AssActionListen AssActionListen;
	// 区分是否可以删除书籍
	private boolean isDelete = false;

	private static AssAction_BookState instance;

	/**
	 * Each call builds a fresh object and overwrites the static field, so two callers never share
	 * state through it.
	 */
	public static AssAction_BookState getInit() {
		instance = new AssAction_BookState();
		return instance;
	}

	private int getState() {
		return state;
	}

	private void setState(int state) {
		this.state = state;
	}

	/**
	 * 
	 * @param context
	 * @param view
	 * @param state
	 *            0为添加1为删除
	 * @param id
	 */
	public void init(Context context, View view, int state, int id, String search_id) {
		// On null arguments nothing is stored, so action_image stays null and later changeState
		// calls do nothing.
		if (view == null || context == null) {
			Log.e(tag, "context or view ,bean  is null");
			return;
		}
		if (id <= 0) {
			// 初始化不显示
			view.setVisibility(View.GONE);
			return;
		}
		view.setVisibility(View.VISIBLE);
		this.view = view;
		this.context = context;
		setState(state);
		action_image = (ImageView) view.findViewById(R.id.action_image);

		if (action_image == null) {
			Log.e(tag, "action_image is null");
			return;
		}
		action_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 当为添加是 正常添加
				if (getState() == 0) {
					changeState(1, true);
				} else {
					// 显示快速删除
					showAction(v, new LayerShow.PopupListen() {

						@Override
						public void onClick(View view) {
							changeState(0, true);
						}

						@Override
						public int getViewId() {
							return R.id.action_yes;
						}
					}, new LayerShow.PopupListen() {

						@Override
						public void onClick(View view) {
						}

						@Override
						public int getViewId() {
							return R.id.action_cancel;
						}
					}, new LayerShow.PopupListen() {

						@Override
						public void onClick(View view) {
						}

						@Override
						public int getViewId() {
							return R.id.main_bg;
						}
					});
				}
			}
		});
		changeState(state);
	}

	/**
	 * popView and PopupWindow are built on first use and then reused, so the listeners passed on
	 * the first showAction call stay attached for later shows.
	 */
	View popView = null;
	PopupWindow PopupWindow = null;

	private View loadActionView(final Bean_lxf_user user) {
		if (popView == null) {
			popView = View.inflate(context, R.layout.base_layout_select, null);
		}

		TextView show_content = (TextView) popView.findViewById(R.id.show_content);
		TextView action_yes = (TextView) popView.findViewById(R.id.action_yes);
		TextView action_cancel = (TextView) popView.findViewById(R.id.action_cancel);

		show_content.setText(R.string.value_delete_message);
		action_cancel.setText(R.string.value_cancel);
		action_yes.setText(R.string.value_yes);

		return popView;
	}

	private void showAction(View view_root, LayerShow.PopupListen... pl) {
		System.out.println("显示1");

		if (popView == null) {
			popView = loadActionView(UserManger.getInstance().getUser(context));
		}
		if (PopupWindow == null) {
			// MATCH_PARENT on both sides makes the popup cover the screen, and it is centred on
			// view_root.
			PopupWindow = LayerShow.createPopMenu(context, popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, pl);
		}
		System.out.println("显示2");

		PopupWindow.showAtLocation(view_root, Gravity.CENTER, 0, 0);

	}

	private void changeState(int state) {
		changeState(state, false);
	}

	/**
	 * 
	 * @param state
	 *            要切换的状态
	 * @param isOnclick
	 *            是否为点击
	 */
	private void changeState(int state, boolean isOnclick) {

		if (action_image == null) {
			return;
		}
		if (state == 0) {

			// 当是可以删除不可以使用移除功能
			if (isDelete && isOnclick) {
				if (AssActionListen != null) {
					AssActionListen.getState(getState(), true);
				}
				return;
			}
			action_image.setImageResource(R.drawable.book_state_jia);

			action_image.setEnabled(isDelete ? false : true);
		} else {
			action_image.setEnabled(isDelete);
			action_image.setImageResource(isDelete ? R.drawable.book_state_jian
					: R.drawable.book_state_en);
		}
		this.state = state;
		// The listener hears only tap-driven changes, with false as its second argument. The
		// initial draw in init and redraws from setDelete stay silent.
		if (AssActionListen != null && isOnclick) {
			AssActionListen.getState(state, false);
		}
	}

	public void setAssActionListen(AssActionListen assActionListen) {
		AssActionListen = assActionListen;
	}

	// 这个方法和上面方法功能一样
	public void addAssActionListen(AssActionListen assActionListen) {
		setAssActionListen(assActionListen);
	}

	// 这个方法和上面方法功能一样
	public void onAssActionListen(AssActionListen assActionListen) {
		setAssActionListen(assActionListen);
	}

	/**
	 * Redraws the current state under the new flag without notifying the listener.
	 */
	public void setDelete(boolean isDelete) {
		this.isDelete = isDelete;
		changeState(state);
	}
}
