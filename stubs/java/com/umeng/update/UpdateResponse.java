/*
 * Stand-in for the Umeng update SDK's UpdateResponse (com.umeng.update): the update found by a check,
 * the new version's name and its text; the app reads nothing from it.
 */
package com.umeng.update;

public class UpdateResponse {
	public String version;
	public String updateLog;
}
