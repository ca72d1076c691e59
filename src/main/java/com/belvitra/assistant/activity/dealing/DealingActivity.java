/*
 * Shows the clients waiting for a deal to be confirmed, in a pull-to-refresh list with pinned
 * sections and a total-count header, and offers a keyword search over them in a dialog. The list's
 * loading is left to ConfirmDealingListAdapter. The activity registers itself as that adapter's
 * IDealingAdapter, and setNum rewrites the header and the title. The search button slides the page
 * up, then opens the dialog. Typed text is debounced through the handler into tempKeyWord, and
 * getkeywordlist and httpForHint send it with queryType. onSuccess fills the dialog's list or
 * shows its no-data text, and a tap in either list opens DealingDetailActivity.
 */
package com.belvitra.assistant.activity.dealing;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.alibaba.fastjson.JSONObject;
import com.example.haowu_assistant.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListViewPinned;
import com.handmark.pulltorefresh.library.extras.PinnedSectionListView;
import com.belvitra.assistant.activity.BaseActivity;
import com.belvitra.assistant.activity.MyApplication;
import com.belvitra.assistant.activity.dealing.adapter.ConfirmDealingListAdapter;
import com.belvitra.assistant.activity.dealing.adapter.DealKeyWordAdapter;
import com.belvitra.assistant.api.ApiRequestClient;
import com.belvitra.assistant.api.BaseTextResponserHandle;
import com.belvitra.assistant.api.ITextResponseListener;
import com.belvitra.assistant.reqclient.VisitedClient;
import com.belvitra.assistant.reqdatamode.ReqDealingClientsMode;
import com.belvitra.assistant.reqdatamode.ReqItemDeal;
import com.belvitra.assistant.utility.AppPref;
import com.belvitra.assistant.utility.ApplicationUtils;
import com.belvitra.assistant.utility.Utils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class DealingActivity extends BaseActivity implements
		ConfirmDealingListAdapter.IDealingAdapter, View.OnClickListener,
		PullToRefreshBase.OnRefreshListener<PinnedSectionListView>, AdapterView.OnItemClickListener, ITextResponseListener,AbsListView.OnScrollListener {
	public final static String TAG = "DealingActivity";
	/**
	 * onActivityResult checks this request code, and an OK result with it reloads the main list.
	 */
	public static final int DealingReqCode = 0xC4;
    private TextView titleTextView;
    private View headerView;
    private TextView textStatus;
    private ViewSwitcher emptyvs;
    private PullToRefreshListViewPinned pullToRefreshListView;
    /**
     * The inner list taken from pullToRefreshListView; the header, item clicks and the empty view
     * are attached here rather than on the wrapper.
     */
    private PinnedSectionListView confirmDealingListview;
    private ConfirmDealingListAdapter adapter;
    private TextView headerTextView;
    private LinearLayout fill_linl;
    private LinearLayout searchDialogLayout;//搜索的对话框
    private EditText searchInDialog;//搜索的Edittext
    private Dialog dialog;
    /**
     * These belong to the search dialog and stay null until the dialog is first built in
     * showSearch.
     */
    private TextView text_title,tv_no_data;
    private PinnedSectionListView listview01;
    private ImageView img_choose;
    /**
     * The search button resets it to "1", and the popup choices in onClick switch between the two
     * values.
     */
    private String queryType = "1"; //"1"客户,"2"推荐人
    private PopupWindow payTypePop;
    /**客户的数据**/
    private ArrayList<ReqDealingClientsMode.PageData> clientObjData;
    public final static int PAGE_COUNT = 25;
    /**第一次搜索**/
	private boolean isFirstSearch=true;
	/**
	 * The response handle wrapping this activity; it is passed to every search request, so results
	 * come back through onSuccess and onFailure.
	 */
	private BaseTextResponserHandle btrh;
	/**
	 * The latest debounced, trimmed keyword; the search button resets it to "" each time the
	 * dialog is opened.
	 */
	private String tempKeyWord=null;//暂存关键字
	/**
	 * Receives the delayed message posted by DealSearchTextWatcher, stores its text as the keyword
	 * and runs the search with it.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			tempKeyWord=(String) msg.obj;
			getkeywordlist();
		};
    };
    /**
     * Holds whatever VisitedClient.getConfirmDealingList returned for the most recent search.
     */
    private String getDealforKeyword=null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_dealing);

        initViews();
    }

    private void initViews() {
        titleTextView = (TextView) findViewById(R.id.title_textview);
        titleTextView.setText("成交确认");
        View backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        ImageView search_btn = (ImageView) findViewById(R.id.search_btn);
        search_btn.setVisibility(View.VISIBLE);
        search_btn.setOnClickListener(this);
        // Created here so clientObjData is non-null before any search has answered.
        clientObjData=new ArrayList<ReqDealingClientsMode.PageData>();
        btrh=new BaseTextResponserHandle(this);
        fill_linl = (LinearLayout)findViewById(R.id.fill_linl);
        emptyvs = (ViewSwitcher) findViewById(R.id.empty_view);
        pullToRefreshListView = (PullToRefreshListViewPinned) findViewById(R.id.confirmDealing_endlessListview);
        pullToRefreshListView.setOnRefreshListener(this); //设置下拉刷新

        confirmDealingListview = pullToRefreshListView.getRefreshableView();
        confirmDealingListview.setOnItemClickListener(this);
        confirmDealingListview.setEmptyView(emptyvs);

        headerView = View.inflate(this, R.layout.view_filing_listview_header_totalcount, null);
        headerTextView = (TextView)headerView.findViewById(R.id.textView_totalCount);
        adapter = new ConfirmDealingListAdapter(this);
        // The adapter gets the empty view, the pull-to-refresh wrapper and this activity as its
        // IDealingAdapter callback.
        adapter.setEmptyView(emptyvs);
        adapter.setPullToRefreshListView(pullToRefreshListView);
        adapter.setIDealing(DealingActivity.this);
        
        // The header is added before setAdapter, because older Android list views reject
        // addHeaderView once an adapter is set.
        confirmDealingListview.addHeaderView(headerView);
        confirmDealingListview.setAdapter(adapter);
        textStatus = (TextView) emptyvs.findViewById(R.id.text_status);
        textStatus.setText("暂无客户等待成交");
        headerTextView.setText("暂无客户等待成交");
    }
    /**
     * 更新接口
     */
    @Override
	public void setNum(String numStr) {
		// "0" resets the empty-state text, the header and the plain title; null or empty input
		// changes nothing. Any other value is shown in both the header and the title, e.g. "5"
		// gives "成交确认(5)".
		if("0".equals(numStr)){
			textStatus.setText("暂无客户等待成交");
			headerTextView.setText("暂无客户等待成交");
			titleTextView.setText("成交确认");
			
		}
		if(numStr!=null && !"".equals(numStr) && !"0".equals(numStr)){
			headerTextView.setText("您还有"+numStr+"个客户需要成交确认");
			titleTextView.setText("成交确认("+numStr+")");
		}
		
	}

    @Override
    public void onClick(View v) {
        // Serves the page's back and search buttons and the two choices in the query-type popup. A
        // choice reruns the search only when it changes the type and a search has already been
        // sent. For example, with queryType "2", picking 客户 sets it to "1", and then
        // getkeywordlist runs again with tempKeyWord if isFirstSearch is false.
        switch (v.getId()) {
            case R.id.tv_newhouse:
                // These two ids exist only in the popup view built by showPickpayPopWin, which
                // assigns payTypePop before showing it.
                payTypePop.dismiss();
                text_title.setText("客户");
                if ("2".equals(queryType)) {
                    queryType = "1";
                    if (!isFirstSearch) {
                    	getkeywordlist();
                    }
                }
                break;
            case R.id.tv_oldhouse:
                payTypePop.dismiss();
                text_title.setText("推荐人");
                if ("1".equals(queryType)) {
                    queryType = "2";
                    if (!isFirstSearch) {
                    	getkeywordlist();
                    }
                }
                break;
            case R.id.back_button:
                finish();
                break;
            case R.id.search_btn://搜索
            	MobclickAgent.onEvent(this, "click_search_deal");
            	queryType="1";
            	tempKeyWord="";
                showSearch();
                break;
            default:
                break;
        }
    }
    /**
     * Slides the parent of fill_linl up by the head_bar dimension and builds the dialog only when
     * that animation ends. When the dialog is dismissed, the parent slides back to 0 and the
     * keyboard is hidden.
     */
    private void showSearch() {
    	
    	final ViewPropertyAnimator animator = ViewPropertyAnimator.animate( (LinearLayout)fill_linl.getParent())
                .translationY(-getResources().getDimension(R.dimen.head_bar));

		animator.setListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {
			
				
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
			
				
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
		
				 LayoutInflater flater =  (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				 // A fresh layout and dialog are inflated on every opening, so text_title,
				 // tv_no_data, listview01 and img_choose always point at the latest dialog.
				 searchDialogLayout = ( LinearLayout)flater.inflate(R.layout.search_dialog, null);
				 dialog=Utils.showSearchDialog(DealingActivity.this, searchDialogLayout);
				 searchInDialog = (EditText) searchDialogLayout.findViewById(R.id.search_edit);
				 text_title=(TextView) searchDialogLayout.findViewById(R.id.text_title);
				 tv_no_data=(TextView) searchDialogLayout.findViewById(R.id.tv_no_data);//搜索时没有数据的提示
				 listview01 = (PinnedSectionListView) searchDialogLayout.findViewById(R.id.listview01);
				 // Scrolling this list by touch hides the keyboard through onScrollStateChanged.
				 listview01.setOnScrollListener(DealingActivity.this);
				 LinearLayout ll_title=(LinearLayout) searchDialogLayout.findViewById(R.id.ll_title);
				 img_choose=(ImageView) searchDialogLayout.findViewById(R.id.img_choose);
				// 选择查询类型
					ll_title.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							img_choose.setImageResource(R.drawable.arrow11);
							showPickpayPopWin(v);
						}
					});
				/** 按键搜索 输入过程 */
				 searchInDialog.addTextChangedListener(new DealSearchTextWatcher(handler));
				dialog.show();
			
				// Posted rather than called directly, so the keyboard request runs after
				// dialog.show() has returned.
				new Handler().post(new Runnable() {
					
					@Override
					public void run() {
						
						Utils.ShowKeyboard(searchInDialog);
					}
				});
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					
					@Override
					public void onDismiss(DialogInterface dialog) {
				
						// The listener is cleared before animating back, so the end of the return
						// animation does not build and show another dialog.
						animator.setListener(null);
						  //animate()参数传入要进行动画的控件，transY接下来为Y轴方向的位置变化
				        ViewPropertyAnimator.animate( (LinearLayout)fill_linl.getParent())
				                .translationY(0);
				        
				        Utils.hideKeyBoard(DealingActivity.this);
						
					}
				});
			}
			@Override
			public void onAnimationCancel(Animator animation) {
			
				
			}
		});
        
    }
    /*
     * 选择查询类型popWin
     */
    private void showPickpayPopWin(View v) {
        View view = View.inflate(this, R.layout.choose_house, null);
        TextView kuaiButton = (TextView) view.findViewById(R.id.tv_newhouse);
        TextView otherButton = (TextView) view.findViewById(R.id.tv_oldhouse);
        kuaiButton.setOnClickListener(this);
        otherButton.setOnClickListener(this);
        // The background drawable is set so that touches outside the popup can dismiss it.
        payTypePop = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        payTypePop.setBackgroundDrawable(new BitmapDrawable());
        payTypePop.setOutsideTouchable(true);
        payTypePop.setFocusable(true);
        payTypePop.showAsDropDown(v,0,12);
        payTypePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                img_choose.setImageResource(R.drawable.arrow10);
            }
        });
    }
    /**
     * When Utils.isEmpty reports the keyword empty, clears the result list and hides the no-data
     * text. A numeric keyword shorter than two characters sends nothing: "5" is skipped, while
     * "58" or "a" is searched.
     */
    private void getkeywordlist(){
    	if(!Utils.isEmpty(tempKeyWord)){
    		System.out.println("关键字"+tempKeyWord);
    		if(ApplicationUtils.isNumeric(tempKeyWord) && tempKeyWord.length()<2){
    			System.out.println("不搜索");
    		}else{
    			// Requests still pending for this activity are cancelled before the new search is
    			// sent.
    			ApiRequestClient.cancelRequest(this, true);
    	    	httpForHint(tempKeyWord);
    		}
    	}else{
    		listview01.setAdapter(null);
    		tv_no_data.setVisibility(View.GONE);
    	}
    }
	/*
	 * 网络请求查询提示
	 */
	public void httpForHint(String keyWord){
		if(isFirstSearch)
			isFirstSearch=false;
		// The project id comes from AppPref, and queryType selects whether the keyword is matched
		// against clients or referrers.
		getDealforKeyword = VisitedClient.getConfirmDealingList(this,btrh, AppPref.getProjectId(this),keyWord,queryType);		
	}
	@Override
	protected void onResume() {
		super.onResume();
		 // Every resume reloads the main list; if the search dialog is still open, for example on
		 // return from a detail screen, the search is also rerun.
		 if (adapter != null) {
	            adapter.reloadData();
	     }
		/** 刷新数据*/
		if(dialog!=null && dialog.isShowing()){
			getkeywordlist();
		}
		MobclickAgent.onResume(this); //友盟日志
	}
	
	/**下拉刷新事件*/
	@Override
	public void onRefresh(PullToRefreshBase<PinnedSectionListView> refreshView) {
		// The "last updated" label shows the current date and time in abbreviated form, and then
		// the list reloads.
		long now = System.currentTimeMillis();
		String stringToDisplay = DateUtils.formatDateTime(MyApplication.getInstance(), now, DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(stringToDisplay);
		adapter.reloadData();
		// Switches the empty view back to its first child while the reload runs.
		emptyvs.setDisplayedChild(0);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult: resultCode:" + resultCode + "/requestCode:" + requestCode);
		// Either of the two request codes with an OK result reloads the main list; other results
		// only go on to the superclass.
		if (resultCode == RESULT_OK && requestCode == DealingReqCode) {
			adapter.reloadData();
		}
		if (resultCode == RESULT_OK && requestCode == ConfirmDealingListAdapter.RELATEREQCODE) {
			adapter.reloadData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this); //友盟日志
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// The main list and the search list share this handler; the parent tells them apart for
		// the analytics event.
		if(listview01==parent){//搜索界面
			MobclickAgent.onEvent(this, "click_search_deal_result");
		}else{
			MobclickAgent.onEvent(this, "click_deal_customer");
		}
		// The item is read through the parent's own adapter, so the header row's offset is
		// handled, and the header yields no ReqItemDeal.
		Object object = parent.getAdapter().getItem(position);
		if (object != null && object instanceof ReqItemDeal) {
			ReqItemDeal item = (ReqItemDeal)object;
			// Only items of type 0 carry a client and open the detail screen; other item types are
			// ignored.
			if(item.getType()==0) {
				ReqDealingClientsMode.DealingClientsData client = item.getClientObj();	
				Intent i = new Intent();
				i.setAction("ConfirmDealingListAdapter");
				i.putExtra("name", client.getClientName());
				i.putExtra("phone", client.getClientPhone());
				i.putExtra("id", client.getFollowId());
				i.putExtra("linkName", client.getLinkName());
				i.putExtra("sourceWay", client.getSourceWay());
				i.putExtra("payType", client.getPayType());
				/**是否可以选择其他的推荐人*/
				String ifexpire = client.getIfexpire();
				String hasOtherRecommend = client.getHasOtherRecommend();
				// The extra becomes "yes" only if the record has expired and hasOtherRecommend is
				// "1". An expired record with any other flag gives "no", and a record that has not
				// expired gives "".
				if("yes".equals(ifexpire)){
					if("1".equals(hasOtherRecommend)){
						i.putExtra("hasOtherRecommend", "yes");
					}else{
						i.putExtra("hasOtherRecommend", "no");
					}
				}else{
					i.putExtra("hasOtherRecommend", "");
				}
				i.putExtra("dealStatus", client.getIsAddInformation());
				i.putExtra("buyOverList", client.getDealOverList());
				i.setClass(this, DealingDetailActivity.class);
				startActivity(i);
			
			}			
		}
	}

	
	@Override
	public void onSuccess(String requestUrl, int statusCode, String responseStr) {
		// Only a non-empty body starting with "{" and ending with "}" is parsed; anything else
		// shows the generic error toast.
		if(!TextUtils.isEmpty(responseStr) && responseStr.startsWith("{") && responseStr.endsWith("}")){
			
			ReqDealingClientsMode baseRespMode = JSONObject.parseObject(responseStr, ReqDealingClientsMode.class);
			if(baseRespMode!=null){
				if(baseRespMode.isOk()){
					
					clientObjData=baseRespMode.getData().getClients();//获取刚搜索到的数据
					//检测搜索的返回时候无数据
					if(clientObjData!=null && clientObjData.size()>0){
						int num=0;
						for (int i = 0; i < clientObjData.size(); i++) {
							int size=clientObjData.get(i).getClients()==null ? 0 : clientObjData.get(i).getClients().size();
							if(size==0){
								num++;
							}
						}
						if(num==clientObjData.size()){
							tv_no_data.setVisibility(View.VISIBLE);
							listview01.setVisibility(View.GONE);
						}else {
							listview01.setVisibility(View.VISIBLE);
							tv_no_data.setVisibility(View.GONE);
							// Each response gets a new adapter, and the item click listener is set
							// again on the search list.
							DealKeyWordAdapter keywordadpter=new DealKeyWordAdapter(this,clientObjData);
							listview01.setAdapter(keywordadpter);
							listview01.setOnItemClickListener(this);
						}
					}else{
						tv_no_data.setVisibility(View.VISIBLE);
						listview01.setVisibility(View.GONE);
					}
				}else{
					// The server answered but did not report success, so its detail message is
					// shown.
					ApplicationUtils.showToastShortError(this, baseRespMode.getDetail());
				}
				
			}else{
				ApplicationUtils.showToastShortError(this, null);
			}
		}else{
			ApplicationUtils.showToastShortError(MyApplication.getInstance(), null);
		}
	}


	@Override
	public void onFailure(String requestUrl, int statusCode, String responseStr) {
		// Every failure shows the same network-error toast, whatever the status code or body.
		ApplicationUtils.showToastNetWorkErrorShort();
	}
	
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		// When a touch scroll starts, the keyboard is hidden using the dialog window's token,
		// since the search field sits in that window.
		case SCROLL_STATE_TOUCH_SCROLL:
			if (dialog != null) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(dialog.getWindow().getDecorView()
					.getWindowToken(), 0);
			}
			break;
		}

	}


	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}
	
	/**
	 * Debounces the search field. Each edit removes every pending message and posts the trimmed
	 * text 500 ms later. Typing "a" then "b" quickly sends only "ab", half a second after the last
	 * keystroke.
	 */
	class DealSearchTextWatcher implements TextWatcher{
		Handler handler;
		public DealSearchTextWatcher(Handler handler) {
			this.handler=handler;
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
	
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		
		}
		@Override
		public void afterTextChanged(Editable s) {
			// Passing null removes every pending callback and message on this handler, so only the
			// newest text is searched.
			handler.removeCallbacksAndMessages(null);
			Message m=handler.obtainMessage();
			m.obj=Utils.trim(s.toString());
			handler.sendMessageDelayed(m, 500);
		}
		
	}

}
