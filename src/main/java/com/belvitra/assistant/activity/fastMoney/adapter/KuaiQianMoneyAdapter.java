/*
 * Fills one item_kuaiqian_money row per POS swipe record with the terminal number, the amount
 * prefixed with ¥, the swipe time and a linked status. RowAdapter calls bind for each position,
 * and the status is coloured green when the record is linked and red when it is not.
 */
package com.belvitra.assistant.activity.fastMoney.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.example.haowu_assistant.R;
import com.belvitra.assistant.activity.fastMoney.bean.KuaiQianMoneyMode;
import com.belvitra.assistant.activity.widget.adapter.RowAdapter;

import java.util.ArrayList;

/**
 * 快钱/通联POS机刷卡记录. The list is the caller's own, refilled before notifyDataSetChanged.
 */
public class KuaiQianMoneyAdapter extends RowAdapter<KuaiQianMoneyMode.KuaiQianMoneyBean> {

	/**
	 * The adapter uses the caller's list as it is, so later changes to that list show after
	 * notifyDataSetChanged.
	 */
	public KuaiQianMoneyAdapter(ArrayList<KuaiQianMoneyMode.KuaiQianMoneyBean> list, Context mContext) {
		super(mContext, list, R.layout.item_kuaiqian_money);
	}

	@Override
	protected void bind(View view, KuaiQianMoneyMode.KuaiQianMoneyBean bean, int position) {
		((TextView) view.findViewById(R.id.tv_poseno)).setText(bean.getPoseNo());
		((TextView) view.findViewById(R.id.tv_amount)).setText("¥" + bean.getAmount());
		((TextView) view.findViewById(R.id.tv_time)).setText("刷卡时间:" + bean.getTxnTime());
		TextView tv_status = (TextView) view.findViewById(R.id.tv_status);
		// Only the exact string "1" counts as linked; null or any other value shows 未关联 in red.
		boolean related = "1".equals(bean.getIsRelated());
		tv_status.setText(related ? "已关联" : "未关联");
		tv_status.setTextColor(context.getResources().getColor(
				related ? R.color.fast_collection_status_green : R.color.fast_collection_status_red));
	}
}
