/*
 * Callback that receives the ShareType chosen from a share list.
 */
package com.m4399.gamecenter.plugin.main.controllers.share;

import com.m4399.gamecenter.plugin.main.manager.share.ShareType;

/**
 * 分享项监听器
 */
public interface ShareItemClickListener {
    public void onShareItemClick(ShareType shareType);
}
