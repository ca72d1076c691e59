/*
 * Turns pages of date-grouped visit records into one flat list of rows for a pinned-section list
 * view, with a date header row before each group's record rows. resetData is the only way data
 * comes in. It merges a new page into the stored groups, then rebuilds the flat row list and the
 * record count from scratch. getCount, getItem, getItemViewType and getView all read that flat
 * list, so they show the new data only after resetData has finished.
 */
package com.belvitra.assistant.activity.fastVisit.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.example.haowu_assistant.R;
import com.handmark.pulltorefresh.library.extras.PinnedSectionListView;
import com.belvitra.assistant.activity.fastVisit.FastVisitActivity;
import com.belvitra.assistant.activity.fastVisit.bean.FastVisitList;
import com.belvitra.assistant.activity.fastVisit.bean.FastVisitListMode.FastVisitListBean;
import com.belvitra.assistant.activity.fastVisit.bean.FastVisitListMode.FastVisitListChildListBean;

import java.util.ArrayList;

/**
 * Implements PinnedSectionListAdapter so the list view can pin rows of view type 0, the date
 * headers, at the top while scrolling.
 */
public class FastVisitListAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

    /**
     * Groups merged across every page loaded since the last page-0 reset; the flat row list is
     * rebuilt from these.
     */
    private ArrayList<FastVisitListBean> fastVisitListBeanArrayList = new ArrayList<FastVisitListBean>();
    /**
     * Flat rows in display order: one header row built with type 0 and the group's time, followed
     * by one row built with type 1 for each record in that group.
     */
    private ArrayList<FastVisitList> fastVisitLists = new ArrayList<FastVisitList>();
    private Context mContext;

    /**
     * Number of record rows only, not headers; for example, groups of 3 and 2 records give 7 rows
     * and a sum of 5.
     */
    private int sum;

    public FastVisitListAdapter(Context context) {
        mContext = context;
    }

    /**
     * Page 0 replaces the stored data, and any other page number appends to it. A null list skips
     * the merge and the rebuild, but the view is still notified.
     */
    public void resetData(ArrayList<FastVisitListBean> fastVisitListBeans, int pageNumber) {

        if (null != fastVisitListBeans) {
            if (pageNumber == 0) {
                fastVisitListBeanArrayList.clear();
            }
            // An empty store takes the page as it is, so after a page-0 reset the incoming groups
            // are copied in whole.
            if (fastVisitListBeanArrayList.isEmpty()) {
                fastVisitListBeanArrayList.addAll(fastVisitListBeans);
            } else {
                if (fastVisitListBeans.isEmpty()) {
                    return;
                }
                // A group can be split across pages. If the stored groups are A and B and the page
                // brings B' and C with B' having the same time as B, B's records get B' records
                // appended, and only C is added as a new group.
                if (fastVisitListBeans.get(0).getTime().equals(fastVisitListBeanArrayList.get(fastVisitListBeanArrayList.size() - 1).getTime())) {
                    fastVisitListBeanArrayList.get(fastVisitListBeanArrayList.size() - 1).getFastVisitRecordList().addAll(fastVisitListBeans.get(0).getFastVisitRecordList());
                    if (fastVisitListBeans.size() > 1) {
                        // Removes the first group from the caller's own list before copying the
                        // rest, so the caller sees that list shortened.
                        fastVisitListBeans.remove(0);
                        fastVisitListBeanArrayList.addAll(fastVisitListBeans);
                    }
                } else {
                    fastVisitListBeanArrayList.addAll(fastVisitListBeans);
                }
            }
            // The rows and the sum are rebuilt from every stored group each time, not just from
            // the new page.
            fastVisitLists.clear();
            sum = 0;
            int size = fastVisitListBeanArrayList.size();
            for (int i = 0; i < size; i++) {
                FastVisitListBean fastVisitListBean = fastVisitListBeanArrayList.get(i);
                fastVisitLists.add(new FastVisitList(0, fastVisitListBean.getTime()));
                ArrayList<FastVisitListChildListBean> fastVisitRecordList = fastVisitListBean.getFastVisitRecordList();
                int jsize = fastVisitRecordList.size();
                for (int j = 0; j < jsize; j++) {
                    fastVisitLists.add(new FastVisitList(1, fastVisitRecordList.get(j)));
                    sum += 1;
                }
            }
        }
        notifyDataSetChanged();
    }

    public int getSum() {
        return sum;
    }


    @Override
    public int getCount() {
        return fastVisitLists.size();
    }

    @Override
    public FastVisitList getItem(int position) {
        return fastVisitLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        // Reuses a recycled row and its cached holder when one is given, and inflates only when
        // there is none.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_fastvisitlist, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final FastVisitList item = getItem(position);
        // Header rows show only the title area with the group time, and record rows show only the
        // content area.
        if (item.type == 0) {
            viewHolder.lly_title.setVisibility(View.VISIBLE);
            viewHolder.lly_content.setVisibility(View.GONE);
            viewHolder.tv_data.setText(item.getText());
        } else {
            viewHolder.lly_title.setVisibility(View.GONE);
            viewHolder.lly_content.setVisibility(View.VISIBLE);

            final FastVisitListChildListBean fastVisitListChildBean = item.getWaitClientItem();
            // The listener is set again on every bind, so a recycled button always opens
            // FastVisitActivity for the record currently shown, passing its followId ("" when
            // absent).
            viewHolder.bt_visit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, FastVisitActivity.class);
                    intent.putExtra("followId", fastVisitListChildBean.getFollowId());
                    mContext.startActivity(intent);
                }
            });
            viewHolder.tv_name.setText(fastVisitListChildBean.getClientName());
            viewHolder.tv_phone.setText(fastVisitListChildBean.getClientPhone());
            viewHolder.tv_data.setText(fastVisitListChildBean.getCreateTime());
            viewHolder.tv_date.setText(fastVisitListChildBean.getCreateTime());
        }
        return convertView;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Only header rows (type 0) are pinned.
        return viewType == 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the row's type field, 0 or 1, which must stay below the count of 2 from
        // getViewTypeCount.
        return getItem(position).type;
    }

    private class ViewHolder {

        public View lly_title;
        public View lly_content;
        public TextView tv_data;
        public TextView tv_name;
        public TextView tv_phone;
        public TextView tv_date;
        public Button bt_visit;

        public ViewHolder(View view) {

            lly_title = view.findViewById(R.id.lly_title);
            lly_content = view.findViewById(R.id.lly_content);
            tv_data = (TextView) view.findViewById(R.id.tv_data);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_phone = (TextView) view.findViewById(R.id.tv_phone);
            tv_date = (TextView) view.findViewById(R.id.tv_date);
            bt_visit = (Button) view.findViewById(R.id.bt_visit);
        }

    }

}
