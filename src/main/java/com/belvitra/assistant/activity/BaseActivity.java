package com.belvitra.assistant.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.belvitra.assistant.utility.AppManager;
import com.example.haowu_assistant.R;

/**
 * The screens' base: each registers with AppManager while it lives, so that another screen can
 * find and close it.
 */
public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		AppManager.getInstance().removeActivity(this);
		super.onDestroy();
	}

	/**
	 * A plain View, as before API 26: the screens were written for it, and with the generic form
	 * a call such as showAtLocation(findViewById(..), ..) is ambiguous (View or IBinder).
	 */
	@Override
	public View findViewById(int id) {
		return super.findViewById(id);
	}

	/** Lets the title bar's back button (back_button) be pressed again. */
	protected void enableBackButton() {
		View back = findViewById(R.id.back_button);
		if (back != null) {
			back.setEnabled(true);
			back.setClickable(true);
		}
	}
}
