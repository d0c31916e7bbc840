/*
 * Update dialog that shows an ApkVersion passed as a serializable extra, then downloads or
 * installs the new APK through the system DownloadManager. AppData remembers the version id and
 * download id of the last enqueued download, so OK on the same version reuses a finished file and
 * installs it. While a download is pending the buttons are made unclickable. The broadcast
 * receiver re-enables them when the stored download id completes, and onResume does too. A version
 * with status 3 hides cancel and blocks back, so the dialog stays open.
 */
package com.ralreren.app.bike.ui;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.TextView;

import com.ralreren.app.bike.R;
import com.ralreren.app.bike.bean.ApkVersion;
import com.ralreren.app.bike.data.AppData;
import com.ralreren.app.bike.utils.ApkUtil;
import com.ralreren.app.bike.utils.ToastUtil;
import com.ralreren.app.bike.utils.UIUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UpdateDialogActivity extends Activity implements View.OnClickListener {

    private TextView codeTxt;

    private TextView versionSizeTxt;

    private TextView contentTxt;

    private Button okBtn;

    private Button cancelBtn;

    /**
     * Whether the user may leave: it governs back presses and whether the dialog closes after OK.
     * updateUI sets it from the version status.
     */
    private boolean isCancel = true;

    private DownloadManager downloadManager;

    public static final String VERSION_CONTENT = "version_content";

    private ApkVersion apkVersion;

    /**
     * Built from external storage when the class loads; the download itself is saved under a
     * different name, mAppName.
     */
    private static final String apkPath = Environment.getExternalStorageDirectory() + "/download/";

    private static final String apkFileName = apkPath + "RalrerenBike.apk";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update_version);
        initView(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Runs the same setup again for a new version delivered to a running instance.
        initView(intent);
    }

    private void initView(Intent intent) {
        if (intent != null) {
            apkVersion = (ApkVersion) intent.getSerializableExtra(VERSION_CONTENT);
        }

        codeTxt = (TextView) findViewById(R.id.update_code_value);
        versionSizeTxt = (TextView) findViewById(R.id.update_package_size_value);
        contentTxt = (TextView) findViewById(R.id.update_content_value);
        okBtn = (Button) findViewById(R.id.update_ok);
        cancelBtn = (Button) findViewById(R.id.update_cancel);
        okBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);

        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        // Unregistered in onDestroy. Only completions whose id matches the download id stored in
        // AppData re-enable the buttons.
        registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        updateUI();

        initLocalFile();
    }

    /**
     * Creates the download directory if needed. If the target file exists it is deleted, otherwise
     * an empty file is created there; an IOException is only logged.
     */
    private void initLocalFile() {
        try {
            File file = new File(apkPath);
            if (!file.exists()) {
                file.mkdir();
            }
            File fileName = new File(apkFileName);
            if (!fileName.exists()) {
                fileName.createNewFile();
            } else {
                fileName.delete();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void updateUI() {
        if (apkVersion != null) {
            if (!TextUtils.isEmpty(apkVersion.getVersion())) {
                codeTxt.setText(apkVersion.getVersion());
            }
            // Shown with an M suffix, so a size of 12 reads 12M; a negative size leaves the
            // layout's text.
            if (apkVersion.getPackageSize() >= 0) {
                versionSizeTxt.setText(String.valueOf(apkVersion.getPackageSize()) + "M");
            }
            if (!TextUtils.isEmpty(apkVersion.getMemo())) {
                contentTxt.setText(apkVersion.getMemo());
            }

            // Status 2 keeps the dialog dismissible and status 3 makes it mandatory. Other
            // statuses leave the defaults: cancel as laid out and isCancel true.
            if (apkVersion.getStatus() == 2) {
                cancelBtn.setVisibility(View.VISIBLE);
                isCancel = true;
            } else if (apkVersion.getStatus() == 3) {
                cancelBtn.setVisibility(View.GONE);
                isCancel = false;

            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        getClickable();
    }

    /**
     * Disables both buttons so OK cannot enqueue a second download while one is running.
     */
    private void loseClickable() {
        cancelBtn.setFocusable(true);
        cancelBtn.setClickable(false);
        okBtn.setFocusable(true);
        okBtn.setClickable(false);
    }

    private void getClickable() {
        cancelBtn.setFocusable(false);
        cancelBtn.setClickable(true);
        okBtn.setFocusable(false);
        okBtn.setClickable(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.update_ok:
                toLoad();
                break;
            case R.id.update_cancel:
                finish();
                break;
            default:
                break;
        };
    }

    private void toLoad() {
        if (!TextUtils.isEmpty(apkVersion.getUrl())) {
            // A matching stored id means this version was enqueued before, so the stored download
            // id is checked for a usable file first.
            if (apkVersion.getId() != null && AppData.getApkOnlineId().equals(apkVersion.getId())) {
                Uri uri = downloadManager.getUriForDownloadedFile(AppData.getApkDLid());
                // Null when that download never finished or was removed, so a fresh download
                // starts.
                if (uri == null) {
                    downloadApk(apkVersion.getUrl());
                } else {
                    try {
                        ParcelFileDescriptor pfd = downloadManager.openDownloadedFile(AppData.getApkDLid());
                        // The descriptor is opened only to test that the file is readable, and it
                        // is closed before installing.
                        boolean flag = pfd.getFileDescriptor().valid();
                        try {
                            pfd.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (flag) {
                            ApkUtil.installApplication(uri, this);
                        } else {
                            downloadApk(apkVersion.getUrl());
                        }
                    } catch (FileNotFoundException e) {
                        downloadApk(apkVersion.getUrl());
                    }
                }
            } else {
                downloadApk(apkVersion.getUrl());
            }

            // An optional update closes the dialog at once and the download continues in the
            // background. A mandatory one keeps the dialog open with its buttons disabled.
            if (isCancel) {
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the update is mandatory.
        if (isCancel) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            long downloadApkId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);

            // Broadcasts for other downloads carry other ids and are ignored.
            if (AppData.getApkDLid() == downloadApkId) {
                getClickable();
            }

        }
    };

    private static final String mAppName = "GeneBike.apk";

    /**
     * 下载系统
     * 
     * @param downloadUrl 下载的链接地址
     */
    private void downloadApk(String downloadUrl) {
        // Buttons are disabled first, and each path that does not enqueue re-enables them.
        loseClickable();
        try {
            MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();

            // The MIME type comes from the URL's file extension alone, and only the APK type goes
            // on. Any exception is shown as a toast, including the one from a URL whose extension
            // maps to no type.
            String destFileType = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap
                    .getFileExtensionFromUrl(downloadUrl));

            if (destFileType.equals("application/vnd.android.package-archive")) {
                Uri uri = Uri.parse(encodeGB(downloadUrl));
                DownloadManager.Request request = new DownloadManager.Request(uri);
                request
                        .setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
                                | DownloadManager.Request.NETWORK_MOBILE);// wifi和移动网络均可下载
                request.setAllowedOverRoaming(false);
                request.setMimeType(destFileType);
                request.setShowRunningNotification(true);// true显示顶部通知，false不显示顶部通知
                request.setVisibleInDownloadsUi(true);// true 提供在UI里进度显示

                // Saved as mAppName in the public download directory; toLoad and onReceive find it
                // later only through the id stored below.
                request.setDestinationInExternalPublicDir("download", mAppName);
                request.setTitle(getResources().getString(R.string.dialog_update_title));

                long downloadId = downloadManager.enqueue(request);
                // Both ids are stored only after enqueue succeeds, which pairs this version with
                // its download for toLoad.
                AppData.setApkOnlineId(apkVersion.getId());
                AppData.setApkDLid(downloadId);

            } else {
                ToastUtil.show(UIUtils.getContext(),getResources().getString(R.string.no_apk_file));
                getClickable();
            }

        } catch (Exception e) {
            ToastUtil.show(UIUtils.getContext(),e.toString());
            getClickable();
        }
    }

    public String encodeGB(String string) {
        // 转换中文编码
        String split[] = string.split("/");
        for (int i = 1; i < split.length; i++) {
            try {
                split[i] = URLEncoder.encode(split[i], "GB2312");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            split[0] = split[0] + "/" + split[i];
        }
        // URLEncoder writes spaces as plus signs and escapes URL punctuation. These replacements
        // turn + into %20 and restore :, ?, & and =, so a+b.apk%3Fv%3D1 becomes a%20b.apk?v=1.
        split[0] = split[0].replaceAll("\\+", "%20").replaceAll("%3A", ":").replaceAll("%3F", "?")
                .replaceAll("%26", "&").replaceAll("%3D", "=");// 处理空格
        return split[0];
    }
}
