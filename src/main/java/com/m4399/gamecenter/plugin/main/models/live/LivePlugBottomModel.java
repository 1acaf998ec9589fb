/*
 * Empty type with no fields or methods, usable only as a marker instance.
 */
package com.m4399.gamecenter.plugin.main.models.live;

public class LivePlugBottomModel {
}
