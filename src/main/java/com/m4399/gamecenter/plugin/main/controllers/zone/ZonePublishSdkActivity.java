/*
 * Runs the same publish screen as ZonePublishActivity under a separate activity class.
 */
package com.m4399.gamecenter.plugin.main.controllers.zone;

public class ZonePublishSdkActivity extends ZonePublishActivity {

}
