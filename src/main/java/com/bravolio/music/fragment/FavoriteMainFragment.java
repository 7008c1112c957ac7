/*
 * Hosts two tab pages, favorites and history, in a ViewPager whose pages are child fragments. The
 * pages array sets both the tab count and the titles, while the adapter's switch builds the
 * fragment for each index, so the two must stay in step. The image indicator is linked to the tab
 * layout and then repositioned on every scroll offset.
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

public class FavoriteMainFragment extends BaseFragment {

    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.indicator)
    ImageIndicator imageIndicator;
    @BindView(R.id.viewPager)
    ViewPager viewPager;

    FavoriteMainAdapter favoriteMainAdapter;
    private String[] pages = {"收藏", "历史"};

    @Override
    protected void onInitView(Bundle bundle) {
        // The child fragment manager keeps the nested pages tied to this fragment's lifecycle
        // rather than to the activity's.
        favoriteMainAdapter = new FavoriteMainAdapter(getChildFragmentManager());
        viewPager.setAdapter(favoriteMainAdapter);
        tabLayout.setupWithViewPager(viewPager);
        imageIndicator.setupWithTabLayout(tabLayout);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // positionOffset runs from 0 to 1 toward the next page; for example, halfway from
                // tab 0 to tab 1 arrives as (0, 0.5).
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

    /**
     * Left empty because each tab page loads its own list.
     */
    @Override
    protected void lazyFetchData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_favorite;
    }

    /**
     * A state pager adapter may destroy off-screen pages and call getItem again later, so every
     * call returns a new fragment.
     */
    public class FavoriteMainAdapter extends FragmentStatePagerAdapter {
        public FavoriteMainAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    //收藏
                    return new FavoriteFragment();
                case 1:
                    //历史
                    return new HistoryFragment();
                // Any index past 1 also yields the history page, although getCount keeps indices
                // at 0 or 1.
                default:
                    //历史
                    return new HistoryFragment();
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
