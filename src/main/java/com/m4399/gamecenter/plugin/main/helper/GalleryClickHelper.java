/*
 * Turns a tap on a gallery banner into navigation. It picks the RouteManager destination from
 * galleryModel.getType() and fills a Bundle with the ids that destination reads, mostly taken from
 * the nested GalleryExtModel. Nothing happens when the context or the model is null, when the ext
 * model is missing, or when the type matches no case.
 */
package com.m4399.gamecenter.plugin.main.helper;

import android.content.Context;
import android.os.Bundle;

import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.tags.GalleryModel;

/**
 * 广告栏item点击跳转
 */

public class GalleryClickHelper {

    public static void onClickItem(Context context,GalleryModel galleryModel) {
        if(context == null || galleryModel == null){
            return;
        }
        // The Bundle keys below are what each destination screen reads, so they must match
        // exactly.
        Bundle args = new Bundle();
        GalleryModel.GalleryExtModel galleryExtModel = galleryModel.getGalleryExtModel();
        // Every case reads ids from the ext model, so without it no route is opened.
        if (galleryExtModel != null) {
            switch (galleryModel.getType()) {
                case GalleryModel.SQUARE_ACTIVITIES:
                    args.putInt("intent.extra.activity.id", galleryExtModel.getId());
                    args.putString("intent.extra.activity.title", galleryModel.getTitle());
                    args.putString("intent.extra.activity.url", galleryExtModel.getUrl());
                    RouteManager.getInstance().openActivitiesDetail(context, args);
                    break;
                case GalleryModel.GAME_HUB_POST:
                    args.putInt("intent.extra.gamehub.forums.id", galleryExtModel.getForumId());
                    args.putInt("intent.extra.gamehub.post.id", galleryExtModel.getThreadId());
                    args.putInt("intent.extra.gamehub.id", galleryExtModel.getQuanId());
                    // The post detail screen always receives 1 for this entry flag.
                    args.putInt("intent.extra.gamehub.topic.is.show.gamehub.entry", 1);
                    RouteManager.getInstance().openGameHubPostDetail(context, args);
                    break;
                case GalleryModel.GAME:
                    args.putInt("intent.extra.game.id", galleryExtModel.getId());
                    RouteManager.getInstance().openGameDetail(context, args);
                    break;
                // The literal type 7 routes to the info detail screen. Both the news id and the
                // game's app id come from the ext model, and the from key is always the fixed
                // string "9001".
                case 7:
                    args.putInt("intent.extra.information.news.id", galleryModel.getGalleryExtModel().getId());
                    args.putInt("intent.extra.game.id", galleryModel.getGalleryExtModel().getGameModel().getAppId());
                    args.putString("intent.extra.from.key", "9001");
                    RouteManager.getInstance().openInfoDetail(context, args);
                    break;
                case GalleryModel.GAME_HUB_DETAIL:
                    // The name is sent empty and the game id as 0, so this destination gets only
                    // the hub id and the forum id from the ext model.
                    args.putString("intent.extra.gamehub.name", "");
                    args.putInt("intent.extra.gamehub.id", galleryExtModel.getQuanId());
                    args.putInt("intent.extra.gamehub.forums.id", galleryExtModel.getForumId());
                    args.putInt("intent.extra.gamehub.game.id", 0);
                    RouteManager.getInstance().openGameHubDetail(context, args, false);
                    break;
                case GalleryModel.GAME_HUB_TAG_DETAIL://标签
                    args.putString("intent.extra.game.hub.tag.name", galleryModel.getTitle());
                    // The ext model's numeric id is sent as a string tag key. For example, id 12
                    // becomes "12".
                    args.putString("intent.extra.game.hub.tag.keys", galleryExtModel.getId() + "");
                    RouteManager.getInstance().openGameHubTagSearch(context, args);
                    break;
            }
        }
    }

}
