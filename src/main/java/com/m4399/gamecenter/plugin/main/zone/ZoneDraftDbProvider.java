/*
 * Reads, writes, counts and deletes post drafts in the local draft table for the signed-in user.
 * Every operation first writes the inherited query fields (selection, selectionArgs, sortOrder and
 * mostly projection) and then calls the base class. Those fields are therefore shared state, and
 * each method sets all it depends on right before its base call. Loaded rows become ZoneDraftModel
 * objects appended to drafts: rows with draft_save_status 0 are read by loadData and the others by
 * loadSendedDraftData. buildContentValues maps a model onto the table's columns for saveDraft.
 */
package com.m4399.gamecenter.plugin.main.zone;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.m4399.framework.database.BaseDatabaseAccess;
import com.m4399.framework.models.BaseModel;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.DatabaseDataProvider;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.gamecenter.plugin.main.database.GameCenterDatabase;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.models.zone.ZoneDraftModel;

import java.util.ArrayList;
import java.util.List;

public class ZoneDraftDbProvider extends DatabaseDataProvider implements IPageDataProvider{

    private ArrayList<ZoneDraftModel> drafts = new ArrayList<>();

    public List<ZoneDraftModel> getDraftDatas() {
        return drafts;
    }

    @Override
    protected BaseDatabaseAccess getDatabaseAccess() {
        return GameCenterDatabase.getInstance();
    }

    @Override
    protected void parseCursorData(Cursor cursor) {
        // The moveToFirst then isAfterLast pattern handles an empty cursor: no row is read and
        // drafts stays as it was. Rows are appended, so earlier results remain until clearAllData.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            ZoneDraftModel model = new ZoneDraftModel();
            model.parseCursor(cursor);
            this.drafts.add(model);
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
        // Without a signed-in user id nothing is queried and the listener is never called.
        if (!TextUtils.isEmpty(userid)) {
            Uri uri = GameCenterDatabase.ZONE_DRAFT_URI;
            // Selects only the current user's rows with save status 0, newest date first.
            selection = "owner_id = ? AND draft_save_status = 0";
            selectionArgs = new String[] { UserCenterManager.getPtUid() };
            sortOrder = "date DESC";
            super.loadData(uri, listener);
        }
    }

    public void loadSendedDraftData(ILoadPageEventListener listener){
        Uri uri = GameCenterDatabase.ZONE_DRAFT_URI;
        // Uses the same owner filter and date order as loadData, but selects the rows whose save
        // status is non-zero.
        selection = "owner_id = ? AND draft_save_status != 0";
        selectionArgs = new String[] { UserCenterManager.getPtUid() };
        sortOrder = "date DESC";
        super.loadData(uri, listener);
    }

    @Override
    protected ContentValues buildContentValues(BaseModel data) {
        // The cast means only ZoneDraftModel instances may be passed; each getter fills the
        // matching column, and draft_save_status takes the model's send state.
        ZoneDraftModel draft = (ZoneDraftModel) data;
        ContentValues values = new ContentValues();
        values.put("draft_id", draft.getDraftId());
        values.put("owner_id", draft.getOwnerId());
        values.put("text", draft.getText());
        values.put("image", draft.getImages());
        values.put("at_friend", draft.getAtFriend());
        values.put("date", draft.getDate());
        values.put("forward_id", draft.getForwardId());
        values.put("preview_image_url", draft.getPreviewImage());
        values.put("forward_image_url", draft.getForwardImageUrl());
        values.put("forward_title", draft.getForwardTitle());
        values.put("forward_content", draft.getForwardContent());
        values.put("bind_zone_id", draft.getBindId());
        values.put("up_imager_ids", draft.getImageIds());
        values.put("share_extra", draft.getExtra());
        values.put("draft_save_status", draft.getZoneSendState());
        values.put("sended_image", draft.getSendedPics());
        values.put("userful_info_json", draft.getUserFulInfoJson());
        values.put("draft_forward_video_url", draft.getPreViewVideoUrl());
        values.put("draft_forward_video_from", draft.getPreViewVideoFrom());
        values.put("draft_forward_video_oriention", draft.getPreViewVideoOriention());
        values.put("draft_forward_video_status", draft.getPreViewVideoStatus());
        return values;
    }

    public void saveDraft(ZoneDraftModel draft) {
        Uri uri = GameCenterDatabase.ZONE_DRAFT_URI;
        projection = null;
        // Matches rows by draft_id alone, not by owner, and passes the draft to insertOrUpdate.
        // projection and sortOrder are reset to null because earlier calls may have set them.
        selection = "draft_id = ?";
        selectionArgs = new String[] { String.valueOf(draft.getDraftId()) };
        sortOrder = null;
        insertOrUpdate(uri, draft, null);
    }

    public void deleteDraft(List<ZoneDraftModel> draftDatas) {
        String userid = UserCenterManager.getPtUid();
        if (!TextUtils.isEmpty(userid)) {
            Uri uri = GameCenterDatabase.ZONE_DRAFT_URI;
            projection = null;
            selection = "draft_id=? AND owner_id=?";
            sortOrder = null;
            // Deletes one row per draft, matched by both id and owner. The loop stops at the first
            // draft whose id is 0 or less: for ids 5, 0, 7 only draft 5 is deleted.
            for (ZoneDraftModel draft : draftDatas) {
                long draftId = draft.getDraftId();
                if (draftId > 0) {
                    selectionArgs = new String[] { String.valueOf(draftId),
                            UserCenterManager.getPtUid() };
                    delete(uri, null);
                } else {
                    break;
                }
            }
        }
    }

    public int queryDraftCount() {
        String userid = UserCenterManager.getPtUid();
        int count = 0;
        if (!TextUtils.isEmpty(userid)) {
            //查询草稿箱
            Uri uri = GameCenterDatabase.ZONE_DRAFT_URI;
            projection = null;
            selection = "owner_id = ? AND draft_save_status=0";
            selectionArgs = new String[] { UserCenterManager.getPtUid() };
            sortOrder = null;
            // Runs a synchronous query and reads only its row count, then closes the cursor. A
            // null cursor, any exception or a missing user id all leave the count at 0.
            try {
                Cursor cursor = syncQuery(uri);
                if (cursor != null) {
                        count = cursor.getCount();
                        cursor.close();
                }
            } catch (Exception e) {
            }
        }
        return count;
    }

    public void deleteDraft(long... draftIds) {
        String userid = UserCenterManager.getPtUid();
        if (!TextUtils.isEmpty(userid)) {
            Uri uri = GameCenterDatabase.ZONE_DRAFT_URI;
            projection = null;
            selection = "draft_id=? AND owner_id=?";
            sortOrder = null;
            // Unlike the list overload, this one uses every id, including zero or negative ones;
            // an empty call deletes nothing.
            for (long draftId : draftIds) {
                selectionArgs = new String[] { String.valueOf(draftId),
                        UserCenterManager.getPtUid() };
                delete(uri, null);
            }
        }
    }

}
