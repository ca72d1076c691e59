package com.belvitra.assistant.activity.refunding.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.alibaba.fastjson.JSONObject;
import com.example.haowu_assistant.R;
import com.handmark.pulltorefresh.library.PullToRefreshListViewPinned;
import com.handmark.pulltorefresh.library.extras.PinnedSectionListView;
import com.belvitra.assistant.activity.MyApplication;
import com.belvitra.assistant.activity.refunding.RefundingDetailActivity;
import com.belvitra.assistant.activity.refunding.RefundingTabActivity;
import com.belvitra.assistant.api.BaseTextResponserHandle;
import com.belvitra.assistant.api.ITextResponseListener;
import com.belvitra.assistant.reqclient.VisitedClient;
import com.belvitra.assistant.reqdatamode.ReqItemRefund;
import com.belvitra.assistant.reqdatamode.ReqRefundClientMode;
import com.belvitra.assistant.utility.AppPref;
import com.belvitra.assistant.utility.ApplicationUtils;

import java.util.ArrayList;

/**
 * 等待退款的客户: the sections of getWaitRefundClients.do flattened into rows, type 1 a pinned
 * section header, type 0 a client whose 退款确认 button opens the refund detail for a result.
 */
public class RefundAdapter extends BaseAdapter implements ITextResponseListener,
		PinnedSectionListView.PinnedSectionListAdapter {

	public interface IRefundingAdapter {
		void setNum(String numStr);
	}

	private RefundingTabActivity activity;
	private LayoutInflater inflater;
	private BaseTextResponserHandle bt;
	private ViewSwitcher emptyView;
	private PullToRefreshListViewPinned pullToRefreshListView;
	private IRefundingAdapter iRefunding;
	private ArrayList<ReqItemRefund> items = new ArrayList<ReqItemRefund>();
	/** 搜索结果的行没有按钮 */
	protected boolean showButton = true;

	public RefundAdapter(RefundingTabActivity context) {
		activity = context;
		inflater = LayoutInflater.from(context);
		bt = new BaseTextResponserHandle(this);
	}

	public void setEmptyView(ViewSwitcher emptyView) {
		this.emptyView = emptyView;
	}

	public void setPullToRefreshListView(PullToRefreshListViewPinned view) {
		pullToRefreshListView = view;
	}

	public void setIRefunding(IRefundingAdapter listener) {
		iRefunding = listener;
	}

	public void reloadloadData() {
		VisitedClient.getfundList(MyApplication.getInstance(), bt,
				AppPref.getProjectId(MyApplication.getInstance()), null, "1");
	}

	/** Replaces the rows; sections without clients are left out. Returns the number of clients. */
	protected int setSections(ArrayList<ReqRefundClientMode.RefundContentData> sections) {
		items.clear();
		int num = 0;
		for (int i = 0; sections != null && i < sections.size(); i++) {
			ArrayList<ReqRefundClientMode.RefundClientItem> clients = sections.get(i).getClients();
			if (clients == null || clients.isEmpty()) {
				continue;
			}
			items.add(new ReqItemRefund(1, sections.get(i).getTime()));
			for (ReqRefundClientMode.RefundClientItem client : clients) {
				items.add(new ReqItemRefund(0, client));
			}
			num += clients.size();
		}
		notifyDataSetChanged();
		return num;
	}

	private void showEmptyView() {
		// Child 1 is the empty state, child 0 the loading text.
		if (emptyView != null) {
			emptyView.setDisplayedChild(getCount() == 0 ? 1 : 0);
		}
	}

	@Override
	public void onSuccess(String apiUrl, int statusCode, String responseString) {
		if (pullToRefreshListView != null) {
			pullToRefreshListView.onRefreshComplete();
		}
		ReqRefundClientMode mode = null;
		if (!TextUtils.isEmpty(responseString) && responseString.startsWith("{") && responseString.endsWith("}")) {
			mode = JSONObject.parseObject(responseString, ReqRefundClientMode.class);
		}
		if (mode == null) {
			ApplicationUtils.showToastShortError(MyApplication.getInstance(), null);
		} else if (!mode.isOk()) {
			ApplicationUtils.showToastShortError(MyApplication.getInstance(), mode.getDetail());
		} else {
			int num = setSections(mode.getData() == null ? null : mode.getData().getContent());
			if (iRefunding != null) {
				iRefunding.setNum(String.valueOf(num));
			}
		}
		showEmptyView();
	}

	@Override
	public void onFailure(String apiUrl, int statusCode, String responseString) {
		ApplicationUtils.showToastNetWorkErrorShort();
		if (pullToRefreshListView != null) {
			pullToRefreshListView.onRefreshComplete();
		}
		showEmptyView();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public ReqItemRefund getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return getItem(position).getType();
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		return viewType == 1;
	}

	private View.OnClickListener confirmListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ReqRefundClientMode.RefundClientItem client = getItem((Integer) v.getTag()).getWaitClientItem();
			Intent intent = new Intent(activity, RefundingDetailActivity.class);
			intent.putExtra("id", client.getFollowId());
			intent.putExtra("name", client.getClientName());
			intent.putExtra("phone", client.getClientPhone());
			intent.putExtra("payType", client.getPayType());
			intent.putExtra("buyOverList", client.getRefundOverList());
			activity.startActivityForResult(intent, RefundingTabActivity.DealingReqCode);
		}
	};

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.view_deal_refund_item, parent, false);
		}
		ReqItemRefund item = getItem(position);
		TextView section = (TextView) convertView.findViewById(R.id.tv_section);
		View client = convertView.findViewById(R.id.rl_client);
		section.setVisibility(item.getType() == 1 ? View.VISIBLE : View.GONE);
		client.setVisibility(item.getType() == 1 ? View.GONE : View.VISIBLE);
		if (item.getType() == 1) {
			section.setText(item.getText());
			return convertView;
		}
		ReqRefundClientMode.RefundClientItem data = item.getWaitClientItem();
		((TextView) convertView.findViewById(R.id.tv_name)).setText(data.getClientName());
		((TextView) convertView.findViewById(R.id.tv_phone)).setText(data.getClientPhone());
		convertView.findViewById(R.id.tv_link).setVisibility(View.GONE);
		Button confirm = (Button) convertView.findViewById(R.id.bt_confirm);
		confirm.setVisibility(showButton ? View.VISIBLE : View.GONE);
		confirm.setText("退款确认");
		confirm.setTag(Integer.valueOf(position));
		confirm.setOnClickListener(confirmListener);
		return convertView;
	}
}
