/*
 * Lets the user edit their mood text and submit it. The current text arrives in the bundle and is
 * shown in an emoji-capable edit box capped at 140 characters, with an emoji panel inflated from a
 * ViewStub on the first emoji-button tap. The host UserInfoModifyActivity's modify item is
 * disabled in onCreate and enabled on the first text change, and ModifyUserMood sends the trimmed
 * text through RouteManager with type "2". The outcome comes back as tagged RxBus events: the
 * ".error" tag opens a loading dialog, success closes it, stores the mood and finishes the
 * activity, and fail only closes the dialog; events reach the fragment only between onCreate and
 * onDestroy.
 */
package com.m4399.gamecenter.plugin.main.controllers.user;

import android.os.Bundle;
import android.support.annotation.Keep;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageButton;

import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.KeyboardUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.emoji.EmojiManager;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.util.TextSelectionUtils;
import com.m4399.gamecenter.plugin.main.views.comment.EmojiPanel;
import com.m4399.gamecenter.plugin.main.widget.EmojiEditText;
import com.m4399.support.controllers.BaseFragment;
import com.m4399.support.utils.ToastUtils;
import com.m4399.support.widget.dialog.CommonLoadingDialog;

/**
 * 修改用户资料之签名修改页面
 */
public class ModifyMoodFragment extends BaseFragment implements TextWatcher,View.OnClickListener {

    /**
     * Stays null until the emoji button is first tapped; onClick uses that null to decide whether
     * the ViewStub still has to be inflated.
     */
    private EmojiPanel emojiPanel;
    /**
     * Initial mood from the bundle, used only to fill the edit box; ModifyUserMood declares a
     * local of the same name and never reads this field.
     */
    private String mood;
    private EmojiEditText moodEditText;
    private ImageButton emojiButton;
    private ViewStub emojiPanelStub;
    private CommonLoadingDialog loadingDialog;
    // 是否尚未修改
    private boolean isUnmodified = true;

    @Override
    protected void initData(Bundle bundle) {
        super.initData(bundle);
        // If the key is missing, the result is null, and that null is what gets passed to
        // setHtmlText in initView.
        mood = bundle.getString("intent.extra.homepage.userinfo.modify.mood");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The next statement casts the host to UserInfoModifyActivity, so this fragment must only
        // be placed in that activity or onCreate throws a ClassCastException.
        RxBus.get().register(this);
        ((UserInfoModifyActivity)getActivity()).setModifyItemEnable(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (moodEditText != null) {
            // The edit box is bound only in initView, so the null check covers a pause that
            // happens before the view exists.
            KeyboardUtils.hideKeyboard(getContext(), moodEditText);
        }
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_userinfo_modify_mood;
    }

    @Override
    protected void initView(ViewGroup container, Bundle bundle) {
        emojiPanelStub = (ViewStub) mainView.findViewById(R.id.emoji_panel_layout);
        emojiButton = (ImageButton) mainView.findViewById(R.id.mFixUserMoodEmojoiBtn);
        moodEditText = (EmojiEditText) mainView.findViewById(R.id.mFixUserMoodEditText);
        emojiButton.setOnClickListener(this);
        moodEditText.setOnClickListener(this);
        moodEditText.setHtmlText(mood, 20);
        // Puts the caret after the existing text so that typing appends instead of inserting at
        // the start.
        TextSelectionUtils.setSelectionEndPosition(moodEditText);
        KeyboardUtils.registerActionHideInputListener(getActivity(), emojiButton);
        KeyboardUtils.showKeyboard(getContext());
        moodEditText.setContentLimitLength(140);
        // Added after setHtmlText on purpose: filling in the initial text does not fire
        // afterTextChanged, so the modify item stays disabled until the user actually edits.
        moodEditText.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == emojiButton) {
            // initEmojiPanel can only find the panel after the stub is made visible, because that
            // step inflates it; reversing the two lines would leave emojiPanel null.
            if (emojiPanel == null) {
                emojiPanelStub.setVisibility(View.VISIBLE);
                initEmojiPanel();
            }
            // Toggles the panel: if it is hidden it is shown and the button is marked selected;
            // otherwise it is hidden and the keyboard is brought back to the edit box.
            if (!emojiPanel.isShown()) {
                emojiPanel.setVisibility(View.VISIBLE);
                emojiButton.setSelected(true);
            } else {
                emojiPanel.setVisibility(View.GONE);
                emojiButton.setSelected(false);
                KeyboardUtils.showKeyboard(moodEditText, getActivity());
            }
        }
        // Tapping the text box hands input back to the keyboard, so the panel is hidden (if it was
        // ever created) and the button is deselected.
        if (v == moodEditText) {
            if (emojiPanel != null) {
                emojiPanel.setVisibility(View.GONE);
            }
            emojiButton.setSelected(false);
        }
    }

