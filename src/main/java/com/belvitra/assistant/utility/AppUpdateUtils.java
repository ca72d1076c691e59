/*
 * Checks the server for a newer app build and, when one is required, runs download, signature
 * check and install. checkUpdate builds a fresh instance and calls httpForUpdate. That method can
 * show a loading dialog, then hands VisitedClient a response handler. On a parsed response with
 * needed set to "Y", update shows a non-cancelable dialog whose update button starts
 * FileDownloader. The finished APK is installed only if hasSameSignature matches it against the
 * installed app. MyApplication.hasUpdateFlag is written as a shared result whenever a response
 * parses.
 */
package com.belvitra.assistant.utility;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.haowu_assistant.R;
import com.belvitra.assistant.activity.MyApplication;
import com.belvitra.assistant.api.BaseTextResponserHandle;
import com.belvitra.assistant.api.ITextResponseListener;
import com.belvitra.assistant.reqclient.VisitedClient;
import com.belvitra.assistant.reqdatamode.ForceUpdateObj;
import com.belvitra.assistant.widget.LoadingDialog;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

public class AppUpdateUtils {
    private Context context;
    /**
     * Holds the loading dialog only when a check was started with showDialog true. Otherwise it
     * stays null and the dismiss checks skip it.
     */
    private Dialog dialog;

    private AppUpdateUtils(Context context) {
        this.context = context;
    }

    public static void checkUpdate(Context context) {
        // Silent check: no loading dialog, and no toast for "up to date" or failure. An update
        // dialog still appears when the server requires one.
        new AppUpdateUtils(context).httpForUpdate(false);
    }

    public static void checkUpdate(Context context, boolean showDialog) {
        new AppUpdateUtils(context).httpForUpdate(showDialog);
    }

