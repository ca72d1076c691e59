/*
 * Searches quick visits by phone number in a child FastVisitListFragment that stays hidden until a
 * first non-empty key is searched. Text changes go through GuestSearchTextWatcher to handler,
 * which waits 500 ms after the last change and then passes the trimmed key to the list's getData
 * before showing the list. Searches still pending are dropped when the view is destroyed.
 */
package com.belvitra.assistant.activity.fastVisit;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;

import com.example.haowu_assistant.R;
import com.belvitra.assistant.utility.Utils;

/**
 * 搜索列表
 */
public class FastVisitListSearchFragment extends Fragment implements AbsListView.OnScrollListener{

	private FastVisitListFragment fastVisitListFragment;

	private EditText search_edit;
	
	public static FastVisitListSearchFragment getInstance() {
		return new FastVisitListSearchFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.search_dialog_fastcollection, container, false);
		// Input is limited to 11 characters on a phone keypad.
		EditText search_edit=(EditText) view.findViewById(R.id.search_edit);
		search_edit.setHint("请输入手机号搜索");
		InputFilter[] filters={new InputFilter.LengthFilter(11)};
		search_edit.setFilters(filters);
		search_edit.setInputType(InputType.TYPE_CLASS_PHONE);
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
	}
	
	private void initView(View view) {
		fastVisitListFragment=FastVisitListFragment.getInstance();
		search_edit = (EditText) view.findViewById(R.id.search_edit);
		search_edit.addTextChangedListener(new GuestSearchTextWatcher(handler));
		// Added and hidden in two transactions, so the list creates its view, and runs its
		// empty-key load, while not visible.
		getChildFragmentManager().beginTransaction().replace(R.id.content, fastVisitListFragment).commitAllowingStateLoss();
		getChildFragmentManager().beginTransaction().hide(fastVisitListFragment).commitAllowingStateLoss();
		// The keyboard opens on the search field as soon as the search view appears.
		Utils.KeyBoard(search_edit, "open");
	}
	
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// A key that is empty after trimming is ignored, so clearing the field leaves the last
			// results on screen.
			String serachKey = msg.obj.toString();
			if (!TextUtils.isEmpty(serachKey)) {
				if (fastVisitListFragment!= null) {
					fastVisitListFragment.getData(serachKey);
					getChildFragmentManager().beginTransaction().show(fastVisitListFragment).commitAllowingStateLoss();
				}else {
					getChildFragmentManager().beginTransaction().hide(fastVisitListFragment).commitAllowingStateLoss();
				}
			}
		}
	};
	
	/** A search still waiting when the view goes is dropped with it. */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		handler.removeCallbacksAndMessages(null);
	}
	
	class GuestSearchTextWatcher implements TextWatcher {
		Handler handler;

		public GuestSearchTextWatcher(Handler handler) {
			this.handler = handler;
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		public void afterTextChanged(Editable s) {
			// 输入停止500毫秒后再搜索
			handler.removeCallbacksAndMessages(null);
			// Because every pending message was removed first, typing "138" quickly sends one
			// search for "138" instead of three.
			Message message = handler.obtainMessage();
			message.obj = Utils.trim(s.toString());
			handler.sendMessageDelayed(message, 500);
		}

	}

	/**
	 * Hides the keyboard as soon as a touch scroll starts on a list this listener is set on; other
	 * scroll states are ignored.
	 */
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			Utils.hideKeyBoard(getActivity());
			break;
		default:
			break;
		}
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}
	
}
