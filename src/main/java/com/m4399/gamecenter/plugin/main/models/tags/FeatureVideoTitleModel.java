/*
 * A title row reusing the base fields, adding type values 1 and 2.
 */
package com.m4399.gamecenter.plugin.main.models.tags;

public class FeatureVideoTitleModel extends FeatureVideoBaseModel {
    public static final int TYPE_ALBUM = 1;
    public static final int TYPE_INFO = 2;
}
