/*
 * Marks posts the user has opened as read. Read post ids are kept in a static string set that is
 * loaded once per process from SharedPreferences. Each save rewrites the whole set as one
 * comma-joined string. The constructor loads the set, binding looks up each row's tid in it, and
 * savePostReadRecord adds an id and writes the set back. Because both fields are static, every
 * adapter instance shares one record.
 */
package com.m4399.gamecenter.plugin.main.controllers.gamehub;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.m4399.gamecenter.plugin.main.models.gamehub.GameHubPostModel;
import com.m4399.gamecenter.plugin.main.viewholder.gamehub.GameHubPostHolder;
import com.m4399.support.quick.RecyclerQuickViewHolder;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * @description 游戏圈帖子列表Adapter
 */
public class GameHubPostAdapter extends com.m4399.gamecenter.plugin.main.adapters.GameHubPostAdapter {

  /**
   * Shared by all instances. It stays null until the first adapter is constructed, and
   * initPostReadRecord tests that null to load only once.
   */
  public static Set<String> sPostReadRecord;
  /**
   * Assigned together with sPostReadRecord on the first load, then reused for every save.
   */
  public static SharedPreferences sPostReadRecorder;

  //保存已读帖子记录的SharedPreferences文件名
  public static final String PREFERENCE_TOPIC_RECORDER_FILE_KEY = "com.m4399.gamecenter.controllers.gamehub.forum.PREFERENCE_FILE_KEY";
  //保存已阅读帖子id
  public static final String PREFERENCE_TOPIC_READED_TOPIC_IDS_KEY = "com.m4399.gamecenter.controllers.gamehub.forum.READED_TOPIC_IDS";

  public GameHubPostAdapter(RecyclerView recyclerView) {
    super(recyclerView);
    // Loads the read record on first construction only; later adapters reuse the loaded set.
    initPostReadRecord();
  }

  @Override
  protected void onBindItemViewHolder(RecyclerQuickViewHolder holder, int groupPosition, int position, boolean isLastItem) {
    GameHubPostModel model = (GameHubPostModel) getData().get(position);
    GameHubPostHolder postHolder = (GameHubPostHolder) holder;
    postHolder.bindView(model);
    // The tid is looked up as a String because the set holds ids as strings, so tid 123 matches
    // the entry "123".
    postHolder.setPostReadStatus(isPostRead(String.valueOf(model.getTid())));
  }

  protected boolean isPostRead(String postId) {
    // Returns false until the record has been loaded.
    return sPostReadRecord != null ? sPostReadRecord.contains(postId) : false;
  }

  /**
   * Ignores ids of zero or below, and calls made before loading. A duplicate id leaves the set
   * unchanged but still rewrites the stored string. For example, with the set {"5","9"} and postId
   * 12, the stored value becomes those three ids joined by commas, in HashSet iteration order,
   * which is not insertion order.
   */
  public void savePostReadRecord(int postId) {
    //保存帖子的阅读记录
    if (sPostReadRecord != null && sPostReadRecorder != null && postId > 0) {
      sPostReadRecord.add(String.valueOf(postId));
      StringBuilder readIds = new StringBuilder();
      // Empty before the first id and a comma after it, so the string has no leading separator.
      String delimiter = "";
      for (String readId : sPostReadRecord) {
        readIds.append(delimiter).append(readId);
        delimiter = ",";
      }
      SharedPreferences.Editor editor = sPostReadRecorder.edit();
      editor.putString(PREFERENCE_TOPIC_READED_TOPIC_IDS_KEY, readIds.toString());
      editor.apply();
    }
  }

  private void initPostReadRecord() {
    if (sPostReadRecord == null) {
      sPostReadRecorder = getContext().getSharedPreferences(PREFERENCE_TOPIC_RECORDER_FILE_KEY, Context.MODE_PRIVATE);
      String readedIds = sPostReadRecorder.getString(PREFERENCE_TOPIC_READED_TOPIC_IDS_KEY, "");
      // An empty stored value gives an empty set, whereas split would yield a set holding one
      // empty string.
      if (!TextUtils.isEmpty(readedIds)) {
        String[] idArray = readedIds.split(",");
        sPostReadRecord = new HashSet<>(Arrays.asList(idArray));
      } else {
        sPostReadRecord = new HashSet<>();
      }
    }
  }
}
