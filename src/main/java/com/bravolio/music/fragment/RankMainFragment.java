/*
 * Hosts two rank tabs in a ViewPager of child fragments: page 0 shows the hot list and page 1
 * shows the today list. The pages array fixes the tab count and the titles, and the adapter's
 * switch must map the same indices to fragments. The tab layout follows the pager, and the image
 * indicator follows the tab layout and each scroll offset.
 */
package com.bravolio.music.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import butterknife.BindView;

import com.bravolio.music.R;
import com.bravolio.music.view.ImageIndicator;

public class RankMainFragment extends BaseFragment {

    @BindView(R.id.indicator)
    ImageIndicator imageIndicator;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;

    RankAdapter rankAdapter;
    private String[] pages = {"抖音", "音乐"};

    @Override
    protected void onInitView(Bundle bundle) {
        // Uses the child fragment manager because the pages live inside this fragment, so their
        // lifecycle follows it.
        rankAdapter = new RankAdapter(getChildFragmentManager());
        viewPager.setAdapter(rankAdapter);
        tabLayout.setupWithViewPager(viewPager);
        imageIndicator.setupWithTabLayout(tabLayout);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The offset goes from 0 to 1 between two pages; dragging a third of the way from
                // tab 0 gives (0, 0.33).
                imageIndicator.setIndicatorPositionFromTabPosition(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_rank;
    }

    /**
     * Empty: each rank page starts its own load.
     */
    @Override
    protected void lazyFetchData() {

    }

    /**
     * The state pager adapter can drop off-screen pages and ask for them again, which is why
     * getItem always builds a new fragment.
     */
    public class RankAdapter extends FragmentStatePagerAdapter {
        public RankAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    // 抖音
                    return new RankHotFragment();
                case 1:
                    // 音乐
                    return new RankTodayFragment();
                // Indices past 1 fall back to the today list, although getCount limits them to 0
                // and 1.
                default:
                    // 音乐
                    return new RankTodayFragment();
            }

        }

        @Override
        public int getCount() {
            return pages.length;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return pages[position];
        }
    }
}
