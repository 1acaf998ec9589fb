/*
 * Shows the current user's recharge history as a pull-to-refresh list backed by ChargeLogProvider.
 * onCreate creates the provider and initView builds the list and a header holder that carries the
 * user's account name. The base fragment then loads pages through getPageDataProvider, and each
 * onDataSetChanged fills the header from the provider's description and number and replaces the
 * rows with the loaded charges. The shared RecordAdapter is pinned to type 2, so rows use the
 * recharge layout and holder. When nothing loads, a custom empty view shows a phone number that
 * opens the dialer when tapped.
 */
package com.m4399.gamecenter.plugin.main.controllers.record;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.models.user.UserModel;
import com.m4399.gamecenter.plugin.main.provider.recode.ChargeLogProvider;
import com.m4399.gamecenter.plugin.main.views.wallet.PayRecordViewHolder;
import com.m4399.support.controllers.PullToRefreshRecyclerFragment;
import com.m4399.support.widget.EmptyView;

/**
 * 充值历史列表
 */

public class RechargeListFragment extends PullToRefreshRecyclerFragment {
    private ChargeLogProvider dataProvider;
    private RecordAdapter adapter;

    private PayRecordViewHolder headerView;
    @Override
    protected RecordAdapter getAdapter() {
        // The adapter is created only once, but type 2 is set again on every call, so rows always
        // get the recharge layout and RechargeRecordViewHolder.
        if(adapter == null){
            adapter = new RecordAdapter(recyclerView);
        }
        adapter.setRecodeType(2);
        return adapter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataProvider = new ChargeLogProvider();
    }

    @Override
    protected int configurePageDataLoadWhen() {
        return 2;
    }

    @Override
    protected IPageDataProvider getPageDataProvider() {
        return dataProvider;
    }

    @Override
    protected void onDataSetChanged() {
        // The header is attached only when both the description and the number are non-empty;
        // otherwise the list shows without a header. headerView comes from initView, so initView
        // must run before data arrives.
        if(!TextUtils.isEmpty(dataProvider.getDes())&&!TextUtils.isEmpty(dataProvider.getNum())){
            headerView.setContent(dataProvider.getDes(),dataProvider.getNum());
            getAdapter().setHeaderView(headerView);
        }
        // This uses the adapter field directly, so getAdapter must already have created it.
        adapter.replaceAll(dataProvider.getCharges());
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_pull_to_refresh_recyclerview;
    }

    @Override
    protected void initView(ViewGroup container, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) mainView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        UserModel userModel = UserCenterManager.getInstance().getUser();
        // Inflated with the list as parent but not attached, so it gets list layout params and is
        // added later as the adapter header.
        View headerLayout = LayoutInflater.from(getContext()).inflate(R.layout.m4399_view_recode_recharge_header_view,recyclerView,false);
        headerView = new PayRecordViewHolder(getContext(),headerLayout);
        headerView.setUserAccount(userModel.getUserName());
    }

    @Override
    protected EmptyView onCreateEmptyView() {
        RechargeEmptyView emptyView = new RechargeEmptyView(getActivity());
        // The provider's number goes into the phone field and its description into the text field,
        // which is the reverse of the header's (des, num) order.
        emptyView.setInfo(dataProvider.getNum(),dataProvider.getDes());
        return emptyView;
    }

    /**
     * Empty state that shows a phone number and a description; it listens for taps on the phone
     * number itself.
     */
    private class RechargeEmptyView extends EmptyView implements View.OnClickListener{
        private TextView phoneView;
        private TextView desView;
        public RechargeEmptyView(Context context) {
            super(context);
        }

        @Override
        public void initView(Context context) {
            super.initView(context);
            phoneView = (TextView) emptyView.findViewById(R.id.tv_phone_nub);
            desView = (TextView) emptyView.findViewById(R.id.tv_des);

            phoneView.setOnClickListener(this);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.m4399_view_recharge_recode_empty;
        }

        public void setInfo(String phone, String des){
            phoneView.setText(phone);
            desView.setText(des);
        }

        @Override
        public void onClick(View v) {
            // Uses whatever text is currently displayed. ACTION_DIAL only opens the dialer with
            // the number filled in and places no call.
            Uri uri = Uri.parse("tel:" + phoneView.getText());
            Intent intent = new Intent(Intent.ACTION_DIAL, uri);
            getContext().startActivity(intent);
        }
    }
}
