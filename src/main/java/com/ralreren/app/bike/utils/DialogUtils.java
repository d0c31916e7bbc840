/*
 * Builds and shows MaterialDialog prompts on demand. Some report the pressed button to a
 * DialogConfirmInter. Others act on their own, reading the stored bike id from AppData or clearing
 * the login through LoginData.
 */
package com.ralreren.app.bike.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ralreren.app.bike.R;
import com.ralreren.app.bike.data.AppData;
import com.ralreren.app.bike.data.LoginData;

/**
 * The app's confirm dialogs.
 */
public class DialogUtils {

    public interface DialogConfirmInter {
        void onOk();

        void onCancel();
    }

    /** {@code content} with OK and Cancel; the choice goes to {@code inter}. */
    public static void showConfirmDialog(Context context, String content, final DialogConfirmInter inter) {
        new MaterialDialog.Builder(context)
                .content(content)
                .positiveText(android.R.string.ok)
                .negativeText(android.R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // inter is called without a null check, so callers must pass one; only the
                        // two buttons reach it.
                        inter.onOk();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        inter.onCancel();
                    }
                })
                .show();
    }

    /** Asks to turn Bluetooth on. */
    public static void showBluetoothDialog(Activity activity, DialogConfirmInter inter) {
        // Uses the same buttons and callbacks as showConfirmDialog, with the Bluetooth text taken
        // from resources.
        showConfirmDialog(activity, activity.getString(R.string.dialog_bluetooth_open), inter);
    }

    /** With no bike bound, tells the user to bind one and returns true; else returns false. */
    public static boolean isShowBindDialog(Activity activity) {
        // A stored bike id means a bike is bound, so no dialog is needed.
        if (!TextUtils.isEmpty(AppData.getBicycleId())) {
            return false;
        }
        new MaterialDialog.Builder(activity)
                .content(R.string.dialog_bind_tip)
                .positiveText(android.R.string.ok)
                .show();
        return true;
    }

    /** The login has expired: after OK the local login is cleared and the app starts over. */
    public static void showReloginDialog(final Activity activity) {
        // cancelable(false) leaves OK as the only way out, and OK always logs out.
        new MaterialDialog.Builder(activity)
                .content(R.string.dialog_relogin)
                .positiveText(android.R.string.ok)
                .cancelable(false)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        LoginData.logout();
                        // The launch intent of this package restarts the app from its entry
                        // activity.
                        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
                        // NEW_TASK with CLEAR_TASK removes every existing activity in the task, so
                        // no screen from the old login stays on the back stack.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        activity.startActivity(intent);
                    }
                })
                .show();
    }
}
