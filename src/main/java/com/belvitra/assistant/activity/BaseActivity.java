package com.belvitra.assistant.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.belvitra.assistant.reqdatamode.ReqClientDeatailMode;
import com.belvitra.assistant.utility.AppManager;
import com.belvitra.assistant.utility.ApplicationUtils;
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

	/** The client a getClientDetail.do reply holds; null, after its detail is shown, when it holds none. */
	protected ReqClientDeatailMode.ClientDetail clientDetail(String responseString) {
		ReqClientDeatailMode mode = JSONObject.parseObject(responseString, ReqClientDeatailMode.class);
		if (mode.isOk() && mode.getData() != null) {
			return mode.getData();
		}
		ApplicationUtils.showToastShortError(this, mode.getDetail());
		return null;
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
