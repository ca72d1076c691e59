package com.belvitra.assistant.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import com.example.haowu_assistant.R;

/**
 * What the app's dialog Builders share: the title and up to two buttons (bt_dialog_positive,
 * bt_dialog_negative); a button calls its listener with the dialog create() made, and the listener
 * dismisses it. A button without text is hidden.
 */
public abstract class DialogBuilder<B extends DialogBuilder<B, D>, D extends Dialog> {
	protected final Context context;
	protected String title;
	private String positiveText, negativeText;
	private DialogInterface.OnClickListener positiveListener, negativeListener;
	protected D dialog;

	protected DialogBuilder(Context context) {
		this.context = context;
	}

	@SuppressWarnings("unchecked")
	private B self() {
		return (B) this;
	}

	public B setTitle(String title) {
		this.title = title;
		return self();
	}

	public B setPositiveButton(String text, DialogInterface.OnClickListener listener) {
		positiveText = text;
		positiveListener = listener;
		return self();
	}

	public B setNegativeButton(String text, DialogInterface.OnClickListener listener) {
		negativeText = text;
		negativeListener = listener;
		return self();
	}

	/** The dialog create() made, or null before. */
	public D get() {
		return dialog;
	}

	/** Sets up the layout's buttons and makes it the content of the dialog create() made. */
	protected void setContent(View layout) {
		button(layout, R.id.bt_dialog_positive, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
		button(layout, R.id.bt_dialog_negative, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
		dialog.setContentView(layout);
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
