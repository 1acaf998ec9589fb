package com.m4399.gamecenter.plugin.main.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.controllers.comment.CommentDetailActivity;
import com.m4399.gamecenter.plugin.main.controllers.comment.CommentListActivity;
import com.m4399.gamecenter.plugin.main.controllers.comment.CommentWriteActivity;
import com.m4399.gamecenter.plugin.main.controllers.gamedetail.GameCommentPublishActivity;
import com.m4399.gamecenter.plugin.main.controllers.web.CommentJsInterface;
import com.m4399.gamecenter.plugin.main.gift.GiftJobTest;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import host.PluginHost;

import static host.PluginHost.findType;

/**
 * Game comments: the comment list with writing a comment, and a comment's detail with like and delete.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentJobTest {
    private PluginHost host;
    private Activity launcher;

    @Before
    public void start() throws Exception {
        host = new PluginHost();
        launcher = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void listWritesComment() throws Exception {
        host.serve("service/android/v1.0/comment-send.html", "{\"time\":\"1700000000\"}");
        Bundle bundle = new Bundle();
        bundle.putInt("extra.comment.type", CommentListActivity.TYPE_SPECIAL);
        bundle.putInt("intent.extra.special.id", 5);
        bundle.putString("intent.extra.special.name", "Summer Picks");
        RouteManager.getInstance().openCommentList(launcher, bundle);
        final CommentListActivity list = host.startedActivity(CommentListActivity.class);
        assertEquals("Summer Picks", list.getTitle().toString());

        list.findViewById(R.id.ll_write_comment).performClick();
        CommentWriteActivity write = host.startedActivity(CommentWriteActivity.class);
        ((EditText) write.findViewById(R.id.et_content)).setText("Great picks");
        ((Toolbar) write.findViewById(R.id.toolbar)).getMenu()
                .performIdentifierAction(R.id.m4399_comment_publish, 0);
        final WebView web = findType(list.getWindow().getDecorView(), WebView.class);
        PluginHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String url = shadowOf(web).getLastLoadedUrl();
                return url != null && url.startsWith("javascript:") && url.contains("Great picks");
            }
        });
        String requests = host.requests();
        assertTrue(requests, requests.contains("comment-send.html\ttype=android_special"));
        assertTrue(requests, requests.contains("comment=Great+picks"));
        assertTrue(requests, requests.contains("fid=5"));
    }

    @Test
    public void gameListLoadsItsGameAndWritesToIt() throws Exception {
        Bundle bundle = new Bundle();
        bundle.putInt("extra.comment.type", CommentListActivity.TYPE_GAME);
        bundle.putInt("intent.extra.game.id", 7);
        bundle.putString("intent.extra.game.name", "Star Farm");
        RouteManager.getInstance().openCommentList(launcher, bundle);
        CommentListActivity list = host.startedActivity(CommentListActivity.class);
        WebView web = findType(list.getWindow().getDecorView(), WebView.class);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("gid: 7,"));

        // Both entries show a label with room to tap it.
        GiftJobTest.laidOut(list);
        View circle = list.findViewById(R.id.game_circle_enter), write = list.findViewById(R.id.ll_write_comment);
        assertTrue(circle.getHeight() > 0 && PluginHost.find(circle, list.getString(R.string.gamehub_detail_title)) != null);
        assertTrue(write.getHeight() > 0 && PluginHost.find(write, list.getString(R.string.write_comment)) != null);
        write.performClick();
        GameCommentPublishActivity publish = host.startedActivity(GameCommentPublishActivity.class);
        assertEquals(7, publish.getIntent().getIntExtra("intent.extra.game.id", 0));
        assertEquals("Star Farm", publish.getIntent().getStringExtra("intent.extra.game.name"));
    }

    @Test
    public void detailLikesAndDeletesReply() throws Exception {
        host.serve("service/comment/like.html", "{\"time\":\"1700000000\"}");
        host.serve("service/comment/del.html", "{\"time\":\"1700000000\"}");
        Bundle bundle = new Bundle();
        bundle.putString("intent.extra.game.id", "7");
        bundle.putString("intent.extra.comment.detail.relate.id", "31");
        RouteManager.getInstance().openCommentDetail(launcher, bundle);
        CommentDetailActivity detail = host.startedActivity(CommentDetailActivity.class);
        final WebView web = findType(detail.getWindow().getDecorView(), WebView.class);
        String page = new String(Files.readAllBytes(Paths.get(shadowOf(web).getLastLoadedUrl().substring(7))), "UTF-8");
        assertTrue(page.contains("cid: 31,"));

        CommentJsInterface bridge = (CommentJsInterface) shadowOf(web).getJavascriptInterface("android");
        bridge.replyRequest("{\"url\":\"" + host.baseUrl() + "service/comment/like.html\",\"type\":\"post\","
                + "\"data\":\"{\\\"cid\\\":31}\",\"action\":\"like\",\"success\":\"liked\",\"error\":\"failed\"}");
        waitForUrl(web, "javascript:liked()");
        bridge.replyRequest("{\"url\":\"" + host.baseUrl() + "service/comment/del.html\",\"type\":\"post\","
                + "\"data\":\"{\\\"rid\\\":40}\",\"action\":\"reply_del\",\"success\":\"deleted\",\"error\":\"failed\"}");
        waitForUrl(web, "javascript:deleted({\"rid\":40})");
        assertTrue(host.requests().contains("POST\tservice/comment/like.html\tcid=31"));
        assertTrue(host.requests().contains("POST\tservice/comment/del.html\trid=40"));

        // An answer the server refuses goes back to the page's error callback with its code.
        bridge.replyRequest("{\"url\":\"" + host.baseUrl() + "service/comment/gone.html\",\"type\":\"get\","
                + "\"data\":\"{}\",\"action\":\"like\",\"success\":\"liked\",\"error\":\"failed\"}");
        waitForUrl(web, "javascript:failed(404)");
    }

    private static void waitForUrl(final WebView web, final String url) throws Exception {
        PluginHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return url.equals(shadowOf(web).getLastLoadedUrl());
            }
        });
    }
}
