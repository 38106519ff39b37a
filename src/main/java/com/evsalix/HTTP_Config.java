/*
 * Two chainable flags that HTTP_Controller.getList reads to choose between AQuery's file cache and
 * the server. Both default to false, which means no caching at all.
 */
package com.evsalix;

/**
 * must: keep the reply in the file cache under its request URL; must_refresh: ask the server even
 * when a cached copy exists.
 */
public class HTTP_Config {
	private boolean must;
	private boolean must_refresh;

	public HTTP_Config setMust(boolean must) {
		this.must = must;
		return this;
	}

	public HTTP_Config setMust_refresh(boolean must_refresh) {
		this.must_refresh = must_refresh;
		return this;
	}

	public boolean isMust() {
		return must;
	}

	public boolean isMust_refresh() {
		return must_refresh;
	}
}
