/*
 * Stand-in for the Umeng update SDK's UpdateResponse (com.umeng.update): the update found by a check;
 * the app reads nothing from it.
 */
package com.umeng.update;

public class UpdateResponse {
}
