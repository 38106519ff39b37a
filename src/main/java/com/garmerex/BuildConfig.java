package com.garmerex;

public final class BuildConfig {
	public static final boolean DEBUG = true;
}
