/*
 * Lists every goods entity of one exchange group, read as a ShopExchangeModel from the fragment's
 * bundle, in a vertical list. Tapping a row opens the goods detail page. A row's exchange button
 * first checks login, then records the chosen goods in selectedGoods, checks the user's bound
 * accounts for its channel and finally shows the exchange dialog from ShopExchangeManager. A
 * login-status subscription refreshes the stored coin count through CoinsProvider, and that count
 * is what the dialog is given. An activity result with request code 1 and RESULT_OK restarts the
 * exchange for the last selected goods.
 */
package com.m4399.gamecenter.plugin.main.controllers.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.helper.ShopExchangeManager;
import com.m4399.gamecenter.plugin.main.listeners.CheckListener;
import com.m4399.gamecenter.plugin.main.listeners.DialogStatusListener;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.shop.UserBindAccountManager;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.models.shop.ShopExchangeModel;
import com.m4399.gamecenter.plugin.main.models.shop.ShopGoodsModel;
import com.m4399.gamecenter.plugin.main.viewholder.shop.ShopExchangeGoodsViewHolder;
import com.m4399.support.controllers.BaseFragment;
import com.m4399.support.quick.RecyclerQuickAdapter;

import java.util.ArrayList;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 兑换更多列表
 */

public class ShopGoodsAllFragment extends BaseFragment implements DialogStatusListener, RecyclerQuickAdapter.OnItemClickListener {
    private GoodsAdapter goodsAdapter;

