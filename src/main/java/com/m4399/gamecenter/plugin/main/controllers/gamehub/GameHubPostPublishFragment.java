/*
 * Drives a screen for writing and sending a game-hub post: a title, a body, attached images and
 * mentioned friends. The two edit fields hold the text, and a bottom bar holds images, mentions
 * and panels. publishPost checks the text and hands a bundle to the router. Results come back
 * later as RxBus tagged events, which the fragment receives while it is registered between
 * onCreate and onDestroy. On success the draft is deleted, a notification is raised and the screen
 * closes; a failure code may open a nickname or captcha dialog, and a captcha pass runs
 * publishPost again. Leaving with unsent text offers to save a draft, and a selected draft refills
 * the form.
 */
package com.m4399.gamecenter.plugin.main.controllers.gamehub;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.m4399.dialog.DialogResult;
import com.m4399.dialog.EditTextDialog;
import com.m4399.dialog.MessageDialog;
import com.m4399.dialog.style.HorizontalButtonStyle;
import com.m4399.framework.config.Config;
import com.m4399.framework.config.SysConfigKey;
import com.m4399.framework.manager.network.NetworkStatusManager;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.DateUtils;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.framework.utils.KeyboardUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.PluginApplication;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.constants.Constants;
import com.m4399.gamecenter.plugin.main.providers.gamehub.PostDraftProvider;
import com.m4399.gamecenter.plugin.main.manager.remark.RecentManager;
import com.m4399.gamecenter.plugin.main.manager.push.PushNotifyListener;
import com.m4399.gamecenter.plugin.main.manager.push.PushNotifyManager;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.task.TaskManager;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.models.gamehub.PostDraftModel;
import com.m4399.gamecenter.plugin.main.models.push.PushModel;
import com.m4399.gamecenter.plugin.main.models.push.PushType;
import com.m4399.gamecenter.plugin.main.models.user.UserFriendModel;
import com.m4399.gamecenter.plugin.main.util.NumberUtils;
import com.m4399.gamecenter.plugin.main.util.ZoneModelUtils;
import com.m4399.gamecenter.plugin.main.views.gamehub.CaptchaDialog;
import com.m4399.gamecenter.plugin.main.views.gamehub.PostPublishBottomBar;
import com.m4399.gamecenter.plugin.main.widget.EmojiEditText;
import com.m4399.support.controllers.BaseFragment;
import com.m4399.support.utils.ToastUtils;
import com.m4399.support.widget.dialog.CommonLoadingDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class GameHubPostPublishFragment extends BaseFragment
        implements Toolbar.OnMenuItemClickListener, View.OnClickListener,
        View.OnFocusChangeListener, TextView.OnEditorActionListener {

    private EmojiEditText contentEditText;
    private EditText titleEditText;
    /**
     * Title and body passed in at creation; initView prefills the fields from them. The title
     * field value is also sent as the hub name when hub detail is opened after a successful post.
     */
    private String title;
    private String content;
    /**
     * Kept as a string because initData converts the int extra, so a missing extra gives "0".
     */
    private String gameHubId;
    private int forumsId;
    /**
     * Sent with each publish; it starts as "0", but initData replaces it with whatever the
     * arguments hold.
     */
    private String kindId = "0";
    private PostPublishBottomBar bottomBar;
    private MessageDialog messageDialog;
    /**
     * Draft being edited; null until a draft is selected or first saved. Reusing the same model
     * keeps its id, so repeated saves write the same draft and success deletes it.
     */
    private PostDraftModel draftModel;
    private PostDraftProvider draftProvider;
    /**
     * When it equals "game_hub_home", success opens the hub detail page instead of posting the
     * publish-success event.
     */
    private String publishSource;
    /**
     * False only for the first publish attempt. It becomes true after each hand-off, so later
     * attempts send "true" for the image-upload retry key.
     */
    private boolean uploadRetry = false;
    /**
     * Shared by the sending flow and the nickname flow; whichever handler created it last is the
     * one later dismissed.
     */
    private CommonLoadingDialog loadingDialog;
    private EditTextDialog nickDialog;
    private CaptchaDialog captchaDialog;

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_gamehub_post_publish;
    }

    @Override
    protected void initToolBar() {
        setupNavigationToolBar();
        getToolBar().setTitle(getString(R.string.add_post));
        getToolBar().setOnMenuItemClickListener(this);
        getToolBar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPress();
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Reads the creation arguments. Each key must match the caller's key exactly as written
        // here.
        title = savedInstanceState.getString("intent.extra.game.hub.add.post.title");
        content = savedInstanceState.getString("intent.extra.game.hub.add.post.content");
        gameHubId = String.valueOf(savedInstanceState.getInt("intent.extra.gamehub.id", 0));
        forumsId = savedInstanceState.getInt("intent.extra.game.forums.id", 0);
        kindId = savedInstanceState.getString("intent.extra.gamehub.kind.id");
        publishSource = savedInstanceState.getString("intent.exta.gamehub.publish");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering enables the @Subscribe handlers. It is paired with the unregister in
        // onDestroy; without that, the bus would keep calling a destroyed fragment.
        RxBus.get().register(this);
    }

    @Override
    protected void initView(ViewGroup container, Bundle savedInstanceState) {
        bottomBar = (PostPublishBottomBar) mainView.findViewById(R.id.bottom_bar);
        contentEditText = (EmojiEditText) mainView.findViewById(R.id.mPostAddContent);
        titleEditText = (EditText) mainView.findViewById(R.id.mPostAddTitle);

        contentEditText.setOnFocusChangeListener(this);
        contentEditText.setOnClickListener(this);
        contentEditText.setOnFocusChangeListener(this);

        titleEditText.setOnFocusChangeListener(this);
        titleEditText.setOnEditorActionListener(this);
        titleEditText.setOnClickListener(this);
        // The body is capped at 65535 characters; the title has its own 30-character cap from the
        // watcher added next.
        contentEditText.setContentLimitLength(65535);
        addTitleLengthWatcher();

        // The bar inserts emoji and mentions into the body field. Its own bus registration is
        // released in onDestroy.
        bottomBar.setEditTextView(contentEditText);
        bottomBar.registerRxBusEvent();

        // Only non-empty values are prefilled, so an empty field keeps its hint.
        if (!TextUtils.isEmpty(title)) {
            titleEditText.setText(title);
        }

        if (!TextUtils.isEmpty(content)) {
            contentEditText.setText(content);
        }
    }

    /**
     * Checks run in this order: empty title, one-character title, empty body, then network. Each
     * failure shows a toast and stops. For example, the title "A" passes the empty check but fails
     * the length check.
     */
    private void publishPost() {
        UMengEventUtils.onEvent("ad_circle_details_input_send");
        String title = getUserWriteTitle();
        // Newlines become <br> only in the sent copy; drafts keep the raw text because saveDraft
        // reads the fields directly.
        String content = getUserWriteContent().replace("\n", "<br>");
        // TextUtils.isEmpty does not trim, so a title of spaces passes these checks.
        if (TextUtils.isEmpty(title)) {
            ToastUtils.showToast(getContext(), getResources().getString(R.string.gamehub_post_publish_toast_title_null));
            return;
        } else if (title.length() <= 1) {
            ToastUtils.showToast(getContext(), getResources().getString(R.string.gamehub_post_publish_toast_title_length_error));
            return;
        } else if (TextUtils.isEmpty(content)) {
            ToastUtils.showToast(getContext(), getResources().getString(R.string.gamehub_post_publish_toast_content_null));
            return;
        }
        KeyboardUtils.hideKeyboard(getContext(), bottomBar);
        if (!NetworkStatusManager.checkIsAvalible()) {
            ToastUtils.showToast(getContext(), R.string.network_error);
            return;
        }
        // Every value goes in as a string, including the forums id and the retry flag ("true" or
        // "false").
        Bundle bundle = new Bundle();
        bundle.putString("intent.extra.gamehub.id", gameHubId);
        bundle.putString("intent.extra.game.forums.id", String.valueOf(forumsId));
        bundle.putString("intent.extra.gamehub.kind.id", kindId);
        bundle.putString("intent.extra.gamehub.publish_post.subject", title);
        bundle.putString("intent.extra.gamehub.publish_post.content", content);
        bundle.putString("intent.extra.gamehub.post.atfriends", getAtFriendsIds());
        bundle.putString("intent.extra.gamehub.post.images", getUploadImagesJson());
        bundle.putString("intent.extra.gamehub.forums.showimage", "1");
        bundle.putString("intent.extra.gamehub.post.device.name", (String) Config.getValue(SysConfigKey.DEVICE_NAME));
        bundle.putString("intent.extra.upload.image.retry", String.valueOf(uploadRetry));
        // Sending is asynchronous; progress and the result arrive through onPostPublishCallback.
        RouteManager.getInstance().doPostPublish(getContext(), bundle);
        // Set after the hand-off, so every later call, including one triggered by a captcha pass,
        // is sent as a retry.
        uploadRetry = true;
    }

    /**
     * The screen closes at once only when both fields are blank after trimming. Images or mentions
     * alone do not trigger the draft prompt.
     */
    public void onBackPress() {
        if (TextUtils.isEmpty(getUserWriteTitle().trim())
                && TextUtils.isEmpty(getUserWriteContent().trim())) {
            getContext().finish();
        } else {
            KeyboardUtils.hideKeyboard(getContext(), bottomBar);
            // The main-thread scheduler runs the dialog in a later main-loop turn rather than
            // inline.
            Observable.just(true).subscribeOn(AndroidSchedulers.mainThread()).subscribe(
                    new Action1<Boolean>() {
                        @Override
                        public void call(Boolean aBoolean) {
                            showDraftDialog();
                        }
                    }
            );
        }
    }

    /**
     * Built once and reused. Both buttons close the activity; the right button saves the draft
     * first.
     */
    private void showDraftDialog() {
        if (messageDialog == null) {
            messageDialog = new MessageDialog(getContext());
            messageDialog.setDialogTwoButtomTheme(HorizontalButtonStyle.Horizontal_Default);
            messageDialog.setOnDialogTwoHorizontalBtnsClickListener(new MessageDialog.TwoButtonClickListener() {
                @Override
                public DialogResult onLeftBtnClick() {
                    getContext().finish();
                    return DialogResult.Cancel;
                }

                @Override
                public DialogResult onRightBtnClick() {
                    saveDraft();
                    getContext().finish();
                    return DialogResult.OK;
                }
            });
            if (messageDialog.getWindow() != null) {
                // Turns off window animations for the dialog.
                messageDialog.getWindow().setWindowAnimations(0);
            }
        }
        messageDialog.show(getString(R.string.dialog_draft_save), "", getString(R.string.cancel), getString(R.string.dialog_draft_btn_save));
    }

    /**
     * The provider and the model are created lazily. A new model gets a time-based id; later saves
     * reuse it and overwrite the same draft.
     */
    private void saveDraft() {
        if (draftProvider == null) {
            draftProvider = new PostDraftProvider();
        }
        if (draftModel == null) {
            draftModel = new PostDraftModel();
            draftModel.setDraftId(DateUtils.generateIdByTime());
        }
        // Whitespace-only text is stored as ""; any other text is stored untrimmed, with its
        // newlines as typed.
        draftModel.setTitle(TextUtils.isEmpty(getUserWriteTitle().trim()) ? "" : getUserWriteTitle());
        draftModel.setContent(TextUtils.isEmpty(getUserWriteContent().trim()) ? "" : getUserWriteContent());
        draftModel.setImages(getUploadImagesJson());
        draftModel.setAtFriend(bottomBar == null ? "" : ZoneModelUtils.getFriendsJsonStr(bottomBar.getSelectedFriendsData()));
        // Stored in seconds, using integer division: 12,345 ms becomes 12.
        draftModel.setDate(System.currentTimeMillis() / 1000);
        draftModel.setOwnerUid(UserCenterManager.getPtUid());
        draftProvider.saveDraft(draftModel);
    }

    /**
     * Writes each image path under KEY_UPLOAD_FILE_NAME. parseImagePaths reads the same key, so
     * the two must change together. Returns "" when there is no bottom bar.
     */
    private String getUploadImagesJson() {
        return bottomBar == null ? "" : JSONUtils.toJsonString((ArrayList<String>) bottomBar.getUploadFilePathList(), Constants.KEY_UPLOAD_FILE_NAME);
    }

    /**
     * Inverse of getUploadImagesJson. Returns null, not an empty list, when the string is empty,
     * does not parse or holds an empty array, so callers must check for null.
     */
    private ArrayList<String> parseImagePaths(String imagesJsonString) {
        ArrayList<String> uploadFilePathList = null;
        ArrayList<String> pictures = new ArrayList<>();
        if (!TextUtils.isEmpty(imagesJsonString)) {
            JSONArray jsonArray = JSONUtils.parseJSONArrayFromString(imagesJsonString);
            if (jsonArray != null && jsonArray.length() > 0) {
                JSONObject jsonObject;
                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonObject = JSONUtils.getJSONObject(i, jsonArray);
                    pictures.add(JSONUtils.getString(Constants.KEY_UPLOAD_FILE_NAME, jsonObject));
                }
                uploadFilePathList = pictures;
            }
        }
        return uploadFilePathList;
    }

    /**
     * Joins the mention uids with commas and removes the trailing comma: uids 12 and 34 give
     * "12,34", and no friends give "".
     */
    private String getAtFriendsIds() {
        String friends = "";
        if (bottomBar != null && bottomBar.getSelectedFriendsData() != null) {
            for (UserFriendModel friendData : bottomBar.getSelectedFriendsData()) {
                friends += friendData.getPtUid();
                friends += ",";
            }
            if (!TextUtils.isEmpty(friends)) {
                friends = friends.substring(0, friends.length() - 1);
            }
        }
        return friends;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bottomBar != null) {
            bottomBar.unregisterRxBusEvent();
        }
        // Stops the @Subscribe handlers; the bar's own events were released just before.
        RxBus.get().unregister(this);
    }

    @Override
    public void onClick(View v) {
        // Tapping either field collapses the bottom bar's panel.
        switch (v.getId()) {
            case R.id.mPostAddTitle:
                bottomBar.hideLayout();
                break;
            case R.id.mPostAddContent:
                bottomBar.hideLayout();
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Focus on the title always collapses the panel. Focus on the body collapses it only when
        // emoji is not selected, so the emoji panel stays open while emoji are entered into the
        // body.
        if ((v == titleEditText && hasFocus) || (v == contentEditText && hasFocus && !bottomBar.isSelectEmoji())) {
            bottomBar.hideLayout();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Enter key events from the title are reported as handled; all other editor actions return
        // false and take the default path.
        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) return true;
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // If the bar's panel is open when the screen returns, the soft keyboard is kept hidden;
        // otherwise the window resizes for the keyboard.
        if (bottomBar.isShowPanel()) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        } else {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    /**
     * A new dialog is made on each call, limited to 20 characters. Empty input only shows a toast;
     * a nickname goes to modifyNick, and the outcome returns through the nickname bus events.
     */
    private void showNickUnsetDialog() {
        nickDialog = new EditTextDialog(getActivity());
        nickDialog.setEditTextMaxLength(20);
        nickDialog.showContent(
                getString(R.string.gamehub_add_nickunset_dialog_title),
                getString(R.string.gamehub_add_nickunset_dialog_edit_hint)
        );
        nickDialog.setClickListener(new EditTextDialog.EditTextClickAdapter() {
            @Override
            public void onRightBtnClick(String editText) {
                if (TextUtils.isEmpty(editText)) {
                    ToastUtils.showToast(getContext(), getString(R.string.alert_null_nickname));
                } else {
                    modifyNick(editText);
                }
            }
        });
    }

    /**
     * Asks the router to change the nickname, using modify type "1". The loader and the outcome
     * are handled by the nick-modify tagged handlers below.
     */
    private void modifyNick(String text) {
        if (TextUtils.isEmpty(text)) {
            ToastUtils.showToast(getContext(), getContext().getString(R.string.alert_null_nickname));
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("intent.extra.user.info.modify.type", "1");
        bundle.putString("intent.extra.user.nick", text);
        RouteManager.getInstance().modifyUserInfo(getContext(), bundle);
    }

    /**
     * Returns "" before the views exist, so callers can trim the result without a null check.
     */
    public String getUserWriteContent() {
        return contentEditText == null ? "" : contentEditText.getText().toString();
    }

    public String getUserWriteTitle() {
        return titleEditText == null ? "" : titleEditText.getText().toString();
    }

    /**
     * Needs bottomBar, so it works only after initView.
     */
    public List<UserFriendModel> getSelectedFriendData() {
        return bottomBar.getSelectedFriendsData();
    }

    public EmojiEditText getAddZoneEditText() {
        return contentEditText;
    }

    public EditText getAddTitleEditText() {
        return titleEditText;
    }

    private void addTitleLengthWatcher() {
        titleEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Past 30 characters, the watcher shows a toast and deletes the tail: pasting 45
                // characters leaves the first 30. The deletion fires the watcher again with length
                // 30, which does nothing.
                if (s.length() > 30) {
                    ToastUtils.showToast(getContext(), getString(R.string.edit_maxlength, 30));
                    titleEditText.getText().delete(30, s.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // The keyboard is hidden whenever the screen is left.
        KeyboardUtils.hideKeyboard(getContext(), bottomBar);
    }

    @Keep
    @Subscribe(tags = {@Tag("tag.gamehub.post.publish.event")})
    public void onPostPublishCallback(Bundle bundle) {
        // The rx key picks the stage. The "before" key opens a cancellable sending loader, and
        // cancelling it closes the screen. The final key handles the result. Any other key is
        // ignored.
        String rxKey = bundle.getString("intent.extra.post.publish.callback.rxkey");
        switch (rxKey) {
            case "com.m4399.gamecenter.controllers.gamehub.post.add.before":
                if (getActivity() != null) {
                    loadingDialog = new CommonLoadingDialog(getActivity());
                    loadingDialog.show(getString(R.string.loading_sending));
                    loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            loadingDialog.dismiss();
                            if (getActivity() != null) {
                                getContext().finish();
                            }
                        }
                    });
                }
                break;
            case "com.m4399.gamecenter.controllers.gamehub.post.add":
                handlePublishResult(bundle);
                break;
        }
    }

    @Keep
    @Subscribe(tags = {@Tag("tag.user.nick.modify.error")})
    public void onNickModifyBefore(String nickname) {
        if (getContext() != null) {
            loadingDialog = new CommonLoadingDialog(getContext());
            loadingDialog.show(getResources().getString(R.string.loading_fixusernick));
        }
    }

    @Keep
    @Subscribe(tags = {@Tag("tag.user.nick.modify.success")})
    public void onNickModifySuccess(String nickname) {
        // The loader is dismissed only while the activity is alive and the dialog is showing. The
        // new nickname is stored in UserCenterManager in every case.
        if (getContext() != null && !getContext().isFinishing() && loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            ToastUtils.showToast(getContext(), getContext().getString(R.string.loading_fixinfo_success));
        }
        UserCenterManager.setNick(nickname);
    }

    @Keep
    @Subscribe(tags = {@Tag("tag.user.nick.modify.fail")})
    public void onNickModifyFail(String msg) {
        if (getContext() != null && !getContext().isFinishing() && loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // On failure the nickname dialog, if this screen created one, is shown again so the user can enter another one.
        if (nickDialog != null) {
            nickDialog.showContent(
                    getString(R.string.gamehub_add_nickunset_dialog_title),
                    getString(R.string.gamehub_add_nickunset_dialog_edit_hint)
            );
        }
    }

    @Keep
    @Subscribe(tags = {@Tag("tag.post.draft.selected")})
    public void onDraftSeleted(PostDraftModel draftModel) {
        // Adopting the selected draft means a later save overwrites it and a successful post
        // deletes it. The cursor goes to the end of the body, and the keyboard appears after a
        // short delay.
        this.draftModel = draftModel;
        String content = this.draftModel.getContent();
        titleEditText.setText(this.draftModel.getTitle());
        contentEditText.setText(this.draftModel.getContent());
        contentEditText.setSelection(content.length());
        contentEditText.requestFocus();
        showKeyboardDelayed();
        // Mentions and images from the draft replace the bar's current contents, or clear them, so
        // nothing from before the selection remains.
        if (bottomBar != null) {
            ArrayList<UserFriendModel> atFriends = ZoneModelUtils.getFriendsList(this.draftModel.getAtFriend());
            if (atFriends != null && atFriends.size() > 0) {
                bottomBar.setAtFriends(atFriends);
            } else {
                bottomBar.clearAtFriendPanelData();
            }

            ArrayList<String> pictures = parseImagePaths(this.draftModel.getImages());
            if (pictures != null && pictures.size() > 0) {
                bottomBar.setImages(pictures);
            } else {
                bottomBar.clearPicturePanelData();
            }
            bottomBar.hideLayout();
        }
    }

    /**
     * A failure is marked by a non-empty error message. Code 797 opens the nickname dialog, code
     * 1100 opens the captcha dialog, and any other code shows the message as a toast.
     */
    private void handlePublishResult(Bundle bundle) {
        if (getContext() != null && !getContext().isFinishing() && loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        if (bundle != null) {
            String message = bundle.getString("com.m4399.gamecenter.controllers.gamehub.post.add_error_message");
            if (!TextUtils.isEmpty(message)) {
                int failureCode = bundle.getInt("com.m4399.gamecenter.controllers.gamehub.post.add.failure_code");
                if (failureCode == 797) {
                    showNickUnsetDialog();
                } else if (failureCode == 1100) {
                    showCaptchaDialog();
                } else {
                    ToastUtils.showToast(getContext(), message);
                }
            } else {
                if (bundle != null) {
                    String successMessage = bundle.getString("com.m4399.gamecenter.controllers.gamehub.post.add.callback");
                    if (!TextUtils.isEmpty(successMessage)) {
                        ToastUtils.showToast(getContext(), successMessage);
                    }
                }

                // Mentioned friends are recorded with RecentManager under action 2.
                if (getSelectedFriendData() != null && getSelectedFriendData().size() != 0) {
                    ArrayList<UserFriendModel> data = (ArrayList<UserFriendModel>) getSelectedFriendData();
                    RecentManager.getInstance().saveAction(2, data);
                }
                // Success steps run in order: delete the draft, post the success event unless the
                // source is hub home, raise a local notification, ask for a recommend refresh,
                // check the "post_thread" task, close the screen and, for hub home, open the hub
                // detail.
                deleteDraft();
                if (!"game_hub_home".equals(publishSource)) {
                    RxBus.get().post("tag.gamehub.post.publish.success", "");
                }
                // A time-based id lets each success notification have its own id.
                int id = DateUtils.generateIdByTime();
                PushModel model = new PushModel();
                model.setTicker(PluginApplication.getApplication().getString(R.string.notify_zone_send_success));
                model.setTitle(PluginApplication.getApplication().getString(R.string.notify_zone_send_success));
                model.setContent(PluginApplication.getApplication().getString(R.string.notify_zone_send_success));
                model.setType(PushType.GAMEHUB_POST_PUBLISH);
                PushNotifyManager.getInstance().notify(new PushNotifyListener(id, model), true);
                RxBus.get().post("tag.gamehub.recommend_need_refresh", "");
                if (getContext() != null) {
                    TaskManager.getInstance().checkTask("post_thread");
                    getContext().finish();
                    if ("game_hub_home".equals(publishSource)) {
                        Bundle intent = new Bundle();
                        // The title field from the arguments, not the typed title, is passed as
                        // the hub name.
                        intent.putString("intent.extra.gamehub.name", title);
                        intent.putInt("intent.extra.gamehub.id", NumberUtils.toInt(gameHubId));
                        intent.putInt("intent.extra.gamehub.forums.id", forumsId);
                        RouteManager.getInstance().openGameHubDetail(getContext(), intent, false);
                    }
                }
                // Runs after finish() has been called, so it acts on the bar of a closing screen.
                bottomBar.clearPicturePanelData();
            }
        }
    }

    private void deleteDraft() {
        // Deletes only when a draft was selected or saved and the model's own isEmpty reports
        // content.
        if (draftModel != null && !draftModel.isEmpty()) {
            PostDraftProvider provider = new PostDraftProvider();
            provider.deleteDraft(new long[]{draftModel.getDraftId()});
        }
    }

    private void showKeyboardDelayed() {
        // After 150 ms the keyboard is shown, but only if the activity still exists and is not
        // finishing.
        Observable.timer(150, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        if (getContext() != null && !getContext().isFinishing()) {
                            KeyboardUtils.showKeyboard(contentEditText, getContext());
                        }
                    }
                });
    }

    @Override
    protected int getMenuID() {
        return R.menu.m4399_menu_post_publish;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_post_publish:
                publishPost();
                break;
        }
        // Returns false whichever item was clicked.
        return false;
    }

    private void showCaptchaDialog() {
        // Reused across failures. Each display sends request type 1 with JSON holding version
        // "2.1" and the forums id.
        if (captchaDialog == null) {
            captchaDialog = new CaptchaDialog(getContext());
        }
        JSONObject jsonSend = new JSONObject();
        JSONUtils.putObject("version", "2.1", jsonSend);
        JSONUtils.putObject("forums_id", forumsId, jsonSend);
        captchaDialog.setCaptchaInfo(1, jsonSend.toString());
        captchaDialog.display();
    }


    @Keep
    @Subscribe(tags = {@Tag("tag.gamehub.captcha.check.success")})
    public void onCheckCaptchaSuccess(String string) {
        // A passed captcha sends the post again with the current fields; uploadRetry is already
        // true at this point.
        publishPost();
    }
}
