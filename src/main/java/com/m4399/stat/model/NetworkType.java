/*
 * The three network kinds a NetworkInfo records: wifi, cellular, or any other.
 */
package com.m4399.stat.model;

public enum NetworkType {
    wifi,
    cellular,
    other
}
