/*
 * Counts the signed-in user's drafts with save status 0 that carry no video upload. It reports
 * itself to the base class as not asynchronous and queries the draft table for those rows.
 * parseCursorData keeps only the models whose upload video info is null, so getDraftCount can be
 * lower than the number of matching rows.
 */
package com.m4399.gamecenter.plugin.main.zone;

import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.m4399.framework.database.BaseDatabaseAccess;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.DatabaseDataProvider;
import com.m4399.gamecenter.plugin.main.database.GameCenterDatabase;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.models.zone.ZoneDraftModel;

import java.util.ArrayList;

/**
 * 动态草稿列表.
 *
 */

public class ZoneDraftListProvider extends DatabaseDataProvider {

    private ArrayList<ZoneDraftModel> drafts = new ArrayList<>();

    public int getDraftCount() {
        return drafts.size();
    }

    @Override
    protected boolean isAsync() {
        return false;
    }

    @Override
    protected BaseDatabaseAccess getDatabaseAccess() {
        return GameCenterDatabase.getInstance();
    }

    @Override
    protected void parseCursorData(Cursor cursor) {
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            ZoneDraftModel model = new ZoneDraftModel();
            model.parseCursor(cursor);
            // Drafts that hold video upload info are skipped: with 3 matching rows, one of which
            // has video info, getDraftCount returns 2.
            if (model.getUploadVideoInfoModel() == null) {
                this.drafts.add(model);
            }
            cursor.moveToNext();
        }
    }

    @Override
    public boolean isEmpty() {
        return drafts.isEmpty();
    }

    @Override
    protected void clearAllData() {
        drafts.clear();
    }

    @Override
    public void loadData(ILoadPageEventListener listener) {
        String userid = UserCenterManager.getPtUid();
        // An empty user id skips the query entirely, leaving the list and its count unchanged.
        if (!TextUtils.isEmpty(userid)) {
            Uri uri = GameCenterDatabase.ZONE_DRAFT_URI;
            projection = null;
            selection = "owner_id = ? AND draft_save_status=0";
            selectionArgs = new String[] { UserCenterManager.getPtUid() };
            sortOrder = null;
            super.loadData(uri, listener);
        }
    }
}
