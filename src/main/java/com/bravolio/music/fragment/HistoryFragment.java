/*
 * Shows the songs returned by song_history as a pull-to-refresh list and opens the player when a
 * row is tapped. onInitView sets up the adapter, the empty view and the listeners. lazyFetchData
 * calls autoRefresh, which fires the refresh listener, and getData then requests page 1 with 30
 * songs per page. A non-empty reply replaces the rows; both reply paths stop the spinner first,
 * unless the view has already been cleared.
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

public class HistoryFragment extends BaseFragment {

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
        // Binding must precede setEmptyView, because the empty layout is inflated against the
        // bound list.
        songAdapter.bindToRecyclerView(recyclerView);
        songAdapter.setEmptyView(R.layout.empty_view);

        // Load-more is disabled, so only page 1 is ever asked for, and the list never grows past
        // that first reply.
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
          // Errors from the cast or from starting the player are printed and swallowed, so a
          // failed tap leaves the screen unchanged.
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


    private void getData(int page) {
        ServiceCenter.song_history(page, 30).enqueue(new Callback<CommonResult<List<Song>>>() {
            @Override
            public void onResponse(Call<CommonResult<List<Song>>> call, Response<CommonResult<List<Song>>> response) {
                // The callback can run after the view is torn down and refreshLayout is null;
                // returning avoids a crash on the dead view.
                if (refreshLayout == null)
                    return;
                refreshLayout.finishRefresh();
                if (response.isSuccessful()) {
                    if (response.body().isSuccessful()) {
                        List<Song> songs = response.body().getData();
                        // A null or empty reply is ignored, so the rows from the last good load
                        // stay on screen instead of the empty view.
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
        // Shares its layout with the favorite list, so that layout must provide both the
        // recyclerView and refreshLayout ids.
        return R.layout.fragment_fav;
    }
}
