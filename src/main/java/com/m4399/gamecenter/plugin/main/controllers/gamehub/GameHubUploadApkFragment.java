/*
 * Lets the user pick an APK, enter a game name and description, and accept the agreement. It then
 * uploads the file through the shared UploadManager singleton. When the manager reports success
 * with a uuid, it submits the text fields and that uuid through GameUploadDataProvider. The
 * fragment registers itself as the manager's listener in initView and removes itself in onDestroy,
 * so the doUpload* callbacks drive the form and the button's appearance. A single upload button
 * changes meaning with the manager's status: start, restart after network loss, pause or resume.
 * Network changes observed from onCreate pause a running upload, and on a mobile connection the
 * user is asked before continuing.
 */
package com.m4399.gamecenter.plugin.main.controllers.gamehub;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.m4399.dialog.DialogResult;
import com.m4399.dialog.MessageDialog;
import com.m4399.dialog.style.HorizontalButtonStyle;
import com.m4399.framework.manager.network.NetworkStats;
import com.m4399.framework.manager.network.NetworkStatusManager;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.gamecenter.plugin.main.PluginApplication;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.providers.gamehub.GameUploadDataProvider;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.upload.UploadListener;
import com.m4399.gamecenter.plugin.main.manager.upload.UploadManager;
import com.m4399.gamecenter.plugin.main.models.upload.UploadInfoModel;
import com.m4399.gamecenter.plugin.main.util.Md5Utils;
import com.m4399.gamecenter.plugin.main.util.NumberFormatUtils;
import com.m4399.gamecenter.plugin.main.util.NumberUtils;
import com.m4399.support.controllers.BaseFragment;
import com.m4399.support.utils.HttpResultTipUtils;
import com.m4399.support.utils.ToastUtils;

import java.io.File;
import java.lang.ref.WeakReference;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 描述：上传apk文件
 */
