/*
 * Sends comment network requests for a web page and reports the outcome both back into the page
 * and over RxBus. checkComment only asks a CommentExistProvider and shows a toast on failure.
 * replyRequest reads a JSON command from the page that names the url, the type, the body, the
 * action and two JavaScript callback names. It sends the request with GenericRequestProvider, then
 * loads a js_prefix-wrapped callback into the WebViewLayout and posts a Bundle on
 * "tag.comment.action". For every action except "like", progress states are also posted as plain
 * strings on "tag.comment,reply.request".
 */
package com.m4399.gamecenter.plugin.main.helper;

import android.content.Context;
import android.os.Bundle;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.comment.CommentExistProvider;
import com.m4399.gamecenter.plugin.main.comment.GenericRequestProvider;
import com.m4399.gamecenter.plugin.main.widget.web.WebViewLayout;
import com.m4399.support.utils.HttpResultTipUtils;
import com.m4399.support.utils.ToastUtils;

import org.json.JSONObject;

/**
 * 评论网络请求处理类
 *
 */

public class CommentRequestHelper {
    /**
     * 检查评论内容数据是否存在，请求失败时提示。
     */
    public static void checkComment(final Context context, String reply_if, String comment_id) {
        // A new provider is made on each call. Success is ignored, so the failure toast is the
        // only visible result.
        final CommentExistProvider service = new CommentExistProvider();
        // The arguments go straight through: reply_if to setCommendID and comment_id to
        // setReplyID.
        service.setCommendID(reply_if);
        service.setReplyID(comment_id);
        service.loadData(new ILoadPageEventListener() {
            @Override
            public void onBefore() {
            }

            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(Throwable error, int statusCode, String content, int msg, JSONObject headers) {
                // The toast text is built by HttpResultTipUtils from the error, the status code
                // and the response body.
                ToastUtils.showToast(context, HttpResultTipUtils.getFailureTip(context, error, statusCode, content));
            }
        });
    }

    public static void replyRequest(final Context context, final WebViewLayout webViewLayout, String paramJson) {
        // Every field comes from the page's JSON. `success` and `error` are JavaScript function
        // names that are called later by wrapping them in a script.
        JSONObject parmJO = JSONUtils.parseJSONObjectFromString(paramJson);
        String url = JSONUtils.getString("url", parmJO);
        final String data = JSONUtils.getString("data", parmJO);
        String type = JSONUtils.getString("type", parmJO);
        final String action = JSONUtils.getString("action", parmJO);
        final String success = JSONUtils.getString("success", parmJO);
        final String error = JSONUtils.getString("error", parmJO);
        final String from = JSONUtils.getString("from", parmJO);
        // Only the action "like" skips the progress events. Any other value, including an empty
        // one, sends them.
        final boolean isSendEvent = !"like".equals(action);

        final GenericRequestProvider service = new GenericRequestProvider();
        service.setUrl(url);
        service.setType(type);
        service.setReplyInfoJson(data);

        service.loadData(new ILoadPageEventListener() {
            @Override
            public void onBefore() {
                if (isSendEvent) {
                    // The payload is a brace-wrapped string with unquoted values. For example,
                    // action "reply" gives {state: onBefore,action:reply}.
                    String beforeJson = "{state: onBefore,action:" + action + "}";
                    RxBus.get().post("tag.comment,reply.request", beforeJson);
                }
            }

            @Override
            public void onSuccess() {
                // The time the provider returns after loading is used both as a callback argument
                // and in the success Bundle.
                String time = service.getTime();
                if (isSendEvent) {
                    String beforeJson = "{state: onSuccess,action:" + action + "}";
                    RxBus.get().post("tag.comment,reply.request", beforeJson);
                }
                // Only "reply", "like" and "reply_del" build a script. For any other action
                // replyJS stays empty, and the empty string is what gets loaded. For example,
                // success "onOk", data {"id":3} and time 1700 wrap onOk({"id":3},1700) in the
                // js_prefix resource.
                String replyJS = "";
                if ("reply".equals(action)) {
                    replyJS = context.getString(R.string.js_prefix, success + "(" + data + "," + time + ")");
                } else if ("like".equals(action)) {
                    replyJS = context.getString(R.string.js_prefix, success + "()");
                } else if ("reply_del".equals(action)) {
                    replyJS = context.getString(R.string.js_prefix, success + "(" + data + ")");
                }
                webViewLayout.loadUrl(replyJS);
                // The data is put inside single quotes. For example, action "reply" with data x
                // gives {"action" : "reply",  "data" : 'x'}.
                String actionInfo = "{" +
                        "\"action\" : \"" + action + "\"," +
                        "  \"data\" : '" + data + "'" +
                        "}";
                // Listeners on "tag.comment.action" get the origin, the info string, the server
                // time, the action and the state. The failure Bundle carries the status code in
                // place of the time.
                Bundle bundle = new Bundle();
                bundle.putString("intent.extra.comment.action.from", from);
                bundle.putString("intent.extra.comment.action.info", actionInfo);
                bundle.putString("intent.extra.comment.action.time", time);
                bundle.putString("intent.extra.comment.action", action);
                bundle.putString("intent.extra.comment.action.state", "onSuccess");
                RxBus.get().post("tag.comment.action", bundle);
            }

            @Override
            public void onFailure(Throwable throwable, int statusCode, String content, int msg, JSONObject headers) {
                if (isSendEvent) {
                    String beforeJson = "{state: onFailure,action:" + action + "}";
                    RxBus.get().post("tag.comment,reply.request", beforeJson);
                }
                // The error callback runs for every action, "like" included, with the HTTP status
                // as its only argument. For example, error "onErr" and status 500 give onErr(500).
                String replyJS = context.getString(R.string.js_prefix, error + "(" + statusCode + ")");
                webViewLayout.loadUrl(replyJS);
                Bundle bundle = new Bundle();
                String actionInfo = "{" +
                        "\"action\" : \"" + action + "\"," +
                        "  \"data\" : '" + data + "'" +
                        "}";
                bundle.putString("intent.extra.comment.action.from", from);
                bundle.putString("intent.extra.comment.action", action);
                bundle.putString("intent.extra.comment.action.info", actionInfo);
                bundle.putString("intent.extra.comment.action.state", "onFailure");
                bundle.putInt("intent.extra.comment.action.failure.code", statusCode);
                RxBus.get().post("tag.comment.action", bundle);
            }
        });
    }
}
