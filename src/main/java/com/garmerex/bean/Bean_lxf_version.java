/*
 * Data holder filled through its setters, of which only version, versionCode, content and url can
 * be read back; id, createtime and force have setters but no getters.
 */
package com.garmerex.bean;

import com.evsalix.HTTP_Bean_base;

/**
 * One app version from the version check.
 */
public class Bean_lxf_version extends HTTP_Bean_base {

	private int id;
	private String version;
	private int versionCode;
	private String createtime;
	private int force;
	private String content;
	private String url;

	public void setId(int id) {
		this.id = id;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public void setForce(int force) {
		this.force = force;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getVersion() {
		return version;
	}

	/**
	 * An int, so two versions compare with plain < or >, which the version string does not allow.
	 */
	public int getVersionCode() {
		return versionCode;
	}

	public String getContent() {
		return content;
	}

	public String getUrl() {
		return url;
	}
}
