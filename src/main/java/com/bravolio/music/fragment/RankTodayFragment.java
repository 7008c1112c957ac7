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

/**
 * Shows the list returned by todayRank as a pull-to-refresh list and opens the player when a row
 * is tapped. onInitView wires the adapter and listeners, and lazyFetchData calls autoRefresh,
 * whose refresh listener runs getData. getData fetches the whole list from the singleton service,
 * without paging, and replaces the rows only when songs arrive. Both callbacks stop the spinner,
 * but first return if the view fields have been cleared.
 */
public class RankTodayFragment extends BaseFragment {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;


    SongAdapter songAdapter;
    @Override
    protected void onInitView(Bundle bundle) {
        // Unlike the favorite and history lists, the index display is left at the adapter's
        // default.
        songAdapter = new SongAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Attached with setAdapter and no empty view, so an empty adapter draws nothing.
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
                // A failed cast or player launch is printed and otherwise ignored.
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
        OkServiceFactory.getInstance().todayRank().enqueue(new Callback<CommonResult<List<Song>>>() {
            @Override
            public void onResponse(Call<CommonResult<List<Song>>> call, Response<CommonResult<List<Song>>> response) {
                // A reply that lands after the view is destroyed finds refreshLayout null and
                // stops here instead of crashing.
                if (refreshLayout == null)
                    return;
                refreshLayout.finishRefresh();
                if (response.isSuccessful()) {
                    if (response.body().isSuccessful()) {
                        List<Song> songs = response.body().getData();
                        // A null or empty list returns early, keeping whatever rows the last
                        // successful refresh showed.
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
        // Reuses the favorite layout, which must contain the recyclerView and refreshLayout ids.
        return R.layout.fragment_fav;
    }
}
