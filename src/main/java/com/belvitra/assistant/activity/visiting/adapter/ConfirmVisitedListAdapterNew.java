/*
 * Fetches the confirm-visit list for one source tab through VisitedClient and shows it in a
 * pinned-section ListView. reloadData or loadData starts a request, and onSuccess or onFailure
 * receives the reply. onSuccess parses the JSON into RepVisitingMode, appends every section's
 * clients to groupData for the tab badge, then has initListItem flatten the sections into
 * listItems. getView binds each row of listItems with one shared layout, showing either the header
 * part or the client part. The row's button leads either to the QR scanner or to
 * fragment.confirmVisited, depending on sourceWay.
 */
package com.belvitra.assistant.activity.visiting.adapter;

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
import com.belvitra.assistant.activity.visiting.VisitedFragment;
import com.belvitra.assistant.activity.visiting.VisitedTabActivity;
import com.belvitra.assistant.api.BaseTextResponserHandle;
import com.belvitra.assistant.api.ITextResponseListener;
import com.belvitra.assistant.reqclient.VisitedClient;
import com.belvitra.assistant.reqdatamode.RepVisitingMode;
import com.belvitra.assistant.reqdatamode.ReqItemVisited;
import com.belvitra.assistant.utility.AppPref;
import com.belvitra.assistant.utility.ApplicationUtils;
import com.belvitra.assistant.utility.MyLog;
import com.belvitra.assistant.zxing.CommonScanActivity;
import com.belvitra.assistant.zxing.utils.Constant;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Flattens the grouped response into listItems, where type 1 rows are pinned section headers and
 * type 0 rows are clients; getCount and getView read only listItems, while groupData holds the
 * clients for the tab count.
 */
