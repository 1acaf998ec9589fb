/*
 * Builds a thumbnail URL by appending "~" and the size label from the given list whose numeric
 * value is nearest to the screen's first pixel dimension. DensityUtils supplies the display size
 * as text split on "x". NumberFormatUtils turns the labels into ints. findClosestValue picks the
 * nearest, and its index maps back to a label. An empty input URL yields ""; a non-numeric first
 * dimension returns the URL unchanged.
 */
package com.m4399.gamecenter.plugin.main.util;

import android.content.Context;
import android.text.TextUtils;

import com.m4399.framework.utils.DensityUtils;

import java.util.Arrays;

/**
 * 图片传入图片地址和所需宽高，拼接缩略图链接
 *
 */
public class ThumbnailUrlHelper {

    public static final String[] FEED_TYPE = new String[] { "250x250", "480x480", "800x800" };

    /**
     * 根据当前设备屏幕宽度获取图片地址
     *
     * @param context 上下文
     * @param thumbnailUrl 图片地址
     * @param type 分辨率类型
     *
     * @return 适合当前分辨率大小的图片地址
     */
    public static String getFitThumbnailUrl(Context context, String thumbnailUrl, String[] type) {
        String resultUrl = "";
        if (TextUtils.isEmpty(thumbnailUrl)) {
            return resultUrl;
        }

        String[] size = DensityUtils.getDisplayPixels(context).split("x");
        if (size.length > 0 && NumberUtils.isNumeric(size[0])) {
            int[] resolution = NumberFormatUtils.convertStrArrToIntArr(type);
            // findClosestValue sorts resolution in place, so the indexOf that follows searches the
            // sorted array.
            int closedResolution = findClosestValue(resolution, Integer.valueOf(size[0]));
            int index = NumberFormatUtils.arrayAs(resolution).indexOf(closedResolution);
            String congressSize = Arrays.asList(type).get(index);
            if (!TextUtils.isEmpty(congressSize)) {
                resultUrl = thumbnailUrl + "~";
                resultUrl += congressSize;
            } else {
                resultUrl = thumbnailUrl;
            }
        } else {
            resultUrl = thumbnailUrl;
        }

        return resultUrl;
    }

    /**
     * 寻找数组中与目标值最接近的数
     *
     * @param a 整数数组
     * @param target 目标值
     * @return 最接近的数字
     */
    private static int findClosestValue(int[] a, int target) {
        // The sort mutates the caller's array; binary search then needs ascending order.
        Arrays.sort(a);

        //定义起始坐标
        int start = 0;
        //定义终点坐标
        int end = a.length - 1;
        //二分查找获取接近的坐标
        while (start != end) {
            int mid = (start + end) / 2;
            int span = end - start;
            if (a[mid] == target) {
                return a[mid];
            } else if (a[mid] > target) {
                end = mid;
            } else {
                start = mid;
            }

            if (span <= 1) {
                break;
            }
        }

        //与后一个值的距离小于两者差值的一半时选择后一个,否则选择前一个
        int differValue = Math.abs((a[end] - a[start]) / 2);
        int closeTo = Math.abs(a[end] - target);
        return differValue > closeTo || target > a[end] ? a[end] : a[start];

    }
}
