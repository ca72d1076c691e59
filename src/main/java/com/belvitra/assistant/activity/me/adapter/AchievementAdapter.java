/*
 * Flattens month groups of achievement records into one list for a pinned-section list view.
 * initDatalist stores the groups, and initListItemData turns each non-empty group into a header
 * row (type 1) followed by one row per client (type 0). getView shows a header as a title, with an
 * order count added by addNumber from the activity's per-month list. It shows a client row as
 * time, shortened name with phone, settlement amount and project. Header rows are the pinned type,
 * and showEmptyView switches a ViewSwitcher by whether any rows exist, so it reflects the last
 * initDatalist call.
 */
package com.belvitra.assistant.activity.me.adapter;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.example.haowu_assistant.R;
import com.handmark.pulltorefresh.library.extras.PinnedSectionListView;
import com.belvitra.assistant.activity.me.AchievementActivity;
import com.belvitra.assistant.activity.me.bean.AchievementMode;
import com.belvitra.assistant.activity.me.bean.AchievementMode.AchievementData;
import com.belvitra.assistant.activity.me.bean.AchievementMode.AchievementItem;
import com.belvitra.assistant.activity.me.bean.NumberByMonMode.NumberByMonBean;
import com.belvitra.assistant.activity.me.bean.ReqItemAchievement;
import com.belvitra.assistant.utility.Utils;

import java.util.ArrayList;

public class AchievementAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter  {
	private ArrayList<AchievementMode.AchievementData> contentData;
	/**
	 * Every client of every group in one list; only its emptiness is read, to choose between
	 * rebuilding and clearing listItems.
	 */
	private ArrayList<AchievementItem> steadyData;
	/**
	 * Group count copied from contentData in initDatalist; initListItemData walks this many
	 * groups.
	 */
	private int sectionsNumber;
	/**
	 * Running counters stamped onto each row: sectionPosition rises once per group, listPosition
	 * once per header and once per client row.
	 */
	private int sectionPosition;
	private int listPosition;
	private AchievementActivity context;
	/**
	 * Rows the list actually shows; getCount, getItem and getItemViewType all index into this
	 * list, which stays empty until initDatalist finds a client.
	 */
	private ArrayList<ReqItemAchievement> listItems;
	
	public AchievementAdapter(AchievementActivity context,
			ArrayList<AchievementData> contentData) {
		super();
		this.sectionsNumber = 0;
		this.sectionPosition = 0;
		this.listPosition = 0;
		this.contentData = contentData;
		this.steadyData = new ArrayList<AchievementMode.AchievementItem>();
		this.context = context;
		this.listItems = new ArrayList<ReqItemAchievement>();
	}
	
	private ViewSwitcher  mViewSwitcher = null;
	public void setEmptyView(ViewSwitcher viewSwitcher) {
		mViewSwitcher = viewSwitcher;
	}
	/**
	 * Child 1 is shown when there are no rows and child 0 otherwise; nothing happens until
	 * setEmptyView has supplied a switcher.
	 */
	public void showEmptyView(){
		if(mViewSwitcher!=null){
			if(getCount()==0){
				mViewSwitcher.setDisplayedChild(1);
			}else{
				mViewSwitcher.setDisplayedChild(0);
			}
		}
	}
	@Override
	public int getCount() {
		return listItems.size();
	}


