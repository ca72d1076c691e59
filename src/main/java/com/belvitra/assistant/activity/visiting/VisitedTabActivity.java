/*
 * Shows the visit-confirmation screen as four tabs, each a VisitedFragment built with its own
 * integer "type" argument and paged by a ViewPager that TabsAdapter keeps in step with a TabHost.
 * setTabNum lets callers put a count on a tab's label. The search button slides the content up and
 * then opens a search dialog. Typed text is debounced by handler, checked by getkeywordlist and
 * sent by httpForHint, and onSuccess fills the dialog's pinned-section list only when the response
 * belongs to the latest request. A popup in the dialog switches queryType between customer and
 * referrer, and tapping a result row opens VisitlingDetailActivity.
 */
package com.belvitra.assistant.activity.visiting;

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
import com.belvitra.assistant.activity.visiting.adapter.VisitKeyWordAdapter;
import com.belvitra.assistant.api.ApiRequestClient;
import com.belvitra.assistant.api.BaseTextResponserHandle;
import com.belvitra.assistant.api.ITextResponseListener;
import com.belvitra.assistant.reqclient.VisitedClient;
import com.belvitra.assistant.reqdatamode.RepVisitingMode;
import com.belvitra.assistant.reqdatamode.ReqItemVisited;
import com.belvitra.assistant.utility.AppPref;
import com.belvitra.assistant.utility.ApplicationUtils;
import com.belvitra.assistant.utility.MyLog;
import com.belvitra.assistant.utility.Utils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.umeng.analytics.MobclickAgent;
import com.widget.viewpagerindicator.UnderlinePageIndicator;

import java.util.ArrayList;

