/*
 * Runs the refund-confirmation screen: a pull-to-refresh pinned list whose data the RefundAdapter
 * loads, plus a keyword search dialog that asks the server for matching refund clients. The
 * adapter reports the pending count back through setNum, which updates the title and header.
 * Search input is debounced by a Handler, then checked in getkeywordlist before httpForHint sends
 * the request, and the reply reaches onSuccess through btrh. The search type in queryType and the
 * last keyword in tempKeyWord are shared by the dialog, the type popup and onResume, so switching
 * type or resuming can rerun the last search.
 */
package com.belvitra.assistant.activity.refunding;

import android.app.Dialog;
import android.content.Context;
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
import android.view.ViewGroup.LayoutParams;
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
import com.belvitra.assistant.activity.refunding.adapter.RefundAdapter;
import com.belvitra.assistant.activity.refunding.adapter.RefundkeyWordAdapter;
import com.belvitra.assistant.api.ApiRequestClient;
import com.belvitra.assistant.api.BaseTextResponserHandle;
import com.belvitra.assistant.api.ITextResponseListener;
import com.belvitra.assistant.reqclient.VisitedClient;
import com.belvitra.assistant.reqdatamode.ReqItemRefund;
import com.belvitra.assistant.reqdatamode.ReqRefundClientMode;
import com.belvitra.assistant.utility.AppPref;
import com.belvitra.assistant.utility.ApplicationUtils;
import com.belvitra.assistant.utility.MyLog;
import com.belvitra.assistant.utility.Utils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 客户退款-退款确认
 */
