/*
 * Configures the inherited data provider to request one game hub's posts of type "digest", using
 * the fragment's forum and hub ids plus fixed kind, preview and order values. It listens on RxBus
 * from onCreate to onDestroy, passes post-deletion and remark-change events to the base class, and
 * redraws the list when remark data loads.
 */
package com.m4399.gamecenter.plugin.main.controllers.gamehub;

import android.os.Bundle;
import android.support.annotation.Keep;

import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;

public class GameHubDetailEssencePostsFragment extends BaseGameHubDetailPostFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is paired with the unregister in onDestroy; without that pair the bus would
        // keep delivering events to a destroyed fragment.
        RxBus.get().register(this);
        // Runs after super.onCreate, so the provider takes whatever mForumId and mHubId hold at
        // that point.
        this.setRequestParams();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    /**
     * 配置精华帖列表的数据请求参数
     */
    private void setRequestParams(){
        mGameHubDetailDataProvider.setForumsId(mForumId);
        mGameHubDetailDataProvider.setKindId(0);
        mGameHubDetailDataProvider.setPreview(1);
        mGameHubDetailDataProvider.setOrd("lp");
        mGameHubDetailDataProvider.setType("digest");
        mGameHubDetailDataProvider.setHubId(mHubId);
    }

    @Override
    protected boolean isAddTopPadding() {
        return true;
    }

    @Override
    protected int configurePageDataLoadWhen() {
        return 2;
    }

    @Override
    @Subscribe(tags = { @Tag("tag.gamehub_post_delete_before") })
    @Keep
    public void onDeletePostBefore(Bundle event) {
        super.onDeletePostBefore(event);
    }

    @Override
    @Subscribe(tags = { @Tag("tag.gamehub_post_delete_success") })
    @Keep
    public void onDeletePostSuccess(String event) {
        super.onDeletePostSuccess(event);
    }

    @Override
    @Subscribe(tags = { @Tag("tag.gamehub_post_delete_fail") })
    @Keep
    public void onDeletePostFail(Bundle event) {
        super.onDeletePostFail(event);
    }

    @Override
    @Subscribe(tags = { @Tag("tag.friend.remark.change.success") })
    @Keep
    public void onRemarkModifySuccess(Bundle event) {
        super.onRemarkModifySuccess(event);
    }

    /**
     * 备注刷新
     */
    @Subscribe(tags = { @Tag("tag.friend.remakr.loadTheme.success") })
    @Keep
    public void onRemarkGet(String friendUid) {
        // The friendUid argument is not used: the whole list is redrawn, and the null check skips
        // this before an adapter exists.
        if (this.getAdapter() != null) {
            this.getAdapter().notifyDataSetChanged();
        }
    }
}
