package com.m4399.statagency;

public final class R {
    public static final class string {
        public static final int app_name = 2131165261;
    }
}
