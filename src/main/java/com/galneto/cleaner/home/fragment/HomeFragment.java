/*
 * Home tab fragment. onCreateView inflates fragment_home_new and wraps its views in
 * FragmentHomeNewBinding. onViewCreated then sets up a one-page ViewPager2 showing ScanFragment
 * with a matching indicator and adds ToolBoxFragment to home_tools_container. Top cards report
 * their risk level through onRankLevelChanged, which colors the pager background only for the page
 * currently shown. binding exists only between onCreateView and onDestroyView, and the callback
 * checks it for null.
 */
package com.galneto.cleaner.home.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.clean.app.R;
import com.galneto.cleaner.databinding.FragmentHomeNewBinding;

/**
 * 首页标签：顶部是安全卡片（ScanFragment，放在 ViewPager2 里，下面是页码指示器），下面是工具箱（ToolBoxFragment）。
 * 绑定类的根 ScrollView 只装顶部卡片，工具箱列表在它下面自己滚动
 */
public class HomeFragment extends Fragment {

    public FragmentHomeNewBinding binding;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_home_new, container, false);
        // The constructor takes the views by position, so their order here must match its
        // parameters. An ID not found in the layout passes null.
        binding = new FragmentHomeNewBinding(
                v.findViewById(R.id.home_scroll), v.findViewById(R.id.primary_button), v.findViewById(R.id.secondary_button),
                v.findViewById(R.id.tertiary_button), v.findViewById(R.id.quaternary_button),
                v.findViewById(R.id.section_layout1), v.findViewById(R.id.card_layout1),
                v.findViewById(R.id.section_layout2), v.findViewById(R.id.card_layout2),
                v.findViewById(R.id.card_layout3), v.findViewById(R.id.card_layout4),
                v.findViewById(R.id.card_layout5), v.findViewById(R.id.card_layout6),
                v.findViewById(R.id.section_layout3), v.findViewById(R.id.section_layout4),
                v.findViewById(R.id.section_layout5), v.findViewById(R.id.home_ad_container),
                v.findViewById(R.id.group_one), v.findViewById(R.id.group_two),
                v.findViewById(R.id.panel_layout1), v.findViewById(R.id.panel_layout2),
                v.findViewById(R.id.panel_layout3), v.findViewById(R.id.panel_layout4),
                v.findViewById(R.id.scan_indicator), v.findViewById(R.id.settings_button),
                v.findViewById(R.id.app_icon1), v.findViewById(R.id.app_icon2),
                v.findViewById(R.id.app_icon3), v.findViewById(R.id.app_icon4), v.findViewById(R.id.icon1),
                v.findViewById(R.id.icon2), v.findViewById(R.id.flag_icon),
                v.findViewById(R.id.location_icon), v.findViewById(R.id.icon3), v.findViewById(R.id.icon4),
                v.findViewById(R.id.text_view1), v.findViewById(R.id.text_view2),
                v.findViewById(R.id.text_view3), v.findViewById(R.id.text_view4),
                v.findViewById(R.id.text_view5), v.findViewById(R.id.text_view6),
                v.findViewById(R.id.text_view7), v.findViewById(R.id.text_view8),
                v.findViewById(R.id.text_view9), v.findViewById(R.id.text_view10),
                v.findViewById(R.id.text_view11), v.findViewById(R.id.text_view12),
                v.findViewById(R.id.text_view13), v.findViewById(R.id.text_view14),
                v.findViewById(R.id.text_view15), v.findViewById(R.id.text_view16),
                v.findViewById(R.id.text_view17), v.findViewById(R.id.text_view18),
                v.findViewById(R.id.text_view19), v.findViewById(R.id.view_pager));
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Built with this fragment, so the cards become children of its child fragment manager.
        // That is why getParentFragment in the cards returns this HomeFragment.
        binding.viewPager.setAdapter(new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                // Ignores position, so every page would be a ScanFragment.
                return new ScanFragment();
            }

            @Override
            public int getItemCount() {
                return 1;
            }
        });
        // The point count is fixed at 1 to match getItemCount, so the two must change together.
        binding.scanIndicator.setPointCount(1);
        binding.viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the indicator in step with swipes between pages.
                binding.scanIndicator.setCurrentSelectIndex(position);
            }
        });
        // Only on first creation. After a restore the fragment manager brings back ToolBoxFragment
        // itself, and a fresh replace would discard the restored one and its state.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction().replace(R.id.home_tools_container, new ToolBoxFragment()).commit();
        }
    }

    /**
     * 顶部卡片的风险等级变了：当前页的等级决定顶部底色
     */
    public void onRankLevelChanged(int level, int page) {
        // Ignores reports from a page other than the current one, and those arriving after
        // onDestroyView, when binding is null.
        if (binding == null || page != binding.viewPager.getCurrentItem()) {
            return;
        }
        // Level 1 maps to red and 2 to orange. Anything else, including 0 (undecided) and 3, maps
        // to blue.
        int color = level == 1 ? R.color.home_rank_red : level == 2 ? R.color.home_rank_orange : R.color.home_rank_blue;
        binding.viewPager.setBackgroundColor(ContextCompat.getColor(requireContext(), color));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so the old view tree is not held while the fragment outlives its view.
        binding = null;
    }
}
