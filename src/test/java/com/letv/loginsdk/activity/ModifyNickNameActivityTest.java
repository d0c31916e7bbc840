/*
 * Covers account screens reached with a stored token. The nickname dialog's confirm button opens
 * the editor. Saving drops a trailing space, and both the server's account and the callback see
 * the shorter name. Opening the password page puts the stored token into its URL, and logging out
 * leaves an empty token.
 */
package com.letv.loginsdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.letv.loginsdk.LoginSdk;
import com.letv.loginsdk.LoginSdkLogout;
import com.letv.loginsdk.LoginSdkTestSupport;
import com.letv.loginsdk.R;
import com.letv.loginsdk.activity.webview.ModifyPasswordActivity;
import com.letv.loginsdk.callback.ModifyNickNameSuccessCallBack;
import com.letv.loginsdk.db.PreferencesManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

import com.ralreren.stub.sso.SsoServer;

public class ModifyNickNameActivityTest extends LoginSdkTestSupport {

    @Test
    public void theNicknameDialogSavesANewNicknameOnTheServer() throws Exception {
        SsoServer.Account account = server.register("13500000007", "secret88");
        // A token issued by the server for this account is stored first, as a signed-in user would
        // have.
        PreferencesManager.getInstance().setSso_tk(server.issueToken(account));
        AtomicReference<String> saved = new AtomicReference<>();

        new LoginSdk().showModifyNicknameDialog(host, true, "", account.uid, new ModifyNickNameSuccessCallBack() {
            @Override
            public void modifyNickNameSuccessCallBack(ModifyNickNameSuccessState state, String nickname, String uid) {
                saved.set(nickname);
            }
        });
        // The dialog is not an activity, so it is found through ShadowDialog and its button is
        // clicked directly.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.shortcut_nickname_ensure_tx).performClick();
        // The confirm button starts the editor for a result from the host.
        ModifyNickNameActivity editor = next(host, ModifyNickNameActivity.class);
        // a space left after the name by the keyboard is not saved
        type(editor, R.id.nick_name_edittext, "speedy_rider ");
        click(editor, R.id.save_nickname);
        waitFor(editor::isFinishing);

        // The account object is read after the save, so the server must have changed it in place.
        assertEquals("speedy_rider", account.nickname);
        assertEquals("speedy_rider", saved.get());
    }

    @Test
    public void changePasswordOpensForTheStoredTokenAndLogoutClearsIt() {
        PreferencesManager.getInstance().setSso_tk("tk123");
        // This token was never issued by the server; the test checks only that it appears in the
        // started page's URL.
        ModifyPasswordActivity.lunch(PreferencesManager.getInstance().getSso_tk(), host);
        Intent page = shadowOf(host).getNextStartedActivity();
        assertEquals(ModifyPasswordActivity.class.getName(), page.getComponent().getClassName());
        // startsWith leaves room for more query parameters after tk.
        assertTrue(page.getStringExtra("url").startsWith(server.baseUrl() + "/SdkAccount/modifyPwd?tk=tk123"));

        new LoginSdkLogout().logout(host);
        // Logout leaves an empty string, not null, in preferences.
        assertEquals("", PreferencesManager.getInstance().getSso_tk());
    }
}
