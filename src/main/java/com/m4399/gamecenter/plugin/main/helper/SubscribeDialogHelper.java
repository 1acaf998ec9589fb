/*
 * Fetches the subscribed-game list and, when it is non-empty, shows it in a GameSubscribeDialog
 * and then notifies the caller. The dialog is built before loading starts. A failure or an empty
 * list shows nothing and gives no callback.
 */
package com.m4399.gamecenter.plugin.main.helper;

import android.content.Context;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.gamecenter.plugin.main.home.provider.SubscribedGameListProvider;
import com.m4399.gamecenter.plugin.main.views.subscribe.GameSubscribeDialog;

import org.json.JSONObject;

/**
 * 游戏预约统一弹窗管理
 */

public class SubscribeDialogHelper {


    /**
     * 展示预约弹窗
     * @param context
     * @param subscribeShowListener
     */
    public static void showSubscribeDialog(final Context context, final SubscribeShowListener
            subscribeShowListener) {
        final SubscribedGameListProvider provider = new SubscribedGameListProvider();
        final GameSubscribeDialog dialog = new GameSubscribeDialog(context);
        provider.loadData(new ILoadPageEventListener() {
            @Override
            public void onBefore() {

            }

            @Override
            public void onSuccess() {
                // An empty result leaves the dialog unshown and onShow uncalled.
                if (!provider.getGames().isEmpty()) {
                    dialog.show(provider.getGames());
                    if (subscribeShowListener != null) {
                        subscribeShowListener.onShow();
                    }
                }
            }

            // Load errors are ignored, so the caller cannot tell a failure from an empty list.
            @Override
            public void onFailure(Throwable error, int errorCode, String msg, int httpCode, JSONObject content) {

            }
        });
    }


    /**
     * Called only after the dialog has been shown.
     */
    public interface SubscribeShowListener {
        void onShow();
    }
}
