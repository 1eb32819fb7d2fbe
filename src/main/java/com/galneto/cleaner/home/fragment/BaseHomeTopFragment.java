/*
 * Base for the home top cards. setRankLevel stores the level and notifies the parent HomeFragment,
 * passing the card's page so that only the visible card changes the color.
 */
package com.galneto.cleaner.home.fragment;

import androidx.fragment.app.Fragment;

/**
 * 首页顶部卡片（HomeFragment 的 ViewPager2 里的一页）。卡片的风险等级决定首页顶部的底色
 */
public abstract class BaseHomeTopFragment extends Fragment {

    // 1 严重风险（红），2 有风险（橙），3 安全（蓝）；0 未定
    public int rankLevel;

    /**
     * @param level 风险等级
     * @param page  本卡片在 ViewPager2 里的位置
     */
    public void setRankLevel(int level, int page) {
        rankLevel = level;
        // A card hosted by any other parent only records its level.
        if (getParentFragment() instanceof HomeFragment) {
            ((HomeFragment) getParentFragment()).onRankLevelChanged(level, page);
        }
    }
}