public class VisitedTabActivity extends FragmentActivity implements View.OnClickListener,
		ITextResponseListener ,AdapterView.OnItemClickListener, AbsListView.OnScrollListener{
	
	private final static String TAG = "HistoryAndFavoriteActivity";
	
	/**
	 * Only its parent is used: showSearch slides that parent up by the head bar height, and the
	 * dialog's dismiss listener slides it back to 0.
	 */
	private LinearLayout	fill_linl;
	/**
	 * These dialog views are null until showSearch's animation first ends; each new dialog assigns
	 * them again.
	 */
	private LinearLayout	searchDialogLayout;
	private EditText searchInDialog;
	private PinnedSectionListView listview01;
	
	/**
	 * Wraps this activity as the listener, so both search requests and their results come back
	 * through onSuccess and onFailure.
	 */
	private BaseTextResponserHandle btrh;
	private TextView					tv_no_data;
	
	/**
	 * Replaced by the content list of each successful search response.
	 */
	private ArrayList<RepVisitingMode.VisitingObjData> visitingObjData;
	private ImageView					img_choose;
	
	
	private TextView text_title;
	
	private TabHost mTabHost;
    private ViewPager  mViewPager;
    private TabsAdapter mTabsAdapter;
    
    private UnderlinePageIndicator mHistoryIndicator ;
    private TabWidget tabWidget;
    
    
	private static final String tabId_1 = "BOOKMARK";
    private static final String tabId_2 = "HISTORY";
    private static final String tabId_3 = "VISITED";
    private static final String tabId_4 = "CDUAN";
    /**
     * Rebuilt on every tap of the dialog title, and dismissed by the two option clicks in onClick.
     */
    private PopupWindow				payTypePop;
    /**
     * Kept so setTabNum can find each tab's label view; until onCreate has built all four,
     * setTabNum returns without change.
     */
    private View tabview1;
	private View tabview2;
	private View tabview3;
	private View tabview4;
	/**
	 * Non-null once a search has been opened; onResume and onScrollStateChanged use it to tell
	 * whether the dialog exists.
	 */
	private Dialog dialog;
	
	private String queryType = "1"; //1 客户   2推荐人
	/**
	 * Sets the title, makes back close the activity and shows the search button, whose click goes
	 * to onClick.
	 */
	private void iniTopTitleBar(){
		TextView tText=(TextView)findViewById(R.id.title_textview);
		tText.setText("到访确认");
		
		View back_button = findViewById(R.id.back_button);
        back_button.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {		
				finish();
			}
		});
        
        ImageView search_btn = (ImageView)findViewById(R.id.search_btn);
	    search_btn.setVisibility(View.VISIBLE);
	    search_btn.setOnClickListener(this);
	    
	}
	
	/**
	 * Builds the title bar, the four tabs and their pager, restores the last selected tab, and
	 * installs analytics-logging click handlers on tabs 0 and 2.
	 */
	@Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView, so this call stays above it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_fragment_basetab);
        iniTopTitleBar();
        fill_linl = (LinearLayout)findViewById(R.id.fill_linl);
        btrh = new BaseTextResponserHandle(this);
        mTabHost = (TabHost) findViewById(android.R.id.tabhost);
        tabWidget = mTabHost.getTabWidget();
        // A TabHost that is not hosted by a TabActivity needs setup() before any addTab call.
        mTabHost.setup();
        
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mTabsAdapter = new TabsAdapter(this,mTabHost,mViewPager);
        Bundle bundle1 = new Bundle();
        bundle1.putInt("type", 2);
        tabview1 = createTabView(getApplicationContext(), "合伙人", "");
        // Tabs are added in this order, so pager and widget positions are 0 合伙人 (type 2), 1 C端
        // (type 4), 2 社会 (type 1), 3 已到访 (type 0); the click handlers depend on it.
        mTabsAdapter.addTab(mTabHost.newTabSpec(tabId_1).setIndicator(tabview1), VisitedFragment.class, bundle1);  
        
        Bundle bundle4 = new Bundle();
        bundle4.putInt("type", 4);
        tabview4 = createTabView(getApplicationContext(), "C端", "");
        mTabsAdapter.addTab(mTabHost.newTabSpec(tabId_4).setIndicator(tabview4), VisitedFragment.class, bundle4); 
        
        Bundle bundle2 = new Bundle();
        bundle2.putInt("type", 1);
        tabview2 = createTabView(getApplicationContext(), "社会", "");
        mTabsAdapter.addTab(mTabHost.newTabSpec(tabId_2).setIndicator(tabview2), VisitedFragment.class, bundle2);
        Bundle bundle3 = new Bundle();
        bundle3.putInt("type", 0);
        tabview3 = createTabView(getApplicationContext(), "已到访", "");
        mTabsAdapter.addTab(mTabHost.newTabSpec(tabId_3).setIndicator(tabview3), VisitedFragment.class, bundle3);
        
        
        // With four pages a limit of 4 covers all three neighbours of any page, so once created no
        // tab's fragment is torn down while the user swipes.
        mViewPager.setOffscreenPageLimit(4);
        mHistoryIndicator = (UnderlinePageIndicator)findViewById(R.id.indicator_history);
        mHistoryIndicator.setViewPager( mViewPager , mTabHost);
        mHistoryIndicator.setFades(false);
        mHistoryIndicator.setSelectedColor(getResources().getColor(R.color.orange));
        // Uses the tag saved in onSaveInstanceState, so after recreation the same tab is selected
        // again.
        if (savedInstanceState != null) {
            mTabHost.setCurrentTabByTag(savedInstanceState.getString("tab"));
        }
        
		visitingObjData = new ArrayList<RepVisitingMode.VisitingObjData>();
        
        // Replacing a tab view's click listener takes over the widget's own tab switching, so the
        // handler has to select the tab itself after logging the event.
        mTabHost.getTabWidget().getChildAt(0).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				MobclickAgent.onEvent(VisitedTabActivity.this, "click_visit_agent_tab");
				
				mTabHost.setCurrentTab(0);
			}
		});
        
        mTabHost.getTabWidget().getChildAt(2).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				MobclickAgent.onEvent(VisitedTabActivity.this, "click_visit_social_tab");
				
				mTabHost.setCurrentTab(2);
			}
		});
	}
	
	/**
	 * num is shown as "Label(num)"; "0" restores the bare label and "" leaves the label as it is.
	 * For example, (1, "5") sets the 社会 tab to "社会(5)".
	 */
	public void setTabNum(int tabTupe,String num){
		
		if(tabview1 == null || tabview2 == null || tabview3 == null || tabview4 == null){
			return;
		}
		
		// tabTupe is the fragment "type": 2 labels the 合伙人 tab, 1 社会, 0 已到访 and 4 C端; any
		// other value changes nothing.
		if(tabTupe == 2){
    		TextView tabLabel = (TextView) tabview1.findViewById(R.id.tab_widget_content); 
    		if(!"".equals(num)){
    			if("0".equals(num)){
    				tabLabel.setText("合伙人");
    				
    			}else{
    				tabLabel.setText("合伙人("+num+")");
    			}
    		}
    	}else if(tabTupe == 1){
    		TextView tabLabel = (TextView) tabview2.findViewById(R.id.tab_widget_content); 
    		if(!"".equals(num)){
    			if("0".equals(num)){
    				tabLabel.setText("社会");
    			}else{
    				tabLabel.setText("社会("+num+")");
    			}
    		}
    	}else if(tabTupe == 0){
    		TextView tabLabel = (TextView) tabview3.findViewById(R.id.tab_widget_content); 
    		if(!"".equals(num)){
    			if("0".equals(num)){
    				tabLabel.setText("已到访");
    			}else{
    				tabLabel.setText("已到访("+num+")");
    			}
    		}
    	}else if(tabTupe == 4){//c端
    		TextView tabLabel = (TextView) tabview4.findViewById(R.id.tab_widget_content); 
    		if(!"".equals(num)){
    			if("0".equals(num)){
    				tabLabel.setText("C端");
    			}else{
    				tabLabel.setText("C端("+num+")");
    			}
    		}
    	}
		
	}
	
	/**
	 * Inflates the tab label view with its plain text; any count suffix is added later by
	 * setTabNum.
	 */
	private View createTabView(final Context context, final String text, String curNum) {  
        View view = LayoutInflater.from(context).inflate(R.layout.activity_home_tab_view, null);  
        TextView textview = (TextView) view.findViewById(R.id.tab_widget_content);
        textview.setText(text);
        
        return view;  
    }
	
    @Override
	protected void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    // The tag rather than the index is saved; onCreate restores it with setCurrentTabByTag.
	    outState.putString("tab", mTabHost.getCurrentTabTag());
	}

    @Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// While the search dialog is open, returning from a detail screen repeats the last query,
		// with getkeywordlist's checks.
		if(dialog != null && dialog.isShowing()){
			getkeywordlist();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	/**
	 * Handles the two popup options, which set the search scope, and the title-bar search button.
	 */
	@Override
	public void onClick(View v) {
		
		switch (v.getId()){
		case R.id.tv_newhouse:
			payTypePop.dismiss();
			text_title.setText("客户");
			// The query runs again only when the scope actually changes and a request has already
			// been sent. Picking 客户 while queryType is already "1" only closes the popup.
			if("2".equals(queryType)){
    			queryType = "1";
    			if(!isFirstSearch){
    				getkeywordlist();
    			}
    		}
			break;
		case R.id.tv_oldhouse:
			payTypePop.dismiss();
			text_title.setText("推荐人");
			if("1".equals(queryType)){
    			queryType = "2";
    			if(!isFirstSearch){
    				getkeywordlist();
    			}
    		}
			break;
    	case R.id.search_btn:
    		MobclickAgent.onEvent(this, "click_search_visit");
    		// Each new search session starts as a customer search with an empty keyword.
    		queryType = "1"; //1 ： 客户   2：推荐人
    		tempKeyWord="";
    		showSearch();
    		break;
    		
    	default:
    		break;
		}
	}
	
	private void showSearch(){
		// ViewPropertyAnimator.animate returns the animator bound to that view, and the dismiss
		// listener below reuses the same view for the return slide.
		final ViewPropertyAnimator animator = ViewPropertyAnimator.animate(
				(LinearLayout)fill_linl.getParent()).translationY(-getResources().getDimension(R.dimen.head_bar));
		animator.setListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				// The dialog is built only after the slide-up ends, so it appears over content
				// that has already moved.
				LayoutInflater factory = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
				searchDialogLayout = (LinearLayout)factory.inflate(R.layout.search_dialog,null);
				
				// Every opening inflates a fresh layout and dialog, so the field views and
				// listeners are bound again here.
				dialog = Utils.showSearchDialog(VisitedTabActivity.this,searchDialogLayout);
				searchInDialog = (EditText)searchDialogLayout.findViewById(R.id.search_edit);
				text_title = (TextView)searchDialogLayout.findViewById(R.id.text_title);
				tv_no_data = (TextView)searchDialogLayout.findViewById(R.id.tv_no_data);
				
				listview01 = (PinnedSectionListView)searchDialogLayout.findViewById(R.id.listview01);
				listview01.setOnScrollListener(VisitedTabActivity.this);
				
				// Each text change goes to the activity's handler with a delay instead of querying
				// at once; see VisitedSearchTextWatcher.
				searchInDialog.addTextChangedListener(new VisitedSearchTextWatcher(handler));
				
				LinearLayout ll_title = (LinearLayout)searchDialogLayout.findViewById(R.id.ll_title);
				img_choose = (ImageView)searchDialogLayout.findViewById(R.id.img_choose);
				ll_title.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						img_choose.setImageResource(R.drawable.arrow11);
						showPickpayPopWin(v);
					}
				});
				
				dialog.show();
				// Posting the keyboard request lets dialog.show() take effect first, so the edit
				// text can receive input.
				new Handler().post(new Runnable() {
	                @Override
	                public void run() {
	                    Utils.ShowKeyboard(searchInDialog);
	                }
	            });
				
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					
					@Override
					public void onDismiss(DialogInterface dialog) {
						
						// The listener is cleared before sliding back so that the end of the
						// return animation does not run onAnimationEnd again and open another
						// dialog.
						animator.setListener(null);
						ViewPropertyAnimator.animate(
								(LinearLayout)fill_linl.getParent()).translationY(0);
						Utils.hideKeyBoard(VisitedTabActivity.this);
					}
				});
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
	}
	
	/*实例化弹出框数据*/
	private void showPickpayPopWin(View v) {
		// Builds the scope popup under the dialog title. Both options route to this activity's
		// onClick, which dismisses the popup.
		View popView = View.inflate(this, R.layout.choose_house, null);
		TextView kuaiButton = (TextView)popView.findViewById(R.id.tv_newhouse);
		TextView otherButton = (TextView)popView.findViewById(R.id.tv_oldhouse);
		
		kuaiButton.setOnClickListener(this);
		otherButton.setOnClickListener(this);
		payTypePop = new PopupWindow(popView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
		// On older platforms a PopupWindow needs a background drawable before outside touches
		// dismiss it.
		payTypePop.setBackgroundDrawable(new BitmapDrawable());
		payTypePop.setOutsideTouchable(true);
		payTypePop.setFocusable(true);
		// Drops the popup 12 pixels below the title row it was opened from.
		payTypePop.showAsDropDown(v, 0, 12);
		// Swaps the title arrow back, pairing with the arrow11 image set when the popup was
		// opened.
		payTypePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				img_choose.setImageResource(R.drawable.arrow10);
			}
		});
    }
	
	/**
	 * Debounces search input: every edit cancels the pending search message and queues a new one.
	 */
	class VisitedSearchTextWatcher implements TextWatcher{
		Handler handler;
		public VisitedSearchTextWatcher(Handler handler){
			this.handler = handler;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) {
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Removing every pending message means only the last edit within 500 ms leads to a
			// query. Typing "a", "ab" and "abc" quickly sends one search for "abc".
			handler.removeCallbacksAndMessages(null);
			Message message = handler.obtainMessage();
			message.obj = Utils.trim(s.toString());
			// The text is trimmed before the delay, so getkeywordlist receives the keyword without
			// surrounding spaces.
			handler.sendMessageDelayed(message, 500);
		}
		
	};
	
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the activity, so
	 * handleMessage runs there and can touch the dialog views.
	 */
	Handler handler = new Handler() {
		
		public void handleMessage(android.os.Message msg) {
			// The keyword is stored before the query so that onResume and the scope options can
			// repeat the same search later.
			tempKeyWord = (String) msg.obj;
			getkeywordlist();
		};
	};
	/**
	 * Holds the last debounced keyword. The search button resets it to "" for each new dialog.
	 */
	private String tempKeyWord=null;
	/**
	 * 根据关键字查询到访列表
	 */
	private void getkeywordlist() {
		// An empty keyword clears the result list without a request. A numeric keyword needs at
		// least two characters: "1" is ignored, while "13" is sent.
		if(!Utils.isEmpty(tempKeyWord)){
			if (ApplicationUtils.isNumeric(tempKeyWord)) {
				// 手机号少于两位不进联想
				if (tempKeyWord.length() < 2) {
					return;
				}
			}
			// Cancels requests still running for this activity before the new one starts.
			ApiRequestClient.cancelRequest(this, true);
			httpForHint(tempKeyWord);
		}else{
			listview01.setAdapter(null);
		}
		
		
	}
	/**
	 * Cleared by the first request and never set again, so the scope options re-query from then
	 * on, even in later dialogs.
	 */
	private boolean isFirstSearch = true;
	/**
	 * The URL of the latest keyword request; onSuccess ignores any response whose URL differs.
	 */
	private String getListStrForKeyword = null;
	private void httpForHint(String word){
		if(isFirstSearch){
			isFirstSearch = false;
		}
		// The client returns the request URL, which is kept for matching in onSuccess.
		getListStrForKeyword = VisitedClient.getConfirmVisitListForKeyword(this, btrh, AppPref.getProjectId(this) ,word,queryType);
	}
	
	/**
	 * Only a non-empty body framed by braces is parsed; any other body shows an error toast.
	 */
	@Override
	public void onSuccess(String apiUrl, int statusCode, String responseString) {
		
		// 成功数据内容不为空再解析
		if (!TextUtils.isEmpty(responseString)&& responseString.startsWith("{")&& responseString.endsWith("}")) {
			MyLog.d("HttpUtil", "根据关键字获取到访列表成功" + responseString);
			
			// A result from an older keyword, or from another request sharing btrh, has a
			// different URL and changes nothing.
			if (apiUrl.equals(getListStrForKeyword)) {
				RepVisitingMode visitingObjMode = JSONObject.parseObject(
						responseString, RepVisitingMode.class);
				// A body that parses but is not ok leaves the list and the no-data view as they
				// were.
				if (visitingObjMode != null && visitingObjMode.isOk()) {

					visitingObjData = visitingObjMode.getData().getContent();
					if (visitingObjData != null && visitingObjData.size() > 0) {
						
						// Counts the sections that have no clients, treating a null client list as
						// empty. With sections of sizes 0, null and 2 the count is 2, not 3, so
						// the list is shown.
						int count = 0;
						int sectionsNumber = visitingObjData.size();
						for (int i = 0; i < sectionsNumber; i++) {
							int itemsNumber = visitingObjData.get(i).getClients() == null ? 0
									: visitingObjData.get(i).getClients().size();
							if (itemsNumber == 0) {
								count=count+1;
							}
						}
						
						// Shows the no-data text only when every section is empty.
						if(count == visitingObjData.size()){
							tv_no_data.setVisibility(View.VISIBLE);
							listview01.setVisibility(View.GONE);
						}else{
							listview01.setVisibility(View.VISIBLE);
							tv_no_data.setVisibility(View.GONE);
							VisitKeyWordAdapter keyWordAdapter = new VisitKeyWordAdapter(
									this, visitingObjData);
							listview01.setAdapter(keyWordAdapter);
							listview01.setOnItemClickListener(this);
						}
						
					} else {

						// A null or empty content list also shows the no-data text in place of the
						// list.
						tv_no_data.setVisibility(View.VISIBLE);
						listview01.setVisibility(View.GONE);
						MyLog.d("FillingTabActivity", "根据关键字获取到访列表成功个数为0=    "
								+ (visitingObjData == null ? 0 : visitingObjData.size()));
					}
				}
			} 
		} else {
			ApplicationUtils.showToastShortError(MyApplication.getInstance(), null);
		}
	}

	@Override
	public void onFailure(String apiUrl, int statusCode, String responseString) {
		// Every failure shows the same network error toast, whatever the URL or status.
		ApplicationUtils.showToastNetWorkErrorShort();
	}

	/**
	 * Opens the detail screen for a client row, passing the whole object together with its name,
	 * phone and follow id.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MobclickAgent.onEvent(this, "click_search_visit_result");
		Object item = parent.getAdapter().getItem(position);
		// Items of any other class, and items whose type is not 0, are ignored.
		if (item != null && (item instanceof ReqItemVisited)) {
			ReqItemVisited reqItemVisited =(ReqItemVisited)item;
			
			if(reqItemVisited.getType() == 0){ //表示行数据
				RepVisitingMode.VisitingObj checkObj = reqItemVisited.getClientObj() ;
				
				Intent myiIntent = new Intent(this,VisitlingDetailActivity.class);
    			myiIntent.setAction("VisitedFragment");
    			myiIntent.putExtra("item", checkObj);
    			myiIntent.putExtra("name",checkObj.getClientName());
    			myiIntent.putExtra("phone",checkObj.getClientPhone());
    			myiIntent.putExtra("id",  checkObj.getFollowId());
    			startActivity(myiIntent);
			}
		}
	}

    /**
     * Holds the fragment class and its arguments for one pager page.
     */
    final class TabInfo {
        private final  Class<?> clss;
        private final  Bundle args;
        

        TabInfo(String tag,  Class<?> clazz, Bundle args) {
            clss = clazz;
            this.args = args;
        }
    }

    /**
     * Keeps the TabHost and ViewPager in step: tab index and page index are the same because
     * addTab appends to both in one call.
     */
    public class TabsAdapter extends FragmentPagerAdapter
            implements TabHost.OnTabChangeListener {
        private final Context mContext;
        private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();
        private final TabHost mTabHost;
        private final ViewPager mViewPager;


        /**
         * Registers itself both as the tab-change listener and as the pager's adapter, so tabs
         * must be added through addTab.
         */
        public TabsAdapter(FragmentActivity activity, TabHost tabHost, ViewPager pager) {
            super(activity.getSupportFragmentManager());
            mContext = activity;
            mTabHost = tabHost;
            mViewPager = pager;
            mTabHost.setOnTabChangedListener(this);
            mViewPager.setAdapter(this);
        }

        public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
            // The TabHost requires content for each tab, but pages are drawn by the ViewPager, so
            // each tab gets an empty placeholder view.
            tabSpec.setContent(new DummyTabFactory(mContext));
            String tag = tabSpec.getTag();
            TabInfo info = new TabInfo(tag, clss, args);
            mTabs.add(info);
            mTabHost.addTab(tabSpec);
            // Tells the pager its page count grew.
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mTabs.size();
        }

        /**
         * FragmentPagerAdapter calls this only when no fragment already exists for the position,
         * and each new fragment gets that tab's Bundle, such as type 2 for position 0.
         */
        @Override
        public Fragment getItem(int position) {
        	
            TabInfo info = mTabs.get(position);
            return Fragment.instantiate(mContext, info.clss.getName(), info.args);
        }

        /**
         * Moves the pager to the selected tab and paints that tab's label orange and every other
         * label in the normal text colour.
         */
        @Override
        public void onTabChanged(String tabId) {
        	int position = mTabHost.getCurrentTab();
            mViewPager.setCurrentItem(position);
            // Reassigns the activity's tabWidget field to the same widget.
            tabWidget = mTabHost.getTabWidget();
            int count = tabWidget.getChildCount();
            for (int i = 0; i < count; i++) {  
                TextView tv = (TextView) tabWidget.getChildAt(i).findViewById(R.id.tab_widget_content);  
                if (position == i) {  
                	tv.setTextColor(getResources().getColorStateList(R.color.orange)); 
                } else {  
                	tv.setTextColor(getResources().getColorStateList(R.color.houselist_item_txt_color2)); 
                	
                }  
            }  
        }

        /**
         * Supplies the empty placeholder content that addTab attaches to every tab.
         */
        class DummyTabFactory implements TabHost.TabContentFactory {
            private final Context mContext;

            public DummyTabFactory(Context context) {
                mContext = context;
            }

            @Override
            public View createTabContent(String tag) {
                // A zero-size view, so the tab content takes no space above the pager.
                View v = new View(mContext);
                v.setMinimumWidth(0);
                v.setMinimumHeight(0);
                return v;
            }
        }
    }

	/**
	 * Starting a touch scroll of the results hides the keyboard from the dialog's window; other
	 * scroll states do nothing.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) { 
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:// 触摸移动屏幕
			// Nothing runs before a dialog exists.
			InputMethodManager imm =null;
			if(dialog !=null){
			imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);   
			imm.hideSoftInputFromWindow(dialog .getWindow().getDecorView().getWindowToken(), 0) ;
				
			}
			break; 
	
		}
		
	}

	/**
	 * Required by OnScrollListener; scroll positions are not used.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}
}
