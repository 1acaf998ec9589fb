/*
 * Shows one picture for confirmation. The image URI from the launching intent is converted to a
 * file path and loaded by Glide as a bitmap, with a placeholder until it is ready. Confirming
 * through the action_ok menu item returns RESULT_OK with the launching intent itself, so the
 * caller gets the same data URI back. The back arrow returns RESULT_CANCELED.
 */
package com.m4399.feedback.controllers;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.m4399.feedback.R;
import com.m4399.framework.utils.UriUtils;

/**
 * 图片预览界面
 */
public class PicturePreviewActivity extends AppCompatActivity implements Toolbar.OnMenuItemClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and inflation so that the layout uses it.
        if (FeedbackManager.getInstance().getTheme() != null) {
            setTheme(FeedbackManager.getInstance().getTheme());
        }
        super.onCreate(savedInstanceState);

        setContentView(R.layout.m4399_activity_picture_preview);
        initToolbar();
        ImageView iv = (ImageView) findViewById(R.id.imageView);
        Uri uri = getIntent().getData();
        Glide.with(this)
                .load(UriUtils.convertUriToPath(uri, this))
                .asBitmap()
                .placeholder(R.mipmap.m4399_png_btn_image_nor)
                .into(iv);


    }

    /**
     * 初始化ActionBar
     */
    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.picture_preview);
        if (FeedbackManager.getInstance().getAppbarBackgroundColor() != null) {
            toolbar.setBackgroundColor(FeedbackManager.getInstance().getAppbarBackgroundColor());
        }
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.m4399_png_actionbar_item_back);

        // Menu clicks arrive through this listener; onCreateOptionsMenu supplies the items once
        // the toolbar is the support action bar.
        toolbar.setOnMenuItemClickListener(this);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_CANCELED);
                PicturePreviewActivity.this.finish();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.picture_preview, menu);
        return true;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.action_ok) {
            setResult(Activity.RESULT_OK, getIntent());
            finish();
        }
        // Every menu item counts as handled, but only action_ok ends the screen.
        return true;
    }
}
