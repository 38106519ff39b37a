/*
 * Stand-in for the Umeng social SDK's SHARE_MEDIA (com.umeng.socialize.bean): the share platforms
 * the shake screen lists.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	QZONE, SINA
}
