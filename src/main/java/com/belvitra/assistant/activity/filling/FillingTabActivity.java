/*
 * Shows three FillingFragment pages for waiting, successful and failed filings, and keeps a
 * TabHost tab row and a ViewPager in step through the inner TabsAdapter, so choosing either one
 * moves the other and recolours the tab labels. The fragments call back into setTabNum to show a
 * count in a tab label, and into refreshCenterFregment to make the second and third pages reload.
 * The search button slides the page up and then opens a search dialog. Typing in the dialog is
 * debounced through the handler into getkeywordlist, which sends a keyword request through
 * VisitedClient. onSuccess accepts only the response whose URL matches the last request, fills the
 * dialog's pinned-section list, and opens FillingDetailActivity when a client row is tapped.
 */
package com.belvitra.assistant.activity.filling;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.haowu_assistant.R;
import com.handmark.pulltorefresh.library.extras.PinnedSectionListView;
import com.belvitra.assistant.activity.MyApplication;
import com.belvitra.assistant.activity.filling.adapter.fillKeyWordAdapter;
import com.belvitra.assistant.api.ApiRequestClient;
import com.belvitra.assistant.api.BaseTextResponserHandle;
import com.belvitra.assistant.api.ITextResponseListener;
import com.belvitra.assistant.reqclient.VisitedClient;
import com.belvitra.assistant.reqdatamode.RepFilingMode;
import com.belvitra.assistant.reqdatamode.ReqItem;
import com.belvitra.assistant.utility.AppPref;
import com.belvitra.assistant.utility.ApplicationUtils;
import com.belvitra.assistant.utility.MyLog;
import com.belvitra.assistant.utility.Utils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.umeng.analytics.MobclickAgent;
import com.widget.viewpagerindicator.UnderlinePageIndicator;

import java.util.ArrayList;

