/*
 * Keeps one lazily created instance that caches a Bean_lxf_set stored as JSON under the preference
 * key "value_setinfo". getset loads it on first use, and changeSet pushes its wifi-only flag to
 * UmengUpdateAgent.
 */
package com.garmerex.manger;

import android.content.Context;

import com.garmerex.activity.about.PreferencesUtilsTools;
import com.garmerex.bean.Bean_lxf_set;
import com.umeng.update.UmengUpdateAgent;

public class SetManger {

	// 实例化
	private static SetManger uniqueInstance = null;

	private SetManger() {
	}

	public static SetManger getInstance() {
		if (uniqueInstance == null) {
			uniqueInstance = new SetManger();
		}
		return uniqueInstance;
	}

	
	
	
	
	// 对象
	private Bean_lxf_set set;

	/**
	 * If nothing is stored or toBean yields null, a default Bean_lxf_set is cached, so this never
	 * returns null.
	 */
	public Bean_lxf_set getset(Context context) {
		if (set == null) {
			loadset(context);
		}
		if (set == null) {
			set = new Bean_lxf_set();
		}
		return set;
	}

	/**
	 * Writes the preference before replacing the cache, so the stored copy and the cache match.
	 */
	public void saveset(Context context, Bean_lxf_set set) {
		PreferencesUtilsTools.save(context, "value_setinfo", set.toJSONObject()
				.toString());

		this.set = set;
	}

	public void loadset(Context context) {
		Bean_lxf_set set = new Bean_lxf_set().toBean(PreferencesUtilsTools
				.getString(context, "value_setinfo"));

		this.set = set;

	}

	public void changeSet(Context context) {
		Bean_lxf_set set = getset(context);

		 // 设置是否只在wifi下提示更新
        UmengUpdateAgent.setUpdateOnlyWifi(set.isIswifi());
        
        
        System.out.println("设置信息打印");
        System.out.println("设置——————isIswifi："+set.isIswifi());
	}

}
