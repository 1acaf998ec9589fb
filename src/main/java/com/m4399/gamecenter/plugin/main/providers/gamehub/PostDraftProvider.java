/*
 * Stores and reads post drafts in the local game center database, scoped to the signed-in user's
 * pt uid. Each operation first writes the inherited query fields projection, selection,
 * selectionArgs and sortOrder, then calls a base-class query, insert-or-update or delete. Those
 * fields are shared state, so every call must set them again before use. loadData fills drafts
 * from the cursor through parseCursorData, and buildContentValues supplies the column values when
 * a draft is saved.
 */
package com.m4399.gamecenter.plugin.main.providers.gamehub;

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
import com.m4399.gamecenter.plugin.main.models.gamehub.PostDraftModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 帖子草稿缓存获取。
 */
public class PostDraftProvider extends DatabaseDataProvider implements IPageDataProvider {
    /**
     * Filled by parseCursorData, which appends without clearing. Only clearAllData empties it.
     */
    private ArrayList<PostDraftModel> drafts = new ArrayList<>();

    public List<PostDraftModel> getDraftData() {
        return drafts;

    }

    @Override
    protected BaseDatabaseAccess getDatabaseAccess() {
        return GameCenterDatabase.getInstance();
    }

    @Override
    protected void parseCursorData(Cursor cursor) {
        // Walks every row from the first. On an empty cursor isAfterLast is true at once and
        // nothing is added.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            PostDraftModel model = new PostDraftModel();
            model.parseCursor(cursor);
            drafts.add(model);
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
        // With no signed-in pt uid nothing is queried and the listener is never called.
        if (!TextUtils.isEmpty(UserCenterManager.getPtUid())) {
            Uri uri = GameCenterDatabase.POST_DRAFT_URI;
            selection = "owner_uid = ? ";
            selectionArgs = new String[]{UserCenterManager.getPtUid()};
            // Rows come back ordered by date, highest value first.
            sortOrder = "date DESC";
            super.loadData(uri, listener);
        }
    }

    @Override
    protected ContentValues buildContentValues(BaseModel entity) {
        PostDraftModel model = (PostDraftModel) entity;
        ContentValues cv = new ContentValues();
        cv.put("draft_id", model.getDraftId());
        cv.put("owner_uid", model.getOwnerUid());
        cv.put("title", model.getTitle());
        cv.put("content", model.getContent());
        cv.put("image", model.getImages());
        cv.put("at_friend", model.getAtFriend());
        cv.put("date", model.getDate());
        return cv;
    }

    public void saveDraft(PostDraftModel postDraftModel) {
        Uri uri = GameCenterDatabase.POST_DRAFT_URI;
        projection = null;
        selection = "draft_id = ?";
        // The selection matches by draft id alone, without the owner_uid filter that the other
        // queries use.
        selectionArgs = new String[]{String.valueOf(postDraftModel.getDraftId())};
        sortOrder = null;
        insertOrUpdate(uri, postDraftModel, null);
    }

    public void deleteDraft(List<PostDraftModel> poolId) {
        if (!TextUtils.isEmpty(UserCenterManager.getPtUid())) {
            Uri uri = GameCenterDatabase.POST_DRAFT_URI;
            projection = null;
            selection = "draft_id= ? AND owner_uid= ? ";
            sortOrder = null;
            for (PostDraftModel model : poolId) {
                long id = model.getDraftId();
                // Deletion stops at the first draft whose id is not positive. For ids 5, 0, 7 only
                // draft 5 is deleted.
                if (id > 0) {
                    selectionArgs = new String[]{String.valueOf(id), UserCenterManager.getPtUid()};
                    delete(uri, null);
                } else {
                    return;
                }
            }
        }
    }

    public void deleteDraft(long... poolId) {
        if (!TextUtils.isEmpty(UserCenterManager.getPtUid())) {
            Uri uri = GameCenterDatabase.POST_DRAFT_URI;
            projection = null;
            selection = "draft_id= ? AND owner_uid= ? ";
            sortOrder = null;
            // Unlike the list overload, every id is passed to delete, including zero or negative
            // ones. Each delete is still limited to the current owner.
            for (long id : poolId) {
                selectionArgs = new String[]{String.valueOf(id), UserCenterManager.getPtUid()};
                delete(uri, null);
            }
        }
    }

    /**
     * 获取草稿数目
     *
     * @return 草稿数目
     */
    public int queryDraftCount() {
        int count = 0;
        if (!TextUtils.isEmpty(UserCenterManager.getPtUid())) {
            Uri uri = GameCenterDatabase.POST_DRAFT_URI;
            projection = null;
            selection = "owner_uid = ? ";
            selectionArgs = new String[]{UserCenterManager.getPtUid()};
            sortOrder = null;
            try {
                // The count is the cursor's row count. A null cursor, any exception or a missing
                // pt uid all leave it at 0.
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
}
