package com.belvitra.assistant.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.belvitra.assistant.utility.FileConstans;
import com.belvitra.assistant.utility.HttpUtil;
import com.belvitra.assistant.utility.MyLog;

import java.io.File;

/**
 * 通话录音: records while the phone is off the hook and uploads the recording when the call ends
 * (HttpUtil.uploadFile, type UPLOADFILE_TYPE_VOICERECORD).
 */
public class RecordCallService extends Service {

	private static final String TAG = "RecordCallService";

	private MediaRecorder recorder;
	private String recordPath;

	private final PhoneStateListener listener = new PhoneStateListener() {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
				startRecord();
			} else if (state == TelephonyManager.CALL_STATE_IDLE) {
				stopRecord();
			}
		}
	};

	private final Handler uploadHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			MyLog.d(TAG, "录音上传" + (msg.what == 0 ? "结果 " + msg.obj : "失败"));
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(listener,
				PhoneStateListener.LISTEN_CALL_STATE);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(listener,
				PhoneStateListener.LISTEN_NONE);
		stopRecord();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private void startRecord() {
		if (recorder != null) {
			return;
		}
		File dir = new File(FileConstans.TOTAL_FOLDER, "Record");
		dir.mkdirs();
		recordPath = new File(dir, System.currentTimeMillis() + ".amr").getPath();
		recorder = new MediaRecorder();
		try {
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(recordPath);
			recorder.prepare();
			recorder.start();
		} catch (Exception e) {
			MyLog.d(TAG, "录音失败 " + e);
			recorder.release();
			recorder = null;
		}
	}

	private void stopRecord() {
		if (recorder == null) {
			return;
		}
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			MyLog.d(TAG, "录音结束失败 " + e);
		}
		recorder.release();
		recorder = null;
		HttpUtil.uploadFile(this, uploadHandler, null, HttpUtil.UPLOADFILE_TYPE_VOICERECORD, recordPath, "");
	}
}
