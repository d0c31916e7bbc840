/*
 * Logs the user out off the main thread: it clears the login and app preference stores and calls
 * the login SDK's logout. Back on the UI thread, if both stores were cleared it shows a toast,
 * launches the splash screen, and closes the activity when it is a MainActivity.
 */
package com.ralreren.app.bike.ui.mine;

import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.ralreren.app.bike.R;
import com.ralreren.app.bike.data.AppData;
import com.ralreren.app.bike.data.LoginData;
import com.ralreren.app.bike.ui.MainActivity;
import com.ralreren.app.bike.ui.SplashActivity;
import com.letv.loginsdk.LoginSdkLogout;

public class LogoutTask extends AsyncTask<Void, Void, Boolean> {
    /**
     * Used both for the SDK logout and for the UI steps, so the task holds this activity until it
     * finishes.
     */
    private FragmentActivity mContext;

    public LogoutTask(FragmentActivity context) {
        mContext = context;
    }

    /**
     * commit writes synchronously and reports success, so the result is true only when both stores
     * were cleared; the SDK logout does not affect it. Both commits run before the && is
     * evaluated.
     */
    @Override
    protected Boolean doInBackground(Void... param) {
        boolean resultLogin = LoginData.getAppData().edit().clear().commit();
        boolean resultApp = AppData.getAppData().edit().clear().commit();
        new LoginSdkLogout().logout(mContext);
        return resultLogin && resultApp;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // On false nothing is shown and the user stays on the current screen.
        if (result) {
            String message = mContext.getString(R.string.logged_out_successfully);
            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
            SplashActivity.launch(mContext);
            if (mContext instanceof MainActivity){
                ((MainActivity) mContext).closeActivity();
            }
        }
    }

}
