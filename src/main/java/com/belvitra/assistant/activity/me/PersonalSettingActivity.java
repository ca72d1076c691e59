/*
 * Shows the logged-in user name and current project name from AppPref, and sends six clickable
 * views to their actions through one onClick switch. Changing project takes two requests on one
 * response handler. The list request's reply opens a single-choice dialog, and picking a different
 * project sends the set request. onSuccess tells the replies apart by comparing apiUrl with the
 * URL each VisitedClient call returned. The picked project waits in a field until the server
 * accepts it, and only then is it written to AppPref; either callback dismisses the loading
 * dialog.
 */
package com.belvitra.assistant.activity.me;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.haowu_assistant.R;
import com.belvitra.assistant.activity.BaseActivity;
import com.belvitra.assistant.activity.MyApplication;
import com.belvitra.assistant.activity.me.bean.ChangeProjectMode;
import com.belvitra.assistant.activity.me.bean.ChangeProjectMode.ChangeProjectObj;
import com.belvitra.assistant.api.BaseTextResponserHandle;
import com.belvitra.assistant.api.ITextResponseListener;
import com.belvitra.assistant.reqclient.VisitedClient;
import com.belvitra.assistant.reqdatamode.BaseReqMode;
import com.belvitra.assistant.utility.AppPref;
import com.belvitra.assistant.utility.AppUpdateUtils;
import com.belvitra.assistant.utility.ApplicationUtils;
import com.belvitra.assistant.widget.LoadingDialog;

import java.util.ArrayList;

/**
 * 个人设置: who is logged in and the current project; my results, my messages, change project,
 * check for updates and log out.
 */
public class PersonalSettingActivity extends BaseActivity implements OnClickListener, ITextResponseListener {
	/**
	 * Built with this activity, so the replies to both project requests come back to onSuccess or
	 * onFailure here.
	 */
	private BaseTextResponserHandle btrh;
	private TextView tv_project;
	private Dialog loadingDialog;
	/**
	 * Both URLs start as "" rather than null, so onSuccess can call equals on them before that
	 * request has ever been sent.
	 */
	private String getProjectUrl = "";
	private String setProjectUrl = "";
	/**
	 * Set when the user picks a project in the dialog, and read only when the set request's reply
	 * arrives, so it must still hold that pick at that time.
	 */
	private ChangeProjectObj chosenProject;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_setting);
		btrh = new BaseTextResponserHandle(this);
		((TextView) findViewById(R.id.title_textview)).setText("个人设置");
		((TextView) findViewById(R.id.tv_username)).setText(AppPref.getUsername(this));
		tv_project = (TextView) findViewById(R.id.tv_project);
		tv_project.setText(AppPref.getHouseName(this));
		// Every id here gets this activity as its click listener; a view added to the layout needs
		// its id both here and in onClick.
		int[] ids = { R.id.back_button, R.id.tv_achievement, R.id.tv_message, R.id.tv_change_project,
				R.id.tv_update, R.id.bt_logout };
		for (int id : ids) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			finish();
			break;
		case R.id.tv_achievement:
			startActivity(new Intent(this, AchievementActivity.class));
			break;
		case R.id.tv_message:
			startActivity(new Intent(this, ActivityMessage.class));
			break;
		case R.id.tv_change_project:
			// The dialog is kept in the field so that whichever callback answers can dismiss it;
			// the returned URL is how onSuccess recognises the list reply.
			loadingDialog = LoadingDialog.showLoadingDialog(this, null, "正在加载...", true);
			getProjectUrl = VisitedClient.getProject(this, btrh);
			break;
		case R.id.tv_update:
			AppUpdateUtils.checkUpdate(this, true);
			break;
		case R.id.bt_logout:
			// The session is cleared through the application before the screen closes.
			MyApplication.getInstance().logout();
			finish();
			break;
		default:
			break;
		}
	}

	/** The projects the user may work on, the current one checked; choosing another switches to it. */
	private void showProjects(final ArrayList<ChangeProjectObj> projects) {
		String[] names = new String[projects.size()];
		// -1 leaves no row checked when the stored project id matches none of the listed projects.
		int checked = -1;
		for (int i = 0; i < names.length; i++) {
			names[i] = projects.get(i).getProjectName();
			// Calls equals on the server's project id, so every listed project needs a non-null
			// id.
			if (projects.get(i).getProjectId().equals(AppPref.getProjectId(this))) {
				checked = i;
			}
		}
		new AlertDialog.Builder(this).setTitle("切换楼盘")
				.setSingleChoiceItems(names, checked, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						chosenProject = projects.get(which);
						// Picking the project already in use only closes the dialog, with no
						// request and no loading dialog.
						if (!chosenProject.getProjectId().equals(AppPref.getProjectId(PersonalSettingActivity.this))) {
							loadingDialog = LoadingDialog.showLoadingDialog(PersonalSettingActivity.this, null,
									"正在切换...", false);
							setProjectUrl = VisitedClient.setProject(PersonalSettingActivity.this, btrh,
									chosenProject.getProjectId());
						}
					}
				}).setNegativeButton("取消", null).show();
	}

	/** Keeps the new project as login keeps one; the home screen redraws on return (isChange). */
	private void saveProject(ChangeProjectObj project) {
		// The same four values login stores are overwritten, so the rest of the app reads the new
		// project from AppPref.
		AppPref.saveProjectId(this, project.getProjectId());
		AppPref.saveHouseName(this, project.getProjectName());
		AppPref.saveProjecttype(this, project.getSaleType());
		AppPref.saveChangeAmount(this, project.getIsChangeAmount());
		AppPref.saveIsChange(true);
		tv_project.setText(project.getProjectName());
	}

	@Override
	public void onSuccess(String apiUrl, int statusCode, String responseString) {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		// An empty reply, or one that is not a JSON object, gets a generic error toast and is not
		// parsed; the dialog is already dismissed above.
		if (TextUtils.isEmpty(responseString) || !responseString.startsWith("{")) {
			ApplicationUtils.showToastShortError(this, null);
			return;
		}
		if (getProjectUrl.equals(apiUrl)) {
			ChangeProjectMode resp = JSONObject.parseObject(responseString, ChangeProjectMode.class);
			// For example, an ok reply with an empty list shows "没有可切换的楼盘", while a failed reply
			// shows the server's detail text.
			if (resp.isOk() && resp.getData() != null && resp.getData().size() > 0) {
				showProjects(resp.getData());
			} else {
				ApplicationUtils.showToastShortError(this, resp.isOk() ? "没有可切换的楼盘" : resp.getDetail());
			}
		} else if (setProjectUrl.equals(apiUrl)) {
			BaseReqMode resp = JSONObject.parseObject(responseString, BaseReqMode.class);
			if (resp.isOk()) {
				// The project is stored only after the server confirms the switch, so a rejected
				// switch leaves the old project in place.
				saveProject(chosenProject);
				ApplicationUtils.showToastShort(this, "切换成功");
			} else {
				ApplicationUtils.showToastShortError(this, resp.getDetail());
			}
		}
	}

	@Override
	public void onFailure(String apiUrl, int statusCode, String responseString) {
		// The same network error toast is shown whichever of the two requests failed.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		ApplicationUtils.showToastNetWorkErrorShort();
	}
}
