/*
 * Shows one video's detail page. onCreate builds a VideoInfoProvider from the video and game ids,
 * so initData must have set those ids by the time onCreate runs. The provider is handed to the
 * NetworkFragment base as the page data source. When data arrives, onDataSetChanged fills the
 * title, snapshot and description, binds a JS interface into the WebView and loads the comment
 * template; on the first load only it also fetches a browse count for the subtitle. Comments are
 * sent when an RxBus "fragment.add.comment" event carries this page's game id, and the request
 * listeners then run JS so the WebView shows the sent text.
 */
package com.m4399.gamecenter.plugin.main.controllers.video;

import android.os.Bundle;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.framework.helpers.IntentHelper;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.rxbus.thread.EventThread;
import com.m4399.framework.utils.ActivityStateUtils;
import com.m4399.framework.utils.AssetsUtils;
import com.m4399.framework.utils.DateUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.controllers.web.CommentJsInterface;
import com.m4399.gamecenter.plugin.main.helper.CommentJsHelper;
import com.m4399.gamecenter.plugin.main.helper.LiveVideoPlayer;
import com.m4399.gamecenter.plugin.main.models.video.VideoInfoModel;
import com.m4399.gamecenter.plugin.main.comment.CommentSendProvider;
import com.m4399.gamecenter.plugin.main.counter.BrowseCountProvider;
import com.m4399.gamecenter.plugin.main.counter.VideoInfoProvider;
import com.m4399.gamecenter.plugin.main.util.NumberUtils;
import com.m4399.gamecenter.plugin.main.widget.web.WebViewLayout;
import com.m4399.support.controllers.NetworkFragment;
import com.m4399.support.utils.HttpResultTipUtils;
import com.m4399.support.utils.ImageProvide;
import com.m4399.support.utils.ToastUtils;

import org.json.JSONObject;

public class GameStrategyVideoDetailFragment extends NetworkFragment implements View.OnClickListener {

    /**
     * Asset file name of the comment page; loadCommentsTemplate replaces its "<{$news_id}>"
     * placeholder with the video id before showing it.
     */
    public static final String VIDEO_DETAIL_COMMENTS_TEMPLATE = "m4399_template_video_detail_comments.html";

