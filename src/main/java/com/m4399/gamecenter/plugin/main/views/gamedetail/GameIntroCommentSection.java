/*
 * Shows a game's comment area as a web page built from a bundled HTML template. bindView keeps the
 * game model and registers a JavaScript bridge for the page. initViews then fills the template's
 * placeholders from the model and config, writes the result to the app cache and loads it as a
 * local file. checkDataValid lets callers test whether the loaded page still belongs to the game
 * id in their bundle. An empty model or an empty template hides the view.
 */
package com.m4399.gamecenter.plugin.main.views.gamedetail;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;

import com.m4399.framework.config.Config;
import com.m4399.framework.config.SysConfigKey;
import com.m4399.framework.manager.storage.StorageManager;
import com.m4399.framework.utils.AssetsUtils;
import com.m4399.framework.utils.FileUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.controllers.web.CommentJsInterface;
import com.m4399.gamecenter.plugin.main.models.gamedetail.GameDetailModel;
import com.m4399.gamecenter.plugin.main.widget.web.WebViewLayout;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;

/**
 * 游戏详情 -> 评论
 */
public class GameIntroCommentSection extends WebViewLayout {

    /**
     * Only held here for callers through isLoadTemplate and setLoadTemplate; no code in this class
     * changes it.
     */
    private boolean loadTemplate;//模板是否已经加载完
    private GameDetailModel gameDetail;
    private CommentJsInterface jsInterface;

    public boolean isLoadTemplate() {
        return loadTemplate;
    }

    public void setLoadTemplate(boolean loadTemplate) {
        this.loadTemplate = loadTemplate;
    }

    public GameIntroCommentSection(Context context) {
        super(context);
        initSettings();
    }

    public GameIntroCommentSection(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSettings();
    }

    /**
     * Returns false until bindView has run with a non-empty model, since jsInterface and
     * gameDetail stay null before that. Example: a bundle game id of 0 is rejected even if the
     * model id is also 0, and id 1234 passes only when getAppId() returns 1234.
     */
    public boolean checkDataValid(Bundle gameBundle) {
        return jsInterface != null && gameDetail != null
                && !gameDetail.isEmpty()
                && gameBundle.getInt("intent.extra.game.id") != 0
                && gameBundle.getInt("intent.extra.game.id") == gameDetail.getAppId();
    }

    public void bindView(GameDetailModel model) {
        if (model.isEmpty()) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            gameDetail = model;
            // A new bridge is built on each bind. Each click override keeps the base behaviour and
            // then logs an analytics event.
            jsInterface = new CommentJsInterface(this, getContext()) {
                @Override
                @JavascriptInterface
                public void onClickReplyComment(String floor) {
                    super.onClickReplyComment(floor);
                    UMengEventUtils.onEvent("ad_game_details_reply_comment");
                }

                @Override
                @JavascriptInterface
                public void onClickAddComment() {
                    super.onClickAddComment();
                    UMengEventUtils.onEvent("ad_game_details_comment");
                }

                @Override
                @JavascriptInterface
                public void onClickLoadMoreComments() {
                    super.onClickLoadMoreComments();
                    UMengEventUtils.onEvent("ad_game_details_more_comment");
                }
            };
            jsInterface.setGameID(model.getAppId());
            jsInterface.setForumID(model.getForumID());
            jsInterface.setGameHubId(model.getQuanID());
            jsInterface.setGameName(model.getAppName());
            // Registered under the name the page script calls. It is added before initViews calls
            // loadUrl, because a WebView exposes an added interface only to pages loaded
            // afterwards.
            addJavascriptInterface(jsInterface, "android");
            initViews();
        }
    }

    private void initViews() {
        String template = AssetsUtils.readAssetsFile(getContext(), "m4399_template_comment_detail_game.html");
        if (TextUtils.isEmpty(template)) {
            setVisibility(GONE);
            return;
        }

        template = template.replace("<{$game_id}>", String.valueOf(gameDetail.getAppId()));
        // The like count is wrapped in single quotes, so it enters the template as a quoted
        // literal rather than a bare number.
        template = template.replace("<{$play_count}>", "'" + gameDetail.getNumLike() + "'");
        template = template.replace("<{$fraction}>", gameDetail.getFraction());
        template = template.replace("<{$comments}>", gameDetail.getComments());
        // The online flag is always written as 1.
        template = template.replace("<{$online}>", "1");
        // The auth value read from config is URL-encoded before insertion.
        template = template.replace("<{$pauth}>", URLEncoder.encode((String) Config.getValue(SysConfigKey.AUTH_PAUTH)));
        File tmpFile = new File(StorageManager.getAppCachePath() + "/m4399_template_comment_detail_game.html");
        try {
            String filePath = tmpFile.getAbsolutePath();
            // Each bind overwrites the cached copy (append is false), and the page is loaded from
            // that file, not from the asset. On IOException nothing is loaded and the view stays
            // visible.
            FileUtils.writeToFile(tmpFile, template, false);
            loadUrl("file:///" + filePath);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void initSettings() {
        setHorizontalScrollBarEnabled(false);
        addWebViewClient();
    }
}
