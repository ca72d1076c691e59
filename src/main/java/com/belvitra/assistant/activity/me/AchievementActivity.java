/*
 * Shows the user's performance page: a header with pending money, order count and total money, and
 * a pull-to-refresh list of achievement items grouped into dated sections with pinned headers. On
 * create and on each pull, two requests go out, one for the totals and one for per-month numbers,
 * and the URL each returns is kept so that onSuccess and onFailure can tell the responses apart. A
 * response whose URL matches neither is handled as a page of the achievement list. The per-month
 * response, or its failure, resets to page 0 and requests the list, so the list load comes after
 * it. The endless adapter asks for further pages of ten through endlessLoadNextPage.
 */
package com.belvitra.assistant.activity.me;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.alibaba.fastjson.JSONObject;
import com.example.haowu_assistant.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListViewPinned;
import com.handmark.pulltorefresh.library.extras.PinnedSectionListView;
import com.belvitra.assistant.activity.BaseActivity;
import com.belvitra.assistant.activity.MyApplication;
import com.belvitra.assistant.activity.me.adapter.AchievementAdapter;
import com.belvitra.assistant.activity.me.bean.AchievementMode;
import com.belvitra.assistant.activity.me.bean.AchievementMode.AchievementData;
import com.belvitra.assistant.activity.me.bean.AchievementMode.AchievementItem;
import com.belvitra.assistant.activity.me.bean.NumberByMonMode;
import com.belvitra.assistant.activity.me.bean.NumberByMonMode.NumberByMonBean;
import com.belvitra.assistant.activity.me.bean.PerformanceMode;
import com.belvitra.assistant.activity.me.bean.PerformanceMode.PerformanceBean;
import com.belvitra.assistant.activity.widget.adapter.CommonAchievementEndlessAdapter;
import com.belvitra.assistant.activity.widget.adapter.CommonAchievementEndlessAdapter.ILoadNextListener;
import com.belvitra.assistant.api.BaseTextResponserHandle;
import com.belvitra.assistant.api.ITextResponseListener;
import com.belvitra.assistant.reqclient.VisitedClient;
import com.belvitra.assistant.utility.ApplicationUtils;
import com.belvitra.assistant.utility.MyLog;
import com.belvitra.assistant.utility.Utils;

import java.util.ArrayList;

