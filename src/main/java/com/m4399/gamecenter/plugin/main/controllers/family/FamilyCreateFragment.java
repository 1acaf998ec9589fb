/*
 * Collects the inputs for a new family (icon, name, slogan, tags and games) and submits them
 * through RouteManager. Each row opens a separate editor screen, and the editors report back over
 * RxBus tags. The @Subscribe handlers receive these only while the fragment is registered, from
 * onCreate until onDestroy. The handlers store results in the views and in three flags that gate
 * the create button. Pressing the button shows a cost confirmation dialog, and confirming builds a
 * Bundle from the views for doFamilyCreate. The later create.before, success and failure events
 * then drive the loading dialog, the stored family id and navigation.
 */
package com.m4399.gamecenter.plugin.main.controllers.family;

import android.os.Bundle;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m4399.dialog.DialogResult;
import com.m4399.dialog.MessageDialog.TwoButtonClickListener;
import com.m4399.dialog.style.HorizontalButtonStyle;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.constants.Constants;
import com.m4399.gamecenter.plugin.main.manager.family.FamilyAttrEditParams;
import com.m4399.gamecenter.plugin.main.manager.family.FamilyChatManager;
import com.m4399.gamecenter.plugin.main.manager.family.FamilyDataStore;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.util.NumberFormatUtils;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.models.family.FamilyCreateConditionModel;
import com.m4399.gamecenter.plugin.main.models.family.FamilyTagModel;
import com.m4399.gamecenter.plugin.main.models.game.GameModel;
import com.m4399.gamecenter.plugin.main.views.family.AttributeEditView;
import com.m4399.gamecenter.plugin.main.views.family.FamilyGameChooseView;
import com.m4399.gamecenter.plugin.main.views.family.FamilyHebiExchangeDialog;
import com.m4399.gamecenter.plugin.main.views.family.FamilyTagChooseView;
import com.m4399.support.controllers.BaseFragment;
import com.m4399.support.utils.ImageUtils;
import com.m4399.support.utils.ToastUtils;
import com.m4399.support.widget.CircleImageView;
import com.m4399.support.widget.dialog.CommonLoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建家族界面
 */

public class FamilyCreateFragment extends BaseFragment implements View.OnClickListener {
    private LinearLayout familyIconLayout;           //icon父view
    private CircleImageView familyIcon;              //家族icon
    private LinearLayout familyNameLayout;           //家族名称父view
    private TextView familyNameText;                 //家族名称
    private AttributeEditView sloganView;            //家族口号view
    private FamilyTagChooseView tagChooseView;       //家族标签
    private FamilyGameChooseView gameChooseView;     //家族游戏
    private Button createButton;                     //创建button
    /**
     * Supplies the hebi cost shown both in the tips text under the form and in the confirmation
     * dialog.
     */
    private FamilyCreateConditionModel conditionModel;
    /**
     * Shown when tag.family.create.before arrives and dismissed by the success or failure handler.
     */
    private CommonLoadingDialog loadingDialog;
    /**
     * Set only by onFamilyNameEditSuccess; together with hasTags and hasGames it decides whether
     * the create button is enabled.
     */
    private boolean isNameValid;
    private boolean hasTags;
    private boolean hasGames;

    @Override
    protected void initToolBar() {
        super.setupNavigationToolBar();
        getToolBar().setTitle(R.string.create_family);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets the @Subscribe methods below receive editor and creation results;
        // onDestroy unregisters so a destroyed fragment stops getting them.
        RxBus.get().register(this);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_create_family;
    }

