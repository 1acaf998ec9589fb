/*
 * Callback that receives the game hub post whose delete control was clicked.
 */
package com.m4399.gamecenter.plugin.main.controllers.gamehub;

import com.m4399.gamecenter.plugin.main.models.gamehub.GameHubPostModel;

public interface DeleteClickListener {
    void onDeleteClick(GameHubPostModel model);
}