    public void httpForUpdate(final boolean showDialog) {
        if (showDialog) {
            dialog = LoadingDialog.showLoadingDialog(context, null, "正在检测...", true);
        }
        // The trailing arguments are an app identifier, the current version code converted to
        // text, and the platform name.
        VisitedClient.forceUpdate(context,
                new BaseTextResponserHandle(new ITextResponseListener() {

                    @Override
                    public void onSuccess(String apiUrl, int statusCode, String responseString) {
                        // A null parse result is passed to onFailure, which dismisses the loading
                        // dialog. In that case hasUpdateFlag is left unchanged.
                        ForceUpdateObj resp = JSONObject.parseObject(responseString, ForceUpdateObj.class);
                        if (resp == null) {
                            onFailure(apiUrl, statusCode, responseString);
                            return;
                        }
                        ForceUpdateObj.ForceUpdateData forceUpdateData = resp.getData();
                        if (resp.isOk() && forceUpdateData != null) {
                            // 获取服务器上的APP版本信息
                            String isforce = forceUpdateData.getIsforce();// 是否强制 Y 是 N否
                            String needed = forceUpdateData.getNeeded();// 是否更新 Y 需要 N不需要
                            String updateMessage = forceUpdateData.getUpdateMessage();// 更新内容
                            String uri = forceUpdateData.getUri(); // 下载路径
                            forceUpdateData.getSize();
                            String versionCode = forceUpdateData.getVersionCode();

                            // Both flags compare case-insensitively. For example, needed "y" with
                            // isforce "N" shows the update dialog with its ignore button still
                            // visible. Any needed value other than Y/y counts as no update.
                            if ("Y".equalsIgnoreCase(needed)) {
                                MyApplication.hasUpdateFlag = true;
                                update("Y".equalsIgnoreCase(isforce), uri, updateMessage, versionCode);
                            } else {
                                MyApplication.hasUpdateFlag = false;
                                if (showDialog) {
                                    ApplicationUtils
                                            .showToastLong(context, "已经是最新版本啦");
                                }
                            }
                        } else {
                            // 已经是最新版本了
                            MyApplication.hasUpdateFlag = false;
                            if (showDialog) {
                                ApplicationUtils
                                        .showToastLong(context, "已经是最新版本啦");
                            }
                        }

                        // Runs after either branch, so the loading dialog closes whether or not an
                        // update dialog was opened. The update dialog is a different object.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(String apiUrl, int statusCode, String responseString) {
                        // 接口当成一般的 出错
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }

                        // Failure toasts appear only for user-started checks.
                        if (showDialog) {
                            ApplicationUtils.showToastLong(context,
                                    "检查失败!");
                        }

                    }
                }), "projectAssistant", ApplicationUtils.getVersionCode(context)+"", "android");

    }

    private void update(boolean force, final String url, final String message, final String versionCode) {
        // This local dialog shadows the loading-dialog field. Only this one is dismissed by the
        // ignore button and the download callbacks.
        final Dialog dialog = new Dialog(context, R.style.Dialog);
        View contentView = View.inflate(context, R.layout.layout_update_dialog, null);
        dialog.setContentView(contentView);
        // Back cannot close it. In force mode the ignore button is hidden, so the dialog closes
        // only through onFinish after a download attempt.
        dialog.setCancelable(false);
        final ViewHolder vh = new ViewHolder(contentView);
        vh.update_content.setText(message);
        if (force) {
            vh.btn_ignore.setVisibility(View.GONE);
            vh.line.setVisibility(View.GONE);
        }
        vh.btn_ignore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        vh.btn_update.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final FileDownloader downloader = new FileDownloader(context);
                // The version code is part of the file name, so each version downloads to its own
                // file. The downloader keys its resume offset by URL.
                final String fileName = FileConstans.DOWNLOAD_FOLOER + "/示例助手AppV" + versionCode + ".apk";
                downloader.startDownload(url, fileName, new FileDownloader.DownloadListener() {

                    @Override
                    public void onSuccess() {
                        FileDownloader.log("onSuccess");
                        // The package is installed only when its package name and signer set match
                        // the running app. Otherwise the file is deleted so it is not reused.
                        if (hasSameSignature(fileName)) {
                            downloader.startInstallAction(fileName);
                        } else {
                            new File(fileName).delete();
                            ApplicationUtils.showToastLong(context, "安装包校验失败!");
                        }
                    }

                    @Override
                    public void onStart() {
                        FileDownloader.log("onStart");
                        // Swaps the dialog from the message view to the progress view when the
                        // transfer begins.
                        vh.ll_dialog.setVisibility(View.GONE);
                        vh.ll_update.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFinish() {
                        FileDownloader.log("onFinish");
                        // FileDownloader posts this after onSuccess or onFailure, so the dialog
                        // closes after the install intent is sent or the failure toast appears.
                        dialog.dismiss();
                    }

                    @Override
                    public void onFailure(Exception e) {
                        FileDownloader.log("onFailure" + e.getMessage());
                        ApplicationUtils.showToastLong(context, "下载失败!");
                    }

                    @Override
                    public void onDownloading(int percent) {
                        FileDownloader.log("onDownloading:" + percent + "%");
                        // Called only when the integer percentage changes, so text and bar update
                        // at most once per percent step.
                        vh.tv_progress.setText(percent + "%");
                        vh.pBar.setProgress(percent);
                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * Returns true only when the APK at apkPath declares this app's package name and its signer
     * set equals the installed app's. Any lookup failure gives false.
     */
    private boolean hasSameSignature(String apkPath) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
            if (archive == null || !context.getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] archiveSigs = archive.signatures;
            Signature[] installedSigs = installed.signatures;
            // An empty signature array is rejected here. Without this check, two empty sets would
            // compare equal and pass.
            if (archiveSigs == null || installedSigs == null || archiveSigs.length == 0) {
                return false;
            }
            // Comparing as sets ignores order and duplicates. For example, the signer arrays [A,
            // B] and [B, A] match.
            return new HashSet<Signature>(Arrays.asList(archiveSigs))
                    .equals(new HashSet<Signature>(Arrays.asList(installedSigs)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Caches the views of the inflated update layout so the click and download callbacks can reach
     * them.
     */
    private static final class ViewHolder {
        private TextView update_content;
        private TextView btn_ignore;
        private TextView btn_update;
        private TextView tv_progress;
        private LinearLayout ll_dialog;
        private LinearLayout ll_update;
        private ProgressBar pBar;
        private View line;

        public ViewHolder(View v) {
            this.ll_dialog = (LinearLayout) v.findViewById(R.id.ll_dialog);
            this.update_content = (TextView) v
                    .findViewById(R.id.update_content);
            this.btn_ignore = (TextView) v.findViewById(R.id.btn_ignore);
            this.line = v.findViewById(R.id.line);
            this.btn_update = (TextView) v.findViewById(R.id.btn_update);
            this.ll_update = (LinearLayout) v.findViewById(R.id.ll_update);
            this.tv_progress = (TextView) v.findViewById(R.id.tv_progress);
            this.pBar = (ProgressBar) v.findViewById(R.id.pBar);
        }
    }
}
