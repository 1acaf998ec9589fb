/*
 * Tab adapter for the family ranking pages. It gives each tab fragment a rank type worked out from
 * the adapter's rankType and the tab position, and it hands every fetched fragment the tag
 * callback.
 */
package com.m4399.gamecenter.plugin.main.controllers.family;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.m4399.gamecenter.plugin.main.manager.family.FamilyTagsCallback;
import com.m4399.support.tablayout.TabPageIndicatorAdapter;

public class RankTabPageIndicatorAdapter extends TabPageIndicatorAdapter {

    /**
     * 排行榜类型
     */
    private int rankType;
    /**
     * 用于设置榜单标签设置
     */
    private FamilyTagsCallback familyRankTagSetListener;

    /**
     * Initializes a newly created {@code RankTabPageIndicatorAdapter} object.
     *
     * @param fm               fragment manager
     * @param tabFragmentClass tab fragment classes
     * @param tabTitles        tab titles
     * @param rankType         排行榜类型
     */
    public RankTabPageIndicatorAdapter(FragmentManager fm, Class<?>[] tabFragmentClass, String[] tabTitles, int rankType) {
        super(fm, tabFragmentClass, tabTitles);
        this.rankType = rankType;
    }

    public void setFamilyRankTagSetListener(FamilyTagsCallback familyRankTagSetListener) {
        this.familyRankTagSetListener = familyRankTagSetListener;
    }

    @Override
    public FamilyRankListFragment getItem(int position) {
        // Every tab class must be FamilyRankListFragment or this cast throws; the callback passed
        // is whichever one was set last, or null if none was set.
        FamilyRankListFragment fragment = (FamilyRankListFragment) super.getItem(position);
        fragment.setFamilyRankTagSetListener(familyRankTagSetListener);
        return fragment;
    }

    @Override
    protected void setFragmentArguments(int position, Fragment fragment) {
        Bundle bundle = new Bundle();
        int type = 0;

        // Rank type 0 maps positions 0, 1 and 2 to types 0, 1 and 2; rank type 1 maps them to 3, 4
        // and 5. Any other rank type or position leaves type 0, so rank type 1 at position 3 also
        // gets 0.
        switch (rankType) {
            case 0:
                switch (position) {
                    case 1:
                        type = 1;
                        break;
                    case 2:
                        type = 2;
                        break;
                    default:
                        break;
                }
                break;
            case 1:
                switch (position) {
                    case 0:
                        type = 3;
                        break;
                    case 1:
                        type = 4;
                        break;
                    case 2:
                        type = 5;
                        break;
                    default:
                        break;
                }
                break;

        }
        // The int is autoboxed to an Integer so it can be stored as Serializable.
        bundle.putSerializable("intent.extra.family.rank.type", type);
        fragment.setArguments(bundle);

    }

}
