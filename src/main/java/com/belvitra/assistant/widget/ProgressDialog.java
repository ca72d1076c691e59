package com.belvitra.assistant.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.haowu_assistant.R;

import java.util.Locale;

/**
 * 进度对话框 (the app's own): title, a progress bar with the done share and the total size, and up
 * to two buttons. The Builder stays the handle for updating the progress.
 */
public class ProgressDialog extends Dialog {

	public ProgressDialog(Context context) {
		super(context, R.style.Dialog);
	}

	public static class Builder extends DialogBuilder<Builder, ProgressDialog> {
		private ProgressBar progressBar;
		private TextView progressText;
		private int max = 100;
		private int progress;
		private double totalSize;

		public Builder(Context context) {
			super(context);
		}

		public ProgressDialog create() {
			dialog = new ProgressDialog(context);
			View layout = View.inflate(context, R.layout.dialog_progress, null);
			((TextView) layout.findViewById(R.id.tv_dialog_title)).setText(title);
			progressBar = (ProgressBar) layout.findViewById(R.id.pb_dialog_progress);
			progressText = (TextView) layout.findViewById(R.id.tv_dialog_progress);
			setContent(layout);
			refresh();
			return dialog;
		}

		public void setMax(int max) {
			this.max = max;
			refresh();
		}

		/** The total size in MB. */
		public void setTotalSize(double totalSize) {
			this.totalSize = totalSize;
			refresh();
		}

		public void setProgress(int progress) {
			this.progress = progress;
			refresh();
		}

		private void refresh() {
			if (progressBar == null) {
				return;
			}
			progressBar.setMax(max);
			progressBar.setProgress(progress);
			int percent = max > 0 ? progress * 100 / max : 0;
			progressText.setText(String.format(Locale.CHINA, "%d%%  共%.2fM", percent, totalSize));
		}
	}
}
