/*
 * Builds the three-tab pager from the pages titles, shows the consent dialog when no agreement is
 * stored, and fires two background requests whose successful answers go into CacheCenter. The
 * dialog's show() returns at once, so login and the review-status request start while it is still
 * open, whatever the user then picks. Failed calls only print a stack trace, and unsuccessful
 * answers are dropped, so in both cases nothing is written to the cache. The options menu opens
 * the order, pay and privacy screens.
 */
package com.bravolio.music.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

import com.bravolio.music.R;
import com.bravolio.music.api.OkServiceFactory;
import com.bravolio.music.api.ServiceCenter;
import com.bravolio.music.application.MyApplication;
import com.bravolio.music.bean.CommonResult;
import com.bravolio.music.bean.ReviewStatus;
import com.bravolio.music.bean.User;
import com.bravolio.music.cache.CacheCenter;
import com.bravolio.music.dialog.PrivacyPolicyDialog;
import com.bravolio.music.fragment.FavoriteMainFragment;
import com.bravolio.music.fragment.RankMainFragment;
import com.bravolio.music.fragment.ScanFragment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The launcher: scan, rank and favourite pages as tabs. At start it asks for consent until given,
 * signs in with the device id and caches the review status.
 */
public class MainActivity extends BaseActivity {

    /**
     * Tab titles and also the page count: MainAdapter.getCount returns its length and getPageTitle
     * indexes it, so adding a title adds a page that the default branch of getItem fills with a
     * favourites page.
     */
    private String[] pages = {"识别", "排行", "收藏"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        TabLayout tabLayout = findViewById(R.id.tabLayout);
        ViewPager viewPager = findViewById(R.id.viewPager);
        // All pages stay alive, so each registers its events and binds its views once.
        viewPager.setOffscreenPageLimit(pages.length - 1);
        viewPager.setAdapter(new MainAdapter(getSupportFragmentManager()));
        // Tab labels come from MainAdapter.getPageTitle, and tapping a tab moves the pager.
        tabLayout.setupWithViewPager(viewPager);
        if (!PrivacyPolicyDialog.hasAgree(this)) {
            new PrivacyPolicyDialog(this).show();
        }
        login();
        getReviewStatus();
    }

    private void login() {
        // The device id from MyApplication is the only credential sent; a user is cached only when
        // the envelope is successful and carries data.
        ServiceCenter.login(MyApplication.getInstance().getUUID()).enqueue(new Callback<CommonResult<User>>() {
            @Override
            public void onResponse(Call<CommonResult<User>> call, Response<CommonResult<User>> response) {
                if (response.isSuccessful() && response.body().isSuccessful() && response.body().getData() != null) {
                    CacheCenter.cacheCurrentUser(response.body().getData());
                }
            }

            @Override
            public void onFailure(Call<CommonResult<User>> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    private void getReviewStatus() {
        // Unlike login, this call goes through OkServiceFactory rather than ServiceCenter; a
        // missing or failed answer leaves the review status uncached.
        OkServiceFactory.getInstance().getReviewStatus().enqueue(new Callback<CommonResult<ReviewStatus>>() {
            @Override
            public void onResponse(Call<CommonResult<ReviewStatus>> call, Response<CommonResult<ReviewStatus>> response) {
                if (response.isSuccessful() && response.body().isSuccessful() && response.body().getData() != null) {
                    CacheCenter.cacheReviewStatus(response.body().getData());
                }
            }

            @Override
            public void onFailure(Call<CommonResult<ReviewStatus>> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handled items return true so the event stops here; any other id falls through to the
        // AppCompat default.
        switch (item.getItemId()) {
            case R.id.more_btn_my_order:
                startActivity(new Intent(this, MyOrderActivity.class));
                return true;
            case R.id.more_btn_pay:
                startActivity(new Intent(this, PayActivity.class));
                return true;
            case R.id.more_btn_primacy:
                startActivity(new Intent(this, PrivacyActivity.class));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A non-static inner class so it can read pages. FragmentPagerAdapter asks getItem only when
     * it holds no fragment for a position, so each call must return a new instance.
     */
    public class MainAdapter extends FragmentPagerAdapter {
        public MainAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new ScanFragment();
                case 1:
                    return new RankMainFragment();
                // Position 2 and any position beyond it give the favourites page.
                default:
                    return new FavoriteMainFragment();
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
