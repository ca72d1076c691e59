package com.belvitra.assistant.activity.widget.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ViewSwitcher;

import com.alibaba.fastjson.JSONObject;
import com.example.haowu_assistant.R;
import com.handmark.pulltorefresh.library.PullToRefreshListViewPinned;
import com.belvitra.assistant.activity.MyApplication;
import com.belvitra.assistant.api.BaseTextResponserHandle;
import com.belvitra.assistant.api.ITextResponseListener;
import com.belvitra.assistant.reqdatamode.BaseReqMode;
import com.belvitra.assistant.utility.ApplicationUtils;

/**
 * The clients waiting for the assistant (成交确认, 退款确认): the reply's sections as rows of
 * view_deal_refund_item, a pinned header per section, then its clients, each with the confirm
 * button (none in search results); the number of clients goes to the screen after each load.
 */
public abstract class ConfirmSectionAdapter<T extends SectionAdapter.Row, M extends BaseReqMode>
		extends SectionAdapter<T> implements ITextResponseListener {

	/** Told the number of clients after each load. */
	public interface INumListener {
		void setNum(String numStr);
	}

	protected final Activity activity;
	protected final BaseTextResponserHandle bt;
	private final Class<M> modeClass;
	private final String confirmText;
	private ViewSwitcher emptyView;
	private PullToRefreshListViewPinned pullToRefreshListView;
	protected INumListener numListener;
	/** 搜索结果的行没有按钮 */
	protected boolean showButton = true;

	protected ConfirmSectionAdapter(Activity context, Class<M> modeClass, String confirmText) {
		super(context, R.layout.view_deal_refund_item);
		activity = context;
		bt = new BaseTextResponserHandle(this);
		this.modeClass = modeClass;
		this.confirmText = confirmText;
	}

	public void setEmptyView(ViewSwitcher emptyView) {
		this.emptyView = emptyView;
	}

	public void setPullToRefreshListView(PullToRefreshListViewPinned view) {
		pullToRefreshListView = view;
	}

	/** Shows the sections of a good reply; returns the number of clients. */
	protected abstract int showReply(M mode);

	/** Fills a client row's name, phone and link. */
	protected abstract void bindClient(View view, T row);

	/** The client row's confirm button was tapped. */
	protected abstract void confirm(T row);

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
		M mode = null;
		if (!TextUtils.isEmpty(responseString) && responseString.startsWith("{") && responseString.endsWith("}")) {
			mode = JSONObject.parseObject(responseString, modeClass);
		}
		if (mode == null) {
			ApplicationUtils.showToastShortError(MyApplication.getInstance(), null);
		} else if (!mode.isOk()) {
			ApplicationUtils.showToastShortError(MyApplication.getInstance(), mode.getDetail());
		} else {
			int num = showReply(mode);
			if (numListener != null) {
				numListener.setNum(String.valueOf(num));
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

	private View.OnClickListener confirmListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			confirm(getItem((Integer) v.getTag()));
		}
	};

	@Override
	protected void bind(View convertView, T row, int position) {
		if (showSection(convertView, R.id.rl_client, row)) {
			return;
		}
		bindClient(convertView, row);
		Button confirm = (Button) convertView.findViewById(R.id.bt_confirm);
		confirm.setVisibility(showButton ? View.VISIBLE : View.GONE);
		confirm.setText(confirmText);
		confirm.setTag(Integer.valueOf(position));
		confirm.setOnClickListener(confirmListener);
	}
}
