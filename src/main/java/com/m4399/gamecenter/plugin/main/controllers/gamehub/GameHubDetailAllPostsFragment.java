/*
 * Shows the full post list of a game hub forum on top of BaseGameHubDetailPostFragment, with top
 * padding and a post top view but no loading view. A parent can inject the ForumDetailProvider and
 * a creation listener, which is called once initView has built the views. Registering on RxBus
 * between onCreate and onDestroy lets it reload after a post is published. It re-declares the base
 * delete and remark handlers only to attach their subscription tags.
 */
package com.m4399.gamecenter.plugin.main.controllers.gamehub;

import android.os.Bundle;
import android.support.annotation.Keep;
import android.view.ViewGroup;

import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.providers.gamehub.ForumDetailProvider;

import org.json.JSONObject;

/**
 * 全部帖
 */

public class GameHubDetailAllPostsFragment extends BaseGameHubDetailPostFragment {

    protected GameHubDetailForumStyleTabFragment.FragmentCreatedListener mPostFragmentCreateListener;

    @Override
    protected void initView(ViewGroup container, Bundle savedInstanceState) {
        super.initView(container, savedInstanceState);
        // The listener must be set before initView runs; if it is set later, it is never called
        // for this instance.
        if (mPostFragmentCreateListener != null) {
            mPostFragmentCreateListener.onFragmentCreated(this);
        }
    }

    protected void setOnPostFragmentCreatedListener(GameHubDetailForumStyleTabFragment.FragmentCreatedListener postFragmentCreateListener) {
        mPostFragmentCreateListener = postFragmentCreateListener;
    }

    /**
     * Replaces the base fragment's provider, so the list reads from the provider the caller
     * supplies.
     */
    public void setDataProvider(ForumDetailProvider provider) {
        mGameHubDetailDataProvider = provider;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RxBus.get().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    /**
     * Left empty, so this tab attaches no loading view of its own.
     */
    @Override
    protected void onAttachLoadingView(boolean isAddLoadingView) {
    }

    @Override
    protected boolean isAddTopPadding() {
        return true;
    }

    @Override
    protected boolean isShowPostTopView() {
        return true;
    }

    @Keep
    @Subscribe(tags = {@Tag("tag.gamehub.post.publish.success")})
    public void onPostPublishSuccess(final String postId) {
        // For category type 1, a UMeng event is recorded first.
        if (mGameHubCategoryType == 1) {
            UMengEventUtils.onEvent("ad_circle_details_input_send");
        }
        // An empty list triggers a full page reload. Otherwise the list scrolls to the top and
        // shows the pull-to-refresh spinner before reloading, and onSuccess or onFailure then
        // stops the spinner.
        if (getPageDataProvider().isEmpty()) {
            onPageReload();
        } else {
            if (recyclerView != null) {
                // Any throwable from scrolling is only printed, and the refresh still goes ahead.
                try {
                    recyclerView.scrollToPosition(0);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            if (mPtrFrameLayout != null) {
                mPtrFrameLayout.setRefreshing(true);
            }
            onReloadData();
        }
    }

    @Override
    public void onSuccess() {
        super.onSuccess();
        // Ends the spinner started in onPostPublishSuccess or by a user pull; the same check is
        // made on failure.
        if (mPtrFrameLayout != null && mPtrFrameLayout.isRefreshing()) {
            mPtrFrameLayout.refreshComplete();
        }
    }

    @Override
    public void onFailure(Throwable error, int statusCode, String content, int promptType, JSONObject responseBody) {
        super.onFailure(error, statusCode, content, promptType, responseBody);
        if (mPtrFrameLayout != null && mPtrFrameLayout.isRefreshing()) {
            mPtrFrameLayout.refreshComplete();
        }
    }

    @Keep
    @Subscribe(tags = {@Tag("tag.gamehub_post_delete_before")})
    @Override
    public void onDeletePostBefore(Bundle bundle) {
        super.onDeletePostBefore(bundle);
    }

    @Keep
    @Subscribe(tags = {@Tag("tag.gamehub_post_delete_success")})
    @Override
    public void onDeletePostSuccess(String msg) {
        super.onDeletePostSuccess(msg);
    }

    @Keep
    @Subscribe(tags = {@Tag("tag.gamehub_post_delete_fail")})
    @Override
    public void onDeletePostFail(Bundle bundle) {
        super.onDeletePostFail(bundle);
    }

    @Keep
    @Subscribe(tags = {@Tag("tag.friend.remark.change.success")})
    @Override
    public void onRemarkModifySuccess(Bundle success) {
        super.onRemarkModifySuccess(success);
    }

    @Keep
    @Subscribe(tags = {@Tag("tag.friend.remakr.loadTheme.success")})
    public void onRemarkGet(String value) {
       // Redraws every row so newly loaded remarks show; it does nothing before an adapter exists.
       if(getAdapter()!=null){
           getAdapter().notifyDataSetChanged();
       }

    }
}
