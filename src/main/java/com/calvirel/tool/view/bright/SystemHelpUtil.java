/*
 * Drives a brightness slider shown in a popup and applies its value to the host activity's window,
 * not to the device setting. The constructor inflates the layout, finds the slider and the "sys"
 * button among its direct children, restores the last saved level and wires the button. While the
 * slider is dragged it updates the window live, and it saves the level when the touch ends. The
 * saved level and a system-mode flag are kept in preferences; in system mode the level is read
 * from the device brightness setting instead. An optional SysListen is told of every save.
 */
package com.calvirel.tool.view.bright;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import com.garmerex.activity.about.PreferencesUtilsTools;

public class SystemHelpUtil {
	private final String TAG = "SystemHelpUtil";
	
	/**
	 * The keys are prefixed with TAG, giving "SystemHelpUtilkey_Brightness" and
	 * "SystemHelpUtilkey_issys".
	 */
	private final String key_Brightness = TAG + "key_Brightness";
	private final String key_isSys = TAG + "key_issys";
	private Activity mActivity;
	private Handler myHandler;
	private Context mContext;
	private LinearLayout view_layout;
	private SeekBar seekBar;
	private View view;
	/**
	 * Matches the 0–255 range of the device brightness setting, so slider progress maps to window
	 * brightness as progress/255.
	 */
	private final int mMax = 255;

	/**
	 * 
	 * @param mActivity
	 *            当前Activity
	 * @param res
	 *            亮度调节布局，其中tag为"seekbar"的控件为亮度条，tag为"sys"的控件为系统亮度按钮
	 */
	public SystemHelpUtil(Activity mActivity, int res) {
		this.mContext = this.mActivity = mActivity;
		
		LayoutInflater inflate = LayoutInflater.from(mActivity);
		
		view_layout = (LinearLayout) inflate.inflate(res, null);
		
		
		// 获得指定的id
		int num = view_layout.getChildCount();
		// Only direct children are scanned. The layout must contain a SeekBar tagged "seekbar" and
		// a view tagged "sys", or the calls below dereference null.
		for (int i = 0; i < num; i++) {
			View v = view_layout.getChildAt(i);
			Object obj = v.getTag();
			if (obj != null) {
				// 判断当前控件是不是seekbar
				if (obj.toString().equals("seekbar")){
					if (v instanceof SeekBar) {
						seekBar = (SeekBar) v;
					}
				}
				//判断当前控件是不是系统亮度按钮
				if (obj.toString().equals("sys")) {
					view = v;
				}
			}
		}
		
		// 获取当前屏幕亮度
		getView(mActivity, mActivity, getoldBright(), getisSys());
		// 点击按钮处理
		setSysButton(view);
	}