	@Override
	public ReqItemAchievement getItem(int position) {
		return listItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * The header text with 年 and 月 removed must equal a bean's getMonths() exactly, and each match
	 * appends its count, so a count of 5 turns the title into title(5单). With no list from the
	 * activity, the text comes back unchanged.
	 */
	private String addNumber(String text){
		String str = text.replace("年", "").replace("月", "");
		ArrayList<NumberByMonBean> numberByMonList = context.getNumberByMonList();
		if(numberByMonList==null||numberByMonList.size()<=0){
			return text;
		}
		for(NumberByMonBean item:numberByMonList){
			if(str.equals(item.getMonths())){
				text = text+"("+item.getCounts()+"单)";
			}
		}
		
		return text;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ReqItemAchievement item = getItem(position);
		AchievementItem date_item = item.getWaitClientItem();
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_achievement, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Type 1 rows are headers and show only the title; other rows hide it and fill the client
		// layout, so one recycled view serves both kinds.
		if(item.getType()==1){
			holder.titleText.setVisibility(View.VISIBLE);
			holder.llLayout.setVisibility(View.GONE);
			holder.titleText.setText(addNumber(item.getText()));
		}else{
			holder.titleText.setVisibility(View.GONE);
			holder.llLayout.setVisibility(View.VISIBLE);
			holder.tv_time.setText(Utils.getStrTime_long_year6(date_item.getCreateTime()));
			String clientName = date_item.getClientName();
			// Names longer than four characters keep only their first four, so a six-character
			// name shows four. The getter returns "" for a missing name, so length() never sees
			// null.
			if(clientName.length()>4){
				clientName=clientName.substring(0, 4);
			}
			holder.tv_client.setText(clientName+"("+date_item.getClientPhone()+")");
			String status = date_item.getStatus();
			// Status "1" gets a green settled label and "3" a pending one. Any other status shows
			// no amount.
			if("1".equals(status)){
				holder.tv_money.setText(Html.fromHtml("<font color=#339933>已结  </font>￥"+Utils.getMoney(date_item.getAwardMonery())));
			}else if("3".equals(status)){
				holder.tv_money.setText("待结  ￥"+Utils.getMoney(date_item.getAwardMonery()));
			}else{
				holder.tv_money.setText("");
			}
			holder.tv_project.setText(date_item.getProjectName());
		}
		return convertView;
	}
	/**
	 * Empty hooks for subclasses: this one receives the group count, and onSectionAdded receives
	 * each group's header with its section index.
	 */
	protected void prepareSections(int sectionsNumber) {		
	}
	
	protected void onSectionAdded(ReqItemAchievement section, int sectionPosition) {		
	}
	/**
	 * Replaces the groups and collects every client into steadyData. listItems is rebuilt when at
	 * least one client exists, and emptied otherwise.
	 */
	public void initDatalist(ArrayList<AchievementData> contentData ){
		this.contentData = contentData;
		if(steadyData.size()>0){
			steadyData.clear();
		}
		for(AchievementData achvListData : contentData){
			if(achvListData.getClients()!=null){
				steadyData.addAll(achvListData.getClients());
			}
		}
		sectionsNumber = contentData.size();
		prepareSections(sectionsNumber);
		if(steadyData!=null&&steadyData.size()>0){
			initListItemData();
		}else{
			listItems.clear();
		}
		this.notifyDataSetChanged();
	}
	/**
	 * Reads contentData and sectionsNumber as set by initDatalist, so that must run first.
	 * Example: groups with 2, 0 and 3 clients give header, 2 rows, header, 3 rows, which is 7
	 * rows. The empty group still takes a listPosition value and a sectionPosition.
	 */
	public void initListItemData(){
		if(listItems.size()>0){
			listItems.clear();
		}
		for (int i = 0; i < sectionsNumber; i++) {
			AchievementData contenData_obj = contentData.get(i);
			ReqItemAchievement section = new ReqItemAchievement(1, contenData_obj.getTime());
			ArrayList<AchievementMode.AchievementItem> dateDatas = contenData_obj.getClients();
			if(dateDatas==null){
				// A group with null clients ends the loop, so that group and every later one add
				// no rows.
				break;
			}
			int dateDataNumber = dateDatas.size();
			section.sectionPosition = sectionPosition;
			section.listPosition = listPosition++;
			onSectionAdded(section, sectionPosition);
			// empty sections get no header row but still count as a section
			if(dateDataNumber!=0){
				listItems.add(section);
				for (int j = 0; j < dateDataNumber; j++) {
					ReqItemAchievement date_obj = new ReqItemAchievement(0, dateDatas.get(j));
					date_obj.sectionPosition = sectionPosition;
					date_obj.listPosition = listPosition++;
					listItems.add(date_obj);
				}
			}
			sectionPosition++;
		}
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		// Only type 1 header rows are pinned by the list view.
		return viewType ==1;
	}
	@Override
	public int getViewTypeCount() {
		// Two types, header 1 and client 0, so each row's type must be 0 or 1 for view recycling
		// to work.
		return 2;
	}
	
	@Override
	public int getItemViewType(int position) {
		return getItem(position).type;
	}
	/**
	 * Keeps a row's views so a recycled convertView skips findViewById; llLayout wraps the client
	 * fields that headers hide.
	 */
	private class ViewHolder{
		private TextView tv_time,tv_client,tv_money,tv_project,titleText;
		private View llLayout;
		public ViewHolder(View baseView){
			tv_time = (TextView) baseView.findViewById(R.id.tv_time);
			tv_client = (TextView) baseView.findViewById(R.id.tv_client);
			tv_money = (TextView) baseView.findViewById(R.id.tv_money);
			tv_project = (TextView) baseView.findViewById(R.id.tv_project);
			titleText =  (TextView) baseView.findViewById(R.id.titleText);
			llLayout = baseView.findViewById(R.id.ll);
		}
	}
}