public class GameHubUploadApkFragment extends BaseFragment implements View.OnClickListener,View.OnTouchListener,
        CompoundButton.OnCheckedChangeListener,UploadListener{
    private EditText gameNameEdit;
    private EditText gameInfoEdit;
    private Button chooseFileButton;
    private TextView filePathView;
    private TextView gameNameLimitView;
    private TextView gameInfoLimitView;
    private LinearLayout uploadButton;
    private CheckBox agreementCheckBox;
    private TextView agreementView;
    private TextView confirmView;
    /**
     * Read from the bundle in initData, then converted to an int and used as the post id opened
     * when the agreement text is tapped.
     */
    private String uploadUrl;
    //上传用户提交信息接口
    private GameUploadDataProvider uploadModel;
    public static final int FILE_SELECT_CODE = 1;
    private MessageDialog networkDialog;
    /**
     * Last network type recorded while an upload runs; -1 means nothing is recorded yet, so the
     * first real type seen counts as a change.
     */
    private int networkType=-1;
    //上传的进度
    private long uploadProgress;
    //上传进度条
    private ProgressBar progressBar;

    @Override
    protected void initToolBar() {
        setupNavigationToolBar();
        getToolBar().setTitle(getResources().getString(R.string.game_hub_upload_game));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Only the upload url key is read here; the base initData runs first with the same bundle.
        uploadUrl= savedInstanceState.getString("intent.extra.user.for.upload.url");
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_gamehub_upload_apk;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Events are delivered on the main thread because onNetworkStatusChanged touches views and
        // shows dialogs; the subscription is handed to registerSubscriber.
        registerSubscriber(NetworkStatusManager.asObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<NetworkStats>() {
                    @Override
                    public void call(NetworkStats status) {
                        onNetworkStatusChanged(status);
                    }
                })
        );
    }

    @Override
    protected void initView(ViewGroup container, Bundle savedInstanceState) {
        gameNameEdit= (EditText) mainView.findViewById(R.id.et_game_name);
        gameInfoEdit= (EditText) mainView.findViewById(R.id.et_game_info);
        filePathView= (TextView) mainView.findViewById(R.id.et_game_path);
        gameNameLimitView= (TextView) mainView.findViewById(R.id.tv_game_name_limit);
        gameInfoLimitView= (TextView) mainView.findViewById(R.id.tv_game_info_limit);
        confirmView= (TextView) mainView.findViewById(R.id.tv_comfirm);
        agreementView= (TextView)mainView.findViewById(R.id.tv_user_aggrement);
        chooseFileButton= (Button) mainView.findViewById(R.id.btn_chose_file);
        uploadButton= (LinearLayout) mainView.findViewById(R.id.btn_upload);
        progressBar = (ProgressBar) mainView.findViewById(R.id.pb_upload_loding);
        agreementCheckBox= (CheckBox)mainView.findViewById(R.id.Cb_User_Action);
        agreementCheckBox.setOnCheckedChangeListener(this);
        // Type 1 marks the name field and type 2 the description; the watcher uses the type to
        // pick its byte limit (30 or 400) and which counter text to update.
        gameNameEdit.addTextChangedListener(new LengthLimitWatcher(1,gameNameEdit));
        gameInfoEdit.addTextChangedListener(new LengthLimitWatcher(2,gameInfoEdit));
        chooseFileButton.setOnClickListener(this);
        uploadButton.setOnClickListener(this);
        agreementView.setOnClickListener(this);
        // Lets the description field keep its own scroll gestures; see onTouch.
        gameInfoEdit.setOnTouchListener(this);
        // Starts disabled; the text watchers, the checkbox and the file-picker result re-enable it
        // once isInputValid holds.
        updateUploadButton(false);
        //设置上传过程中的监听器
        UploadManager.getInstance().setUploadChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            //选择文件按钮被点击
            case R.id.btn_chose_file:
                openFileChooser();
                break;
                //用户协议被点击
            case R.id.tv_user_aggrement:
                Bundle bundle =new Bundle();
                // The post id is uploadUrl converted with NumberUtils.toInt; the reply id and the
                // gamehub-entry flag are both 0.
                bundle.putInt("intent.extra.gamehub.post.id",NumberUtils.toInt(uploadUrl));
                bundle.putInt("intent.extra.gamehub.post.reply.id",0);
                bundle.putInt("intent.extra.gamehub.topic.is.show.gamehub.entry",0);
                RouteManager.getInstance().openGameHubPostDetail(getActivity(), bundle);
                break;
                //上传按钮被点击
            case R.id.btn_upload:
                // The same button acts according to the manager's current status; a status not
                // listed here does nothing.
                switch (UploadManager.getInstance().getUploadStatus()){
                    //待上传
                    case UploadManager.UPLOAD_STATUS_NO_TASK:
                        // Checks run in order: a path is present, it ends in .apk (a
                        // case-sensitive test, so .APK is rejected), the file exists, and both
                        // text fields pass checkInputLegal. Each failure shows its own toast and
                        // stops.
                        if (!TextUtils.isEmpty(filePathView.getText().toString().trim())) {
                            if (filePathView.getText().toString().trim().endsWith(".apk")) {
                                File file = new File(filePathView.getText().toString());
                                if (!file.exists()) {
                                    ToastUtils.showToast(getContext(), getString(R.string.game_hub_upload_game_file_no_exit));
                                    return;
                                }
                                if (checkInputLegal()){
                                    startUpload(file);
                                }else {
                                    ToastUtils.showToast(getContext(),getString(R.string.game_hub_upload_game_enter_legel_check));
                                }

                            } else {
                                ToastUtils.showToast(getContext(), getString(R.string.game_hub_upload_game_choose_apk));
                            }
                        } else {
                            ToastUtils.showToast(getContext(), getString(R.string.game_hub_upload_game_please_choose_file));
                        }
                        break;
                        //重新上传
                    case UploadManager.UPLOAD_STATUS_NO_NERWORK:
                        // Restarts after a network loss; the spinner shows and the button stays
                        // disabled until doUploadProgress finds the spinner visible and hides it.
                        UploadManager.getInstance().restart();
                        progressBar.setVisibility(View.VISIBLE);
                        confirmView.setText(getString(R.string.game_hub_upload_game_restart));
                        uploadButton.setEnabled(false);
                        break;
                        //正在上传,点击之后暂停上传
                    case UploadManager.UPLOAD_STATUS_RUNNING:
                        pauseUpload();
                        break;
                        //已经暂停上传，恢复上传
                    case UploadManager.UPLOAD_STATUS_PAUSE:
                        resumeUpload();
                        break;
                }
                break;
        }
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Re-checks every requirement on each toggle, so unticking the agreement disables upload
        // even when all fields are filled.
        if (isInputValid()) {
            updateUploadButton(true);
        } else {
            updateUploadButton(false);
        }
    }

    private boolean isInputValid() {
        // True only when the name, description and file path are non-blank after trimming and the
        // agreement box is ticked; length and character rules are checked elsewhere.
        return !TextUtils.isEmpty(gameNameEdit.getText().toString().trim()) && !TextUtils.isEmpty(gameInfoEdit.getText().toString().trim()) && !TextUtils.isEmpty(filePathView.getText().toString().trim()) && agreementCheckBox.isChecked();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch(v.getId()){
            case R.id.et_game_info:
                // Stops the parent from intercepting the gesture so the description field can
                // scroll its own text; returning false leaves normal EditText touch handling in
                // place.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                break;
        }
        return false;
    }

    /**
     * 打开文件选择器
     */
    private void openFileChooser() {
        // Asks any app that can return openable content of any MIME type; the result comes back to
        // onActivityResult under FILE_SELECT_CODE.
        Intent target = new Intent(Intent.ACTION_GET_CONTENT);
        target.setType("*/*");
        target.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            Intent intent = Intent.createChooser(target, "Select a File to Upload");
            startActivityForResult(intent, FILE_SELECT_CODE);
        } catch (ActivityNotFoundException ex) {
            ToastUtils.showToast(getContext(), "Please install a File Manager");
        }
    }

    private void startUpload(final  File file){
        // Mobile data asks first through the warning dialog, and only its right button starts the
        // upload; Wi-Fi starts at once; no network shows a toast. A status matching none of these
        // does nothing.
        NetworkStats status = NetworkStatusManager.getCurrentNetwork();
        if (status.networkMobile()) {
            showNetworkWarningDialog(new MessageDialog.TwoButtonClickListener() {
                @Override
                public DialogResult onLeftBtnClick() {
                    return null;
                }

                @Override
                public DialogResult onRightBtnClick() {
                    // The manager receives only the file's path and name; the text fields are sent
                    // later, in doUploadSuccess.
                    UploadInfoModel model = new UploadInfoModel();
                    model.path = file.getPath();
                    model.fileName = file.getName();
                    UploadManager.getInstance().doUpload(model);
                    return null;
                }
            });
        } else if (status.checkIsWifi()) {
            UploadInfoModel model = new UploadInfoModel();
            model.path = file.getPath();
            model.fileName = file.getName();
            UploadManager.getInstance().doUpload(model);
        }else if (!status.networkAvalible()){
            ToastUtils.showToast(getContext(), getString(R.string.game_hub_upload_game_no_network_access));
        }
    }

    /**
     * Type 1 updates the name counter out of 15, and any other type updates the description
     * counter out of 200. These totals are half the byte limits in LengthLimitWatcher, which
     * passes a halved length.
     */
    private void updateLimitText(int type,int length){
        if (type==1) {
                gameNameLimitView.setText(length + "/" + 15);
        }else {
                gameInfoLimitView.setText(length + "/" + 200);
            }
    }

    /**
     * Sets the look (green or gray background, white or light-gray label) and the enabled state
     * together, so the two never disagree.
     */
    private void updateUploadButton(boolean enable){
        if (enable){
            uploadButton.setBackgroundResource(R.drawable.m4399_xml_selector_btn_green);
            confirmView.setTextColor(getResources().getColor(R.color.bai_ffffff));
            uploadButton.setEnabled(true);
        }else {
            uploadButton.setBackgroundResource(R.drawable.m4399_png_btn_unclick_gray);
            confirmView.setTextColor(getResources().getColor(R.color.hui_cccccc));
            uploadButton.setEnabled(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            case FILE_SELECT_CODE:
                // A cancelled pick, or a URI that Md5Utils.getPathFromUri cannot turn into a
                // non-empty path, leaves the previous path and button state unchanged.
                if (resultCode==Activity.RESULT_OK){
                    Uri uri=data.getData();
                    final String filePath= Md5Utils.getPathFromUri(getActivity(),uri);
                    if (!TextUtils.isEmpty(filePath)){
                        filePathView.setText(filePath);
                        updateUploadButton(isInputValid());
                    }
                }
                break;
        }
        // Called for every request code so the base class still receives its own results.
        super.onActivityResult(requestCode, resultCode, data);
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void doUploadBefore() {
        // Freezes and greys out the form once uploading begins, so the name and description read
        // in doUploadSuccess match what was visible during the upload.
        gameNameEdit.setEnabled(false);
        gameNameEdit.setTextColor(getResources().getColor(R.color.hui_cccccc));
        gameInfoEdit.setEnabled(false);
        gameInfoEdit.setTextColor(getResources().getColor(R.color.hui_cccccc));
        chooseFileButton.setEnabled(false);
        chooseFileButton.setBackgroundResource(R.color.hui_DDDDDD);
        filePathView.setTextColor(getResources().getColor(R.color.hui_cccccc));
        // The checkbox's left drawable is swapped for the disabled agreement image before the box
        // itself is disabled.
        agreementCheckBox.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.m4399_png_gamehub_upload_apk_agreement_disable),null,null,null);
        agreementCheckBox.setEnabled(false);
    }

    @Override
    public void doUploadFail(int type) {
        // A network failure turns the button into an enabled orange retry state with a no-network
        // label, and onClick then routes the tap by the manager's status. FAIL_BY_OTHER only
        // disables the button; other types change nothing.
        if(type==UploadManager.FAIL_BY_NO_NETWORK){
            uploadButton.setEnabled(true);
            progressBar.setVisibility(View.GONE);
            confirmView.setText(getString(R.string.game_hub_upload_game_no_network));
            uploadButton.setBackgroundResource(R.drawable.m4399_xml_selector_btn_orange);
        }else if(type==UploadManager.FAIL_BY_OTHER) {
            updateUploadButton(false);
        }

    }

    @Override
    public void doUploadSuccess(String uuid) {
        // Created lazily and reused on later successes.
        if (uploadModel==null){
            uploadModel =new GameUploadDataProvider();
        }
        uploadModel.setGameInfo(gameInfoEdit.getText().toString().trim());
        uploadModel.setGameName(gameNameEdit.getText().toString().trim());
        uploadModel.setUuid(uuid);
        // Second step of the upload: the file's uuid plus the trimmed name and description are
        // submitted. On success it shows a toast and closes the host activity; on failure it shows
        // the tip built from the HTTP result. Toasts use the application context because the
        // fragment may already be detached when the reply arrives.
        uploadModel.loadData(new ILoadPageEventListener() {
            @Override
            public void onBefore() {

            }
            @Override
            public void onSuccess() {
                ToastUtils.showToast(PluginApplication.getContext(), PluginApplication.getContext().getString(R.string.game_hub_upload_game_success));
                Activity activity = getActivity();
                // getActivity returns null once the fragment is detached, so finish is skipped
                // then.
                if (activity != null) {
                    activity.finish();
                }
            }
            @Override
            public void onFailure(Throwable e, int statusCode, String content, int errorCode, JSONObject headers) {
                ToastUtils.showToast(PluginApplication.getContext(), HttpResultTipUtils.getFailureTip(PluginApplication.getContext(), e, statusCode, content));
            }
        });
    }

    @Override
    public void doUploadProgress(long progress) {
        // The progress value is formatted into the label string, and the button is kept green.
        confirmView.setText(getResources().getString(R.string.game_hub_upload_btn_status_downloading,""+progress));
        uploadButton.setBackgroundResource(R.drawable.m4399_xml_selector_btn_green);
        // Kept so that resumeUpload can redraw the last value before the next callback.
        uploadProgress=progress;
        // The spinner is visible only after a restart; the first progress report hides it and
        // re-enables the button that the restart disabled.
        if (progressBar.getVisibility()==View.VISIBLE){
            progressBar.setVisibility(View.GONE);
            uploadButton.setEnabled(true);
        }
    }


    /**
     * Enforces a byte budget as measured by NumberFormatUtils.getStringByteNum: 30 for the name
     * and 400 for the description. When an edit overflows, it deletes text just before the caret,
     * then writes the halved byte count to the counter and rechecks the button.
     */
    private class LengthLimitWatcher implements TextWatcher{
        private int selectionStart;
        private int selectionEnd;
        /**
         * Weak reference so the watcher does not keep the field alive; all work is skipped once
         * the reference is cleared.
         */
        private final WeakReference<EditText> textRef;
        private int maxLength;
        private int inputType;

        private LengthLimitWatcher(int inputType, EditText text) {
            this.inputType = inputType;
            textRef=new WeakReference<EditText>(text);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (textRef.get()!=null) {
                // The caret range is captured before any deletion, and the deletion is measured
                // from it.
                selectionStart = textRef.get().getSelectionStart();
                selectionEnd = textRef.get().getSelectionEnd();
                String content = s.toString().trim();
                if (inputType == 1) {
                    maxLength = 30;
                } else {
                    maxLength = 400;
                }
                // Example: with a limit of 400 and content measuring 405, over is 5. Half rounded
                // up is 3, so the text from 3 before the caret start up to the caret end is
                // removed.
                int over = NumberFormatUtils.getStringByteNum(content) - maxLength;
                if (over > 0) {
                    int integerHalfOver = 0;
                    if (over % 2 == 0) {
                        integerHalfOver = over / 2;
                    } else {
                        integerHalfOver = (over / 2) + 1;
                    }
                    int deleteStart = selectionStart - integerHalfOver;
                    int editEnd = s.length();
                    // The delete start is capped at the current text length.
                    s.delete(deleteStart <= editEnd ? deleteStart : editEnd, selectionEnd);
                    // setText runs the watchers again on the shortened text.
                    textRef.get().setText(s);
                    content = s.toString().trim();
                    // The caret is moved to the end of the trimmed content.
                    textRef.get().setSelection(content.length());
                }
                // Integer halving: 31 bytes shows as 15, matching the 15 and 200 totals used in
                // updateLimitText.
                int dataLength = NumberFormatUtils.getStringByteNum(content) / 2;
                updateLimitText(inputType, dataLength);
                updateUploadButton(isInputValid());
            }
        }
    }
    /**
     * Acts only while the manager reports UPLOAD_STATUS_RUNNING and the type differs from the
     * stored one. Events arriving while idle or paused are ignored, and networkType is not updated
     * for them.
     */
    private void onNetworkStatusChanged(final NetworkStats status) {
        if (UploadManager.getInstance().getUploadStatus()==UploadManager.UPLOAD_STATUS_RUNNING) {
            if (networkType != status.getNetworkType()) {
                if (networkType == 0 && status.getNetworkType() == 999) {   //从类型0切换到999时只记录类型，不做处理
                    networkType = status.getNetworkType();
                    return;
                } else {
                    networkType = status.getNetworkType();
                    // Lost network: the manager pauses in its no-network mode, and the retry state
                    // is shown through doUploadFail with type 1.
                    if (!status.networkAvalible()) {
                        UploadManager.getInstance().pauseUploadByNoNetWork();
                        doUploadFail(1);
                    } else if (status.networkMobile()) {
                        // A warning dialog already on screen is not stacked. Otherwise the upload
                        // is paused first and only the right button resumes it; the left button
                        // leaves it paused.
                        if (networkDialog == null || !networkDialog.isShowing()) {
                            pauseUpload();
                            networkDialog = showNetworkWarningDialog(new MessageDialog.TwoButtonClickListener() {
                                @Override
                                public DialogResult onLeftBtnClick() {
                                    return null;
                                }

                                @Override
                                public DialogResult onRightBtnClick() {
                                    resumeUpload();
                                    return null;
                                }
                            });
                        }
                    } else {
                        // Any other available network type also pauses the upload, and the user
                        // resumes it with the button.
                        pauseUpload();
                    }
                }
            }
        }
    }

    /**
     * Builds a non-cancelable two-button warning dialog with the stop text on the left and the
     * continue text on the right. It is returned so callers can check isShowing.
     */
    private MessageDialog showNetworkWarningDialog(MessageDialog.TwoButtonClickListener listener) {
        MessageDialog dialog = new MessageDialog(getActivity());
        dialog.setDialogTwoButtomTheme(HorizontalButtonStyle.Horizontal_Default);
        if (listener != null)
            dialog.setOnDialogTwoHorizontalBtnsClickListener(listener);
        dialog.setCancelable(false);
        dialog.show(getString(R.string.game_hub_upload_game_network_warning), getString(R.string.game_hub_upload_game_network_warning_info), getString(R.string.game_hub_upload_game_stop_upload), getString(R.string.game_hub_upload_game_continue_upload));
        return dialog;
    }

    /**
     * 判断用户输入的内容是否合法
     */
    private boolean checkInputLegal(){
        // Both trimmed fields are tested with checkStrByRegular against one repeated character
        // class. The class covers ASCII letters, digits, the CJK ideograph range, spaces, and a
        // fixed set of ASCII and full-width punctuation.
        if(NumberFormatUtils.checkStrByRegular("[a-zA-Z\\u4e00-\\u9fa5\\d,.?!:;\u2026~ \uff0c\u3002\uff1f\uff01\uff1a\uff1b\u2026\u2026~\uff5e]*",gameNameEdit.getText().toString().trim())&&NumberFormatUtils.checkStrByRegular("[a-zA-Z\\u4e00-\\u9fa5\\d,.?!:;\u2026~ \uff0c\u3002\uff1f\uff01\uff1a\uff1b\u2026\u2026~\uff5e]*",gameInfoEdit.getText().toString().trim())){
            return true;
        }else return false;
    }

    /**
     * Pauses in the manager and shows the continue label on an orange button.
     */
    private void pauseUpload() {
        UploadManager.getInstance().pause();
        confirmView.setText(getString(R.string.game_download_status_continue));
        uploadButton.setBackgroundResource(R.drawable.m4399_xml_selector_btn_orange);
    }

    /**
     * Redraws the last progress kept in uploadProgress until the next doUploadProgress arrives.
     */
    private void resumeUpload() {
        UploadManager.getInstance().resume();
        confirmView.setText(getString(R.string.game_hub_upload_btn_status_downloading,""+uploadProgress));
        uploadButton.setBackgroundResource(R.drawable.m4399_xml_selector_btn_green);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here means an upload never outlives the screen; the listener is then removed
        // so no callback reaches the destroyed views.
        UploadManager.getInstance().cancel();
        UploadManager.getInstance().remoUploadChangeListener();
    }
}
