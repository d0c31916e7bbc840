/*
 * Signs in by SMS. The login screen's link opens the phone screen, which opens the code screen
 * once the server replies. Typing the code the server sent then finishes that screen. Results are
 * passed back by hand from code screen to phone screen to login screen, and each must end with
 * result code 250 before the login screen's result carries the user.
 */
package com.letv.loginsdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.letv.loginsdk.LoginSdk;
import com.letv.loginsdk.LoginSdkTestSupport;
import com.letv.loginsdk.R;
import com.letv.loginsdk.bean.UserBean;
import com.letv.loginsdk.db.PreferencesManager;

import org.junit.Test;

public class MessageLoginActivityTest extends LoginSdkTestSupport {

    @Test
    public void smsCodeSignsInAndReturnsTheUser() throws Exception {
        new LoginSdk().onlyLogin(host, false, true, null);
        LetvLoginActivity login = next(host, LetvLoginActivity.class);
        click(login, R.id.notevflogin_textView);
        MessageLoginActivity phone = next(login, MessageLoginActivity.class);

        type(phone, R.id.message_register_phone_number_et, "13900000003");
        click(phone, R.id.short_register_btn);
        waitFor(() -> shadowOf(phone).peekNextStartedActivityForResult() != null);
        MessageAuthCodeActivity code = next(phone, MessageAuthCodeActivity.class);
        String countdown = ((TextView) code.findViewById(R.id.countdown_text)).getText().toString();
        // The countdown text is read right after the screen starts, and the pattern accepts any
        // number of seconds.
        assertTrue(countdown, countdown.matches("Get the code again in \\d+s"));
        type(code, R.id.edittext, server.sentCode("13900000003"));
        waitFor(code::isFinishing);

        assertEquals(250, shadowOf(code).getResultCode());
        // Each returnResult call hands a child's result to its parent, and the parent's result
        // code checked next depends on it.
        returnResult(phone, code);
        assertEquals(250, shadowOf(phone).getResultCode());
        returnResult(login, phone);
        assertEquals(250, shadowOf(login).getResultCode());
        UserBean user = (UserBean) shadowOf(login).getResultIntent().getSerializableExtra("userBean");
        assertEquals(server.account("13900000003").uid, user.getUid());
        // The token in the returned user must be the one kept in preferences.
        assertEquals(user.getSsoTK(), PreferencesManager.getInstance().getSso_tk());
    }
}