    public void ModifyUserMood() {
        // Does nothing until the text has changed at least once, so submitting the untouched
        // initial mood makes no request.
        if (!isUnmodified) {
            String mood = "";
            if (moodEditText != null) {
                mood = moodEditText.getText().toString().trim();
            }
            // Whitespace-only input such as "   " trims to "" and shows the empty-mood toast
            // instead of sending a request.
            if (TextUtils.isEmpty(mood)) {
                if (getActivity() != null) {
                    ToastUtils.showToast(getContext(), getContext().getString(R.string.alert_null_mood));
                }else {
                    ToastUtils.showToast(getContext(),getContext().getString(R.string.alert_null_mood));
                }

            } else {
                Bundle map = new Bundle();
                // Type "2" together with the same mood key that initData reads; RouteManager
                // receives both in one bundle.
                map.putString("intent.extra.user.info.modify.type", "2");
                map.putString("intent.extra.homepage.userinfo.modify.mood", mood);
                RouteManager.getInstance().modifyUserInfo(getContext(), map);
            }
        }
    }

    /**
     * Handles the ".error" tag by creating a fresh loading dialog each time and keeping only the
     * latest one in loadingDialog.
     */
    @Subscribe(tags = {@Tag("tag.user.mood.modify.error")})
    @Keep
    public void onMoodModifyBefore(String tag) {
        if (getContext() != null) {
            loadingDialog = new CommonLoadingDialog(getContext());
            loadingDialog.show(getResources().getString(R.string.loading_modify_mood));
        }
    }

    @Subscribe(tags = {@Tag("tag.user.mood.modify.success")})
    @Keep
    public void onMoodModifySuccess(String mood) {
        // The dialog is closed only while the host can still show UI; storing the mood below
        // happens even if the context is already gone.
        if (getContext() != null && !getContext().isFinishing()) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
        UserCenterManager.setMood(mood);
        if (getContext() != null) {
            // Finishing the activity closes this page once the new mood has been recorded.
            getContext().finish();
        }
    }


    @Subscribe(tags = {@Tag("tag.user.mood.modify.fail")})
    @Keep
    public void onMoodModifyFail(String tag) {
        // On failure the dialog is closed but the page stays open, so the edited text remains for
        // another try.
        if (getContext() != null && !getContext().isFinishing()) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    private void initEmojiPanel() {
        // The panel is set to the OTHER emoji type and linked to the edit box, which is the target
        // the emoji panel works with.
        emojiPanel = (EmojiPanel) mainView.findViewById(R.id.emoji_panel);
        emojiPanel.setEmojiType(EmojiManager.OTHER_EMOJI_TYPE);
        if (moodEditText != null) {
            emojiPanel.setEditText(moodEditText);
        }
    }

    @Override
    public void onDestroyView() {
        // Hides the keyboard before super.onDestroyView so that the edit box is still attached
        // when the call runs.
        KeyboardUtils.hideKeyboard(getActivity(), moodEditText);
        super.onDestroyView();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only the first change flips the flag and enables the host's modify item. Later edits,
        // including ones that restore the original text, leave both as they are.
        if (isUnmodified) {
            isUnmodified = false;
            ((UserInfoModifyActivity) getActivity()).setModifyItemEnable(true);
        }
    }
}
