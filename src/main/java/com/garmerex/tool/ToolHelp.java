/*
 * Checks form input and gives feedback: the validators return true when the input fails, and then
 * scroll the form to its bottom, show a toast or focus the field, and play a shake animation. The
 * scroll helpers post their scroll to a Handler so it runs after the current work on that thread.
 */
package com.garmerex.tool;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.garmerex.R;

public class ToolHelp {
    /**
	 * 判断当前输入框是否内容为空
	 */
	public static boolean VerificationInput(Context context,
			final ScrollView scrollview, EditText view) {
		// min -1 turns off the length check; because view is an EditText, this call resolves to
		// the EditText overload, not the View one.
		return VerificationInput(context, scrollview, view, -1);
	}

	public static boolean VerificationInput(Context context,
			final ScrollView scrollview, EditText view, int min) {
		boolean state = true;

		if (view != null) {
			String value = view.getText().toString();

			if (value == null || value.length() <= 0) {
				state = true;
			} else {
				state = false;
			}

			if (state) {
				toBottomForScrollview(scrollview);
				Toast.makeText(context, "请输入", Toast.LENGTH_SHORT).show();
			} else if (min > 0 && value.length() < min) {

				// state is false here, so this sets it to true: a non-empty value shorter than min
				// also fails, e.g. 4 characters with min 6.
				state = state ? false : true;
				Toast.makeText(context, "最少" + min + "位", Toast.LENGTH_SHORT)
						.show();
			}
			if (state) {
				view.requestFocus();
				Animation shake = AnimationUtils.loadAnimation(context,
						R.anim.shake);
				view.startAnimation(shake);
			}
		}
		return state;
	}
	
	/**
	 * 验证手机是否合法
	 * @param context
	 * @param scrollview
	 * @param view 输入框
	 * @return
	 */
	
	public static boolean VerificationInput_Phone(Context context,
			final ScrollView scrollview, EditText view) {
		boolean state = true;

		if (view != null) {
			String value = view.getText().toString();

			if (value == null || value.length() <= 0) {
				state = true;
			} else {
				state = false;
			}

			if (state) {
				toBottomForScrollview(scrollview);
				view.requestFocus();
				Animation shake = AnimationUtils.loadAnimation(context,
						R.anim.shake);
				view.startAnimation(shake);
			}else{//验证手机
				
				// A non-empty but invalid number only shakes the field, with no toast or scroll;
				// the result is inverted so true still means failure.
				boolean state_ =isMobileNum(value);
				if(!state_){
					Animation shake = AnimationUtils.loadAnimation(context,
							R.anim.shake);
					view.startAnimation(shake);
				}
				state=!state_;
			}
			
		}
		return state;
	}
	public static boolean isMobileNum(String mobiles) {
		if (mobiles == null) {
			return false;
		} else {
			// Accepts exactly 11 digits: 1, then 3, 5, 8 or 7, then nine more; a 10-digit string
			// or one with spaces fails because matches needs the whole string.
			String telRegex = "[1][3587]\\d{9}";
			return mobiles.matches(telRegex);

		}
	}
	/**
	 * 验证spiner是否选择
	 * @param num
	 * @return
	 */
	public static boolean VerificationInput(Context context,
			final ScrollView scrollview, View view, int num) {
		boolean state = true;

		if (view != null) {
			// A spinner selection counts as made when num is at least 1.
			state = num >= 1 ? false : true;

			if (state) {
				toBottomForScrollview(scrollview);
				Toast.makeText(context, "请选择", Toast.LENGTH_SHORT).show();
				Animation shake = AnimationUtils.loadAnimation(context,
						R.anim.shake);
				view.startAnimation(shake);
			}
		}
		return state;
	}

	/**
	 * 滚动到底部
	 */
	public static void toBottomForScrollview(final ScrollView scrollview) {
		if (scrollview != null) {
			// new Handler() binds to the calling thread's looper, so this must be called from a
			// thread that has one, normally the UI thread.
			Handler mHandler = new Handler();
			mHandler.post(new Runnable() {
				public void run() {
					scrollview.fullScroll(ScrollView.FOCUS_DOWN);
				}
			});
		}
	}
	
	
	
	/**
	 * 
	 * @param scrollview
	 * @param direction
	 *            ScrollView.FOCUS_LEFT ScrollView.FOCUS_RIGHT
	 */
	public static void toBottomForHorizontalScrollview(
			final HorizontalScrollView scrollview, final int direction) {
		if (scrollview != null) {
			Handler mHandler = new Handler();
			mHandler.post(new Runnable() {
				public void run() {
					scrollview.fullScroll(direction);
				}
			});
		}
	}

}
