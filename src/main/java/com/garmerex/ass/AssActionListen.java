package com.garmerex.ass;

/**
 * AssAction_BookState reports book button state changes through this callback.
 */
public interface AssActionListen {
	/**
	 * 
	 * @param state
	 *            当前状态
	 * @param isOnclic
	 *            是否为点击
	 */
	void getState(int state, boolean isOnclic);
}