public class AchievementActivity extends BaseActivity implements
		OnClickListener, ITextResponseListener, OnItemClickListener,
		OnRefreshListener<PinnedSectionListView>, ILoadNextListener {
	private LayoutInflater mInflater;
	private BaseTextResponserHandle btrh;
	private AchievementAdapter adapter;
	private ViewSwitcher emptyvs;
	private PullToRefreshListViewPinned pullToRefreshListView;
	private PinnedSectionListView achievementListview;
	private CommonAchievementEndlessAdapter commonEndlessAdapter;
	/**
	 * Date sections built by initData from achievementItemList; this same list object is handed to
	 * AchievementAdapter, so it is cleared and refilled in place rather than replaced.
	 */
	private ArrayList<AchievementData> contentDatalist = new ArrayList<AchievementData>();
	/**
	 * Page last requested; zero makes the next list response replace the rows, any other value
	 * makes it append them.
	 */
	private int pageIndex = 0;

	/**
	 * URLs returned when the two header requests are sent; the response callbacks compare apiUrl
	 * with these to route each response, and they stay empty until a request has been made.
	 */
	private String numberByMonUrl = "";
	private String performanceUrl = "";
	/**
	 * Per-month entries, replaced by each successful per-month response and exposed through
	 * getNumberByMonList.
	 */
	private ArrayList<NumberByMonBean> numberByMonList = new ArrayList<NumberByMonBean>();
	/**
	 * Flat list of every achievement item loaded so far, across all pages; initData regroups it
	 * into contentDatalist.
	 */
	ArrayList<AchievementItem> achievementItemList = new ArrayList<AchievementItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_achievement);
		initView();
	}

	public ArrayList<NumberByMonBean> getNumberByMonList() {
		return numberByMonList;
	}

	/**
	 * The worker thread only posts back to the UI thread, so the request call itself runs on the
	 * UI thread; the URL it returns is stored for response routing.
	 */
	private void getNumberByMon() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						numberByMonUrl = VisitedClient.getNumberBymon(
								AchievementActivity.this, btrh);
					}
				});
			}
		}).start();
	}

	private void getPerformance() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						performanceUrl = VisitedClient.getPerformance(
								AchievementActivity.this, btrh);
					}
				});

			}
		}).start();

	}

	/**
	 * Wires the title, back button and pull-to-refresh list, builds the adapter over
	 * contentDatalist wrapped in the endless adapter, and inflates the header that shows the
	 * totals. Only the two header requests are sent here; the list is requested once the per-month
	 * response arrives.
	 */
	private void initView() {
		btrh = new BaseTextResponserHandle(this);
		((TextView) findViewById(R.id.title_textview)).setText("我的业绩");
		ImageButton back_button = (ImageButton) findViewById(R.id.back_button);
		back_button.setOnClickListener(this);
		ImageButton img_rightview = (ImageButton) findViewById(R.id.img_rightview);
		img_rightview.setVisibility(View.GONE);

		emptyvs = (ViewSwitcher) findViewById(R.id.empty_view);

		pullToRefreshListView = (PullToRefreshListViewPinned) findViewById(R.id.achievement_endlessListview);
		achievementListview = pullToRefreshListView.getRefreshableView();
		achievementListview.setOnItemClickListener(this);
		pullToRefreshListView
				.setOnRefreshListener(this);
		achievementListview.setEmptyView(emptyvs);
		adapter = new AchievementAdapter(AchievementActivity.this,
				contentDatalist);
		commonEndlessAdapter = new CommonAchievementEndlessAdapter(
				AchievementActivity.this, adapter, this);

		TextView textStatus = (TextView) emptyvs
				.findViewById(R.id.text_status);

		mInflater = LayoutInflater.from(this);
		// The header is inflated once and later moved between the list header and fill_linl,
		// depending on whether the list has rows.
		topview = mInflater
				.inflate(R.layout.activity_achievement_head, null);
		tv_waitMoney = (TextView) topview.findViewById(R.id.tv_waitMoney);
		tv_sumItems = (TextView) topview.findViewById(R.id.tv_sumItems);
		tv_sumMoney = (TextView) topview.findViewById(R.id.tv_sumMoney);
		fill_linl = (RelativeLayout) findViewById(R.id.fill_linl);
		getPerformance();
		getNumberByMon();

	}

	private RelativeLayout fill_linl;
	private View topview;
	private TextView tv_waitMoney;
	private TextView tv_sumItems;
	private TextView tv_sumMoney;

	/**
	 * Money values go through Utils.getMoney and get a ￥ prefix; the order count gets the 单
	 * suffix.
	 */
	private void setTopData(PerformanceBean performanceBean) {
		tv_waitMoney.setText("￥" + Utils.getMoney(performanceBean.getWaitMoney()));
		tv_sumItems.setText(performanceBean.getSumItems() + "单");
		tv_sumMoney.setText("￥" + Utils.getMoney(performanceBean.getSumMoney()));

	}

	/**
	 * Detaches the header from fill_linl so it can be reused as the list header. If it already
	 * sits in any other parent, null is returned so the caller does not add it a second time. A
	 * view with no parent is returned as is.
	 */
	public View getmTopView(View topview) {
		if (topview.getParent() != null) {
			ViewGroup vg = (ViewGroup) topview.getParent();
			if (vg.getId() == R.id.fill_linl) {
				vg.removeView(topview);
			} else {
				topview = null;
			}
		}
		return topview;
	}

	@Override
	public void onSuccess(String apiUrl, int statusCode, String responseString) {
		// A body that does not start with { and end with } is only reported with a toast.
		if (!TextUtils.isEmpty(responseString)
				&& responseString.startsWith("{")
				&& responseString.endsWith("}")) {

			// These two steps run for every JSON response, whichever request it answers.
			adapter.showEmptyView();
			if (pullToRefreshListView != null) {
				pullToRefreshListView.onRefreshComplete();
			}

			if (!TextUtils.isEmpty(responseString)
					&& responseString.startsWith("{")
					&& responseString.endsWith("}")) {
				if (performanceUrl.equals(apiUrl)) {
					PerformanceMode resp = JSONObject.parseObject(
							responseString, PerformanceMode.class);
					if (resp != null) {
						if (resp.isOk()) {
							if (!TextUtils.isEmpty(resp.data)) {
								PerformanceBean performanceBean = resp
										.getPerformanceBean();
								if (performanceBean != null) {
									setTopData(performanceBean);
								}
							}
						} else {
							ApplicationUtils.showToastShortError(this,
									resp.getDetail());
						}
					} else {
						ApplicationUtils.showToastShortError(this, null);
					}
				} else if (numberByMonUrl.equals(apiUrl)) {
					NumberByMonMode resp = JSONObject.parseObject(
							responseString, NumberByMonMode.class);
					if (resp != null) {
						if (resp.isOk()) {
							if (!TextUtils.isEmpty(resp.data)) {
								// The old entries are cleared only when the response carries data;
								// a failed or empty response keeps them.
								numberByMonList.clear();
								ArrayList<NumberByMonBean> tempNumberByMonList = resp
										.getLists();
								if (tempNumberByMonList != null
										&& tempNumberByMonList.size() > 0) {
									numberByMonList.addAll(tempNumberByMonList);
								}
							}
						} else {
							ApplicationUtils.showToastShortError(this,
									resp.getDetail());
						}
					} else {
						ApplicationUtils.showToastShortError(this, null);
					}

					// The list reload starts at page 0 whether or not the per-month data came
					// through.
					pageIndex = 0;
					reloadloadData(pageIndex);

				} else {
					// Any other URL is a list page requested by reloadloadData.
					AchievementMode resp = JSONObject.parseObject(
							responseString, AchievementMode.class);
					if (resp != null) {
						if (resp.isOk()) {
							if (!TextUtils.isEmpty(resp.data)) {
								ArrayList<AchievementItem> achievementItems = resp
										.getLists();
								if (achievementItems != null
										&& achievementItems.size() > 0) {
									if (pageIndex == 0) {// 下拉刷新
										// Page 0 replaces everything already loaded, then regroups
										// the items and puts the header at the top of the list.
										achievementItemList.clear();// 如果是第一次下拉，需要清除记录
										achievementItemList
												.addAll(achievementItems);
										initData(achievementItemList);
										View headView = getmTopView(topview);
										if (headView != null) {
											achievementListview
													.addHeaderView(headView);
										}
										// The endless adapter is attached only on the first filled
										// page; later loads only notify the inner adapter.
										if (achievementListview.getAdapter() == null) {
											achievementListview
													.setAdapter(commonEndlessAdapter);
										} else {
											adapter.notifyDataSetChanged();
										}

									} else {
										achievementItemList
												.addAll(achievementItems);
										initData(achievementItemList);
										adapter.notifyDataSetChanged();
									}

									// A page shorter than ten tells the endless adapter there is
									// nothing more to load; for example 7 items give
									// appendDataEnd(false), while 10 items allow another page.
									if (achievementItems.size() < 10) {
										commonEndlessAdapter
												.appendDataEnd(false);
									} else {
										commonEndlessAdapter.appendDataEnd(true);
									}

									adapter.initDatalist(contentDatalist);

								} else {// 加载下一页为空时候
									// An empty page also stops further loading; only on page 0 are
									// the rows dropped and the empty view shown.
									commonEndlessAdapter.appendDataEnd(false);
									if (pageIndex == 0) {// 第一页
										// The rows of an earlier load go too.
										achievementItemList.clear();
										initData(achievementItemList);
										adapter.initDatalist(contentDatalist);
										if (emptyvs != null) {
											emptyvs.setDisplayedChild(1);
											// The header moves into fill_linl so the totals stay
											// visible while the list shows its empty view.
											View headView = getmTopView(topview);
											if (headView != null) {
												fill_linl.addView(headView);
											}
										}
									}
								}
							}
						} else {
							ApplicationUtils.showToastShortError(this,
									resp.getDetail());
						}
					} else {
						ApplicationUtils.showToastShortError(this, null);
					}
				}
			} else {
				ApplicationUtils.showToastShortError(this, "数据错误");
			}

		} else {
			ApplicationUtils.showToastShortError(MyApplication.getInstance(),
					null);
		}
	}

	@Override
	public void onFailure(String apiUrl, int statusCode, String responseString) {
		// The refresh spinner is stopped for every failure, whichever request it belongs to.
		ApplicationUtils.showToastNetWorkErrorShort();
		if (pullToRefreshListView != null) {
			pullToRefreshListView.onRefreshComplete();
		}
		// A failed per-month request still starts the list load, and a failed totals request
		// changes nothing else; any other failure shows the empty view's second child.
		if (numberByMonUrl.equals(apiUrl)) {
			pageIndex = 0;
			reloadloadData(pageIndex);
		} else {
			if (performanceUrl.equals(apiUrl)) {
			} else {
				if (emptyvs != null) {
					emptyvs.setDisplayedChild(1);
				}
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	/**
	 * Groups consecutive items by the formatted createTime into sections, so items must arrive in
	 * time order to share a section. For times A, A, B, A the result is three sections: A with two
	 * items, B with one, A with one. The first item always opens a section because lastTime has
	 * not yet been set.
	 */
	private void initData(
			ArrayList<AchievementItem> achievementItems) {
		if (contentDatalist != null && contentDatalist.size() > 0) {
			contentDatalist.clear();
		}

		AchievementData contentData = null;

		String lastTime = "";
		for (AchievementItem achievementItem : achievementItems) {
			String time = Utils.getStrTime_long_year5(achievementItem
					.getCreateTime());
			if (!"".equals(lastTime)) {
				if (time.equals(lastTime)) {
					contentData.getClients().add(achievementItem);
				} else {
					contentData = new AchievementData();
					contentData.setTime(time);
					contentData.setClients(new ArrayList<AchievementItem>());
					contentData.getClients().add(achievementItem);
					contentDatalist.add(contentData);
					lastTime = time;
				}
			} else {
				contentData = new AchievementData();
				contentData.setTime(time);
				contentData.setClients(new ArrayList<AchievementItem>());
				contentData.getClients().add(achievementItem);
				contentDatalist.add(contentData);
				lastTime = time;

			}
		}

	}

	@Override
	public void onRefresh(PullToRefreshBase<PinnedSectionListView> refreshView) {
		String label = DateUtils.formatDateTime(MyApplication.getInstance(),
				System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		getPerformance();
		getNumberByMon();
		MyLog.d("devuser", "下拉刷新");
	}

	/**
	 * Records the page before sending so onSuccess knows whether to replace or append, and
	 * switches the empty view back to its first child while the request runs.
	 */
	private void reloadloadData(int pageNo) {
		pageIndex = pageNo;
		emptyvs.setDisplayedChild(0);
		VisitedClient.myAchievementlist(AchievementActivity.this, btrh,
				pageIndex);
	}

	@Override
	public void endlessLoadNextPage() {
		// Integer division happens before the multiply, so Math.ceil has no effect: 20 items give
		// 20 / 10 = 2, and 25 items also give 2.
		pageIndex = (int) Math.ceil(achievementItemList.size()
				/ 10 * 1.0);
		MyLog.d("sjb", "数据=" + adapter.getCount() + "页数=" + pageIndex);
		reloadloadData(pageIndex);
	}
}
