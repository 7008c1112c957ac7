/*
 * Shows the user's paid orders as a paged list that loads ten orders per request, with
 * pull-to-refresh and load-more. A refresh resets the page counter to 1 and empties the shared
 * list, then getData fetches that page; each load-more fetches the page the counter now points to.
 * Responses append their orders to mList, which the adapter renders in place, and tapping an
 * order's complaint area opens the feedback screen.
 */
package com.bravolio.music.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bravolio.music.R;
import com.bravolio.music.api.ServiceCenter;
import com.bravolio.music.bean.CommonResult;
import com.bravolio.music.bean.OrderInfoBean;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyOrderActivity extends BaseActivity {
	SmartRefreshLayout mSmartRefreshLayout;
	RecyclerView mMyOrderRv;
	BaseQuickAdapter<OrderInfoBean, BaseViewHolder> mAdapter;
	List<OrderInfoBean> mList;
	/**
	 * Next page to request: it starts at 1, goes back to 1 on refresh and moves forward after each
	 * response.
	 */
	private int mIndexPage = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order);
		setTitle(R.string.more_btn_my_order);
		mMyOrderRv = findViewById(R.id.my_order_rv);
		mSmartRefreshLayout = findViewById(R.id.refreshLayout);
		initRv();
		loadData();
	}

	private void initRv() {
		mList = new ArrayList<>();
		mMyOrderRv.setLayoutManager(new LinearLayoutManager(this));
		mAdapter = new BaseQuickAdapter<OrderInfoBean, BaseViewHolder>(R.layout.item_my_order, mList) {
			@Override
			protected void convert(BaseViewHolder helper, OrderInfoBean item) {
				helper.setText(R.id.tv_no,"订单编号："+item.getOrder_no())
						.setText(R.id.tv_time,item.getPay_time())
						.setText(R.id.tv_name,item.getGood_name())
						.setText(R.id.tv_money,String.valueOf(item.getPay_value()/100))
						.setText(R.id.tv_pay_type,item.getPay_type()==0?"微信支付":(item.getPay_type()==1?"支付宝支付":""));
				// Registers the complaint area as a child view, so its taps reach the
				// OnItemChildClickListener set below.
				helper.addOnClickListener(R.id.linear_complaint);
			}
		};
		mAdapter.bindToRecyclerView(mMyOrderRv);
		// The layout-id form of setEmptyView inflates against the bound RecyclerView, so it must
		// come after bindToRecyclerView; the empty view shows while mList is empty.
		mAdapter.setEmptyView(R.layout.empty_view);
		mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
			@Override
			public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
				// Every row opens the same feedback screen, and the tapped position is not passed
				// on.
				MyOrderActivity.this.startActivity(new Intent(MyOrderActivity.this,FeedbackActivity.class));
			}
		});
	}

	private void loadData() {
		mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(@NonNull RefreshLayout refreshLayout) {
				mIndexPage = 1;
				// This list is the one the adapter holds, so the view is told at once; rows it
				// still showed after the list emptied crashed the next scroll.
				mList.clear();
				mAdapter.notifyDataSetChanged();
				getData(mIndexPage);
			}
		});
		mSmartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
				getData(mIndexPage);
			}
		});
        // Both listeners are set first because autoRefresh triggers onRefresh, which loads page 1
        // for the first screen.
        mSmartRefreshLayout.autoRefresh();
	}

	private void getData(int page) {
		ServiceCenter.getMyOrderInfoList(page,10).enqueue(new Callback<CommonResult<List<OrderInfoBean>>>() {
			@Override
			public void onResponse(Call<CommonResult<List<OrderInfoBean>>> call, Response<CommonResult<List<OrderInfoBean>>> response) {
				if(mSmartRefreshLayout == null) return;
				// Advanced on any response, even an unsuccessful or empty one, so after page 1 the
				// next load-more asks for page 2; onFailure leaves it unchanged, so a retry asks
				// for the same page.
				mIndexPage++;
				mSmartRefreshLayout.finishRefresh();
				mSmartRefreshLayout.finishLoadMore();
				if (response.isSuccessful() && response.body().isSuccessful()) {
					List<OrderInfoBean> data = response.body().getData();
					if (data == null || data.size() == 0) {
						return;
					}
					mList.addAll(data);
					mAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure(Call<CommonResult<List<OrderInfoBean>>> call, Throwable t) {
				if(mSmartRefreshLayout == null) return;
				mSmartRefreshLayout.finishRefresh();
				mSmartRefreshLayout.finishLoadMore();
				t.printStackTrace();
			}
		});
	}
}
