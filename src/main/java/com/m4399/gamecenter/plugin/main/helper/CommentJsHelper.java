/*
 * Builds `javascript:` URLs that call the comment script inside a web page, and runs them through
 * a WebViewLayout. replaceCommentResource must first inline the asset script and stylesheet into
 * the page HTML so that `m_comment` exists there. The create methods then format calls to
 * `m_comment.newComment` or `m_comment.newReply`, and executeJs loads them. Of the values put into
 * the script, only the comment text goes through escapeQuoteJava.
 */
package com.m4399.gamecenter.plugin.main.helper;

import android.text.TextUtils;

import com.m4399.framework.config.Config;
import com.m4399.framework.config.SysConfigKey;
import com.m4399.framework.utils.AssetsUtils;
import com.m4399.gamecenter.plugin.main.PluginApplication;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.util.JavaEscapeUtils;
import com.m4399.gamecenter.plugin.main.widget.web.WebViewLayout;

/**
 * 评论JS助手
 *
 */

public class CommentJsHelper {

    public static final String JS_ADD_COMMENT = "javascript:m_comment.newComment";
    public static final String JS_REPLY_COMMENT = "javascript:m_comment.newReply";

    /**
     * Both placeholders are swapped with String.replace, so every occurrence is replaced. The two
     * asset files are read again on every call.
     */
    public static String replaceCommentResource(String html) {
        String commentJS = AssetsUtils.readAssetsFile(PluginApplication.getContext(), "Comment/active_comment.js");
        String commentCSS = AssetsUtils.readAssetsFile(PluginApplication.getContext(), "Comment/active_comment.css");
        return html.replace("<{$active_comment_js}>", commentJS).replace("<{$active_comment_css}>", commentCSS);
    }

    /**
     * Takes the same arguments as createAddJs but appends a seventh argument, `true`. For example,
     * id 5, comment "hi", nick "Tom" and image "a.png" give javascript:m_comment.newComment('hi',
     * 5, 'Tom', 'a.png', 2, '<device name>',true).
     */
    public static String createNewCommentJs(int id, String comment, String nick, String image) {
        return "javascript:m_comment.newComment('" + JavaEscapeUtils.escapeQuoteJava(comment) + "', " + id + ", '" +
                nick + "', '" + image + "', " + 2 + ", '"
                + Config.getValue(SysConfigKey.DEVICE_NAME) + "',true)";
    }

    private static String createAddJs(int id, String comment, String nick, String image) {
        return "javascript:m_comment.newComment('" + JavaEscapeUtils.escapeQuoteJava(comment) + "', " + id + ", '" +
                nick + "', '" + image + "', " + 2 + ", '"
                + Config.getValue(SysConfigKey.DEVICE_NAME) + "')";
    }

    /**
     * The script call takes the id first and the comment second, while this Java method takes the
     * comment first.
     */
    private static String createReplyJs(String comment, int id, String nick, String image) {
        return "javascript:m_comment.newReply(" + id + ", '" + JavaEscapeUtils.escapeQuoteJava(comment) + "', '" + nick + "', '" +
                image + "', " + 2 + ", '" + Config.getValue(SysConfigKey.DEVICE_NAME) + "')";
    }

    /**
     * Does nothing for a null layout or a null or empty script, so callers can pass built scripts
     * without checking them.
     */
    public static void executeJs(WebViewLayout webViewLayout, String js) {
        if (webViewLayout != null && !TextUtils.isEmpty(js)) {
            webViewLayout.loadUrl(js);
        }
    }

    /**
     * The nick and the icon are read from UserCenterManager when this is called, so they belong to
     * the user signed in at that moment.
     */
    public static void executeAddCommentJs(WebViewLayout webViewLayout, int id, String content) {
        executeJs(webViewLayout, createAddJs(id, content, UserCenterManager.getNick(), UserCenterManager.getUserIcon()));
    }

    public static void executeReplyCommentJs(WebViewLayout webViewLayout , String content , int id){
        executeJs(webViewLayout, createReplyJs(content, id, UserCenterManager.getNick(), UserCenterManager.getUserIcon()));
    }

    /**
     * 生成新增评论的JS，昵称和头像取当前用户
     */
    public static String createAddCommentJs(int id, String comment, String time) {
        // Same call as createNewCommentJs, but the quoted server time is the seventh argument
        // instead of `true`.
        return "javascript:m_comment.newComment('" + JavaEscapeUtils.escapeQuoteJava(comment) + "', " + id + ", '" +
                UserCenterManager.getNick() + "', '" + UserCenterManager.getUserIcon() + "', " + 2 + ", '"
                + Config.getValue(SysConfigKey.DEVICE_NAME) + "', '" + time + "')";
    }

}
