/*
 * Prefills the fields from AppPref, then login() checks them, shows a loading dialog and posts the
 * form. The BaseTextResponserHandle made in onCreate passes the reply back to this activity's
 * onSuccess or onFailure, and each of them closes the dialog first. The password typed is held in
 * a field between request and reply, because only a good reply decides whether it is stored.
 */
package com.belvitra.assistant.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.belvitra.assistant.api.ApiRequestClient;
import com.belvitra.assistant.api.BaseTextResponserHandle;
import com.belvitra.assistant.api.ITextResponseListener;
import com.belvitra.assistant.reqdatamode.RepLoginMode;
import com.belvitra.assistant.utility.AppPref;
import com.belvitra.assistant.utility.ApplicationUtils;
import com.belvitra.assistant.utility.HttpUtil;
import com.belvitra.assistant.utility.MyLog;
import com.belvitra.assistant.utility.Utils;
import com.belvitra.assistant.widget.LoadingDialog;
import com.example.haowu_assistant.R;

import cn.jpush.android.api.JPushInterface;

/**
 * 登录: account and password to login.do; a good reply keeps the user and project in AppPref and
 * opens the home screen, with the push service (stopped by logout) running again.
 */
public class LoginActivity extends BaseActivity implements ITextResponseListener {
	private static final String TAG = "LoginActivity";
	private EditText accountEditText;
	private EditText passwordEditText;
	/**
	 * Relays every login.do reply to this screen's listener methods; made once in onCreate and
	 * reused by each attempt.
	 */
	private BaseTextResponserHandle btrh;
	private Dialog loadingDialog;
	/**
	 * What was typed at the last attempt, untrimmed, so onSuccess can store it once the reply is
	 * good.
	 */
	private String password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		btrh = new BaseTextResponserHandle(this);
		accountEditText = (EditText) findViewById(R.id.et_account);
		passwordEditText = (EditText) findViewById(R.id.et_password);
		if (AppPref.getAccount(this) != null) {
			accountEditText.setText(AppPref.getAccount(this));
		}
		if (AppPref.getPassword(this) != null) {
			passwordEditText.setText(AppPref.getPassword(this));
		}
		findViewById(R.id.bt_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
	}

	private void login() {
		// The account goes through Utils.trim but the password is sent as typed, so leading or
		// trailing spaces in it count.
		String account = Utils.trim(accountEditText.getText().toString());
		password = passwordEditText.getText().toString();
		if (TextUtils.isEmpty(account)) {
			ApplicationUtils.showToastShort(this, "请输入账号");
			return;
		}
		if (TextUtils.isEmpty(password)) {
			ApplicationUtils.showToastShort(this, "请输入密码");
			return;
		}
		Utils.hideKeyBoard(this);
		loadingDialog = LoadingDialog.showLoadingDialog(this, null, "正在登录", false);
		RequestParams params = new RequestParams();
		params.put("account", account);
		params.put("password", password);
		// REMOTE_HOST can be changed at runtime by the hidden test screen, so a login after saving
		// there goes to the new host.
		ApiRequestClient.post(this, HttpUtil.REMOTE_HOST + HttpUtil.LOGIN_URL, params, btrh);
	}

	@Override
	public void onSuccess(String apiUrl, int statusCode, String responseString) {
		loadingDialog.dismiss();
		MyLog.d(TAG, responseString);
		// A body that is empty or does not open with "{" is not parsed; a generic error toast
		// (null detail) is shown instead.
		if (TextUtils.isEmpty(responseString) || !responseString.startsWith("{")) {
			ApplicationUtils.showToastShortError(this, null);
			return;
		}
		RepLoginMode resp = JSONObject.parseObject(responseString, RepLoginMode.class);
		// A parse to null, a reply that is not OK, or one with no data all end here, with the
		// server's detail when there is a reply object.
		if (resp == null || !resp.isOk() || resp.getData() == null) {
			ApplicationUtils.showToastShortError(this, resp == null ? null : resp.getDetail());
			return;
		}
		RepLoginMode.UserInfo user = resp.getData();
		// key and projectType are in the reply but not in UserInfo.
		JSONObject data = JSONObject.parseObject(resp.data);
		AppPref.saveAccount(this, user.getAccount());
		AppPref.savePassword(this, password);
		AppPref.saveAssistantId(this, user.getAssistantId());
		AppPref.saveUsername(this, user.getUsername());
		AppPref.saveIsDisabled(this, user.getIsDisabled());
		AppPref.saveProjectId(this, user.getProjectId());
		AppPref.saveHouseName(this, user.getHouseName());
		AppPref.saveProjecttype(this, data.getString("projectType"));
		// Any isButtJoint other than "0", null included, turns auto project on: null gives true,
		// "0" gives false.
		AppPref.saveAutoProject(this, !"0".equals(user.getIsButtJoint()));
		AppPref.saveChangeAmount(this, user.getIsChangeAmount());
		AppPref.saveNoCooperativeHouseId(this, user.getHouseId());
		AppPref.saveNgUpOfferId(this, user.getNgUpOfferId());
		AppPref.saveKey(this, data.getString("key"));
		// Logout stops the push service; a new login takes it up again.
		JPushInterface.resumePush(getApplicationContext());
		// finish() takes login off the back stack, so back from the home screen does not return
		// here.
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}

	@Override
	public void onFailure(String apiUrl, int statusCode, String responseString) {
		// Every transport failure gets the same network toast; the fields keep what was typed for
		// another try.
		loadingDialog.dismiss();
		ApplicationUtils.showToastNetWorkErrorShort();
	}
}
