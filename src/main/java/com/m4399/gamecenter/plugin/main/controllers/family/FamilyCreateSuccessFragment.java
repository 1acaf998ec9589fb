/*
 * Shows the result after a family is created: the family ID as a copyable code, plus buttons to
 * enter the family chat or share the family. initData reads the ID, name, icon and description
 * from the arguments, and initView writes the ID into the code text. onClick then uses these
 * fields to copy the code, open the chat and close this screen, or share the family through
 * ShareExtraUtils, logging a UMeng event for each action.
 */
package com.m4399.gamecenter.plugin.main.controllers.family;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.helper.ShareExtraUtils;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.support.controllers.BaseFragment;
import com.m4399.support.utils.ClipboardUitls;

public class FamilyCreateSuccessFragment extends BaseFragment implements View.OnClickListener {

    private TextView familyCodeText;
    private int familyId;
    private String familyName;
    private String familyIcon;
    private String familyDesc;

    @Override
    protected void initToolBar() {
        setupNavigationToolBar();
        getToolBar().setTitle(R.string.family_status_create_success);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_family_create_success;
    }

    @Override
    protected void initView(ViewGroup container, Bundle savedInstanceState) {
        familyCodeText = (TextView) mainView.findViewById(R.id.tv_family_code);
        mainView.findViewById(R.id.btn_copy_family_code).setOnClickListener(this);
        mainView.findViewById(R.id.btn_enter_family).setOnClickListener(this);
        mainView.findViewById(R.id.btn_send_dynamic).setOnClickListener(this);

        familyCodeText.setText(String.valueOf(familyId));
    }

    @Override
    protected void initData(Bundle bundle) {
        // A missing ID extra yields 0, which is then displayed and copied as the code.
        familyId = bundle.getInt("intent.extra.family.id", 0);
        familyName = bundle.getString("intent.extra.family.name");
        familyIcon = bundle.getString("intent.extra.family.icon.network");
        familyDesc = bundle.getString("intent.extra.family.desc");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_copy_family_code) {
            copyFamilyCode();
            UMengEventUtils.onEvent("app_family_create_success_copy");
        } else if (id == R.id.btn_enter_family) {
            // Finishing right after opening the chat keeps the user from coming back to this
            // success screen with the back button.
            RouteManager.getInstance().openFamilyChat(getContext(),null);
            getActivity().finish();
            UMengEventUtils.onEvent("app_family_create_success_into");
        } else if (id == R.id.btn_send_dynamic) {
            ShareExtraUtils.clanShareByZone(getContext(), familyId, familyName, familyIcon, familyDesc);
            UMengEventUtils.onEvent("app_family_create_success_send_feed");
        }
    }

    private void copyFamilyCode() {
        // Copies the displayed text rather than familyId, and skips the copy when that text is
        // empty.
        String familyCode = familyCodeText.getText().toString();
        if (!TextUtils.isEmpty(familyCode)) {
            ClipboardUitls.copyToClipboard(getActivity(), familyCode, R.string.copy_success);
        }
    }
}