public class FillingTabActivity extends FragmentActivity implements
		FillingFragment.FillingActivityListener, View.OnClickListener, ITextResponseListener,
		AbsListView.OnScrollListener {

	private static final String TAG = "FillingTabActivity";
	SelectReportActivity selectReportActivity;

	private UnderlinePageIndicator mHistoryIndicator;
	private TabHost mTabHost;
	private ViewPager mViewPager;
	private TabsAdapter mTabsAdapter;
	private TabWidget tabWidget;
	/**
	 * Tab tags: onSaveInstanceState stores the current one and onCreate restores it by tag.
	 */
	private static final String tabId_1 = "TAB1";
	private static final String tabId_2 = "TAB2";
	private static final String tabId_3 = "TAB3";
	private View tabview1;
	private View tabview2;
	private View tabview3;

	private LinearLayout searchDialogLayout;

	private ImageView img_choose;

	private PopupWindow payTypePop;

	private LinearLayout fill_linl;

	private Dialog dialog;

	private PinnedSectionListView listview01;

	private EditText searchInDialog;

	/**
	 * Sections from the latest keyword response. The three ClientObj lists below are taken from
	 * the sections whose time is "filing", "filingSucceed" or "filingFailed", and they set the
	 * detail intent's action when a result is tapped.
	 */
	private ArrayList<RepFilingMode.ClientObjData> clientObjData;
	private ArrayList<RepFilingMode.ClientObj> waitClientObjData;
	private ArrayList<RepFilingMode.ClientObj> successClientObjData;
	private ArrayList<RepFilingMode.ClientObj> failClientObjData;

	private TextView tv_no_data;

	private String keyWordUrl = null;

	private TextView text_title;

	/**
	 * Either "1" or "2". It is reset to "1" each time search opens and is sent with every keyword
	 * request.
	 */
	private String queryType = "1";

	/**
	 * Stays true until the first keyword request is sent. While it is true, switching the query
	 * type in the popup does not send a request.
	 */
	private boolean isFirstSearch = true;

	/**
	 * Built around this activity, which implements ITextResponseListener, and passed to every
	 * keyword request.
	 */
	private BaseTextResponserHandle btrh;

	/**
	 * Trimmed search text delivered by the debounce handler. It is set to "" each time the search
	 * dialog is opened.
	 */
	private String tempKeyWord = null;

	/**
	 * Receives the delayed message from GuestSearchTextWatcher, whose obj is the trimmed search
	 * text, and runs the keyword lookup on the thread that created the activity.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			tempKeyWord = (String) msg.obj;
			getkeywordlist();
		}

	};

	/**
	 * fill_linl's parent is the view that showSearch slides up and back.
	 */
	private void iniTopTitleBar() {
		((TextView) findViewById(R.id.title_textview)).setText("报备确认");
		View backButton = findViewById(R.id.back_button);
		fill_linl = (LinearLayout) findViewById(R.id.fill_linl);
		backButton.setOnClickListener(this);
		ImageView search_btn = (ImageView) findViewById(R.id.search_btn);
		search_btn.setVisibility(View.VISIBLE);
		search_btn.setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyLog.d("test", "调用oncreate");
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_fragment_basetab);

		iniTopTitleBar();
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabWidget = mTabHost.getTabWidget();
		// A TabHost obtained through findViewById must have setup() called before any tab is
		// added.
		mTabHost.setup();
		mViewPager = (ViewPager) findViewById(R.id.pager);
		// A limit of 4 is above the three pages, so every fragment stays alive and
		// refreshCenterFregment gets the existing instances back.
		mViewPager.setOffscreenPageLimit(4);
		btrh = new BaseTextResponserHandle(this);
		// The constructor installs the adapter as the pager's adapter and as the tab-change
		// listener, so it must exist before addTab is called.
		mTabsAdapter = new TabsAdapter(this, mTabHost, mViewPager);
		Bundle bundle1 = new Bundle();
		// Each page uses the same fragment class, with a "type" argument equal to its tab position
		// (0, 1 or 2), the same numbering setTabNum uses.
		bundle1.putInt("type", 0);
		tabview1 = createTabView(this.getApplicationContext(), "等待报备", "");
		if (tabview1 != null) {
			MyLog.d("tabview1 not null");
		}
		mTabsAdapter.addTab(mTabHost.newTabSpec(tabId_1).setIndicator(tabview1),
				FillingFragment.class, bundle1);

		Bundle bundle2 = new Bundle();
		bundle2.putInt("type", 1);
		tabview2 = createTabView(this.getApplicationContext(), "报备成功", "");
		if (tabview2 != null) {
			MyLog.d("tabview2 not null");
		}
		mTabsAdapter.addTab(mTabHost.newTabSpec(tabId_2).setIndicator(tabview2),
				FillingFragment.class, bundle2);

		Bundle bundle3 = new Bundle();
		bundle3.putInt("type", 2);
		tabview3 = createTabView(this.getApplicationContext(), "报备失败", "");
		if (tabview3 != null) {
			MyLog.d("tabview3 not null");
		}
		mTabsAdapter.addTab(mTabHost.newTabSpec(tabId_3).setIndicator(tabview3),
				FillingFragment.class, bundle3);

		mHistoryIndicator = (UnderlinePageIndicator) findViewById(R.id.indicator_history);
		// The underline indicator follows both the pager and the tab host.
		mHistoryIndicator.setViewPager(mViewPager, mTabHost);
		mHistoryIndicator.setFades(false);
		mHistoryIndicator.setSelectedColor(getResources().getColor(
				R.color.orange));
		if (savedInstanceState != null) {
			mTabHost.setCurrentTabByTag(savedInstanceState.getString("tab"));
		}

		clientObjData = new ArrayList<RepFilingMode.ClientObjData>();
		waitClientObjData = new ArrayList<RepFilingMode.ClientObj>();
		failClientObjData = new ArrayList<RepFilingMode.ClientObj>();
		successClientObjData = new ArrayList<RepFilingMode.ClientObj>();

		// These listeners replace the tab indicator's own click handling: each one logs an
		// analytics event and then selects its tab, which runs TabsAdapter.onTabChanged.
		mTabHost.getTabWidget().getChildAt(0)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						MobclickAgent.onEvent(FillingTabActivity.this, "click_wait_report-tab");
						mTabHost.setCurrentTab(0);
					}
				});
		mTabHost.getTabWidget().getChildAt(1)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						MobclickAgent.onEvent(FillingTabActivity.this, "click_success_report_tab");

						mTabHost.setCurrentTab(1);

					}
				});
		mTabHost.getTabWidget().getChildAt(2)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						MobclickAgent.onEvent(FillingTabActivity.this, "click_fail_report_tab");

						mTabHost.setCurrentTab(2);

					}
				});
	}

	/**
	 * Does nothing unless all three tab views exist. An empty count leaves the label as it is, "0"
	 * shows the bare label, and any other value is appended in parentheses; for example tabTupe 1
	 * with "3" gives "报备成功(3)". Any tabTupe other than 0, 1 or 2 is ignored.
	 */
	public void setTabNum(int tabTupe, String count) {
		if (tabview1 == null) {
			MyLog.d("tabview1  null");
			return;
		} else {
			if (tabview2 == null) {
				MyLog.d("tabview2  null");
				return;
			} else {
				if (tabview3 == null) {
					MyLog.d("tabview3  null");
					return;

				}
			}
		}
		switch (tabTupe) {
		case 0:
			TextView textView1 = (TextView) tabview1
					.findViewById(R.id.tab_widget_content);
			if (!"".equals(count)) {
				if ("0".equals(count)) {
					textView1.setText("等待报备");
				} else {
					textView1.setText("等待报备(" + count + ")");
				}
			}

			break;
		case 1:
			TextView textView2 = (TextView) tabview2
					.findViewById(R.id.tab_widget_content);
			if (!"".equals(count)) {
				if ("0".equals(count)) {
					textView2.setText("报备成功");
				} else {
					textView2.setText("报备成功(" + count + ")");
				}
			}

			break;
		case 2:
			TextView textView3 = (TextView) tabview3
					.findViewById(R.id.tab_widget_content);
			if (!"".equals(count)) {
				if ("0".equals(count)) {
					textView3.setText("报备失败");
				} else {
					textView3.setText("报备失败(" + count + ")");
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Reloads only pages 1 and 2, never page 0. instantiateItem returns the fragment the pager
	 * already holds for that position, or creates one if there is none.
	 */
	@Override
	public void refreshCenterFregment() {
		MyLog.d(TAG, "报备结果,成功回调");
		if (mTabsAdapter != null) {
			Fragment successPage = (Fragment) mTabsAdapter
					.instantiateItem(mViewPager, 1);
			if (successPage != null && successPage instanceof FillingFragment) {
				MyLog.d("test", "刷新第二屏");
				FillingFragment successFragment = (FillingFragment) successPage;
				successFragment.reloadloadData(0);
			}

			Fragment failPage = (Fragment) mTabsAdapter.instantiateItem(
					mViewPager, 2);
			if (failPage != null && failPage instanceof FillingFragment) {
				MyLog.d("test", "刷新第三屏");
				FillingFragment failFragment = (FillingFragment) failPage;
				failFragment.reloadloadData(0);
			}

		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("tab", mTabHost.getCurrentTabTag());
	}

	/**
	 * Inflated with a null parent, so the TabWidget supplies layout params when the view is added
	 * as an indicator.
	 */
	private View createTabView(final Context context, final String text,
			final String count) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.activity_home_tab_view, null);
		TextView textview = (TextView) view
				.findViewById(R.id.tab_widget_content);
		textview.setText(text);
		return view;
	}

	/**
	 * mTabs is appended in the same order as the TabHost's tabs, so a tab index and a pager
	 * position always name the same TabInfo.
	 */
	public class TabsAdapter extends FragmentPagerAdapter implements
			TabHost.OnTabChangeListener {
		private final Context mContext;
		private final TabHost mTabHost;
		private final ViewPager mViewPager;
		private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();

		public TabsAdapter(FragmentActivity activity, TabHost tabHost,
				ViewPager pager) {
			super(activity.getSupportFragmentManager());
			mContext = activity;
			mTabHost = tabHost;
			mViewPager = pager;
			mTabHost.setOnTabChangedListener(this);
			mViewPager.setAdapter(this);
		}

		/**
		 * Holds the fragment class and the arguments for one page; the tag is accepted but not
		 * kept.
		 */
		final class TabInfo {
			private final Class<?> clss;
			private final Bundle args;

			TabInfo(String _tag, Class<?> _class, Bundle _args) {
				clss = _class;
				args = _args;
			}
		}

		/**
		 * TabHost requires content for every tab. A zero-size blank view is returned because the
		 * ViewPager shows the real pages.
		 */
		class DummyTabFactory implements TabHost.TabContentFactory {
			private final Context mContext;

			public DummyTabFactory(Context context) {
				mContext = context;
			}

			@Override
			public View createTabContent(String tag) {
				View v = new View(mContext);
				v.setMinimumWidth(0);
				v.setMinimumHeight(0);
				return v;
			}
		}

		/**
		 * notifyDataSetChanged makes the pager pick up the larger count after each tab is added.
		 */
		public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
			tabSpec.setContent(new DummyTabFactory(mContext));
			String tag = tabSpec.getTag();

			TabInfo info = new TabInfo(tag, clss, args);
			mTabs.add(info);
			mTabHost.addTab(tabSpec);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mTabs.size();
		}

		@Override
		public Fragment getItem(int position) {

			TabInfo info = mTabs.get(position);
			// FragmentPagerAdapter calls getItem only when it holds no fragment for that position;
			// the fragment is created by class name with the stored args.
			return Fragment.instantiate(mContext,
					info.clss.getName(), info.args);
		}

		@Override
		public void onTabChanged(String tabId) {
			// Works from the current tab index rather than tabId: it moves the pager there, then
			// colours that tab's label orange and every other label grey.
			int position = mTabHost.getCurrentTab();
			mViewPager.setCurrentItem(position);
			tabWidget = mTabHost.getTabWidget();
			final int count = tabWidget.getChildCount();
			TextView tv;
			for (int i = 0; i < count; i++) {
				tv = (TextView) tabWidget.getChildAt(i).findViewById(
						R.id.tab_widget_content);
				if (position == i) {
					tv.setTextColor(getResources().getColorStateList(
							R.color.orange));
				} else {
					tv.setTextColor(getResources().getColorStateList(
							R.color.houselist_item_txt_color2));
				}
			}
		}
	}

	/**
	 * Handles the title-bar buttons and the two popup options. The popup options switch queryType
	 * between "1" and "2" and retitle the dialog. A new request is sent only when the type
	 * actually changes and a search has already been sent.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_newhouse:
			payTypePop.dismiss();
			text_title.setText("客户");
			if ("2".equals(queryType)) {
				queryType = "1";
				if (isFirstSearch) {
				} else {
					getkeywordlist();
				}
			}
			break;
		case R.id.tv_oldhouse:
			payTypePop.dismiss();
			text_title.setText("推荐人");
			if ("1".equals(queryType)) {
				queryType = "2";
				if (isFirstSearch) {
				} else {
					getkeywordlist();
				}
			}

			break;
		case R.id.back_button:
			finish();
			break;
		case R.id.search_btn:

			MobclickAgent.onEvent(this, "click_search_report");
			// Each time search opens, it starts from an empty keyword and query type "1".
			tempKeyWord = "";
			queryType = "1";
			showSearch();

			break;

		default:
			break;
		}

	}

	/**
	 * The dialog is built only when the upward slide ends, so the dialog widget fields are
	 * assigned afresh each time search opens. Dismissing the dialog slides the container back to 0
	 * and hides the keyboard.
	 */
	private void showSearch() {
		final ViewPropertyAnimator animator = ViewPropertyAnimator.animate(
				(LinearLayout) fill_linl.getParent()).translationY(
				-getResources().getDimension(R.dimen.head_bar));

		animator.setListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				searchDialogLayout = (LinearLayout) inflater.inflate(
						R.layout.search_dialog, null);
				dialog = Utils.showSearchDialog(FillingTabActivity.this,
						searchDialogLayout);
				searchInDialog = (EditText) searchDialogLayout
						.findViewById(R.id.search_edit);
				text_title = (TextView) searchDialogLayout
						.findViewById(R.id.text_title);
				tv_no_data = (TextView) searchDialogLayout
						.findViewById(R.id.tv_no_data);

				listview01 = (PinnedSectionListView) searchDialogLayout
						.findViewById(R.id.listview01);
				listview01.setOnScrollListener(FillingTabActivity.this);
				searchInDialog.addTextChangedListener(new GuestSearchTextWatcher(
						handler));

				LinearLayout ll_title = (LinearLayout) searchDialogLayout
						.findViewById(R.id.ll_title);
				img_choose = (ImageView) searchDialogLayout
						.findViewById(R.id.img_choose);

				ll_title.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						img_choose.setImageResource(R.drawable.arrow11);
						showPickpayPopWin(v);
					}

				});
				dialog.show();
				// Posting the call defers it until after the current message, once dialog.show has
				// been handled, so the keyboard opens for the dialog's field.
				new Handler().post(new Runnable() {
					public void run() {
						Utils.ShowKeyboard(searchInDialog);
					}
				});
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {

						// The slide back runs on the same view's animator. Without clearing the
						// listener, that slide would end in onAnimationEnd and open another
						// dialog.
						animator.setListener(null);
						ViewPropertyAnimator.animate(
								(LinearLayout) fill_linl.getParent())
								.translationY(0);
						Utils.hideKeyBoard(FillingTabActivity.this);
					}
				});

			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});

	}

	/**
	 * Debounces typing: every change drops all pending messages and queues the trimmed text 500 ms
	 * later, so only the last edit in a burst reaches the handler. For example, typing "1" and
	 * then "3" within 500 ms delivers a single message with "13".
	 */
	class GuestSearchTextWatcher implements TextWatcher {
		Handler handler;

		public GuestSearchTextWatcher(Handler handler) {
			this.handler = handler;
		}

		@Override
		public void afterTextChanged(Editable s) {
			handler.removeCallbacksAndMessages(null);
			Message message = handler.obtainMessage();
			message.obj = Utils.trim(s.toString());

			handler.sendMessageDelayed(message, 500);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}
	}

	/**
	 * Shows the two query-type options under the tapped title row, 12 px below it. Both options
	 * are routed to onClick. A background drawable is set so that touches outside the popup
	 * dismiss it, and dismissal puts the arrow icon back.
	 */
	private void showPickpayPopWin(View v) {
		View popView = View.inflate(this, R.layout.choose_house, null);
		TextView kuaiButton = (TextView) popView
				.findViewById(R.id.tv_newhouse);
		TextView otherButton = (TextView) popView
				.findViewById(R.id.tv_oldhouse);

		kuaiButton.setOnClickListener(this);
		otherButton.setOnClickListener(this);

		payTypePop = new PopupWindow(popView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		payTypePop.setBackgroundDrawable(new BitmapDrawable());
		payTypePop.setOutsideTouchable(true);
		payTypePop.setFocusable(true);

		payTypePop.showAsDropDown(v, 0, 12);

		payTypePop.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				img_choose.setImageResource(R.drawable.arrow10);
			}

		});

	}

	/**
	 * URL returned by the most recent keyword request. onSuccess ignores any response whose apiUrl
	 * differs from it.
	 */
	private String getListStrforKeyword = null;

	/**
	 * 获取报备列表
	 */
	private void getkeywordlist() {
		if (!Utils.isEmpty(tempKeyWord)) {
			if (ApplicationUtils.isNumeric(tempKeyWord)
					&& tempKeyWord.length() < 2) {

			} else {
				ApiRequestClient.cancelRequest(FillingTabActivity.this,true);
				httpForHint(tempKeyWord);
			}
		} else {
			listview01.setAdapter(null);
			tv_no_data.setVisibility(View.GONE);
		}

	}

	/**
	 * Marks that a search has been sent and records the request URL for matching in onSuccess.
	 */
	private void httpForHint(String keyWord) {
		if (isFirstSearch) {
			isFirstSearch = false;
		}
		getListStrforKeyword = VisitedClient.getFilingListForKeyword(
				FillingTabActivity.this, btrh, AppPref
						.getProjectId(FillingTabActivity.this), keyWord,
				queryType);
	}

	/**
	 * A body that is empty or not wrapped in braces gets an error toast and is not parsed.
	 */
	@Override
	public void onSuccess(String apiUrl, int statusCode, String responseString) {
		if (TextUtils.isEmpty(responseString)
				|| !responseString.startsWith("{")
				|| !responseString.endsWith("}")) {
			ApplicationUtils.showToastShortError(MyApplication.getInstance(), null);
			return;
		}
		MyLog.d(TAG, "根据关键字获取报备列表成功"
				+ responseString);
		if (apiUrl.equals(getListStrforKeyword)) {
			RepFilingMode rfFilingMode = JSONObject.parseObject(
					responseString, RepFilingMode.class);
			if (rfFilingMode != null) {
				if(rfFilingMode.isOk()){
					clientObjData = rfFilingMode.getData().getContent();

					// count tallies sections whose clients list exists but is empty. If all
					// sections are like that (for example 3 sections, count 3), the no-data text
					// is shown instead of the list. A section with a null clients list is not
					// counted, so it keeps the list visible.
					if (clientObjData != null && clientObjData.size() > 0) {
						int count = 0;
						int sectionsNumber = clientObjData.size();

						for (int i = 0; i < sectionsNumber; i++) {
							if (clientObjData.get(i).getClients() != null) {
								int itemsNumber = clientObjData.get(i).getClients()
										.size();
								if (itemsNumber == 0) {
									count++;
								}

							}

						}
						if (count == clientObjData.size()) {
							tv_no_data.setVisibility(View.VISIBLE);
							listview01.setVisibility(View.GONE);
							return;
						}
						listview01.setVisibility(View.VISIBLE);
						tv_no_data.setVisibility(View.GONE);
						fillKeyWordAdapter keyWordAdapter = new fillKeyWordAdapter(
								FillingTabActivity.this, clientObjData);
						MyLog.d(TAG, "根据关键字获取报备列表成功个数" + clientObjData.size());
						listview01.setAdapter(keyWordAdapter);
						// A status list keeps its earlier value when no section in this response
						// has the matching time; sections with any other time value are ignored.
						for (RepFilingMode.ClientObjData ObjData : clientObjData) {
							if ("filing".equals(ObjData.getTime())) {
								waitClientObjData = ObjData.getClients();
							} else if ("filingSucceed".equals(ObjData.getTime())) {
								successClientObjData = ObjData.getClients();
							} else if ("filingFailed".equals(ObjData.getTime())) {
								failClientObjData = ObjData.getClients();
							}
						}

						listview01
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long id) {
										MobclickAgent.onEvent(FillingTabActivity.this, "click_search_report_result");
										
										Object object = parent.getAdapter()
												.getItem(position);

										if (object != null) {
											if (object instanceof ReqItem) {
												ReqItem reqItem = (ReqItem) object;
												// Only type 0 items open details; type 1 items do
												// nothing.
												if (reqItem.getType() == 1) {
												} else if (reqItem.getType() == 0) {
													RepFilingMode.ClientObj checkObj = reqItem
															.getClientObj();
													Intent intent = new Intent();
													// Checked in the order waiting, success, failed, so
													// a later match replaces an earlier action. If none
													// of the lists contains the client, the intent
													// carries no action. contains relies on ClientObj
													// equality.
													if (waitClientObjData != null&& waitClientObjData.size() > 0 && waitClientObjData.contains(checkObj)) {
														intent.setAction("FillingFragmentAdapter1");
													}
													if (successClientObjData != null&& successClientObjData.size() > 0 && successClientObjData.contains(checkObj)) {
														intent.setAction("FillingFragmentAdapter2");
													}
													if (failClientObjData != null&& failClientObjData.size() > 0 && failClientObjData.contains(checkObj)) {
														intent.setAction("FillingFragmentAdapter3");
													}
													Bundle bundle = new Bundle();
													bundle.putString("name",checkObj.getClientName());
													bundle.putString("phone",checkObj.getClientPhone());
													bundle.putString("id", checkObj.getFollowId());
													bundle.putString("fillingStatus", checkObj.getFillingStatus());
													intent.putExtras(bundle);
													intent.setClass(FillingTabActivity.this,FillingDetailActivity.class);
													startActivity(intent);
												}
											}
										}
									}
								});
					} else {
						tv_no_data.setVisibility(View.VISIBLE);
						listview01.setVisibility(View.GONE);
						MyLog.d(TAG, "根据关键字获取报备列表成功个数为0=    "
								+ (clientObjData == null ? 0 : clientObjData.size()));
						
					}
				}else{
					// The response is not ok, so the server's detail text is shown in the toast.
					ApplicationUtils.showToastShortError(FillingTabActivity.this, rfFilingMode.getDetail());
				}
			
			} else {
				ApplicationUtils.showToastShortError(FillingTabActivity.this, null);
			}
		}
	}

	/**
	 * Shows a network-error toast for any failed request, whatever its URL.
	 */
	@Override
	public void onFailure(String apiUrl, int statusCode, String responseString) {
		MyLog.d(TAG, "根据关键字获取报备列表失败" + responseString);
		ApplicationUtils.showToastNetWorkErrorShort();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// While the search dialog is open (e.g. back from a result's detail), resuming repeats
		// the last query through getkeywordlist, with its empty and single-digit checks.
		if (dialog != null && dialog.isShowing()) {
			MyLog.d("test", "关键字刷新");
			getkeywordlist();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * When the user starts dragging the result list, the keyboard is hidden using the dialog
	 * window's token, because the search field that owns the keyboard lives in the dialog.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			if (dialog != null) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(dialog.getWindow().getDecorView()
						.getWindowToken(), 0);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

}
