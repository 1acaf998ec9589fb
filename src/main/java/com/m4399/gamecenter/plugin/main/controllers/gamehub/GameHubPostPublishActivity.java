/*
 * Hosts the login-protected post composer: it creates a GameHubPostPublishFragment with the intent
 * extras and discards saved fragment state so only that fresh fragment exists. Draft title and
 * content survive state save and restore, and the back key is left to the fragment.
 */
package com.m4399.gamecenter.plugin.main.controllers.gamehub;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.WindowManager;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.controllers.LoginProtectedActivity;

public class GameHubPostPublishActivity extends LoginProtectedActivity {

    public static final String FRAGMENTS_TAG = "android:support:fragments";
    private static String contentKey = "b.key.content";
    private static String titleKey = "b.key.title";
    GameHubPostPublishFragment publishFragment;
    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_container;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        publishFragment = new GameHubPostPublishFragment();
        startFragment(publishFragment, getIntent().getExtras());
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Saved fragments are dropped in both onCreate overloads, so recreation never restores a
        // second composer fragment.
        if(savedInstanceState != null){
            savedInstanceState.remove(FRAGMENTS_TAG);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        if(savedInstanceState != null){
            savedInstanceState.remove(FRAGMENTS_TAG);
        }
        // The persistable bundle is not passed on; only the regular saved state reaches the
        // superclass.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            // The draft content and title are saved under their keys. On restore, each is written
            // back only when non-null and the fragment's edit text exists.
            outState.putString(contentKey, publishFragment.getUserWriteContent());
            outState.putString(titleKey, publishFragment.getUserWriteTitle());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            String content = savedInstanceState.getString(contentKey);
            if (publishFragment.getAddZoneEditText() != null && content != null) {
                publishFragment.getAddZoneEditText().setText(content);
            }
            String title = savedInstanceState.getString(titleKey);
            if (publishFragment.getAddTitleEditText() != null && title != null) {
                publishFragment.getAddTitleEditText().setText(title);
            }
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called here, so the fragment alone decides whether and how
        // the screen closes.
        publishFragment.onBackPress();
    }
}
