/*
 * Shows the list returned by hotRank as a pull-to-refresh list and opens the player for a tapped
 * song. onInitView attaches the adapter and listeners, and lazyFetchData calls autoRefresh, which
 * fires the refresh listener and so getData. getData asks the singleton service for the whole
 * list, with no page argument, and swaps in a non-empty reply. The spinner stops on both reply
 * paths, after a check that the view still exists.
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
import com.bravolio.music.api.OkServiceFactory;
import com.bravolio.music.bean.CommonResult;
import com.bravolio.music.bean.Song;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RankHotFragment extends BaseFragment {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;


    SongAdapter songAdapter;
    @Override
    protected void onInitView(Bundle bundle) {
        // setIndexVisible is not called here, so the adapter's default index display applies,
        // unlike the favorite and history lists.
        songAdapter = new SongAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Plain setAdapter with no empty view, so an empty adapter shows a blank list.
        recyclerView.setAdapter(songAdapter);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getData();
            }
        });
        songAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Any failure while casting the row or launching the player is only printed.
                try{
                    Song s = (Song)adapter.getItem(position);
                    PlayActivity.startActivity(getActivity(),s);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void lazyFetchData() {
        refreshLayout.autoRefresh();
    }


    private void getData() {
        OkServiceFactory.getInstance().hotRank().enqueue(new Callback<CommonResult<List<Song>>>() {
            @Override
            public void onResponse(Call<CommonResult<List<Song>>> call, Response<CommonResult<List<Song>>> response) {
                // refreshLayout becomes null once the view is gone; a late reply returns here
                // rather than touching it.
                if (refreshLayout == null)
                    return;
                refreshLayout.finishRefresh();
                if (response.isSuccessful()) {
                    if (response.body().isSuccessful()) {
                        List<Song> songs = response.body().getData();
                        // An empty or null reply keeps the previous rows; for example, a refresh
                        // returning no songs leaves the last list as it was.
                        if (songs == null || songs.size() == 0) {
                            return;
                        }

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
        // Reuses the favorite list's layout, which has to supply both bound ids.
        return R.layout.fragment_fav;
    }
}
