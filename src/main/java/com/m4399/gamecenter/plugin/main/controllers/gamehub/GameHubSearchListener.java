package com.m4399.gamecenter.plugin.main.controllers.gamehub;

/**
 * @description 游戏圈搜索监听接口
 */
public interface GameHubSearchListener {
  /**
   * 执行搜索
   * @param keyword 输入的关键字
   */
  void onSearch(String keyword);

  /**
   * 空白区域点击
   */
  void onSearchBlankAreaClick();
}
