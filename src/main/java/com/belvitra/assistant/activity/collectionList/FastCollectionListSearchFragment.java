/*
 * Search panel that loads an embedded FastCollectionListFragment with whatever key the user types.
 * Each text change is sent to the handler 500 ms later, and any earlier pending message is dropped
 * first. A non-empty trimmed key reloads the list with that key, shows it and stretches the
 * container to fill the screen; an empty key hides the list again. The keyboard opens when the
 * view is created, and a touch scroll hides it.
 */
package com.belvitra.assistant.activity.collectionList;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.example.haowu_assistant.R;
import com.belvitra.assistant.utility.Utils;

public class FastCollectionListSearchFragment extends Fragment implements android.widget.AbsListView.OnScrollListener{

	private EditText search_edit;
	private LinearLayout content;
	private FastCollectionListFragment fastCollectionListFragment;
	public static FastCollectionListSearchFragment getInstance() {
		return new FastCollectionListSearchFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.search_dialog_fastcollection, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
	}

	private void initView(View view) {
		search_edit = (EditText) view.findViewById(R.id.search_edit);
		content = (LinearLayout) view.findViewById(R.id.content);
		search_edit.addTextChangedListener(new GuestSearchTextWatcher(handler));
		fastCollectionListFragment = FastCollectionListFragment.getInstance();
		// The list is added and then hidden at once, so nothing shows until a key is typed.
		getChildFragmentManager().beginTransaction().replace(R.id.content, fastCollectionListFragment).commitAllowingStateLoss();
		getChildFragmentManager().beginTransaction().hide(fastCollectionListFragment).commitAllowingStateLoss();
		
		Utils.KeyBoard(search_edit, "open");
	}

	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// obj is the trimmed text the watcher put in the message.
			String serachKey=msg.obj.toString();
			if (!TextUtils.isEmpty(serachKey)) {
				if (fastCollectionListFragment!=null) {
					fastCollectionListFragment.getData(serachKey);
					getChildFragmentManager().beginTransaction().show(fastCollectionListFragment).commitAllowingStateLoss();
					if (content!=null) {
						// The container is only stretched to match_parent once results are shown.
						content.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
					}
				}
			}else {
				getChildFragmentManager().beginTransaction().hide(fastCollectionListFragment).commitAllowingStateLoss();
			}
		}
		
	};

	/** A search still waiting when the view goes is dropped with it. */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * 监听搜索框的输入
	 * 
	 */
	class GuestSearchTextWatcher implements TextWatcher {
		/**
		 * The fragment's handler, which receives the delayed search messages.
		 */
		Handler handler;

		public GuestSearchTextWatcher(Handler handler) {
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
			// 移除上次消息
			handler.removeCallbacksAndMessages(null);
			Message message = handler.obtainMessage();
			message.obj = Utils.trim(s.toString());
			handler.sendMessageDelayed(message, 500);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only a touch scroll hides the keyboard; idle and fling do nothing.
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			Utils.hideKeyBoard(getActivity());
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			break;
		}
	
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}
}
