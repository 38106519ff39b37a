/*
 * Carries the URLs of one image at small, center and big sizes, plus image, which the two
 * multi-argument constructors set to the small URL, and image_old, which only the four-argument
 * constructor fills. The fallback runs at construction only. The setters store values as given and
 * never re-check them. The one-argument constructor fills just image and the small URL.
 */
package com.garmerex.bean;

import java.io.Serializable;

/**
 * Holds small, center and big URLs for one image. Center, big and old fall back to the small URL
 * whenever they are not absolute "http" links.
 */
public class Bean_lxf_ImageUrl implements Serializable {
	String image_imgsamll, image_imgcenter, image_imgbig;
	String image;
	String image_old;

	public Bean_lxf_ImageUrl(String image_imgsamll, String image_imgcenter,
			String image_imgbig) {
		super();
		this.image_imgcenter = image_imgcenter;
		this.image_imgbig = image_imgbig;
		this.image_imgsamll = image_imgsamll;
		if (image_imgcenter == null || !image_imgcenter.startsWith("http")) {
			this.image_imgcenter = image_imgsamll;
		}
		if (image_imgbig == null || !image_imgbig.startsWith("http")) {
			this.image_imgbig = image_imgsamll;
		}
		this.image = image_imgsamll;
	}

	public Bean_lxf_ImageUrl(String image_imgsamll, String image_imgcenter,
			String image_imgbig, String image_old) {
		super();
		this.image_imgcenter = image_imgcenter;
		this.image_imgbig = image_imgbig;
		this.image_imgsamll = image_imgsamll;
		this.image_old = image_old;
		
		if (image_imgcenter == null || !image_imgcenter.startsWith("http")) {
			this.image_imgcenter = image_imgsamll;
		}
		if (image_imgbig == null || !image_imgbig.startsWith("http")) {
			this.image_imgbig = image_imgsamll;
		}
		
		if (image_old == null || !image_old.startsWith("http")) {
			this.image_old = image_imgsamll;
		}
		this.image = image_imgsamll;
	}

	public String getImage_old() {
		return image_old;
	}

	public void setImage_old(String image_old) {
		this.image_old = image_old;
	}

	/**
	 * No fallback runs here, so center, big and old stay null.
	 */
	public Bean_lxf_ImageUrl(String image) {
		super();
		this.image = image;
		this.image_imgsamll = image;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getImage_imgcenter() {
		return image_imgcenter;
	}

	public void setImage_imgcenter(String image_imgcenter) {
		this.image_imgcenter = image_imgcenter;
	}

	public String getImage_imgbig() {
		return image_imgbig;
	}

	public void setImage_imgbig(String image_imgbig) {
		this.image_imgbig = image_imgbig;
	}

	public String getImage_imgsamll() {
		return image_imgsamll;
	}

	public void setImage_imgsamll(String image_imgsamll) {
		this.image_imgsamll = image_imgsamll;
	}

}
