/*
 * Drives a topic search screen that switches between a default topic pane in fragment_container
 * and a suggestion pane in search_associate, both child fragments of this one. Typing non-empty
 * text shows the suggestion pane and reloads it with that text. Clearing the text hides the
 * suggestion pane, notifies the optional listener and brings the default pane back. Each child
 * fragment is created once, given this fragment's arguments, and attached under its class-name tag
 * only when the child FragmentManager holds no fragment with that tag. The fragment is subscribed
 * to RxBus from onCreate to onDestroy and can finish its activity when a publish check succeeds.
 */
package com.m4399.gamecenter.plugin.main.controllers.zone;

import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.m4399.framework.config.Config;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.KeyboardUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.config.PrefKey;
import com.m4399.support.controllers.BaseFragment;

public class ZoneCreateTopicFragment extends BaseFragment implements TextWatcher, View.OnClickListener, View.OnKeyListener {

    /**
     * These are the child-fragment tags. Each pane's presence is detected by looking up these
     * names in the child FragmentManager, so the two must stay distinct.
     */
    public final String TAG_SEARCH_DEFAULT_KEY = ZoneCreateTopicDefaultFragment.class.getSimpleName();
    public final String TAG_SEARCH_ASSOCIATE_KEY = ZoneCreateTopicAssociateFragment.class.getSimpleName();

    private ZoneCreateTopicDefaultFragment defaultFragment;
    private ZoneCreateTopicAssociateFragment associateFragment;
    private FragmentManager fm;
    private EditText et_search_content;
    private ImageButton clear_content;

    private FrameLayout search_associate;
    private FrameLayout fragment_container;
    private OnDefaultViewVisableListener defaultViewVisableListener;
    /**
     * Starts as 4098, but initData overwrites it with the bundle value. Bundle.getInt returns 0
     * when the key is absent, so in that case the non-4098 hint is shown.
     */
    private int displayType = 4098;
    /**
     * When true, the publish-success event finishes the host activity; setIsFinishSelf lets a
     * caller keep it open.
     */
    private boolean isFinishSelf = true;

    public void setOnDefaultViewVisableListener(OnDefaultViewVisableListener listener) {
        defaultViewVisableListener = listener;
    }

    public interface OnDefaultViewVisableListener {
        void onDefaultViewVisable();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Reads the display type from the Bundle handed to initData, not from getArguments().
        Bundle bundle = savedInstanceState;
        int displayType_temp = bundle.getInt("intent.extra.zone.create.topic.display.type");
        displayType = displayType_temp;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both panes are hosted by this child FragmentManager, so they live inside this fragment's
        // view rather than in the activity's.
        fm = getChildFragmentManager();
        RxBus.get().register(this);
    }

