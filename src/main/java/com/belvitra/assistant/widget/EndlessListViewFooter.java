package com.belvitra.assistant.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.example.haowu_assistant.R;

/**
 * 列表底部 "加载中" row, the pending row of the endless lists.
 */
public class EndlessListViewFooter extends LinearLayout {

	private final View content;

	public EndlessListViewFooter(Context context) {
		super(context);
		inflate(context, R.layout.view_endless_footer, this);
		content = findViewById(R.id.endless_footer_content);
	}

	/** The row's height in pixels. */
	public void setVisiableHeight(int height) {
		LayoutParams lp = (LayoutParams) content.getLayoutParams();
		lp.height = height;
		content.setLayoutParams(lp);
	}
}
