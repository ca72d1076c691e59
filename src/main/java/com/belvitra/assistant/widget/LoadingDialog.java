/*
 * Two ways to show a loading state: a Dialog in the app's own style with a tip line under a
 * spinner, and a static shortcut that hands back the platform's progress dialog.
 */
package com.belvitra.assistant.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.example.haowu_assistant.R;

/**
 * 加载对话框: a spinner with a line of text.
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context, String tip) {
		super(context, R.style.Dialog);
		setContentView(R.layout.dialog_loading);
		TextView tipView = (TextView) findViewById(R.id.tv_loading_tip);
		tipView.setText(tip);
		// A null or empty tip hides the line, so only the spinner shows.
		tipView.setVisibility(TextUtils.isEmpty(tip) ? View.GONE : View.VISIBLE);
	}

	/** The platform's progress dialog, already shown; not cancelable. */
	public static android.app.ProgressDialog showLoadingDialog(Context context, String title, String msg,
			boolean indeterminate) {
		return android.app.ProgressDialog.show(context, title, msg, indeterminate);
	}
}
