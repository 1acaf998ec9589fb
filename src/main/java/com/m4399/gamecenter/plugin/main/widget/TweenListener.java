/*
 * Package-private callback for a tween's start, its finish, and each value change along with the
 * from and to bounds.
 */
package com.m4399.gamecenter.plugin.main.widget;

interface TweenListener {
    public void onTweenValueChanged(float value, float from, float to);
    public void onTweenFinished();
    public void onTweenStarted();
}