    /**
     * The group's entities, or null when the bundle carries no model under the goods-all key;
     * loaded into the adapter once in initView.
     */
    private ArrayList<ShopGoodsModel> goodsList;
    private ShopExchangeManager exchangeDialog;
    /**
     * Kept in step by onDialogStatusChange so doExchangeOperate does not open a second dialog over
     * one already shown.
     */
    private boolean isDialogShowing;
    /**
     * Created on the first login event and reused on later ones.
     */
    private com.m4399.gamecenter.plugin.main.mycenter.CoinsProvider dataProvider;
    /**
     * Set by the exchange button just before startExchange; startExchange and the request-code-1
     * result path both dereference it, so it must be set before either runs.
     */
    private ShopGoodsModel selectedGoods;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on the main thread through observeOn; a logout event does nothing, and each login
        // event reloads coins and stores them with setHebiNum, where doExchangeOperate later reads
        // them. A failed load leaves the stored count as it was.
        registerSubscriber(UserCenterManager.getInstance()
                .asLoginStatusObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean isLogin) {
                        onLoginStatusChanged(isLogin);
                    }
                    public void onLoginStatusChanged(Boolean isLogin) {
                        if (!isLogin) {
                            return;
                        }
                        if (dataProvider == null) {
                            dataProvider = new com.m4399.gamecenter.plugin.main.mycenter.CoinsProvider();
                        }
                        dataProvider.loadData(new ILoadPageEventListener() {
                            @Override
                            public void onBefore() {

                            }

                            @Override
                            public void onSuccess() {
                                UserCenterManager.setHebiNum(dataProvider.getCoins());
                            }

                            @Override
                            public void onFailure(Throwable error, int errorCode, String content, int totalCount, JSONObject jsonObject) {

                            }
                        });
                    }
                }));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The bundle must be non-null here, since getSerializable is called on it directly.
        ShopExchangeModel exchangeGoodsModel = (ShopExchangeModel) savedInstanceState.getSerializable("intent.extra.goods.all");
        if (exchangeGoodsModel != null) {
            goodsList = exchangeGoodsModel.getEntitys();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (goodsAdapter != null) {
            goodsAdapter.onDestroy();
        }
    }

    @Override
    protected void initToolBar() {
        super.setupNavigationToolBar();
        getToolBar().setTitle(R.string.shop_all_goods_title);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_shop_goods_all;
    }

    @Override
    protected void initView(ViewGroup root, Bundle bundle) {
        RecyclerView recyclerView = (RecyclerView) mainView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        goodsAdapter = new GoodsAdapter(recyclerView);
        recyclerView.setAdapter(goodsAdapter);
        goodsAdapter.setOnItemClickListener(this);
        goodsAdapter.replaceAll(goodsList);
    }

    @Override
    public void onItemClick(View view, Object o, int position) {
        // o is the clicked model; null or empty models open nothing, others open the detail page
        // with their id and goods type 1.
        ShopGoodsModel goodsModel = (ShopGoodsModel) o;
        if (goodsModel != null && !goodsModel.isEmpty()) {
            Bundle bundle = new Bundle();
            bundle.putInt("intent.extra.goods.detail.id", goodsModel.getID());
            bundle.putInt("intent.extra.goods.type", 1);
            RouteManager.getInstance().openShopGoodsDetail(getActivity(), bundle);
        }
    }

    /**
     * The manager is built once and reused; the listener is re-attached on each call so status
     * changes keep reaching isDialogShowing, and the current stored coin count is passed to the
     * dialog.
     */
    public void doExchangeOperate(ShopGoodsModel model) {
        if (exchangeDialog == null) {
            exchangeDialog = new ShopExchangeManager(getActivity());
        }
        exchangeDialog.setOnDialogStatusChangeListener(this);
        if (!isDialogShowing) {
            exchangeDialog.showExChangeDialog(model, UserCenterManager.getHebiNum());
        }
    }

    @Override
    public void onDialogStatusChange(boolean showing) {
        isDialogShowing = showing;
    }

    /**
     * Precondition: selectedGoods is set. After the stat event, the bound-account check for the
     * goods' channel continues to doExchangeOperate only through its getAccounts callback.
     */
    private void startExchange() {
        UMengEventUtils.onEvent("ad_shop_exchange_item", selectedGoods.getName());

        // 检测用户账号
        UserBindAccountManager.getInstance().getUserBindAccounts(getActivity(),
                selectedGoods.getChannel(), new UserBindAccountManager.BindAccountCallback() {
                    @Override
                    public void getAccounts() {
                        doExchangeOperate(selectedGoods);
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 with RESULT_OK resumes the exchange using whatever selectedGoods was last
        // stored.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            startExchange();
        }
    }

    /**
     * Inner, not static, because its click handler writes selectedGoods and calls startExchange on
     * the fragment.
     */
    private class GoodsAdapter extends RecyclerQuickAdapter<ShopGoodsModel, ShopExchangeGoodsViewHolder> {

        public GoodsAdapter(RecyclerView recyclerView) {
            super(recyclerView);
        }

        @Override
        protected int getItemLayoutID(int viewType) {
            return R.layout.m4399_cell_shop_goods_all;
        }

        @Override
        protected ShopExchangeGoodsViewHolder createItemViewHolder(View itemView, int viewType) {
            return new ShopExchangeGoodsViewHolder(getContext(), itemView);
        }

        @Override
        protected int getViewType(int position) {
            return 0;
        }

        @Override
        protected void onBindItemViewHolder(ShopExchangeGoodsViewHolder viewHolder, int position, final int index, boolean immediately) {
            viewHolder.bindView(getData().get(index));
            // A fresh listener is set on every bind so it captures the current index; the goods
            // are looked up again only when the login check succeeds.
            viewHolder.setOnExchangeListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckListener checkListener = new CheckListener() {
                        @Override
                        public void onChecking() {
                        }

                        @Override
                        public void onCheckFinish(Object newObject, Object[] objects) {
                            // newObject is cast to Boolean; only true selects the row's goods and
                            // starts the exchange, while false leaves selectedGoods unchanged.
                            handleCheckResult((Boolean) newObject, objects);
                        }

                        public void handleCheckResult(Boolean result, Object... objects) {
                            if (result) {
                                selectedGoods = getData().get(index);
                                startExchange();
                            }
                        }
                    };

                    // 检查登录状态，通过后检测用户绑定账号
                    UserCenterManager.checkIsLogin(getContext(), checkListener);
                }
            });
        }
    }
}
