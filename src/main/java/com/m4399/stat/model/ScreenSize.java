/*
 * Holds a screen height and width; the constructor takes height first.
 */
package com.m4399.stat.model;

public class ScreenSize {
    public int height;
    public int width;

    public ScreenSize(int height, int width) {
        this.height = height;
        this.width = width;
    }
}
