/*
 * One-method interface, so an implementer receives the whole category list in a single setTags
 * call.
 */
package com.m4399.gamecenter.plugin.main.manager.family;

import com.m4399.gamecenter.plugin.main.models.family.FamilyTagCategoryModel;

import java.util.ArrayList;

/**
 * 接收家族排行接口返回的标签分类
 */
public interface FamilyTagsCallback {
    void setTags(ArrayList<FamilyTagCategoryModel> categories);
}
