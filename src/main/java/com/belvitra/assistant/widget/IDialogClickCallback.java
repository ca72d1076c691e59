package com.belvitra.assistant.widget;

import android.app.Dialog;

/** The buttons of the dialogs DialogManager builds; each gets the dialog. */
public interface IDialogClickCallback {

	void onPositiveClick(Dialog dialog);

	void onNegativeClick(Dialog dialog);
}