    @Override
    protected void initToolBar() {
        super.setupNavigationToolBar();
        View.inflate(getContext(), R.layout.m4399_view_search_zone_create_topic_bar, getToolBar());
        getToolBar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard before finishing so it does not stay up over the previous
                // screen.
                hideSearchKeyboard();
                getActivity().finish();
            }
        });
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_zone_crate_topic;
    }

    @Override
    protected void initView(ViewGroup container, Bundle savedInstanceState) {
        et_search_content = (EditText) mainView.findViewById(R.id.et_search_content);
        clear_content = (ImageButton) mainView.findViewById(R.id.ib_clear_content);
        search_associate = (FrameLayout) mainView.findViewById(R.id.search_associate);
        fragment_container = (FrameLayout) mainView.findViewById(R.id.fragment_container);
        // Only the hint depends on displayType; both panes get the same arguments whatever its
        // value.
        if (displayType == 4098) {
            //传过来是热门话题
            et_search_content.setHint(R.string.zone_topic_search_hot_topic_hint);
        } else {
            et_search_content.setHint(R.string.zone_topic_search_more_topic_hint);
        }
        // Tapping the search box switches the window to resize mode, the key listener catches
        // enter or search, and the text watcher drives the pane switching.
        clear_content.setOnClickListener(this);
        et_search_content.setOnClickListener(this);
        et_search_content.setOnKeyListener(this);
        et_search_content.addTextChangedListener(this);
        // This shows the default pane and adds its fragment on first use.
        showDefaultFragment();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Example: typing "a" shows the suggestion pane, loads results for "a" and shows the clear
        // button. Deleting back to "" restores the default pane and hides the button.
        if (!TextUtils.isEmpty(s)) {//有文字
            showAssociateFragment(s.toString());
            clear_content.setVisibility(View.VISIBLE);
        } else {//无文字
            if (defaultViewVisableListener != null) {
                defaultViewVisableListener.onDefaultViewVisable();
            }
            clear_content.setVisibility(View.GONE);
            hideAssociateView();
            showDefaultFragment();
        }
    }

    /*软键盘弹出时调整窗口大小*/
    private void setAdjustResizeMode() {
        Window window = getActivity().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Writes the soft-input mode only when the window is not already in resize mode, so
        // repeated taps and keystrokes do not reset it.
        if (params.softInputMode != WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_clear_content:
                if (defaultViewVisableListener != null) {
                    defaultViewVisableListener.onDefaultViewVisable();
                }
                // setText(null) itself fires onTextChanged with empty text, which runs the
                // listener, hide and show steps once before the calls below.
                et_search_content.setText(null);
                hideAssociateView();
                showDefaultFragment();
                break;
            case R.id.et_search_content:
                setAdjustResizeMode();
                break;
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean isEnter = false;
        // Only the key-up event is handled and consumed, so one press loads suggestions once; the
        // key-down half returns false and passes on.
        if (keyCode == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {// 修改回车键功能
            if (event.getAction() == KeyEvent.ACTION_UP) {
                isEnter = true;
                // 先隐藏键盘
                String keyWorld = et_search_content.getText().toString();
                hideSearchKeyboard();
                // Submitting reloads the suggestion pane with the text as typed, even when it is
                // empty.
                showAssociateFragment(keyWorld);
            }
        }
        return isEnter;
    }

    /*隐藏软键盘*/
    private void hideSearchKeyboard() {
        if (et_search_content != null) {
            KeyboardUtils.hideKeyboard(getContext(), et_search_content);
        }
    }

    /*隐藏关联页面*/
    private void hideAssociateView() {
        // Only the suggestion container is hidden; its fragment stays attached, so the next
        // showAssociateFragment reuses it.
        search_associate.setVisibility(View.GONE);
    }

    /*显示默认页面*/
    private void showDefaultFragment() {
        fragment_container.setVisibility(View.VISIBLE);
        FragmentTransaction transaction = fm.beginTransaction();
        if (defaultFragment == null) {
            defaultFragment = new ZoneCreateTopicDefaultFragment();
            defaultFragment.setArguments(getArguments());
            // The unboxing cast throws if the preference value is null or not a Boolean.
            boolean isFirstShow = (Boolean) Config.getValue(PrefKey.IS_ZONE_CREATE_TOPIC_FIRST_SHOW);
            // The default fragment becomes the empty-text listener only when the first-show
            // preference is false; otherwise it is never notified.
            if (!isFirstShow) {
                setOnDefaultViewVisableListener(defaultFragment);
            }
        }
        Fragment findFragment = fm.findFragmentByTag(TAG_SEARCH_DEFAULT_KEY);
        // replace runs once per tag, and later calls only toggle container visibility.
        // executePendingTransactions applies the commit at once, so the next findFragmentByTag
        // already sees the fragment.
        if (findFragment == null) {
            transaction.replace(R.id.fragment_container, defaultFragment, TAG_SEARCH_DEFAULT_KEY).commitAllowingStateLoss();
            fm.executePendingTransactions();
        }
    }

    /*显示关联页面*/
    private void showAssociateFragment(String keyWorld) {
        setAdjustResizeMode();
        search_associate.setVisibility(View.VISIBLE);
        fragment_container.setVisibility(View.GONE);

        FragmentTransaction transaction = fm.beginTransaction();
        if (associateFragment == null) {
            associateFragment = new ZoneCreateTopicAssociateFragment();
            //传递数据
            associateFragment.setArguments(getArguments());
        }
        Fragment findFragment = fm.findFragmentByTag(TAG_SEARCH_ASSOCIATE_KEY);
        if (findFragment == null) {
            transaction.replace(R.id.search_associate, associateFragment, TAG_SEARCH_ASSOCIATE_KEY).commitAllowingStateLoss();
            // Executing the transaction at once attaches associateFragment before setKeyWorld and
            // loadData are called on it below.
            fm.executePendingTransactions();
        }
        //处理单次搜索下的搜索更新
        associateFragment.setKeyWorld(keyWorld);
        associateFragment.loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (defaultViewVisableListener != null) {
            defaultViewVisableListener = null;
        }
        // Unregistering pairs with the register call in onCreate, so no bus events reach this
        // fragment after destruction.
        RxBus.get().unregister(this);//注销其订阅者和所有的事件
    }


    public void setIsFinishSelf(boolean finishSelf) {
        this.isFinishSelf = finishSelf;
    }

    @Subscribe(tags = {@Tag("tag.zone.publish.check.success")})
    @Keep
    public void onPublishSuccess(Bundle bundle){
        if (isFinishSelf){
            getActivity().finish();
        }
    }
}
