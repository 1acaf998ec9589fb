package com.m4399.stat;

public final class R {

	public static final class string {
		public static final int app_name = 2131165261;
	}
}
