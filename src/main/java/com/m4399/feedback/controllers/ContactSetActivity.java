/*
 * Lets the user view and edit the contact stored for feedback. onCreate applies the optional
 * FeedbackManager theme, fills the field from the stored CONTACT config value and builds the
 * toolbar. Choosing the confirm menu item runs saveContact. It stores the trimmed text and
 * finishes with RESULT_OK only when the text passes the phone, email or QQ check; otherwise it
 * shows a toast and the screen stays open. The back arrow finishes with RESULT_CANCELED, so a
 * caller using startActivityForResult can tell whether the stored contact may have changed.
 */
package com.m4399.feedback.controllers;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.m4399.feedback.R;
import com.m4399.feedback.config.FeedbackConfigKey;
import com.m4399.framework.config.Config;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.framework.utils.ValidateUtils;

public final class ContactSetActivity extends AppCompatActivity implements
        Toolbar.OnMenuItemClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so that the inflated layout
        // uses it.
        if (FeedbackManager.getInstance().getTheme() != null) {
            setTheme(FeedbackManager.getInstance().getTheme());
        }

        super.onCreate(savedInstanceState);

        setContentView(R.layout.m4399_activity_contact_set);

        /** 读取联系方式 */
        loadContact();

        initToolbar();
    }

    /** 读取联系方式 */
    private void loadContact() {
        EditText contactEt = (EditText) findViewById(R.id.et_contact);

        String contact = (String) Config.getValue(FeedbackConfigKey.CONTACT);
        // An empty or missing stored value leaves the field at its layout default.
        if (!TextUtils.isEmpty(contact)) {
            contactEt.setText(contact);

        }
    }

    /** 初始化ActionBar */
    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.feedback_contact);
        if (FeedbackManager.getInstance().getAppbarBackgroundColor() != null) {
            toolbar.setBackgroundColor(FeedbackManager.getInstance().getAppbarBackgroundColor());
        }
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.m4399_png_actionbar_item_back);

        toolbar.setOnMenuItemClickListener(this);
        toolbar.setOnMenuItemClickListener(this);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                ContactSetActivity.this.finish();
            }
        });


    }

    /** 保存联系方式 */
    private void saveContact() {
        final EditText editText = (EditText) findViewById(R.id.et_contact);
        String contact = editText.getText().toString().trim();

        /* 验证联系方式 */
        if (!ValidateUtils.isPhoneNum(contact) && !ValidateUtils.isEmail(contact)
                && !ValidateUtils.isQQNumber(contact)) {
            Toast.makeText(this,
                    getString(R.string.contact_invalid_alert),
                    Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        // The value is stored before setResult, so a caller that re-reads the config on RESULT_OK
        // sees the new contact.
        Config.setValue(FeedbackConfigKey.CONTACT, contact);


        setResult(RESULT_OK);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.m4399_menu_contact_set, menu);
        return true;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Any other menu item is ignored but still reported as handled by returning true.
        if (item.getItemId() == R.id.confirm) {
            /** 保存联系方式 */
            saveContact();
            // The event is logged even when validation failed and nothing was saved.
            UMengEventUtils.onEvent("app_feedback_contacts_confirm", "联系方式确认");
        }
        return true;
    }
}
