/*
 * Dialog-style activity that offers an app update described by an ApkVersion passed in the Intent.
 * initView reads the extras, wires the buttons, registers a download-complete receiver and fills
 * the texts. Tapping update runs toLoad. If AppData records an earlier download for the same
 * version id and that file can still be opened, it is installed; otherwise downloadApk queues a
 * new DownloadManager request and stores its ids in AppData. The buttons stop responding to clicks
 * while a download runs and respond again when that download completes, when it fails to start, or
 * on resume.
 */
package com.ralreren.app.bike;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.TextView;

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
    private static final String TAG = UpdateDialogActivity.class.getSimpleName();
    private Button okBtn;
    private Button cancelBtn;
    private String mLan;
    private ApkVersion apkVersion;
    public static final String VERSION_CONTENT = "version_content";
    private TextView contentTxt;
    private TextView codeTxt;
    /**
     * Decides whether the dialog can be dismissed; status 3 (a forced update) sets it to false.
     */
    private boolean isCancel = true;
    private static final String  apkPath=  Environment.getExternalStorageDirectory() + "/download/";
    private static final String apkFileName= apkPath + "RalrerenBike.apk";
    private DownloadManager downloadManager;

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Defaults to 0 when the extra is absent. Only the download whose id was saved by
            // downloadApk re-enables the buttons.
            long clickLong = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            if(AppData.getApkDLid() == clickLong){
                getClickable();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update_version);
        initView(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initView(intent);
    }

    private void initView(Intent intent) {
        if (intent != null) {
            mLan = intent.getStringExtra("lan");
            apkVersion = (ApkVersion) intent.getSerializableExtra(VERSION_CONTENT);
        }
        codeTxt = (TextView) findViewById(R.id.update_info);
        contentTxt = (TextView) findViewById(R.id.update_text);
        okBtn = (Button) findViewById(R.id.update_btn);
        cancelBtn = (Button) findViewById(R.id.update_close);
        okBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        // Registered on every initView call, which includes each onNewIntent; onDestroy
        // unregisters it.
        registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        updateUI();
        initLocalFile();

    }
    /**
     * Makes sure the download directory exists. An existing file at apkFileName is deleted, and a
     * missing one is created empty.
     */
    private void initLocalFile(){
        try {
            File dir = new File(apkPath);
            if(!dir.exists())
                dir.mkdir();
            File file = new File(apkFileName);
            if (!file.exists())
                file.createNewFile();
            else file.delete();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    private void updateUI() {
        if (apkVersion != null) {
            // For example, version "1.2" and size 15 show the version label followed by "1.2", two
            // spaces, the size label and "15M".
            if (!TextUtils.isEmpty(apkVersion.getVersion()) && apkVersion.getPackageSize() >= 0) {
                codeTxt.setText(UIUtils.getString(R.string.dialog_update_code) + apkVersion.getVersion() + "  " + UIUtils.getString(R.string.dialog_update_package_size) + apkVersion.getPackageSize() + "M");
            }
            if (!TextUtils.isEmpty(apkVersion.getMemo())) {
                // Only the Chinese memo is checked for emptiness. The language "US" then shows the
                // English memo, and any other value, including null, shows the default memo.
                if(!TextUtils.equals(mLan,"US")){
                    contentTxt.setText(apkVersion.getMemo());
                }
                else {
                    contentTxt.setText(apkVersion.getEnMemo());
                }
            }
            // Any other status leaves isCancel and the close button unchanged.
            if (apkVersion.getStatus() == 2) {
                cancelBtn.setVisibility(View.VISIBLE);
                isCancel = true;
            } else if (apkVersion.getStatus() == 3) {
                cancelBtn.setVisibility(View.INVISIBLE);
                setFinishOnTouchOutside(false);
                isCancel = false;
            }
        }
    }


    @Override
    protected void onResume() {
        // Re-enables the buttons each time the dialog comes back to the foreground, for example
        // after leaving the system installer.
        super.onResume();
        getClickable();
    }

    /**
     * 是否使按键获得焦点和点击
     */
    private void loseClickable(){
        cancelBtn.setFocusable(true);
        cancelBtn.setClickable(false);
        okBtn.setFocusable(true);
        okBtn.setClickable(false);
    }

    private void getClickable(){
        cancelBtn.setFocusable(false);
        cancelBtn.setClickable(true);
        okBtn.setFocusable(false);
        okBtn.setClickable(true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.update_close:
                finish();
                break;
            case R.id.update_btn:
                toLoad();
                break;
            default:
                break;
        }
    }

    private void toLoad() {
        // Nothing happens when the version has no download URL.
        if (!TextUtils.isEmpty(apkVersion.getUrl())) {

            // Reuses the earlier download only if the stored online id matches this version. A
            // null download URI means the download manager no longer has a finished file for the
            // stored id.
            if(apkVersion.getId() != null && AppData.getApkOnlineId().equals(apkVersion.getId())){
                Uri uri = downloadManager.getUriForDownloadedFile(AppData.getApkDLid());
                if(uri == null){
                    downloadApk(apkVersion.getUrl());
                }else {
                    try {
                        ParcelFileDescriptor pfd = downloadManager.openDownloadedFile(AppData.getApkDLid());
                        // Opening the file only confirms that it can be read; the descriptor is
                        // closed right away and the file is not read.
                        boolean fex = pfd.getFileDescriptor().valid();
                        try {
                            pfd.close();
                        } catch (IOException ignored) {
                        }
                        if(fex) {
                            // From API 23 the install URI comes from ApkUtil's lookup of the
                            // downloaded APK instead of the download manager URI.
                            if (Build.VERSION.SDK_INT >= 23){
                                Uri uri1 = ApkUtil.queryDownloadedApk(getApplicationContext());
                                ApkUtil.installApplication(uri1,this);
                            }else {
                                ApkUtil.installApplication(uri,this);
                            }
                        }
                        else downloadApk(apkVersion.getUrl());
                    } catch (FileNotFoundException e) {
                        downloadApk(apkVersion.getUrl());
                    }
                }
            }else {
                downloadApk(apkVersion.getUrl());
            }

            // A forced update keeps the dialog open after the install or download starts, so the
            // user cannot go on without updating.
            if (isCancel) {
                finish();
            }

        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored entirely for forced updates.
        if (this.isCancel)
            super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    private void downloadApk(String url){
        // Clicks stay off until the completion receiver, a failure below, or onResume turns them
        // back on.
        loseClickable();
        try {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            String mimeString = mime.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
            // The MIME type comes only from the URL's extension, so a URL that does not end in
            // .apk is refused with a toast.
            if("application/vnd.android.package-archive".equals(mimeString)){
                Uri uri = Uri.parse(encodeGB(url));
                DownloadManager.Request request = new DownloadManager.Request(uri);
                // Allows Wi-Fi or mobile data, but never roaming.
                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
                request.setAllowedOverRoaming(false);//漫游网络是否可以下载
                request.setMimeType(mimeString);
                request.setShowRunningNotification(true);
                request.setVisibleInDownloadsUi(true);
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "GeneBike.apk");
                request.setTitle(getResources().getString(R.string.dialog_update_title));
                long id = downloadManager.enqueue(request);
                // Saving the version id together with the download id lets a later toLoad for the
                // same version install the existing file instead of downloading again.
                AppData.setApkOnlineId(apkVersion.getId());
                AppData.setApkDLid(id);
            }else {
                ToastUtil.showToast(UIUtils.getContext(),R.string.no_apk_file);
                getClickable();
            }
        }catch (Exception e){
            ToastUtil.showToast(UIUtils.getContext(),R.string.no_apk_file);
            getClickable();
        }

    }

    /**
     * Encodes each path segment in GB2312 and joins them again with "/"; a segment whose encoding
     * fails is kept as it was.
     */
    public String encodeGB(String string)
    {
        //转换中文编码
        String split[] = string.split("/");
        for (int i = 1; i < split.length; i++) {
            try {
                split[i] = URLEncoder.encode(split[i], "GB2312");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            split[0] = split[0] + "/" + split[i];
        }
        split[0] = split[0].replaceAll("\\+","%20").replaceAll("%3A", ":").replaceAll("%3F", "?")
                .replaceAll("%26", "&").replaceAll("%3D", "=");//处理空格
        return split[0];
    }
}
