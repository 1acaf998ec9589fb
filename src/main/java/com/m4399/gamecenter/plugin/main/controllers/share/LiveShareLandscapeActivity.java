/*
 * Subclass that adds nothing to LiveShareActivity; only its class differs.
 */
package com.m4399.gamecenter.plugin.main.controllers.share;

public class LiveShareLandscapeActivity extends LiveShareActivity {
}
