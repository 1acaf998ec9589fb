/*
 * Shows a list of game hub models in a RecyclerView and lets the user flip each hub's subscribed
 * state from its row. A tap arrives in onSubscribeClick, which checks login and network, updates
 * the model and row at once, then sends the request through GameHubSubscribeHelper with this
 * adapter's tag as the source. The outcome comes back over RxBus to onSubscribeResult, which
 * undoes a failed change made here or applies a successful change made elsewhere. The adapter
 * registers on the bus when built, so onDestroy has to run to unregister it.
 */
package com.m4399.gamecenter.plugin.main.controllers.gamehub;

import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.m4399.framework.manager.network.NetworkStatusManager;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.listeners.CheckListener;
import com.m4399.gamecenter.plugin.main.util.NumberUtils;
import com.m4399.gamecenter.plugin.main.manager.gamehub.GameHubSubscribeHelper;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.models.gamehub.GameHubDataModel;
import com.m4399.gamecenter.plugin.main.viewholder.gamehub.GameHubDataHolder;
import com.m4399.support.quick.RecyclerQuickAdapter;
import com.m4399.support.utils.ToastUtils;

import timber.log.Timber;

public class GameHubSubscribeListAdapter extends RecyclerQuickAdapter<GameHubDataModel, GameHubDataHolder> implements GameHubDataHolder.OnSubscribeClickListener {

    /**
     * Source label sent with every subscribe request and compared with the "from" value of each
     * result; it needs to be set before any result arrives, since onSubscribeResult calls equals
     * on it.
     */
    private String tag;

    /**
     * Copied onto every model as it is bound, so all rows follow one setting.
     */
    private boolean ableUnSubscribe;
    private FollowClickListener followClickListener;
    /**
     * When true, binding clears the model's new-installed flag, so the change stays on the model
     * and not only on the view.
     */
    private boolean hideNewTag = false;

    public void setTag(String tag) {
        this.tag = tag;
    }

    public GameHubSubscribeListAdapter(RecyclerView recyclerView) {
        super(recyclerView);
        RxBus.get().register(this);
    }

    public void setAbleUnSubscribe(boolean ableUnSubscribe) {
        this.ableUnSubscribe = ableUnSubscribe;
    }

    public void setOnFollowBtnClickListener(FollowClickListener listener) {
        this.followClickListener = listener;
    }

    public void setNeedHideNewTag(boolean hide) {
        hideNewTag = hide;
    }

    @Override
    protected int getItemLayoutID(int viewType) {
        return R.layout.m4399_cell_game_hub_subscribe;
    }

    @Override
    protected GameHubDataHolder createItemViewHolder(View itemView, int viewType) {
        return new GameHubDataHolder(getContext(), itemView);
    }

    @Override
    protected int getViewType(int position) {
        return 0;
    }

    @Override
    protected void onBindItemViewHolder(final GameHubDataHolder holder, int position, int index, boolean isOnlyOne) {
        // Data is read by index rather than position, since a header row shifts adapter positions
        // by one (see updateSubscribeState).
        GameHubDataModel dataModel = getData().get(index);
        dataModel.setAbleUnSubscribe(ableUnSubscribe);
        if(hideNewTag){
            dataModel.setNewInstalled(false);
        }
        holder.bindView(dataModel);
        holder.setSubscribeClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (RxBus.get().isRegistered(this)) {
            RxBus.get().unregister(this);
        }
    }

    @Override
    public void onSubscribeClick(final GameHubDataHolder holder) {
        // The listener fires before the login check, so it is told of the tap even when the user
        // is logged out or offline.
        if (followClickListener != null) {
            followClickListener.onFollowClick();
        }
        UserCenterManager.checkIsLogin(getContext(), new CheckListener<Boolean>() {
            @Override
            public void onChecking() {

            }

            @Override
            public void onCheckFinish(Boolean isLogin, Object... params) {
                if (isLogin) {
                    if (!NetworkStatusManager.checkIsAvalible()) {
                        ToastUtils.showToast(getContext(), R.string.network_error);
                        return;
                    }

                    GameHubDataModel hubDataModel = holder.getHubDataModel();
                    // The change is shown before the server answers: a subscribed hub with 10
                    // subscribers becomes unsubscribed with 9. If the request fails, the result
                    // event carrying this adapter's tag puts it back.
                    int curSubscribeNum = hubDataModel.getSubscribeNum();
                    if (hubDataModel.isSubscribed()) {
                        curSubscribeNum--;
                    } else {
                        curSubscribeNum++;
                    }
                    hubDataModel.setSubscribeNum(curSubscribeNum);
                    hubDataModel.setSubscribed(!hubDataModel.isSubscribed());

                    holder.refreshState(hubDataModel);

                    // The state passed is the new one, so true asks to subscribe and false to
                    // unsubscribe.
                    GameHubSubscribeHelper.forumSubscribe(getContext(), String.valueOf(hubDataModel.getId()), hubDataModel.isSubscribed(), tag);

                    int resId = hubDataModel.isSubscribed() ? R.string.gamehub_subscribe_success : R.string.gamehub_unsubscribe;
                    ToastUtils.showToast(getContext(), getContext().getString(resId));
                }
            }
        });
    }

    @Subscribe(tags = {
            @Tag("tag.game.hub.subscribe.result")
    })
    @Keep
    public void onSubscribeResult(Bundle data) {
        // Result handling locks on the adapter instance, so two results never update models at the
        // same time.
        synchronized (GameHubSubscribeListAdapter.this) {
            boolean subscribe = data.getBoolean("intent.extra.gamehub.subscribe", false);
            boolean success = data.getBoolean("intent.extra.gamehub.subscribe.success", false);
            String quanId = data.getString("intent.extra.gamehub.quan.id");
            String from = data.getString("intent.extra.gamehub.subscribe.from");

            // For its own requests the row already shows the requested state, so only a failure
            // needs work, and passing !subscribe restores the old state; results from other
            // sources are applied only when they succeeded.
            if (tag.equals(from)) {
                Timber.d("onSubscribeResult_" + tag);
                if (!success) {
                    updateSubscribeState(NumberUtils.toInt(quanId), !subscribe);
                }
            } else if (success) {
                updateSubscribeState(NumberUtils.toInt(quanId), subscribe);
            }
        }
    }

    private void updateSubscribeState(int gameHubId, boolean subscribe) {
        GameHubDataModel hubDataModel = findModelById(gameHubId);

        if (hubDataModel == null) return;

        // The count moves only when the flag really changes, so a repeated event leaves it alone;
        // e.g. 5 with unsubscribed, then subscribe=true gives 6, and a second identical event
        // keeps 6.
        if (hubDataModel.isSubscribed() != subscribe) {
            hubDataModel.setSubscribeNum(hubDataModel.getSubscribeNum() + (subscribe ? 1 : -1));
        }
        hubDataModel.setSubscribed(subscribe);

        // The model's data index is one less than its adapter position when a header takes
        // position 0, hence the +1.
        int pos = getData().indexOf(hubDataModel);
        if (!hasHeader()) {
            notifyItemChanged(pos);
        } else {
            notifyItemChanged(pos + 1);
        }
    }

    /**
     * Linear scan over the current data that returns the first model with a matching id, or null
     * when none matches, which makes updateSubscribeState do nothing.
     */
    private GameHubDataModel findModelById(int gameHubId) {
        for (GameHubDataModel hubDataModel : getData()) {
            if (hubDataModel.getId() == gameHubId) {
                return hubDataModel;
            }
        }
        return null;
    }
}