public class ConfirmVisitedListAdapterNew extends BaseAdapter 
implements ITextResponseListener , 
PinnedSectionListView.PinnedSectionListAdapter
{
	
	/**
     * The number of sections
     */
    private int sectionsNumber = 0;
            
    /**
     * The section number for the section currently being added 
     */
    private int sectionPosition = 0;
            
    /**
     * The current position in ListView while adding agenda items 
     */
    private int listPosition = 0;
	
	/**
	 * Float so that groupData.size()/PAGESIZE is not integer division: 16 clients give ceil(1.07)
	 * = 2 rather than 1.
	 */
	static final float PAGESIZE = 15f;
	private VisitedFragment fragment;
	/**
	 * Selects the tab: it is sent with each request, used as the tab index for setTabNum, and
	 * decides the button text and the click action.
	 */
	private int sourceWay;
	private LayoutInflater mInflater;
	private BaseTextResponserHandle bt;
	private ViewSwitcher mViewSwitcher = null;
	public PullToRefreshListViewPinned mPullRefreshListView;
	private LayoutInflater inflaterfactory;	
	/**
	 * 分组数据源
	 */
	public ArrayList<RepVisitingMode.VisitingObj> groupData = new ArrayList<RepVisitingMode.VisitingObj>();
	private VisitedTabActivity visitedTabActivity;
	
	/**
	 * The fragment's activity must be a VisitedTabActivity, or the cast on the last line throws
	 * ClassCastException; both inflaters come from that same activity.
	 */
	public ConfirmVisitedListAdapterNew(VisitedFragment fragment, int sourceWay) {
		inflaterfactory = LayoutInflater.from(fragment.getActivity());
		this.fragment = fragment;
		this.sourceWay = sourceWay;
		this.mInflater = LayoutInflater.from(fragment.getActivity());
		this.bt = new BaseTextResponserHandle(ConfirmVisitedListAdapterNew.this);
		
		this.visitingObjData = new ArrayList<RepVisitingMode.VisitingObjData>();
		listItems = new ArrayList<ReqItemVisited>();
		visitedTabActivity = (VisitedTabActivity)fragment.getActivity();
	}
	
	public void setEmptyView(ViewSwitcher viewSwitcher) {
		this.mViewSwitcher = viewSwitcher;
	}
	
	/**
	 * Child 1 of the switcher is shown when listItems is empty and child 0 otherwise; nothing
	 * happens until setEmptyView has been called.
	 */
	private void showEmptyView(){
		if (this.mViewSwitcher != null) {
			if (this.getCount() == 0) {
				this.mViewSwitcher.setDisplayedChild(1);
			}else {
				this.mViewSwitcher.setDisplayedChild(0);
			}
		}
	}

	
	private String schemeTime(int countDowmTime) {

		if (countDowmTime<=1800 && countDowmTime>0) { //判断计算出来的当前时间是否在倒数计时时间30分钟以内
			return new StringBuilder(String.valueOf(countDowmTime/60+"")).append("分").toString();

		} else if(countDowmTime<=0) {
			return "已过保鲜期";
		} else {
			return "";
		}
	}
	
	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}
	
	
	/**
	 * Clearing groupData does not touch listItems, so the previous rows stay on screen until
	 * onSuccess rebuilds them from the new response.
	 */
	public void reloadData(){
		groupData.clear();
		this.notifyDataSetChanged();
		
		VisitedClient.getConfirmVisitList(
			    MyApplication.getInstance(), 
			    bt,  
			    AppPref.getProjectId(MyApplication.getInstance()),
			    sourceWay
		);
	}
	
	public void loadData(){
    	int maxPageIndex = (int) Math.ceil(groupData.size()/PAGESIZE);
		VisitedClient.getConfirmVisitList(
			    MyApplication.getInstance(), 
			    bt,  
			    AppPref.getProjectId(MyApplication.getInstance()),
			    sourceWay
		);
	}
	
	public void setPullRefreshListView(PullToRefreshListViewPinned mPullRefreshListView)
	{
		this.mPullRefreshListView = mPullRefreshListView;
	}

	/**
	 * Ends the pull-to-refresh spinner before parsing, so it stops even when the body is rejected
	 * or reports an error.
	 */
	@Override
	public void onSuccess(String apiUrl, int statusCode, String responseString) {
		showEmptyView();
		if(mPullRefreshListView != null){
			mPullRefreshListView.onRefreshComplete();
		}
		
		// Only a non-empty body wrapped in braces is parsed; anything else gets the generic error
		// toast with a null message.
		if (!TextUtils.isEmpty(responseString)
		&& responseString.startsWith("{")
		&& responseString.endsWith("}")) {
			
			if (fragment != null) {
				// The badge is reset to "0" first and is overwritten with the client count only
				// when at least one section has clients.
				visitedTabActivity.setTabNum(sourceWay, "0");
				RepVisitingMode rfVisitingMode = JSONObject.parseObject(responseString, RepVisitingMode.class);
				if (rfVisitingMode.isOk()) {
					visitingObjData = rfVisitingMode.getData().getContent();
					if (visitingObjData != null && visitingObjData.size() > 0) {
						
						for (RepVisitingMode.VisitingObjData section : visitingObjData) {
							if (section.getClients() != null) {
								// Appends without clearing; reloadData is the only place groupData
								// is emptied, so a loadData reply adds to what is already there.
								groupData.addAll(section.getClients());
							}
						}
						sectionsNumber = visitingObjData.size();
						this.prepareSections(sectionsNumber);
						if (groupData!=null && groupData.size()>0) {
							if (visitedTabActivity!=null) {
								visitedTabActivity.setTabNum(sourceWay, groupData.size() + "");
							}
							
							// initListItem rebuilds listItems from visitingObjData and
							// sectionsNumber, so both must be set before this call.
							initListItem();
							notifyDataSetChanged();
							
							if(mPullRefreshListView != null){
								mPullRefreshListView.onRefreshComplete();
							}	
							return;
						}
						// Sections without clients: the rows of the last load go, as with no sections.
						listItems.clear();
						notifyDataSetChanged();
					}else {
						// With no sections, stale rows are cleared, and notifyDataSetChanged is
						// called only if there was something to remove.
						if (listItems.size()>0) {
							listItems.clear();
							notifyDataSetChanged();
						}
					}
					showEmptyView();
				}else {
					// The server refused the request, so the message from getDetail is shown and
					// the current rows are kept.
					ApplicationUtils.showToastShortError(MyApplication.getInstance(), rfVisitingMode.getDetail());
				}
			}
		}else {
			ApplicationUtils.showToastShortError(MyApplication.getInstance(), null);
		}
	}

	/**
	 * A network or HTTP failure changes no data: the rows from the last success stay, and only the
	 * spinner and empty view are updated.
	 */
	@Override
	public void onFailure(String apiUrl, int statusCode, String responseString) {
		ApplicationUtils.showToastNetWorkErrorShort();
		if(mPullRefreshListView != null){
			mPullRefreshListView.onRefreshComplete();
		}
		showEmptyView();
	}
	
	/**
	 * The sections of the most recent successful response; initListItem reads them by index, from
	 * 0 up to sectionsNumber.
	 */
	ArrayList<RepVisitingMode.VisitingObjData> visitingObjData;
	
	
	/**
	 * Called when a section is added to the adapter
	 * @param section
	 * @param sectionPosition
	 */
	protected void onSectionAdded(ReqItemVisited section, int sectionPosition) {}

	
	/**
     * Method is called when all the sections and items are about to be created
     * @param sectionsNumber The number of sections to be added
     */
    protected void prepareSections(int sectionsNumber) {}
    
    
    /**
     * Internal View Holder object
     */
    private class GroupViewHolder {
    	TextView clientName;
        TextView clientPhone;
        TextView verifyCodeTime;
        TextView createTime;
        Button   confirmVisitedButton;
        
        private TextView titleText;  
        private View rtv1;
    }
	
	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public ReqItemVisited getItem(int position) {
		return listItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The button's tag holds its row position in listItems. For sourceWay 0 or 2 the scanner is
	 * opened in QR mode with the client object, its followId and sourceWay as extras; for any
	 * other sourceWay the visit is confirmed directly through the fragment.
	 */
	View.OnClickListener confirmOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(fragment.getActivity(), "click_visit_from_list");
			int type =getItem(((Integer)v.getTag()).intValue()).getType();  
			// Only client rows (type 0) act, and header rows never receive this listener in
			// getView.
			if (type==0) {
				if (sourceWay == 2||sourceWay ==0) {
					Intent intent=new Intent();
					intent.setClass(fragment.getActivity(), CommonScanActivity.class);

					intent.putExtra(Constant.REQUEST_SCAN_MODE, Constant.REQUEST_SCAN_MODE_QRCODE_MODE);
					intent.putExtra("visitingObjTemp", getItem(((Integer)v.getTag()).intValue()).getClientObj());
					intent.putExtra("followId", getItem(((Integer)v.getTag()).intValue()).getClientObj().getFollowId());
					intent.putExtra("sourceWay", sourceWay);
					fragment.getActivity().startActivity(intent);
				}else{
					fragment.confirmVisited(getItem((Integer)v.getTag()).getClientObj());
				}
			}
		}
	};
	
	private ArrayList<ReqItemVisited> listItems;

	/**
	 * Header and client rows use the same layout. Because a recycled view may last have shown
	 * either part, the visibility of titleText and rtv1 is set again on every bind.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ReqItemVisited reqItemVisited =  getItem(position);
		RepVisitingMode.VisitingObj item = reqItemVisited.getClientObj();
		GroupViewHolder groupViewHolder;
		if (convertView == null) {
			convertView = inflaterfactory.inflate(
					R.layout.view_confirm_visited_listview_item, null);
			groupViewHolder = new GroupViewHolder();
			
			
			groupViewHolder.clientName = (TextView) convertView
					.findViewById(R.id.confirmVisitedListView_textView_name);
			groupViewHolder.clientPhone = (TextView) convertView
					.findViewById(R.id.confirmVisitedLisview_textView_phoneNumber);
			groupViewHolder.verifyCodeTime = (TextView) convertView
					.findViewById(R.id.confirmVisitedListView_textView_time);
			
			groupViewHolder.createTime = (TextView) convertView
					.findViewById(R.id.confirmVisitedListview_textView_date);
			groupViewHolder.confirmVisitedButton = (Button) convertView
					.findViewById(R.id.confirmVisitedLv_button_confirm);
			
			groupViewHolder.titleText = (TextView) convertView.findViewById(R.id.RelativeLayout0);  
	        groupViewHolder.rtv1 = convertView.findViewById(R.id.RelativeLayout1);  
	              
			
			convertView.setTag(groupViewHolder);
		} else {
			groupViewHolder = (GroupViewHolder) convertView.getTag();
		}
		// A header row carries only text, the section time passed in by initListItem; its client
		// object is not read here.
		if (reqItemVisited.getType() == 1) { 
            groupViewHolder.titleText.setVisibility(View.VISIBLE);
            groupViewHolder.rtv1.setVisibility(View.GONE);
            groupViewHolder.titleText.setText(reqItemVisited.getText());
		}else {
			groupViewHolder.titleText.setVisibility(View.GONE);  
            groupViewHolder.rtv1.setVisibility(View.VISIBLE); 
            
            
			
			groupViewHolder.clientName.setText(item.getClientName());
			String number = item.getClientPhone();
			StringBuilder sb = new StringBuilder();
			// mask the middle digits of the phone number
			if (number!=null && number.length() > 7) {
				sb.append(number.substring(0, 3) + "****"+ number.subSequence(7, number.length()));
			} else {
				sb.append(number);
			}
			groupViewHolder.clientPhone.setText(sb.toString());
			groupViewHolder.confirmVisitedButton
					.setBackgroundResource(R.drawable.common_button_selector);
			groupViewHolder.verifyCodeTime.setVisibility(View.VISIBLE);
			groupViewHolder.verifyCodeTime.setTextColor(fragment.getResources().getColor(R.color.orange));
			// sourceWay 0 gets the "visit again" label and the "last visit" prefix on the date;
			// every other tab gets the confirm label.
			if (sourceWay == 0) {
				groupViewHolder.confirmVisitedButton.setText("再次到访");
			} else {
				groupViewHolder.confirmVisitedButton.setText("到访确认");
			}
			// A non-empty getTime must hold a decimal long, because Long.parseLong throws
			// NumberFormatException on anything else.
			if (!TextUtils.isEmpty(item.getTime())) {

				long timeStr = Long.parseLong(item.getTime());
				String timeNoY = ApplicationUtils.getTimeStr(timeStr);
				if (sourceWay == 0) {
					groupViewHolder.createTime.setText("上次到访  " + timeNoY);
				} else {
					if (!TextUtils.isEmpty(item.getTime())) {
						groupViewHolder.createTime.setText(ApplicationUtils.getLastModifiedFomatNoY(item.getTime()));
					}
				}
			}else{
				if (sourceWay == 0) {
				   groupViewHolder.createTime.setText("上次到访  ");
				}else {
					groupViewHolder.createTime.setText("");
				}
			}
			// The tag is reset on every bind so a recycled button points at the row it now shows;
			// the click listener reads it back as a position in listItems.
			groupViewHolder.confirmVisitedButton.setTag(Integer.valueOf(position));
			groupViewHolder.confirmVisitedButton.setOnClickListener(confirmOnClickListener);
		}
		
		return convertView;
	}

	/**
	 * Rows of type 1, the section headers, stay pinned at the top while their section scrolls
	 * beneath them.
	 */
	@Override
	public boolean isItemViewTypePinned(int viewType) {  
        return viewType == 1;  
    }  
      
      
    @Override  
    public int getViewTypeCount() {  
        return 2;  
    }  
      
    /**
     * The type field is 0 or 1, which matches the two view types declared above, so the ListView
     * recycles header and client views separately.
     */
    @Override  
    public int getItemViewType(int position) {  
        return getItem(position).type;  
    }  
	
	
	/**
	 * Each section adds one header row (type 1) followed by one type-0 row per client. Two
	 * sections with 2 and 1 clients give the order H, C, C, H, C, five rows. listPosition advances
	 * on every row, and sectionPosition advances once per completed section.
	 */
	public void initListItem(){
		if(listItems.size() > 0){
			listItems.clear();
		}
		
		for (int i = 0; i < sectionsNumber; i++) {
			MyLog.d("时间2---"+visitingObjData.get(i).getTime());
			// The header's text is the section's getTime value, which getView later shows as the
			// title.
			ReqItemVisited section = new ReqItemVisited(1, visitingObjData.get(i).getTime());
			section.sectionPosition = sectionPosition;
            section.listPosition = listPosition++;
            onSectionAdded(section, sectionPosition);
            listItems.add(section);
            
            if(visitingObjData.get(i).getClients() == null){
            	return;
            }
            
            final int itemsNumber = visitingObjData.get(i).getClients().size();
			
			for (int j = 0; j < itemsNumber; j++) {
			
				ReqItemVisited item = new ReqItemVisited(0, visitingObjData.get(i).getClients().get(j));
                item.sectionPosition = sectionPosition;
                item.listPosition = listPosition++;
                
				listItems.add(item);
				
			}
			sectionPosition++;
		}	
		
	}
	
}
