/*
 * Callback that passes the model of a tapped big emoji to whatever handles it.
 */
package com.m4399.gamecenter.plugin.main.widget;

import com.m4399.gamecenter.plugin.main.models.emoji.EmojiBigModel;

/**
 * 大表情点击接口
 */
public interface BigEmojiClickListener {
    public void onBigEmojiClick(EmojiBigModel model);
}
