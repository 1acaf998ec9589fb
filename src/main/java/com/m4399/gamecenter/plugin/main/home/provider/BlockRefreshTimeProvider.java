/*
 * Keeps a per-block record of refresh times in a local table and uses it to decide whether each
 * home block shows a "new" notice. loadData queries every row, newest refresh_time first, and
 * parseCursorData replaces the in-memory list with the result. refreshBlocksNoticeInfo then checks
 * each block against that list and sets its notice flag. Blocks with no row get one with time 0.
 * The list is filled only by parseCursorData, so a load must finish before refreshBlocksNoticeInfo
 * runs; otherwise every block is treated as unknown. Loads and writes share the query fields
 * inherited from the superclass, so each entry point sets all four before it runs.
 */
package com.m4399.gamecenter.plugin.main.home.provider;

import android.content.ContentValues;
import android.database.Cursor;

import com.m4399.framework.database.BaseDatabaseAccess;
import com.m4399.framework.models.BaseModel;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.DatabaseDataProvider;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.utils.DateUtils;
import com.m4399.gamecenter.plugin.main.database.GameCenterDatabase;
import com.m4399.gamecenter.plugin.main.models.home.BlockModel;
import com.m4399.gamecenter.plugin.main.models.home.BlockRefreshTimeDataModel;

import java.util.ArrayList;
import java.util.List;

public class BlockRefreshTimeProvider extends DatabaseDataProvider implements IPageDataProvider {

    /**
     * In-memory copy of the table rows, filled by parseCursorData and read by updateNoticeState.
     */
    private ArrayList<BlockRefreshTimeDataModel> blockRefreshTimeList = new ArrayList<BlockRefreshTimeDataModel>();

    @Override
    protected BaseDatabaseAccess getDatabaseAccess() {
        return GameCenterDatabase.getInstance();
    }

    /**
     * Blocks with a refresh time of zero or less are skipped, so their notice flag is left as it
     * was.
     */
    public void refreshBlocksNoticeInfo(List<BlockModel> blockList) {
        for (BlockModel blockModel : blockList) {
            if (blockModel.getRefreshTime() > 0) {
                updateNoticeState(blockModel);
            }
        }
    }
    /**
     * The notice is shown when the block's refresh time T is within today and, if a stored row
     * with time S exists, T >= S and S is not within today. Once a row for the block is saved with
     * a time from today, the notice stays off for the rest of that day.
     */
    private void updateNoticeState(BlockModel blockModel) {
        boolean isExited = false;
        boolean isShowNotice = DateUtils.isWithinToday(blockModel.getRefreshTime());
        for (BlockRefreshTimeDataModel item : blockRefreshTimeList) {
            // Only the first stored row with the same block key is used; the loop then breaks.
            if(item.getBlockKey().equals(blockModel.getBlockKey())) {
                isShowNotice = isShowNotice && blockModel.getRefreshTime() >= item.getRefreshTime() && !DateUtils.isWithinToday(item.getRefreshTime());
                isExited = true;
                break;
            }
        }
        blockModel.setIsShowNotice(isShowNotice);
        // An unknown block is written to the table, but the in-memory list is not updated, so it
        // is treated as unknown again until the next load.
        if(!isExited) {
            resetBlockRefreshTime(blockModel);
        }
    }
    private void resetBlockRefreshTime(BlockModel blockModel) {
        BlockRefreshTimeDataModel blockRefreshTimeDataModel = new BlockRefreshTimeDataModel();
        blockRefreshTimeDataModel.setBlockKey(blockModel.getBlockKey());
        // Time 0 means that, after a reload, the stored time adds no limit beyond T >= 0 and 0 not
        // being within today.
        blockRefreshTimeDataModel.setRefreshTime(0);
        saveOrUpdateBlockRefreshTime(blockRefreshTimeDataModel);
    }

    @Override
    protected void parseCursorData(Cursor cursor) {
        // The list is cleared first so that a reload replaces the rows instead of appending
        // duplicates.
        clearAllData();
        // On an empty cursor isAfterLast is already true, so the loop adds nothing and the list
        // stays empty.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            BlockRefreshTimeDataModel blockRefreshTimeDataModel = new BlockRefreshTimeDataModel();
            blockRefreshTimeDataModel.parseCursor(cursor);
            blockRefreshTimeList.add(blockRefreshTimeDataModel);
            cursor.moveToNext();
        }
    }

    @Override
    protected boolean isAsync() {
        return true;
    }

    @Override
    public boolean isEmpty() {
        return blockRefreshTimeList.isEmpty();
    }

    @Override
    public void clearAllData() {
        if (blockRefreshTimeList != null) {
            blockRefreshTimeList.clear();
        }
    }

    @Override
    public void loadData(ILoadPageEventListener listener) {
        // These fields are reset because saveOrUpdateBlockRefreshTime leaves a block_key selection
        // in them. Without the reset, a later load would return only that one block.
        super.projection = null;
        super.selection = null;
        super.selectionArgs = null;
        super.sortOrder = "refresh_time DESC";
        super.loadData(GameCenterDatabase.getInstance().RECOMMEND_BLOCK_REFRESH_TIME_URI, listener);
    }

    @Override
    public boolean haveMore() {
        return false;
    }

    /**
     * Maps the model onto the two table columns. The cast assumes only BlockRefreshTimeDataModel
     * instances reach this method.
     */
    protected ContentValues buildContentValues(BaseModel aData) {
        ContentValues values = new ContentValues();
        BlockRefreshTimeDataModel blockRefreshTimeDataModel = (BlockRefreshTimeDataModel) aData;
        values.put("block_key", blockRefreshTimeDataModel.getBlockKey());
        values.put("refresh_time", blockRefreshTimeDataModel.getRefreshTime());
        return values;
    }

    public void saveOrUpdateBlockRefreshTime(BlockRefreshTimeDataModel blockRefreshTimeDataModel) {
        super.projection = null;
        // The selection on block_key lets insertOrUpdate find the row for that block. Appending ""
        // turns a null key into the text "null" rather than passing null as an argument.
        super.selection = "block_key = ?";
        super.selectionArgs = new String[]{blockRefreshTimeDataModel.getBlockKey() + ""};
        super.sortOrder = null;
        super.insertOrUpdate(GameCenterDatabase.RECOMMEND_BLOCK_REFRESH_TIME_URI, blockRefreshTimeDataModel, null);
    }
}