    /**
     * Created in onCreate and returned by getPageDataProvider; every later method reads the
     * VideoInfoModel from it, so they rely on the page data having loaded.
     */
    private VideoInfoProvider videoInfoProvider;
    private int videoId;
    private int gameId;
    private WebViewLayout webViewLayout;
    private ImageView snapshotView;
    private TextView titleView, subTitleView, descTitleView, descView;
    /**
     * Created on the first matching comment event and reused after that; its target is fixed to
     * "video" and videoId.
     */
    private CommentSendProvider commentPublisher;
    /**
     * Text of the last comment sent, kept so the request listeners can pass it to the WebView JS
     * once the server answers.
     */
    private String commentContent;
    /**
     * Reply target set just before a reply request; replyCommentListener reads it back on success.
     */
    private int commentId;
    /**
     * Rating set just before a new-comment request; addCommentListener reads it back on success.
     */
    private int commentRating;
    /**
     * 是否是第一次加载（用于加载浏览数）
     */
    private boolean firstLoad = true;

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_game_strategy_video_detail;
    }

    @Override
    protected void initToolBar() {
        setupNavigationToolBar();
        getToolBar().setTitle(R.string.game_video_detail);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The bundle passed in here carries the ids as int extras; a missing key gives 0.
        videoId = savedInstanceState.getInt("intent.extra.video.id");
        gameId = savedInstanceState.getInt("intent.extra.game.id");
        // When opened from a web link, the "videoId" URI parameter replaces the bundle's video id,
        // while gameId still comes from the bundle.
        if (IntentHelper.isStartByWeb(getActivity().getIntent())) {
            videoId = NumberUtils.toInt((String) IntentHelper.getUriParams(getActivity().getIntent()).get("videoId"));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoInfoProvider = new VideoInfoProvider();
        videoInfoProvider.setVideoId(videoId);
        videoInfoProvider.setGameId(gameId);
        // Registration lets processNewlyAddComment receive comment events; onDestroy unregisters
        // it to end that.
        RxBus.get().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    @Override
    protected void initView(ViewGroup rootContainer, Bundle savedInstanceState) {
        titleView = (TextView) mainView.findViewById(R.id.tv_video_title);
        subTitleView = (TextView) mainView.findViewById(R.id.tv_video_sub_title);
        snapshotView = (ImageView) mainView.findViewById(R.id.iv_video_snapshot);
        descTitleView = (TextView) mainView.findViewById(R.id.tv_video_desc_title);
        descView = (TextView) mainView.findViewById(R.id.tv_video_desc);
        webViewLayout = (WebViewLayout) mainView.findViewById(R.id.webView_layout);
        snapshotView.setOnClickListener(this);
    }

    @Override
    protected IPageDataProvider getPageDataProvider() {
        return videoInfoProvider;
    }

    @Override
    protected void onDataSetChanged() {
        VideoInfoModel info = videoInfoProvider.getVideoInfo();
        titleView.setText(info.getTitle());
        ImageProvide.with(getActivity())
                .load(info.getImgUrl())
                .asBitmap()
                .wifiLoad(true)
                .placeholder(R.drawable.m4399_patch9_common_gameicon_default)
                .into(snapshotView);
        snapshotView.setVisibility(View.VISIBLE);
        // An empty description hides the description heading instead of showing blank text.
        if (!TextUtils.isEmpty(info.getDesc())) {
            descView.setText(info.getDesc());
        } else {
            descTitleView.setVisibility(View.GONE);
        }
        //绑定JS
        CommentJsInterface cji = new CommentJsInterface(webViewLayout, getActivity());
        cji.setGameID(gameId);
        webViewLayout.addJavascriptInterface(cji, "android");
        loadCommentsTemplate();
        // Limits the browse-count request to the first data load of this fragment, even if the
        // page data is refreshed later.
        if (firstLoad) {
            loadBrowseCount();
            firstLoad = false;
        }
    }

    /**
     * 获取浏览数并设置副标题
     */
    private void loadBrowseCount() {
        final BrowseCountProvider browseCountProvider = new BrowseCountProvider();
        // The count is looked up by the video's count key, so the video info must already be
        // loaded.
        browseCountProvider.setRelatedKey(videoInfoProvider.getVideoInfo().getCountKey());
        browseCountProvider.loadData(new ILoadPageEventListener() {
            @Override
            public void onBefore() {

            }

            @Override
            public void onSuccess() {
                // The request can finish after the activity is gone; the views are then left
                // alone.
                if (ActivityStateUtils.isDestroy(getActivity())) {
                    return;
                }
                String dateStr = getString(R.string.video_title_more_info_with_browse_num);
                VideoInfoModel info = videoInfoProvider.getVideoInfo();
                // The date is in seconds and is widened to long before multiplying, e.g.
                // 1500000000 becomes 1500000000000 ms without int overflow; the format gets date,
                // author and browse count.
                String text = String.format(dateStr, DateUtils.getDateFormatMMDD((long) info.getDate() * 1000), info.getAuthor(), String.valueOf(browseCountProvider.getBrowseNum()));
                subTitleView.setText(text);
                subTitleView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(Throwable e, int statusCode, String content, int errorCode, JSONObject mErrorDataJson) {
                if (ActivityStateUtils.isDestroy(getActivity())) {
                    return;
                }
                // On failure the subtitle still shows, using the format without a browse count.
                String dateStr = getString(R.string.video_title_more_info);
                VideoInfoModel info = videoInfoProvider.getVideoInfo();
                //日期，作者
                String text = String.format(dateStr, DateUtils.getDateFormatMMDD((long) info.getDate() * 1000), info.getAuthor());
                subTitleView.setText(text);
                subTitleView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 把评论模板加载到WebView
     */
    private void loadCommentsTemplate() {
        // This local variable shadows the comment field and holds only the template HTML; if the
        // asset reads empty, nothing is loaded.
        String commentContent = AssetsUtils.readAssetsFile(getActivity(), VIDEO_DETAIL_COMMENTS_TEMPLATE);
        VideoInfoModel info = videoInfoProvider.getVideoInfo();
        if (!TextUtils.isEmpty(commentContent)) {
            commentContent = commentContent.replace("<{$news_id}>", String.valueOf(info.getId()));
            webViewLayout.loadDataWithBaseURL(null, commentContent, "text/html", "utf-8", null);
        }
    }

    @Override
    public void onClick(View view) {
        String title = videoInfoProvider.getVideoInfo().getTitle();
        String url = videoInfoProvider.getVideoInfo().getUrl();
        String picUrl = videoInfoProvider.getVideoInfo().getImgUrl();
        // Only the snapshot view has this listener, so any click plays the current video with its
        // url, title and cover image.
        LiveVideoPlayer.openVideoPlay(getActivity(), url, title, false,false,picUrl,0,null,null,null);
    }

    /**
     * 回复评论请求的回调
     */
    private ILoadPageEventListener replyCommentListener = new ILoadPageEventListener() {
        @Override
        public void onBefore() {
        }

        @Override
        public void onSuccess() {
            // The toast is skipped when the activity is destroyed, but the JS that inserts the
            // reply still runs.
            if (!ActivityStateUtils.isDestroy(getActivity())) {
                ToastUtils.showToast(getActivity(), R.string.reply_comment_success);
            }
            CommentJsHelper.executeReplyCommentJs(webViewLayout, commentContent, commentId);
        }

        @Override
        public void onFailure(Throwable e, int statusCode, String content, int errorCode, JSONObject mErrorDataJson) {
            if (!ActivityStateUtils.isDestroy(getActivity())) {
                ToastUtils.showToast(getActivity(), HttpResultTipUtils.getFailureTip(getActivity(), e, statusCode, content));
            }
        }
    };

    /**
     * 发表评论请求的回调
     */
    private ILoadPageEventListener addCommentListener = new ILoadPageEventListener() {
        @Override
        public void onBefore() {
        }

        @Override
        public void onSuccess() {
            if (!ActivityStateUtils.isDestroy(getActivity())) {
                ToastUtils.showToast(getActivity(), R.string.publish_comment_success);
            }
            // After the new comment is inserted by JS, the WebView is scrolled back to the top.
            CommentJsHelper.executeAddCommentJs(webViewLayout, commentRating, commentContent);
            scrollWebViewToTop();
        }

        @Override
        public void onFailure(Throwable e, int statusCode, String content, int errorCode,
                              JSONObject mErrorDataJson) {
            if (!ActivityStateUtils.isDestroy(getActivity())) {
                ToastUtils.showToast(getActivity(), HttpResultTipUtils.getFailureTip
                        (getActivity(), e, statusCode, content));
            }
        }
    };

    /**
     * 客户端滑动到顶部
     */
    private void scrollWebViewToTop() {
        webViewLayout.scrollTo(0, 0);
    }


    /**
     * 新评论的添加
     */
    @Subscribe(tags = {@Tag("fragment.add.comment")}, thread = EventThread.MAIN_THREAD)
    @Keep
    public void processNewlyAddComment(Bundle args) {
        // Events for other games are ignored; the match is by game id only.
        int msgId = args.getInt("intent.extra.game.id");
        if (msgId == gameId) {
            if (commentPublisher == null) {
                commentPublisher = new CommentSendProvider();
                commentPublisher.setCommentTarget("video");
                commentPublisher.setCommentTargetID(videoId);
            }
            commentContent = args.getString("intent.extra.comment.content");
            // Type 2 means a reply; any other value, including a missing key (0), sends a new
            // comment.
            int commentActionType = args.getInt("intent.extra.comment.action.type");//回复(2)或评论
            commentPublisher.setCommentContent(commentContent);
            if (commentActionType == 2) {//回复
                commentId = args.getInt("intent.extra.comment.id");
                commentPublisher.setCommentId(commentId);
                commentPublisher.loadData(replyCommentListener);
            } else { //评论
                // A missing rating defaults to 3.
                commentRating = args.getInt("intent.extra.comment.rating", 3);
                commentPublisher.setCommentRating(commentRating);
                // The WebView is scrolled up before sending, and again in addCommentListener on
                // success.
                scrollWebViewToTop();
                commentPublisher.loadData(addCommentListener);
            }
        }
    }
}
