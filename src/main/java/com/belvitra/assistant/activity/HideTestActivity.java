package com.belvitra.assistant.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.belvitra.assistant.utility.AppPref;
import com.belvitra.assistant.utility.ApplicationUtils;
import com.belvitra.assistant.utility.HttpUtil;
import com.example.haowu_assistant.R;

/**
 * 测试页 (hidden; the booking customer screen's title opens it with the action "log"): the local
 * log, and the debug switch with the server address, which apply at once when saved and at every
 * start (MyApplication.onCreate).
 */
public class HideTestActivity extends BaseActivity {
	private CheckBox debugCheckBox;
	private EditText ipEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hide_test);
		((TextView) findViewById(R.id.tv_log)).setText(AppPref.getLocalLog(this));
		debugCheckBox = (CheckBox) findViewById(R.id.cb_debug);
		debugCheckBox.setChecked(AppPref.getDeBugState(this));
		ipEditText = (EditText) findViewById(R.id.et_ip);
		ipEditText.setText(AppPref.getCustomeIP(this));
		findViewById(R.id.bt_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	private void save() {
		String ip = ipEditText.getText().toString().trim();
		if (TextUtils.isEmpty(ip)) {
			ApplicationUtils.showToastShort(this, "请输入服务器地址");
			return;
		}
		boolean debug = debugCheckBox.isChecked();
		AppPref.saveDeBugState(this, debug);
		AppPref.saveCustomeIP(this, ip);
		// The same choice MyApplication.onCreate makes.
		HttpUtil.REMOTE_HOST = debug ? ip : "https://service.api.example:85";
		ApplicationUtils.showToastShort(this, "已保存");
		finish();
	}
}
