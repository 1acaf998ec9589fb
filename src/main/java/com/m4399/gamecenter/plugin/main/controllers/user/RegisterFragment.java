/*
 * Shows the registration choice. It loads a register configuration from the network. When the
 * configuration reports type 1, it shows a two-tab pager with a phone tab and a user-name tab. Any
 * other type hides the pager and starts a phone-only RegisterPhoneFragment through the hosting
 * activity, with the configured auth type. It registers with the event bus in onCreate and
 * unregisters in onDestroy. A post on the phone-input tag switches back to the phone tab.
 */
package com.m4399.gamecenter.plugin.main.controllers.user;

import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.flyco.tablayout.SlidingTabLayout;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.shop.ShopThemeManager;
import com.m4399.gamecenter.plugin.main.account.RegisterConfigProvider;
import com.m4399.support.controllers.BaseActivity;
import com.m4399.support.controllers.NetworkFragment;
import com.m4399.support.tablayout.TabPageIndicatorAdapter;
import com.m4399.support.widget.SwipeableViewPager;

/**
 * 注册界面的Tab选择页
 */
public class RegisterFragment extends NetworkFragment {

    private SwipeableViewPager viewPager;//注册界面viewpager
    private TabPageIndicatorAdapter adapter;
    private SlidingTabLayout tabLayout;
    /**
     * Titles follow the order of fragmentArray: index 0 is the phone tab and index 1 the user-name
     * tab.
     */
    private String[] titles = new String[TAB_NUM];//标题
    private Class<?>[] fragmentArray = {RegisterPhoneFragment.class, RegisterNameFragment.class};//所要用到fragment
    private static final int TAB_NUM = 2;//tab数
    private static final int PHONE_TYPE = 0;//注册方式是手机类型
    private static final int USERNAME_TYPE = 1;//注册方式是用户名类型

    private RegisterPhoneFragment mRegisterPhoneFragment;
    private RegisterConfigProvider mRegisterProvider;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RxBus.get().register(this);
    }

    @Override
    protected void initToolBar() {
        super.setupNavigationToolBar();
        getToolBar().setTitle(R.string.register_fragment_title);
    }

    @Override
    protected IPageDataProvider getPageDataProvider() {
        // Created once and kept, because onDataSetChanged reads the same instance after loading.
        if(mRegisterProvider == null){
            mRegisterProvider = new RegisterConfigProvider();
        }
        return mRegisterProvider;
    }

    @Override
    protected void onDataSetChanged() {
        int registerType = mRegisterProvider.getRegisterType();
        // Type 1 shows both tabs; any other value goes straight to the phone-only page.
        if(registerType == 1){
            tabLayout.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);
        }else{
            tabLayout.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
            showPhoneFragment();
        }
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_register;
    }

    @Override
    protected void initView(ViewGroup container, Bundle savedInstanceState) {
        titles[PHONE_TYPE] = getString(R.string.register_phone_title);
        titles[USERNAME_TYPE] = getString(R.string.register_user_title);

        viewPager = (SwipeableViewPager) mainView.findViewById(R.id.viewpager);
        // An offscreen limit of titles.length - 1, which is 1 here, keeps both tab pages alive
        // while the other is shown.
        viewPager.setOffscreenPageLimit(titles.length - 1);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Only selecting the user-name tab logs an analytics event.
                if (position == USERNAME_TYPE) {
                    UMengEventUtils.onEvent("ad_usernameregister_register");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        adapter = new TabPageIndicatorAdapter(getChildFragmentManager(), fragmentArray, titles);
        viewPager.setAdapter(adapter);

        tabLayout = (SlidingTabLayout)mainView.findViewById(R.id.tab_indicator);
        tabLayout.setViewPager(viewPager);

        // The phone tab is selected first.
        tabLayout.setCurrentTab(PHONE_TYPE);
    }

    @Override
    protected void addSkinViews() {
        super.addSkinViews();
        ShopThemeManager.addSkinViewByFragment(this , tabLayout);
    }

    @Subscribe(tags = {@Tag("TAG_REGISTER_NAME_INPUT_PHONE") })
    @Keep
    public void onInputPhone(String phoneNumber) {
        //设置注册类型为手机注册
        tabLayout.setCurrentTab(PHONE_TYPE);
    }

    private void showPhoneFragment(){
        // Does nothing once the activity is gone or finishing.
        if(getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // The fragment instance is reused, but it gets a new argument bundle on each call.
        if(mRegisterPhoneFragment == null){
            mRegisterPhoneFragment = new RegisterPhoneFragment();
        }
        Bundle args = new Bundle();
        args.putBoolean("intent.extra.is.register.only.phone", true);
        // The auth type comes from the loaded configuration; the phone page uses 0 to close on
        // login and any other value to wait for the authentication event.
        args.putInt("intent.extra.register.auth.type", mRegisterProvider.getAuthType());
        ((BaseActivity) getActivity()).startFragment(mRegisterPhoneFragment, args);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the bus so no events reach the destroyed fragment.
        RxBus.get().unregister(this);
    }
}