	/**
	 * Picks the starting level: in system mode it is the device setting (default 255), otherwise
	 * the saved value. It clamps the level to 255 (a stored 300 becomes 255), shows it on the
	 * slider, applies and saves it, then installs the slider listener.
	 */
	private void getView(final Activity mActivity, final Context mContext,
			int oldBright, final boolean isSys) {

		// 当前需要设置的亮度值
		int tempInt;
		if (isSys) {
			tempInt = android.provider.Settings.System.getInt(
					mContext.getContentResolver(),
					android.provider.Settings.System.SCREEN_BRIGHTNESS, 255);
		} else {
			tempInt = oldBright;
		}

		seekBar.setMax(mMax);
		// 如果当前获取的系统亮度大于设置的最大亮度，那么和最大亮度相等
		if (tempInt > seekBar.getMax())
			tempInt = mMax;

		seekBar.setProgress(tempInt);

		setBrightness(mActivity, tempInt, isSys);
		// 监听seekbar当前进度
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Ending a drag always saves in manual mode, so a user adjustment overrides system
				// mode at the next restore.
				setListenBrightness(seekBar.getProgress(), false);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			// Each change is applied to the window without saving (isback false). Progress 0 is
			// raised to 1 so the window value is never 0.
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// 按seekbar当前进度设置亮度，最小为1
				setBrightness(mActivity, seekBar.getProgress() < 1 ? 1
						: seekBar.getProgress(), isSys, false);
			}
		});
	}
		
	/**
	 * Each call builds a new full-width, content-height popup around the same inflated layout.
	 */
	public PopupWindow showView(){
		// No click handlers are attached.
		return LayerShow.createPopMenu(mActivity, view_layout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, null);
	}

	private int getoldBright() {
		int value = PreferencesUtilsTools
				.getInt(mContext,key_Brightness);
		System.out.println("得到："+value);
		return value;
	}

	private boolean getisSys() {
		return PreferencesUtilsTools.getBoolean(mContext, key_isSys);
	}
	
	public void refresh(){
		getView(mActivity, mActivity, getoldBright(), getisSys());
	}

	/**
	 * Used by the "sys" button. In system mode it reads the device setting (default 255);
	 * otherwise it reads the current setting, or 0 if that can't be read. It then shows the level,
	 * applies it with a minimum of 1 and saves it with the given mode.
	 */
	private void refresh(boolean isSys) {
		if (mContext == null || seekBar == null)
			return;
		int tempInt;

		if (isSys) {
			tempInt = android.provider.Settings.System.getInt(
					mContext.getContentResolver(),
					android.provider.Settings.System.SCREEN_BRIGHTNESS, 255);
		} else {
			tempInt = getScreenBrightness(mContext);
		}
		seekBar.setProgress(tempInt);
		setBrightness(mActivity, tempInt < 1 ? 1 : tempInt, isSys);

	}

	private void setSysButton(View view) {
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				refresh(true);
			}
		});
	}

	/***
	 * 设置监听
	 * 
	 */
	public static interface SysListen {
		public void getBrightness(SeekBar seekbar, View sys_button,
				int brightness, boolean isSys);
	}

	private SysListen SysListen;

	/***
	 * 设置亮度监听
	 * @param sysListen
	 */
	public void setSysListen(SystemHelpUtil.SysListen sysListen) {
		SysListen = sysListen;
	}

	/***
	 * 存入手动设置的亮度
	 * @param value
	 * @param isSys
	 */
	private void setListenBrightness(int value, boolean isSys) {
		// The listener is notified first, then the level and the mode are stored. Without a
		// context nothing is stored.
		if (SysListen != null) {
			SysListen.getBrightness(seekBar, view, value, isSys);
		}
		if (mContext != null) {
			System.out.println("保存："+value);
			PreferencesUtilsTools.save(mContext,
					key_Brightness, value);
			PreferencesUtilsTools.save(mContext, key_isSys,
					isSys);
		}
	}

	/**
	 * 判断是否开启了自动亮度调节
	 * 
	 * @param aContentResolver
	 * @return
	 */
	private boolean isAutoBrightness(ContentResolver aContentResolver) {
		// Returns false when the mode setting is missing.
		boolean automicBrightness = false;
		try {
			automicBrightness = Settings.System.getInt(aContentResolver,
					Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		return automicBrightness;
	}

	/**
	 * 获取当前手机屏幕的亮度
	 * 
	 * @param context
	 * @return
	 */
	private int getScreenBrightness(Context context) {
		// Returns 0 when the setting can't be read.
		int nowBrightnessValue = 0;
		ContentResolver contentResolver = context.getContentResolver();
		try {
			nowBrightnessValue = android.provider.Settings.System.getInt(
					contentResolver, Settings.System.SCREEN_BRIGHTNESS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return nowBrightnessValue;
	}

	public void setBrightness(Activity mActivity, int brightness, boolean isSys) {
		 setBrightness(mActivity,brightness,isSys,true);
	}
	
	/**
	 * Window brightness is a 0–1 fraction: 128 gives 128/255 ≈ 0.502, and 1 gives about 0.0039.
	 * When isback is true, the slider's current progress, not the brightness argument, is saved
	 * first.
	 */
	private void setBrightness(Activity mActivity, int brightness, boolean isSys,boolean isback) {
		if (seekBar!=null&&isback) {
			// 保存当前手动设置的值
			setListenBrightness(seekBar.getProgress(), isSys);
		}

		WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
		lp.screenBrightness = brightness * (1f / 255f);
		mActivity.getWindow().setAttributes(lp);
	}

	/**
	 * 关闭亮度自动调节
	 * 
	 * @param mActivity
	 */
	private void stopAutoBrightness(Activity mActivity) {
		// Changes the device-wide mode, unlike setBrightness, which only affects this window.
		Settings.System.putInt(mActivity.getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
	}

}
