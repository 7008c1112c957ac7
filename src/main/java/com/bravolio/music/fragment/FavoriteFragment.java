/*
 * Shows the songs returned by song_favorite as a pull-to-refresh list and opens the player for a
 * tapped row. onInitView wires the adapter, the empty view and both listeners. lazyFetchData then
 * calls autoRefresh, which fires the refresh listener, so getData requests page 1 with 30 per page
 * and swaps the reply into the adapter. Both reply paths end the spinner, and both return early if
 * refreshLayout has already been cleared along with the view.
 */
package com.bravolio.music.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bravolio.music.R;
import com.bravolio.music.activity.PlayActivity;
import com.bravolio.music.api.ServiceCenter;
import com.bravolio.music.bean.CommonResult;
import com.bravolio.music.bean.Song;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FavoriteFragment extends BaseFragment {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;


    SongAdapter songAdapter;
    @Override
    protected void onInitView(Bundle bundle) {
        songAdapter = new SongAdapter();
        songAdapter.setIndexVisible(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // setEmptyView inflates its layout against the list this adapter is bound to, so the
        // binding has to come first.
        songAdapter.bindToRecyclerView(recyclerView);
        songAdapter.setEmptyView(R.layout.empty_view);
        // With load-more off, getData is only called with page 1, so later pages are never
        // requested.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getData(1);
            }
        });
        songAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A failed cast or a failed player start is only printed, so a bad tap does
                // nothing visible.
                try {
                    Song s = (Song) adapter.getItem(position);
                    PlayActivity.startActivity(getActivity(), s);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void lazyFetchData() {
        refreshLayout.autoRefresh();
    }


    private void getData(int page) {
        ServiceCenter.song_favorite(page, 30).enqueue(new Callback<CommonResult<List<Song>>>() {
            @Override
            public void onResponse(Call<CommonResult<List<Song>>> call, Response<CommonResult<List<Song>>> response) {
                // A reply can arrive after the view is gone and its bound fields are null;
                // touching them then would crash.
                if (refreshLayout == null)
                    return;
                // Ends the spinner whatever the answer holds.
                refreshLayout.finishRefresh();
                if (response.isSuccessful()) {
                    if (response.body().isSuccessful()) {
                        // Unlike the history and rank lists, an empty reply still replaces the
                        // current rows, which lets the empty view appear.
                        List<Song> songs = response.body().getData();
                        songAdapter.setNewData(songs);
                        songAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(Call<CommonResult<List<Song>>> call, Throwable t) {
                if (refreshLayout == null)
                    return;
                refreshLayout.finishRefresh();
                t.printStackTrace();
            }
        });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_fav;
    }
}
