package com.belvitra.assistant.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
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

	public static class Builder {
		private final Context context;
		private String title, message, positiveText, negativeText;
		private DialogInterface.OnClickListener positiveListener, negativeListener;
		private CustomDialog dialog;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			positiveText = text;
			positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			negativeText = text;
			negativeListener = listener;
			return this;
		}

		/** The dialog create() made, or null before. */
		public CustomDialog get() {
			return dialog;
		}

		public CustomDialog create() {
			dialog = new CustomDialog(context);
			View layout = View.inflate(context, R.layout.dialog_custom, null);
			TextView titleView = (TextView) layout.findViewById(R.id.tv_dialog_title);
			titleView.setText(title);
			titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
			((TextView) layout.findViewById(R.id.tv_dialog_message)).setText(message);
			button(layout, R.id.bt_dialog_positive, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
			button(layout, R.id.bt_dialog_negative, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
			dialog.setContentView(layout);
			return dialog;
		}

		private void button(View layout, int id, String text, final DialogInterface.OnClickListener listener,
				final int which) {
			Button button = (Button) layout.findViewById(id);
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onClick(dialog, which);
					}
				}
			});
		}
	}
}