    @Override
    protected void initView(ViewGroup container, Bundle savedInstanceState) {
        // The icon and name rows reuse a common cell layout, so their children are looked up by
        // the shared ids cell_icon, cell_title and cell_text_flag inside each row.
        familyIconLayout = (LinearLayout) mainView.findViewById(R.id.v_family_icon);
        familyIcon = (CircleImageView) familyIconLayout.findViewById(R.id.cell_icon);
        TextView iconText = (TextView) familyIconLayout.findViewById(R.id.cell_title);
        iconText.setText(R.string.family_icon);

        // Row and icon have separate ids, so onClick tells them apart: a row click opens the
        // album, an icon click opens the picture preview.
        familyIconLayout.setOnClickListener(this);
        familyIcon.setOnClickListener(this);

        familyNameLayout = (LinearLayout) mainView.findViewById(R.id.v_family_name);
        TextView familyTitleView = (TextView) familyNameLayout.findViewById(R.id.cell_title);
        familyNameText = (TextView) familyNameLayout.findViewById(R.id.cell_text_flag);
        familyTitleView.setText(R.string.family_name);
        familyNameLayout.findViewById(R.id.iv_arrow_right).setVisibility(View.VISIBLE);
        familyNameLayout.setOnClickListener(this);

        sloganView = (AttributeEditView) mainView.findViewById(R.id.v_family_slogan);
        sloganView.setOnClickListener(this);

        tagChooseView = (FamilyTagChooseView) mainView.findViewById(R.id.v_family_tag);
        tagChooseView.setOnClickListener(this);
        tagChooseView.setDataSource(null);

        gameChooseView = (FamilyGameChooseView) mainView.findViewById(R.id.v_family_game);
        gameChooseView.setOnClickListener(this);

        TextView costTipsView = (TextView) mainView.findViewById(R.id.tv_cost_tips);
        // Reads the cost from conditionModel, so that model has to be set before this line runs or
        // the call throws.
        costTipsView.setText(getString(R.string.family_create_cost_coin_tips, conditionModel.getNeedHebiCount()));

        createButton = (Button) mainView.findViewById(R.id.btn_family_create);
        createButton.setOnClickListener(this);

        loadingDialog = new CommonLoadingDialog(getActivity());

        tagChooseView.setDataSource(null);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The condition model read here is needed later by initView's cost tips and by
        // showCreateConfirmDialog.
        conditionModel = savedInstanceState.getParcelable("intent.extra.family.create.condition.model");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v_family_icon:
                Bundle bundle = new Bundle();
                // The from key lets onClipPhotoSaved ignore crop results meant for other screens;
                // the crop value 3 is the same type it checks for.
                bundle.putString("intent.extra.from.key", getClass().getName());
                bundle.putInt("intent.extra.max.picture.number", 1);
                bundle.putInt("intent.extra.album.need.crop", 3);
                RouteManager.getInstance().openAlbumList(getContext(), bundle);
                UMengEventUtils.onEvent("app_family_create_icon");
                break;
            case R.id.v_family_name:
                // The current name text is the editor's starting value; the edited name comes back
                // through onFamilyNameEditSuccess.
                FamilyAttrEditParams nameEditParam = new FamilyAttrEditParams(R.string.family_name_edit, R.string.family_name_input_hint, 6, 2, familyNameText.getText().toString());
                Bundle bundle1 = new Bundle();
                bundle1.putParcelable("intent.extra.family.attr.edit.type", nameEditParam);
                RouteManager.getInstance().openFamilyAttrEdit(getContext(), bundle1);
                break;
            case R.id.v_family_slogan:
                // The slogan view shows the hint string when nothing was entered, so text equal to
                // the hint is sent to the editor as an empty string; doCreateFamily applies the
                // same check.
                String sloganContent = getString(R.string.family_slogan_input_hint).equals(sloganView.getAttrBottomContent()) ? "" : sloganView.getAttrBottomContent();
                FamilyAttrEditParams sloganEditParam = new FamilyAttrEditParams(R.string.family_slogan_edit, R.string.family_slogan_input_hint, 60, 1, sloganContent);
                Bundle editBundle = new Bundle();
                editBundle.putParcelable("intent.extra.family.attr.edit.type", sloganEditParam);
                RouteManager.getInstance().openFamilyAttrEdit(getContext(), editBundle);
                UMengEventUtils.onEvent("app_family_create_desc");
                break;
            case R.id.v_family_tag:
                Bundle tagBundle = new Bundle();
                // Current tags are passed so the editor starts with them selected; a null list is
                // simply not put in the bundle.
                tagBundle.putString("intent.extra.edit.tag.from.activity", getActivity().getClass().getName());
                if (tagChooseView.getData() != null) {
                    tagBundle.putParcelableArrayList("intent.extra.map.tag", tagChooseView.getData());
                }
                RouteManager.getInstance().openFamilyTagEdit(getContext(), tagBundle);
                UMengEventUtils.onEvent("app_family_create_tag");
                break;
            case R.id.v_family_game:
                Bundle gameBundle = new Bundle();
                // The current game list is passed to the editor, and its result returns through
                // onFamilyGameEditSuccess.
                gameBundle.putSerializable("intent.extra.map.game", (ArrayList<GameModel>) gameChooseView.getFamilyGames());
                RouteManager.getInstance().openFamilyGameEdit(getContext(), gameBundle);
                break;
            case R.id.btn_family_create:
                // Reachable only while updateCreateButtonState has enabled the button; the request
                // itself waits for the dialog's confirm button.
                showCreateConfirmDialog();
                break;
            case R.id.cell_icon:
                // The glide tag holds the local file path stored by onClipPhotoSaved, so the
                // preview opens only after a cropped image was chosen, as a one-item list at
                // position 0.
                if (v.getTag(R.id.glide_tag) != null) {
                    String url = (String) familyIcon.getTag(R.id.glide_tag);
                    ArrayList<String> images = new ArrayList<>();
                    images.add(url);
                    Bundle pictureBundle = new Bundle();
                    pictureBundle.putInt("intent.extra.picture.detail.position", 0);
                    pictureBundle.putInt("intent.extra.picture.detail.type", 4);
                    pictureBundle.putStringArrayList("intent.extra.picture.url.list", images);
                    RouteManager.getInstance().openPictureDetail(getContext(), pictureBundle);
                }
                break;
        }
    }

    @Subscribe(tags = {@Tag("tag.family.name.edit.success")})
    @Keep
    public void onFamilyNameEditSuccess(String name) {
        // The name counts as valid only when getStringByteNum reports at most 12. A count of 13
        // keeps the create button disabled, even though the name is still displayed.
        isNameValid = NumberFormatUtils.getStringByteNum(name) <= 12;
        familyNameText.setText(name);
        updateCreateButtonState();
    }

    @Subscribe(tags = {@Tag("tag.family.slogan.edit.success")})
    @Keep
    public void onFamilySloganEditSuccess(String slogan) {
        // A slogan is optional, so no flag changes here; the button state is recomputed with the
        // existing flags.
        sloganView.setAttrBottomContent(slogan);
        updateCreateButtonState();
    }

    @Subscribe(tags = {@Tag("tag.family.tag.edit.success")})
    @Keep
    public void onFamilyTagEditSuccess(ArrayList<FamilyTagModel> tagData) {
        // An empty list from the editor clears hasTags and disables the button again, even if tags
        // were chosen earlier.
        hasTags = tagData.size() >= 1;
        tagChooseView.setDataSource(tagData);
        updateCreateButtonState();
    }

    @Subscribe(tags = {@Tag("tag.family.game.edit.success")})
    @Keep
    public void onFamilyGameEditSuccess(ArrayList<GameModel> games) {
        hasGames = games.size() >= 1;
        gameChooseView.notifyDataSetChanged(games);
        updateCreateButtonState();
    }

    @Subscribe(tags = {@Tag("tag.family.create.before")})
    @Keep
    public void onFamilyCreateBefore(String msg) {
        if (getActivity() != null) {  //防止在FamilyCreateFragment已经销毁后仍然还收到回调
            loadingDialog.show(R.string.family_creating_sending);
        }
    }

    @Subscribe(tags = {@Tag("tag.family.create.success")})
    @Keep
    public void onFamilyCreateSuccess(Bundle familyInfoBundle) {
        // The loading dialog is dismissed only while the host activity is alive and not finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }

        // With a null bundle the loading dialog is still dismissed, but nothing is navigated and
        // this page stays open.
        if (familyInfoBundle != null) {
            int familyId = familyInfoBundle.getInt("intent.extra.family.id");
            //如果当前用户已经加入了其他的家族，那么需要清除收到家族消息及当前家族相关数据，再更新家族Id
            if (UserCenterManager.getFamilyId() != 0) {
                FamilyChatManager.getInstance().clearAllData();
                FamilyDataStore.getInstance().clearCurrentFamilyData(null);
            }
            // The new id is stored after any previous family's chat and cached data were cleared,
            // so the old family's data does not carry over.
            UserCenterManager.setFamilyId(familyId);
            // Name and slogan are taken from the views so the success screen can show them next to
            // the returned family id.
            familyInfoBundle.putString("intent.extra.family.name", familyNameText.getText().toString());
            familyInfoBundle.putString("intent.extra.family.desc", sloganView.getAttrBottomContent());
            RouteManager.getInstance().openFamilyCreateSuccess(getContext(), familyInfoBundle);

            //关闭当前页面
            getActivity().finish();
            // Broadcasts the finish tag so other subscribers in the create flow can close their
            // own screens as well.
            RxBus.get().post("tag.family.create.finish", "finishActivity");
        }
    }

    @Subscribe(tags = {@Tag("tag.family.create.failure")})
    @Keep
    public void onFamilyCreateFailure(String msg) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
        // The toast shows the failure message whether or not the dialog could be dismissed.
        ToastUtils.showToast(getContext(), msg);
    }

    @Subscribe(tags = {@Tag("tag.clip.photo.saved")})
    @Keep
    public void onClipPhotoSaved(Bundle bundle) {
        // Only crop results whose from key is this class's name are handled; results requested by
        // other screens are ignored.
        if (getClass().getName().equals(bundle.getString("intent.extra.from.key"))) {
            int type = bundle.getInt("intent.extra.clip.image.type");
            // Type 3 matches the crop value requested when the icon row was clicked.
            if (type == 3) {
                String filePath = bundle.getString("intent.extra.doUpload.filepath");
                if (filePath != null && !TextUtils.isEmpty(filePath)) {
                    ImageUtils.loadImage(getContext(), familyIcon, filePath, R.mipmap.m4399_png_common_placeholder_default_avatar);
                    // The path kept in the tag is what the icon preview opens and what
                    // doCreateFamily uploads.
                    familyIcon.setTag(R.id.glide_tag, filePath);
                }
            }
        }
    }

    //控制按钮状态
    private void updateCreateButtonState() {
        // All three conditions are required, while icon and slogan are optional. For example, a
        // valid name with tags but no games leaves the button disabled.
        createButton.setEnabled(isNameValid && hasTags && hasGames);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        RxBus.get().unregister(this);
    }

    /**
     * 创建信息确认的dialog
     */
    private void showCreateConfirmDialog() {
        // Builds the dialog's three texts: the family name line, the hebi cost from
        // conditionModel, and the leader account made of user name and nick.
        final String tvHebi = getString(R.string.family_create_something, familyNameText.getText().toString());
        final String tvHebiExchange = getString(R.string.mycenter_hebi_exchange_hebi_cost, conditionModel.getNeedHebiCount());
        String accountUserName = UserCenterManager.getUserName();
        String accountNick = UserCenterManager.getNick();
        String tvAccount = getString(R.string.family_clan_leader_account, accountUserName, accountNick);

        FamilyHebiExchangeDialog familyHebiExchangeDialog = new FamilyHebiExchangeDialog(getActivity());
        familyHebiExchangeDialog.setDialogTwoButtomTheme(HorizontalButtonStyle.Horizontal_Default);
        familyHebiExchangeDialog.setOnDialogTwoHorizontalBtnsClickListener(new TwoButtonClickListener() {
            @Override
            public DialogResult onLeftBtnClick() {
                // The left button just closes the dialog without sending anything.
                return DialogResult.Cancel;
            }

            @Override
            public DialogResult onRightBtnClick() {
                // Creation starts only from the right (confirm) button.
                doCreateFamily();
                UMengEventUtils.onEvent("app_family_create_dialog_confirm");
                return DialogResult.OK;
            }
        });
        // The summed length of user name and nick is passed to the dialog along with the account
        // text; the cancel and confirm labels map to the left and right listeners.
        familyHebiExchangeDialog.show(tvHebi, tvHebiExchange, tvAccount, accountUserName.length() + accountNick.length(), getContext().getString(R.string.cancel),
                getContext().getString(R.string.confirm));
    }

    private void doCreateFamily() {
        // Stays empty when no icon was chosen, and is still wrapped and sent in that case.
        String familyIconLocal = "";
        if (familyIcon.getTag(R.id.glide_tag) != null) {
            familyIconLocal = (String) familyIcon.getTag(R.id.glide_tag);
        }

        String familyName = familyNameText.getText().toString();
        // Uses the same hint check as the slogan editor, so a slogan never entered is sent as an
        // empty string.
        String familyDesc = getString(R.string.family_slogan_input_hint).equals(sloganView.getAttrBottomContent()) ? "" : sloganView.getAttrBottomContent();
        String familyGameIds = getGameIds(gameChooseView.getFamilyGames());
        String familyTagIds = getTagIds(tagChooseView.getData());
        Bundle createBundle = new Bundle();
        // JSONUtils.toJsonString wraps the local path under Constants.KEY_UPLOAD_FILE_NAME before
        // it goes into the create bundle.
        createBundle.putString("intent.extra.family.icon.local", JSONUtils.toJsonString(familyIconLocal, Constants.KEY_UPLOAD_FILE_NAME));
        createBundle.putString("intent.extra.family.name", familyName);
        createBundle.putString("intent.extra.family.desc", familyDesc);
        createBundle.putString("intent.extra.family.games", familyGameIds);
        createBundle.putString("intent.extra.family.tags", familyTagIds);
        // The outcome comes back asynchronously through the create.before, success and failure
        // handlers above.
        RouteManager.getInstance().doFamilyCreate(getContext(), createBundle);
    }

    /**
     * Joins tag ids with commas and no trailing separator. For example, ids 3, 7 and 9 give
     * "3,7,9", one id gives "3", and an empty list gives "".
     */
    private String getTagIds(List<FamilyTagModel> data) {
        StringBuffer tagIds = new StringBuffer();
        for (int i = 0; i < data.size(); i++) {
            tagIds.append(data.get(i).getId());
            if (i != data.size() - 1) {
                tagIds.append(",");
            }
        }
        return tagIds.toString();
    }

    /**
     * Same joining as getTagIds, but over the games' app ids.
     */
    private String getGameIds(List<GameModel> games) {
        StringBuffer gameIds = new StringBuffer();
        for (int i = 0; i < games.size(); i++) {
            gameIds.append(games.get(i).getAppId());
            if (i != games.size() - 1) {
                gameIds.append(",");
            }
        }
        return gameIds.toString();
    }
}