public class RefundingTabActivity extends BaseActivity implements
        RefundAdapter.IRefundingAdapter, View.OnClickListener,
        PullToRefreshBase.OnRefreshListener<PinnedSectionListView>,
        AdapterView.OnItemClickListener, ITextResponseListener,
        AbsListView.OnScrollListener {

    public static final String TAG = "DealingActivity";

    public static final int PAGE_COUNT = 25;

    /**
     * Request code that onActivityResult checks; a RESULT_OK reply with it reloads the list.
     */
    public static final int DealingReqCode = 196;

    private PullToRefreshListViewPinned pullToRefreshListView;
    private PinnedSectionListView confirmDealingListview;
    private View headerView;
    private TextView headerTextView;
    // 空数据
    private ViewSwitcher emptyvs;
    private TextView titleTextView;
    // adapter
    private RefundAdapter adapter;
    private Dialog dialog;
    // 搜索相关控件
    private LinearLayout searchDialogLayout;
    private EditText searchInDialog;

    private LinearLayout fill_linl;

    // 搜索类型选择pop
    private PopupWindow payTypePop;
    // 搜索类型：1客户，2推荐人
    private String queryType = "1";
    private TextView text_title;
    private TextView textStatus;
    private ImageView img_choose;
    /**
     * Stays true until the first keyword request is sent, so switching the search type before any
     * search does not fire a request.
     */
    private boolean isFirstSearch = true;

    // 搜索得到的提示
    private PinnedSectionListView listview01;
    private ArrayList<ReqRefundClientMode.RefundContentData> clientObjData;
    private TextView tv_no_data;
    /**
     * Last debounced keyword. The search button resets it to an empty string, which getkeywordlist
     * treats as "clear results".
     */
    private String tempKeyWord = null;
    /**
     * 取网络数据
     */
    private BaseTextResponserHandle btrh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_dealing);
        initViews();
    }

    /**
     * Wires the title, back and search buttons, the pull-to-refresh list and its adapter; the
     * adapter also gets the empty view and this activity as its count callback.
     */
    private void initViews() {
        // 界面TAG 名称
        titleTextView = (TextView) findViewById(R.id.title_textview);
        titleTextView.setText("退款确认");
        // 返回按钮
        View backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(this);

        ImageView search_btn = (ImageView) findViewById(R.id.search_btn);
        search_btn.setVisibility(View.VISIBLE);
        search_btn.setOnClickListener(this);
        clientObjData = new ArrayList<ReqRefundClientMode.RefundContentData>();
        btrh = new BaseTextResponserHandle(this);

        fill_linl = (LinearLayout) findViewById(R.id.fill_linl);
        emptyvs = (ViewSwitcher) findViewById(R.id.empty_view);
        pullToRefreshListView = (PullToRefreshListViewPinned) findViewById(R.id.confirmDealing_endlessListview);
        pullToRefreshListView.setOnRefreshListener(this);
        confirmDealingListview = pullToRefreshListView.getRefreshableView();
        confirmDealingListview.setOnItemClickListener(this);
        confirmDealingListview.setEmptyView(emptyvs);
        headerView = View.inflate(this, R.layout.view_filing_listview_header_totalcount, null);
        headerTextView = (TextView) headerView
                .findViewById(R.id.textView_totalCount);

        adapter = new RefundAdapter(this);
        adapter.setEmptyView(emptyvs);
        adapter.setPullToRefreshListView(pullToRefreshListView);
        adapter.setIRefunding(this);
        // The header goes in before setAdapter, which older ListView versions require. Item
        // positions therefore include the header row at position 0.
        confirmDealingListview.addHeaderView(headerView);
        confirmDealingListview.setAdapter(adapter);
        textStatus = (TextView) emptyvs.findViewById(R.id.text_status);
        textStatus.setText("暂无客户退款");
        headerTextView.setText("暂无客户退款");
    }

    /**
     * Called by the adapter with the pending count as a string. For "0" only the empty-view text
     * and plain title change, and the header keeps its previous text. For "3" the header becomes
     * "您还有3个客户需要退款确认" and the title "退款确认(3)".
     */
    @Override
    public void setNum(String numStr) {
        if ("0".equals(numStr)) {
            textStatus.setText("暂无客户等待退款");
            titleTextView.setText("退款确认");
        }
        if (numStr==null || "".equals(numStr) || "0".equals(numStr)) {
        } else {
            headerTextView.setText("您还有" + numStr + "个客户需要退款确认");
            titleTextView.setText("退款确认(" + numStr + ")");
        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // 客户
            case R.id.tv_newhouse:
                // These two ids exist only in the popup layout built by showPickpayPopWin, so
                // payTypePop is set whenever they are clicked.
                payTypePop.dismiss();
                text_title.setText("客户");
                // The search reruns only when the type actually changes and a search has already
                // been sent. Picking the current type just closes the popup.
                if ("2".equals(queryType)) {
                    queryType = "1";
                    if (!isFirstSearch) {
                        getkeywordlist();
                    }
                }

                break;

            // 推荐人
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
            // 返回
            case R.id.back_button:
                finish();
                break;
            case R.id.search_btn:
                // Opening search always starts from type "1" (customer) with an empty keyword.
                queryType = "1";
                tempKeyWord = "";
                showSearch();
                break;
        }

    }

    /**
     * Slides the screen content up by the head bar height, then builds a new search dialog once
     * the slide ends. Each call inflates fresh dialog views and reassigns the dialog fields.
     */
    private void showSearch() {
        // 动画
        final ViewPropertyAnimator animator = ViewPropertyAnimator.animate((LinearLayout) fill_linl.getParent())
                .translationY(-this.getResources().getDimension(R.dimen.head_bar));

        // Everything below needs the finished slide, so the dialog is built in onAnimationEnd
        // rather than right after the animation starts.
        animator.setListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // 初始化搜索框
                LayoutInflater inflater = (LayoutInflater) RefundingTabActivity.this
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // These views are looked up again on every open. The fields they fill are later
                // used by onSuccess, getkeywordlist and the popup callbacks.
                searchDialogLayout = (LinearLayout) inflater.inflate(
                        R.layout.search_dialog, null);
                dialog = Utils.showSearchDialog(RefundingTabActivity.this, searchDialogLayout);
                searchInDialog = (EditText) searchDialogLayout
                        .findViewById(R.id.search_edit);

                text_title = (TextView) searchDialogLayout
                        .findViewById(R.id.text_title);
                tv_no_data = (TextView) searchDialogLayout
                        .findViewById(R.id.tv_no_data);

                listview01 = (PinnedSectionListView) searchDialogLayout
                        .findViewById(R.id.listview01);
                listview01.setOnScrollListener(RefundingTabActivity.this);
                LinearLayout ll_title = (LinearLayout) searchDialogLayout.findViewById(R.id.ll_title);
                img_choose = (ImageView) searchDialogLayout.findViewById(R.id.img_choose);
                ll_title.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        img_choose.setImageResource(R.drawable.arrow11);
                        showPickpayPopWin(v);
                    }
                });

                // Each change to the text goes through the debouncing watcher into the activity's
                // handler, and from there to getkeywordlist.
                searchInDialog.addTextChangedListener(new DealSearchTextWatcher(handler));

                dialog.show();
                // Posting the keyboard request lets it run after dialog.show() has attached the
                // dialog window.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        Utils.ShowKeyboard(searchInDialog);
                    }
                });
                // Dismissing the dialog undoes the slide by animating back to translation 0, then
                // hides the keyboard.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // dialog dismiss时操作
                        animator.setListener(null);
                        // Clearing the listener first stops the shared animator from rebuilding
                        // the dialog when this reverse animation ends.
                        ViewPropertyAnimator
                                .animate(
                                        (LinearLayout) fill_linl
                                                .getParent()).translationY(0);
                        Utils.hideKeyBoard(RefundingTabActivity.this);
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

    // 显示搜索类型选择pop
    private void showPickpayPopWin(View v) {

        // 一个自定义的布局，作为显示的内容
        View contentView = View.inflate(RefundingTabActivity.this, R.layout.choose_house,
                null);
        // 设置按钮的点击事件
        TextView kuaiButton = (TextView) contentView.findViewById(R.id.tv_newhouse);
        TextView otherButton = (TextView) contentView
                .findViewById(R.id.tv_oldhouse);
        // Both options go to the activity's onClick, which sets queryType and the label.
        kuaiButton.setOnClickListener(this);
        otherButton.setOnClickListener(this);

        payTypePop = new PopupWindow(contentView,
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        // A background drawable is what lets an outside touch dismiss the popup on older Android
        // versions.
        payTypePop.setBackgroundDrawable(new BitmapDrawable());
        payTypePop.setOutsideTouchable(true);
        payTypePop.setFocusable(true);

        // Shown 12 px below the tapped title row. Dismissal restores the arrow icon that the title
        // click switched.
        payTypePop.showAsDropDown(v, 0, 12);
        payTypePop
                .setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        img_choose
                                .setImageResource(R.drawable.arrow10);
                    }
                });
    }

    /**
     * 搜索词改变监听
     */
    class DealSearchTextWatcher implements TextWatcher {

        /**
         * Gets the activity's handler so the pending search can be replaced on each keystroke.
         */
        Handler handler;

        public DealSearchTextWatcher(Handler handler) {
            this.handler = handler;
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
            // Any search still waiting is dropped and a new one is queued 500 ms later. If "ab" is
            // typed within 500 ms, only the trimmed "ab" reaches handleMessage.
            handler.removeCallbacksAndMessages(null);
            Message message = handler.obtainMessage();
            message.obj = Utils.trim(s.toString());
            // 搜索字符串输入完毕后……
            handler.sendMessageDelayed(message, 500);
        }
    }

    /**
     * 处理输入法搜索词改变
     */
    Handler handler = new Handler() {
        // Runs on the main thread after the 500 ms delay. It stores the keyword so type switches
        // and onResume can reuse it, then starts the lookup.
        @Override
        public void handleMessage(Message msg) {
            tempKeyWord = (String) msg.obj;
            // 输入完毕后要做的事情

            getkeywordlist();
        }
    };
    private String getDealforKeyword = null;

    /**
     * An empty keyword clears the result list. A numeric keyword shorter than 2 characters sends
     * nothing: "1" is skipped, "13" is sent. Any non-numeric keyword is sent, even one character
     * long.
     */
    private void getkeywordlist() {
        if (!Utils.isEmpty(tempKeyWord)) {

            if (ApplicationUtils.isNumeric(tempKeyWord)) {
                if (tempKeyWord.length() < 2) {
                    System.out.println("不搜索");
                } else {
                    // In-flight requests for this context are cancelled first, so an older, slower
                    // reply is less likely to overwrite newer results.
                    ApiRequestClient.cancelRequest(this, true);
                    httpForHint(tempKeyWord);
                }
            } else {
                ApiRequestClient.cancelRequest(this, true);
                httpForHint(tempKeyWord);
            }
        } else {
            // Removing the adapter empties the list, and the "no data" text is hidden as well.
            listview01.setAdapter(null);
            tv_no_data.setVisibility(View.GONE);
        }
    }

    /**
     * Marks that a search has happened, then asks for the project's refund list filtered by
     * keyword and by queryType ("1" customer, "2" referrer). The reply arrives in onSuccess or
     * onFailure through btrh.
     */
    public void httpForHint(String keyWord) {
        if (isFirstSearch) {
            isFirstSearch = false;
        }

        VisitedClient.getfundList(MyApplication.getInstance(), btrh,
                AppPref.getProjectId(this), keyWord, queryType);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list reloads on every resume, including the first one after onCreate, so the initial
        // load happens here.
        if (adapter != null) {
            MyLog.d("liyong", "onresume重新加载");
            adapter.reloadloadData();
        }
        // While the search dialog is open, resuming reruns the last keyword search through
        // getkeywordlist, with its checks.
        if (dialog != null && dialog.isShowing()) {
            // Nothing is sent unless getkeywordlist accepts the stored keyword.
            getkeywordlist();
        }
        // Pairs with MobclickAgent.onPause for the analytics session.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onRefresh(PullToRefreshBase<PinnedSectionListView> refreshView) {
        // The label shows the refresh time as an abbreviated date and time.
        String label = DateUtils.formatDateTime(MyApplication.getInstance(),
                System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);
        // Do work to refresh the list here.
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        adapter.reloadloadData();
        // Child 0 of the empty ViewSwitcher is shown while the reload runs.
        emptyvs.setDisplayedChild(0);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult: resultCode:" + resultCode + "/requestCode:" + requestCode);
        if (resultCode == RESULT_OK && requestCode == DealingReqCode) {
            adapter.reloadloadData();
        }
        // Results from the dealing adapter's relate request also trigger a reload.
        if (resultCode == RESULT_OK && requestCode == ConfirmDealingListAdapter.RELATEREQCODE) {
            adapter.reloadloadData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Both the main list and the search result list report clicks here. The header row gives
        // null, which the null check skips.
        Object object = parent.getAdapter().getItem(position);

        if (object != null && object instanceof ReqItemRefund) {
            ReqItemRefund reqItemConfirm = (ReqItemRefund) object;
            // Only items of type 0 open details, and their client fields go to
            // RefundingDetailActivity as extras.
            if (reqItemConfirm.getType() == 0) {

                ReqRefundClientMode.RefundClientItem item = reqItemConfirm
                        .getWaitClientItem();
                Intent intent = new Intent();
                intent.putExtra("id", item.getFollowId());
                intent.putExtra("name", item.getClientName());
                intent.putExtra("phone", item.getClientPhone());
                intent.putExtra("payType", item.getPayType());
                intent.putExtra("buyOverList", item.getRefundOverList());
                intent.setClass(RefundingTabActivity.this,
                        RefundingDetailActivity.class);
                startActivity(intent);
            }

        }

    }

    /**
     * 请求成功
     */
    @Override
    public void onSuccess(String apiUrl, int statusCode, String responseString) {
        // Handles the keyword search reply. A body that is empty or does not start with "{" and
        // end with "}" is rejected with a generic error toast before any parsing.
        if (!TextUtils.isEmpty(responseString)
                && responseString.startsWith("{")
                && responseString.endsWith("}")) {
            MyLog.d(TAG, "根据关键字获取退款列表成功" + responseString);

            ReqRefundClientMode resp = JSONObject.parseObject(responseString,
                    ReqRefundClientMode.class);
            if (resp != null) {
                if (resp.isOk()) {

                    // The result list is replaced by the server's sections. A section with a null
                    // client list counts as empty.
                    clientObjData = resp.getData().getContent();
                    if (clientObjData != null && clientObjData.size() > 0) {
                        int count = 0;
                        int sectionsNumber = clientObjData.size();

                        // Counts the sections that have no clients. With sizes 0, 0, 2, count is 2
                        // of 3, so the list is shown. With sizes 0, 0 the count equals the size,
                        // so "no data" is shown.
                        for (int i = 0; i < sectionsNumber; i++) {
                            int itemsNumber = clientObjData.get(i).getClients() == null ? 0
                                    : clientObjData.get(i).getClients().size();
                            if (itemsNumber == 0)
                                count++;
                        }
                        if (count == clientObjData.size()) {
                            tv_no_data.setVisibility(View.VISIBLE);
                            listview01.setVisibility(View.GONE);
                        } else {
                            listview01.setVisibility(View.VISIBLE);
                            tv_no_data.setVisibility(View.GONE);
                            RefundkeyWordAdapter keyWordAdapter = new RefundkeyWordAdapter(this, clientObjData);
                            MyLog.d(TAG, "根据关键字获取等待成交列表成功个数" + clientObjData.size());
                            listview01.setAdapter(keyWordAdapter);
                            listview01.setOnItemClickListener(this);
                        }

                    } else {
                        tv_no_data.setVisibility(View.VISIBLE);
                        listview01.setVisibility(View.GONE);
                    }

                } else {
                    // A non-ok reply shows the server's detail text as the error toast.
                    ApplicationUtils.showToastShortError(RefundingTabActivity.this, resp.getDetail());
                }
            } else {
                ApplicationUtils.showToastShortError(RefundingTabActivity.this, null);
            }

        } else {
            ApplicationUtils.showToastShortError(
                    MyApplication.getInstance(), null);
        }

    }

    /**
     * 请求失败
     */
    @Override
    public void onFailure(String apiUrl, int statusCode, String responseString) {
        // Every failed request gets the same short network error toast.
        ApplicationUtils.showToastNetWorkErrorShort();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            // When the user starts dragging the search results, the keyboard is hidden using the
            // dialog window's token, since the edit text lives in that window.
            case SCROLL_STATE_TOUCH_SCROLL:// 1
                if (dialog != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(dialog.getWindow().getDecorView().getWindowToken(), 0);
                }
                break;
            default:

                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

}
