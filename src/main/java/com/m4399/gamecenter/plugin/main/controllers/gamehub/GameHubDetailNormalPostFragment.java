/*
 * Shows one forum kind's post list. In onCreate it writes the hub id, forum id and kind id into
 * the inherited provider's request. Through RxBus it listens for publish, delete and remark
 * events, and it reloads after a publish.
 */
package com.m4399.gamecenter.plugin.main.controllers.gamehub;

import android.os.Bundle;
import android.support.annotation.Keep;

import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.UMengEventUtils;

public class GameHubDetailNormalPostFragment extends BaseGameHubDetailPostFragment {

    /**
     * The tab fragment sets this through setKindId before the fragment is created. It stays 0 if
     * never set.
     */
    private int kindId = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request is filled in onCreate, so mForumId, mHubId and kindId must be assigned
        // before creation. Later id changes do not reach the provider, except the kind id through
        // setKindId.
        setRequestParams();
        // Registering here and unregistering in onDestroy limits event delivery to the fragment's
        // lifetime.
        RxBus.get().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    public void setKindId(int kindId) {
        this.kindId = kindId;
        // Before onCreate the provider may be null. In that case the value is only stored here and
        // applied later in setRequestParams.
        if (mGameHubDetailDataProvider != null) {
            mGameHubDetailDataProvider.setKindId(kindId);
        }
    }

    private void setRequestParams() {
        mGameHubDetailDataProvider.setForumsId(mForumId);
        mGameHubDetailDataProvider.setKindId(kindId);
        mGameHubDetailDataProvider.setPreview(1);
        mGameHubDetailDataProvider.setOrd("lp");
        mGameHubDetailDataProvider.setType("");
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

    @Subscribe(tags = {@Tag("tag.gamehub.post.publish.success")})
    @Keep
    public void onPostPublishSuccess(String data) {
        // The send event is logged only for hub type 1, but the list reloads for every type.
        if (mGameHubCategoryType == 1) {
            UMengEventUtils.onEvent("ad_circle_details_input_send");
        }
        onReloadData();
    }

    /**
     * These overrides only add bus subscriptions; the handling itself stays in the base class.
     */
    @Subscribe(tags = {@Tag("tag.gamehub_post_delete_before")})
    @Keep
    @Override
    public void onDeletePostBefore(Bundle bundle) {
        super.onDeletePostBefore(bundle);
    }

    @Subscribe(tags = {@Tag("tag.gamehub_post_delete_success")})
    @Keep
    @Override
    public void onDeletePostSuccess(String PostId) {
        super.onDeletePostSuccess(PostId);
    }

    @Subscribe(tags = {@Tag("tag.gamehub_post_delete_fail")})
    @Keep
    @Override
    public void onDeletePostFail(Bundle bundle) {
        super.onDeletePostFail(bundle);
    }

    @Subscribe(tags = {@Tag("tag.friend.remark.change.success")})
    @Keep
    @Override
    public void onRemarkModifySuccess(Bundle bundle) {
        super.onRemarkModifySuccess(bundle);
    }
}
