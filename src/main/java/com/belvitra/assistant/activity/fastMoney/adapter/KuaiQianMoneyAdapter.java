package com.belvitra.assistant.activity.fastMoney.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.haowu_assistant.R;
import com.belvitra.assistant.activity.fastMoney.bean.KuaiQianMoneyMode;

import java.util.ArrayList;

/**
 * 快钱/通联POS机刷卡记录. The list is the caller's own, refilled before notifyDataSetChanged.
 */
public class KuaiQianMoneyAdapter extends BaseAdapter {

	private ArrayList<KuaiQianMoneyMode.KuaiQianMoneyBean> list;
	private Context mContext;

	public KuaiQianMoneyAdapter(ArrayList<KuaiQianMoneyMode.KuaiQianMoneyBean> list, Context mContext) {
		this.list = list;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public KuaiQianMoneyMode.KuaiQianMoneyBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.item_kuaiqian_money, parent, false);
		}
		KuaiQianMoneyMode.KuaiQianMoneyBean bean = getItem(position);
		((TextView) view.findViewById(R.id.tv_poseno)).setText(bean.getPoseNo());
		((TextView) view.findViewById(R.id.tv_amount)).setText("¥" + bean.getAmount());
		((TextView) view.findViewById(R.id.tv_time)).setText("刷卡时间:" + bean.getTxnTime());
		TextView tv_status = (TextView) view.findViewById(R.id.tv_status);
		boolean related = "1".equals(bean.getIsRelated());
		tv_status.setText(related ? "已关联" : "未关联");
		tv_status.setTextColor(mContext.getResources().getColor(
				related ? R.color.fast_collection_status_green : R.color.fast_collection_status_red));
		return view;
	}
}
