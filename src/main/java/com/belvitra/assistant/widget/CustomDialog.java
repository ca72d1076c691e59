package com.belvitra.assistant.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.example.haowu_assistant.R;

/**
 * 提示对话框: title, message and up to two buttons. A button calls its listener; the listener
 * dismisses the dialog.
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context, R.style.Dialog);
	}

	public static class Builder extends DialogBuilder<Builder, CustomDialog> {
		private String message;

		public Builder(Context context) {
			super(context);
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public CustomDialog create() {
			dialog = new CustomDialog(context);
			View layout = View.inflate(context, R.layout.dialog_custom, null);
			TextView titleView = (TextView) layout.findViewById(R.id.tv_dialog_title);
			titleView.setText(title);
			titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
			((TextView) layout.findViewById(R.id.tv_dialog_message)).setText(message);
			setContent(layout);
			return dialog;
		}
	}
}
