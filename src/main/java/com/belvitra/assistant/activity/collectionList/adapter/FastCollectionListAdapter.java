/*
 * Turns date-grouped fast-collection records into a flat row list for a pinned-section list view.
 * resetData keeps every group received so far, merges a new page into the stored groups, then
 * rebuilds the rows: one header row (type 0) holding each group's time, followed by one row (type
 * 1) per child record. It also counts the record rows in sum. getView fills one shared layout,
 * showing either its header part or its content part by row type, and isItemViewTypePinned pins
 * the header rows.
 */
package com.belvitra.assistant.activity.collectionList.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.haowu_assistant.R;
import com.handmark.pulltorefresh.library.extras.PinnedSectionListView;
import com.belvitra.assistant.reqdatamode.FastCollectionList;
import com.belvitra.assistant.reqdatamode.FastCollectionListMode;

import java.util.ArrayList;

public class FastCollectionListAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

    /**
     * Used to inflate row layouts and to look up the status text colours.
     */
    private Context mContext;
    /**
     * Every group received across all pages; the flattened rows are always rebuilt from this list.
     */
    private ArrayList<FastCollectionListMode.FastCollectionBean> fastCollectionListBeanAll = new ArrayList<FastCollectionListMode.FastCollectionBean>();
    /**
     * Rows the list shows, with headers and records interleaved; cleared and rebuilt on each
     * rebuild in resetData.
     */
    private ArrayList<FastCollectionList> fastCollectionListBeens = new ArrayList<FastCollectionList>();
    /**
     * Number of record rows after the last rebuild, not counting headers.
     */
    private int sum;

    public FastCollectionListAdapter(Context mContext) {
        this.mContext = mContext;
    }


    /**
     * A refrush of 0 drops the stored groups before adding this page; any other value appends.
     * Null input only triggers a redraw of the current rows.
     */
    public void resetData(ArrayList<FastCollectionListMode.FastCollectionBean> fastCollectionListBean,int refrush){

        if(fastCollectionListBean==null){
            notifyDataSetChanged();
            return;
        }
        if(refrush==0){
            fastCollectionListBeanAll.clear();
        }
        // Also reached after a refresh, because the clear above left the list empty.
        if(fastCollectionListBeanAll.isEmpty()){
            fastCollectionListBeanAll.addAll(fastCollectionListBean);
        }else{//合并数据
            // An empty page in append mode returns before the rebuild, so rows and sum stay
            // unchanged and no redraw happens.
            if(fastCollectionListBean.isEmpty()) return;
            // Example: stored groups end with time T and the page is [T:{c,d}, U:{e}]. c and d
            // join the stored T group and U is appended, so T keeps a single header. A null time
            // here throws.
            if(fastCollectionListBean.get(0).getTime().equals(fastCollectionListBeanAll.get(fastCollectionListBeanAll.size()-1).getTime())){
                // This changes the stored group's child list in place, and remove(0) below
                // shortens the caller's list.
                fastCollectionListBeanAll.get(fastCollectionListBeanAll.size() - 1).getReceiptFastRecordList().addAll(fastCollectionListBean.get(0).getReceiptFastRecordList());
                // If the page held only the matching group, its records are already merged and
                // nothing else is added.
                if(fastCollectionListBean.size()>1){
                    fastCollectionListBean.remove(0);
                    fastCollectionListBeanAll.addAll(fastCollectionListBean);
                }
            }else{
                fastCollectionListBeanAll.addAll(fastCollectionListBean);
            }


        }

        // The rebuild starts from scratch so header positions follow any merged groups.
        sum=0;
        fastCollectionListBeens.clear();
        int size = fastCollectionListBeanAll.size();
        for(int i=0;i<size;i++){
            FastCollectionListMode.FastCollectionBean fastCollectionBean = fastCollectionListBeanAll.get(i);

            // Example: groups [T:{a,b}, U:{c}] give the rows H(T), a, b, H(U), c, so getCount is 5
            // and sum is 3.
            fastCollectionListBeens.add(new FastCollectionList(0,fastCollectionBean.getTime()));

            ArrayList<FastCollectionListMode.FastCollectionChildListBean> fastcollectionList = fastCollectionBean.getReceiptFastRecordList();
            // A group with a null child list would throw here.
            int jsize = fastcollectionList.size();
            for(int j=0;j<jsize;j++){
                fastCollectionListBeens.add(new FastCollectionList(1,fastcollectionList.get(j)));
                sum++;
            }
        }
        notifyDataSetChanged();
    }

    public int getSum(){
        return sum;
    }

    @Override
    public int getCount() {
        return fastCollectionListBeens.size();
    }

    @Override
    public FastCollectionList getItem(int i) {
        return fastCollectionListBeens.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id, so an id refers to a different row after a rebuild.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // Both row types share one layout, so a recycled view may come from either type; that is
        // why each branch sets both visibilities.
        if(view==null){
            view = LayoutInflater.from(mContext).inflate(R.layout.item_fastcollectionlist, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        }else{
            holder = (ViewHolder)view.getTag();
        }
        FastCollectionList item = getItem(i);
        if(item.type==0){            //标题
            holder.lly_title.setVisibility(View.VISIBLE);
            holder.lly_content.setVisibility(View.GONE);
            holder.tv_data.setText(item.getText());
        }else{                       //正常item
            holder.lly_title.setVisibility(View.GONE);
            holder.lly_content.setVisibility(View.VISIBLE);
            FastCollectionListMode.FastCollectionChildListBean waitClientItem = item.getWaitClientItem();
            // With a null record, the content views keep whatever a recycled view showed before.
            if(waitClientItem!=null){
                String projectTypeName = waitClientItem.getProjectTypeName();
                holder.tv_projecttypeName.setText(projectTypeName);

                holder.tv_discountInfo.setText(waitClientItem.getDiscountInfo());

                String amount = waitClientItem.getAmount();
                // Each optional amount hides its whole line when empty, so a recycled view shows
                // no stale value.
                if(TextUtils.isEmpty(amount)){
                    holder.lly_playbycard_money.setVisibility(View.GONE);
                }else{
                    holder.lly_playbycard_money.setVisibility(View.VISIBLE);
                    holder.tv_playbycard_money.setText("¥"+amount);
                }

                String groupAmount = waitClientItem.getGroupAmount();
                if(TextUtils.isEmpty(groupAmount)){
                    holder.lly_receivable_money.setVisibility(View.GONE);
                }else{
                    holder.lly_receivable_money.setVisibility(View.VISIBLE);
                    holder.tv_receivable_money.setText("¥"+groupAmount);
                }

                String factAmount = waitClientItem.getAmount();
                if(TextUtils.isEmpty(factAmount)){
                    holder.lly_received_money.setVisibility(View.GONE);
                }else{
                    holder.lly_received_money.setVisibility(View.VISIBLE);
                    holder.tv_received_money.setText("¥"+factAmount);
                }

                String poseNo = waitClientItem.getPoseNo();
                if(TextUtils.isEmpty(poseNo)){
                    holder.lly_poseno.setVisibility(View.GONE);
                }else{
                    holder.lly_poseno.setVisibility(View.VISIBLE);
                    holder.tv_poseno.setText(poseNo);
                }

                String fastTime = waitClientItem.getTxnTime();
                // String concatenation turns a null time into the text "null" after the label.
                holder.tv_time.setText("刷卡时间:"+fastTime);

                String status = waitClientItem.getIsRelated();
                // Any other status value leaves the text and colour from the recycled view's
                // earlier row.
                if("0".equals(status)){//未关联
                    holder.tv_status.setText("未关联");
                    holder.tv_status.setTextColor(mContext.getResources().getColor(R.color.fast_collection_status_red));
                }else if("1".equals(status)){//已关联
                    holder.tv_status.setText("已关联");
                    holder.tv_status.setTextColor(mContext.getResources().getColor(R.color.fast_collection_status_green));
                }
            }
        }
        return view;
    }



    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Only header rows stick at the top while scrolling.
        return viewType==0;
    }

    @Override
    public int getViewTypeCount() {
        // BaseAdapter needs every value from getItemViewType to fall in [0, 2), which holds
        // because type is set only to 0 or 1 in resetData.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).type;
    }



    /**
     * Looks up each child view once per inflated row and is kept in the view's tag for reuse.
     */
    private class ViewHolder {

        public View lly_title;
        public View lly_content;
        public View lly_playbycard_money;
        public View lly_receivable_money;
        public View lly_received_money;
        public View lly_poseno;

        public TextView tv_data;
        public TextView tv_time;
        public TextView tv_status;
        public TextView tv_playbycard_money;
        public TextView tv_receivable_money;
        public TextView tv_received_money;
        public TextView tv_poseno;
        public TextView tv_projecttypeName;
        public TextView tv_discountInfo;

        public ViewHolder(View view) {
            lly_title = view.findViewById(R.id.lly_title);
            lly_content =  view.findViewById(R.id.lly_content);
            lly_playbycard_money =  view.findViewById(R.id.lly_playbycard_money);
            lly_receivable_money =  view.findViewById(R.id.lly_receivable_money);
            lly_received_money =  view.findViewById(R.id.lly_received_money);
            lly_poseno =  view.findViewById(R.id.lly_poseno);

            tv_data =  (TextView)view.findViewById(R.id.tv_data);
            tv_time =  (TextView)view.findViewById(R.id.tv_time);
            tv_status =  (TextView)view.findViewById(R.id.tv_status);
            tv_playbycard_money =  (TextView)view.findViewById(R.id.tv_playbycard_money);
            tv_receivable_money =  (TextView)view.findViewById(R.id.tv_receivable_money);
            tv_received_money =  (TextView)view.findViewById(R.id.tv_received_money);
            tv_poseno =  (TextView)view.findViewById(R.id.tv_poseno);
            tv_projecttypeName =  (TextView)view.findViewById(R.id.tv_projecttypeName);
            tv_discountInfo =  (TextView)view.findViewById(R.id.tv_discountInfo);
        }
    }
}
