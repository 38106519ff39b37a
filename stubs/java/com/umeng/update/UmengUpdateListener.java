/*
 * Stand-in for the Umeng update SDK's UmengUpdateListener (com.umeng.update): the answer to an update
 * check; status 0 means an update, 1 no update, 3 a time out.
 */
package com.umeng.update;

public interface UmengUpdateListener {
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
