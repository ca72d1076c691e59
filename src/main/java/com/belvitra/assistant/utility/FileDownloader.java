/*
 * Downloads a URL into a local file on a background thread and can resume a partial transfer. The
 * byte offset reached is saved in a private preferences file after each chunk. A static list
 * blocks a second download of the same URL while one is running. A per-instance pause flag lets
 * stopDownloading end the loop early. All listener callbacks are posted to the main looper in this
 * order: onStart, onDownloading as the percentage changes, then onSuccess or onFailure, then
 * onFinish. A pause skips onFailure.
 */
package com.belvitra.assistant.utility;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileDownloader {

	private static final String SP_NAME = "file_download_sp_assistant";
	/**
	 * Shared by all instances. It holds URLs currently being downloaded, and each URL is removed
	 * when its thread finishes.
	 */
	public static List<String> downloadingList = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * Volatile so a stopDownloading call from another thread is seen by the download loop. It is
	 * per instance, so it stops only downloads started by this object.
	 */
	private volatile boolean pause = false;
	private Context context;
	private SharedPreferences mPreferences;
	private Handler handler;

	public FileDownloader(Context context) {
		this.context = context;
		mPreferences = context.getSharedPreferences(SP_NAME,
				Context.MODE_PRIVATE);
		// Binds callbacks to the main looper so listeners can touch views.
		handler = new Handler(context.getMainLooper());
	}

	public boolean isPause() {
		return pause;
	}

	public void startDownload(final String destUrl, final String fileName) {
		startDownload(destUrl, fileName, null);
	}

	public void startDownload(final String destUrl, final String fileName,
			final DownloadListener listener) {
		// Cleared before the duplicate check, so a rejected duplicate call still clears any
		// earlier pause on this instance.
		pause = false;
		// Check and add happen under one lock so two threads cannot both start the same URL. A
		// rejected call shows a toast and gets no callbacks at all.
		synchronized (downloadingList) {
			if (downloadingList.contains(destUrl)) {
				Toast.makeText(context, "文件已经正在下载中。。。", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			downloadingList.add(destUrl);
		}
		new Thread() {
			public void run() {
				if (listener != null) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							listener.onStart();
						}
					});
				}
				HttpURLConnection urlConnection = null;
				BufferedInputStream bis = null;
				RandomAccessFile accessFile = null;
				try {
					URL url = new URL(destUrl);
					urlConnection = (HttpURLConnection) url
							.openConnection();
					urlConnection.setConnectTimeout(5000);
					urlConnection.setRequestMethod("GET");

					String posKey = getPosKey(destUrl);
					// Resume offset from the last run of this URL, or 0 if none was saved.
					int lastPos = mPreferences.getInt(posKey, 0);
					log("lastPos:" + lastPos);
					File file = new File(fileName);
					boolean fileExists = file.exists();
					// A saved offset is dropped when the target file is gone, so the transfer
					// restarts from byte 0.
					if (lastPos != 0 && !fileExists) {
						lastPos = 0;
					}
					log("lastPos:" + lastPos);
					urlConnection.setRequestProperty("Range", "bytes="
							+ lastPos + "-");
					urlConnection.setRequestProperty("Accept-Encoding",
							"identity");
					// Only a 206 reply honours the Range header. Any other status means the body
					// starts at byte 0, so writing restarts from the beginning.
					if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
						lastPos = 0;// 服务器未按Range续传，从头写起
					}
					// The content length covers only the bytes being sent, so the offset is added
					// back. For example, resuming at 4096 with 6000 bytes remaining gives 10096.
					final int totalSize = urlConnection.getContentLength()
							+ lastPos;// 获取连接中带返回的请求内容长度
					log("urlConnection.getContentLength():"
							+ totalSize);
					urlConnection.connect();
					bis = new BufferedInputStream(
							urlConnection.getInputStream());
					log("bis.available():" + bis.available());
					if (!fileExists) {
						if (!file.getParentFile().exists()) {
							file.getParentFile().mkdirs();
						}
						file.createNewFile();
					}
					accessFile = new RandomAccessFile(file,
							"rwd");

					// 截去续传位置之后的旧内容，设置文件指针的位置，从当前位置开始写入
					accessFile.setLength(lastPos);
					accessFile.seek(lastPos);
					log("正在获取链接[" + destUrl + "]的内容...\n" + "将其保存为文件[" + fileName
							+ "]");
					final byte[] buf = new byte[1024];
					int size = 0;
					int curSize = lastPos;
					int lastPercent = -1;
					while ((size = bis.read(buf)) != -1) {
						accessFile.write(buf, 0, size);
						curSize += size;
						// The offset is committed after every 1024-byte chunk, so an interrupted
						// run can resume from the last written byte.
						mPreferences.edit().putInt(posKey, curSize).commit();
						// Continuing the example, 5048 of 10096 bytes gives 50. The callback fires
						// only when that integer changes.
						final int curPercent = getPercent(curSize, totalSize);
						if (listener != null && lastPercent != curPercent) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									listener.onDownloading(curPercent);
								}
							});
						}
						lastPercent = curPercent;
						// The marker message lets the catch block tell a pause apart from a real
						// failure. The saved offset is kept, so a later start resumes.
						if (pause) {
							throw new Exception("pause error");
						}
					}
					// The offset is cleared only after a full read, so the next download of this
					// URL starts fresh.
					mPreferences.edit().remove(posKey).commit();
					accessFile.close();
					bis.close();
					urlConnection.disconnect();
					if (listener != null) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								listener.onSuccess();
							}
						});
					}
				} catch (final Exception e) {
					e.printStackTrace();
					try {
						if (accessFile != null) {
							accessFile.close();
						}
						if (bis != null) {
							bis.close();
						}
					} catch (IOException closing) {
						closing.printStackTrace();
					}
					if (urlConnection != null) {
						urlConnection.disconnect();
					}
					// A pause ends with onFinish only. Any other exception also reaches onFailure.
					if (listener != null && !"pause error".equals(e.getMessage())) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								listener.onFailure(e);
							}
						});
					}
				}
				// Posted on both success and failure paths, after the result callback.
				if (listener != null) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							listener.onFinish();
						}
					});
				}
				// Frees the URL so it can be downloaded again.
				downloadingList.remove(destUrl);
			}
		}.start();
	}

	public void stopDownloading() {
		pause = true;
	}
	
	/**
	 * Opens the system installer on a file URI. NEW_TASK is set because the context may not be an
	 * activity.
	 */
	public void startInstallAction(String fileName) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.parse("file://" + fileName),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	public String getPosKey(String url) {
		return "key_last_pos" + url;
	}

	/**
	 * Uses double division and truncates. For example, 1023 of 2048 gives 49. With t equal to 0
	 * the ratio is infinite or NaN, which casts to Integer.MAX_VALUE or 0.
	 */
	public static int getPercent(double c, double t) {
		double p = (c / t);
		return (int) (100 * p);
	}

	public static void log(String log) {
		Log.e("---LOOK---", log);
	}

	/**
	 * 下载监听
	 */
	public static interface DownloadListener {
		/**
		 * Every method runs on the main thread. onFinish always comes last, while onSuccess and
		 * onFailure never both occur.
		 */
		public void onStart();

		public void onSuccess();

		public void onDownloading(int percent);

		public void onFinish();

		public void onFailure(Exception e);
	}
}
