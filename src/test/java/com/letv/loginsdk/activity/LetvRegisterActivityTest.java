/*
 * Walks the sign-up flow from the login screen's register link to the phone-number screen, then
 * the password screen and the SMS code screen. A free number ends with the code screen returning
 * the new user, whose password and uid match what the server stored. A number that is already
 * registered gets a toast and starts nothing. The short input "+8" still reaches the password
 * screen. The SMS option shows the number to text.
 */
package com.letv.loginsdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.letv.loginsdk.LoginSdk;
import com.letv.loginsdk.LoginSdkTestSupport;
import com.letv.loginsdk.R;
import com.letv.loginsdk.bean.UserBean;
import com.letv.loginsdk.db.PreferencesManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LetvRegisterActivityTest extends LoginSdkTestSupport {

    private LetvRegisterActivity openRegister() {
        new LoginSdk().onlyLogin(host, false, true, null);
        LetvLoginActivity login = next(host, LetvLoginActivity.class);
        click(login, R.id.register_now_textView);
        return next(login, LetvRegisterActivity.class);
    }

    @Test
    public void aFreeNumberIsRegisteredAndSignedIn() throws Exception {
        LetvRegisterActivity register = openRegister();
        type(register, R.id.phone_number_edittext, "13700000004");
        click(register, R.id.regist_btn);
        // The next screen starts only after the server replies. The test peeks for a started
        // activity, which leaves it queued for next to take.
        waitFor(() -> shadowOf(register).peekNextStartedActivityForResult() != null);
        LetvRegisterPasswordActivity password = next(register, LetvRegisterPasswordActivity.class);

        type(password, R.id.password_edittext, "pass1234");
        click(password, R.id.password_nextstep_btn);
        waitFor(() -> shadowOf(password).peekNextStartedActivityForResult() != null);
        MessageAuthCodeActivity code = next(password, MessageAuthCodeActivity.class);
        // The code the server recorded for this number is typed in, and the screen finishes
        // without any button click.
        type(code, R.id.edittext, server.sentCode("13700000004"));
        waitFor(code::isFinishing);

        assertEquals(250, shadowOf(code).getResultCode());
        UserBean user = (UserBean) shadowOf(code).getResultIntent().getSerializableExtra("userBean");
        // The server holds the password typed on the second screen, so it was carried to the final
        // request.
        assertEquals("pass1234", server.account("13700000004").password);
        assertEquals(server.account("13700000004").uid, user.getUid());
        assertEquals(user.getSsoTK(), PreferencesManager.getInstance().getSso_tk());
    }

    @Test
    public void aNumberCutShortAfterThePlusSignIsCheckedAsTyped() throws Exception {
        LetvRegisterActivity register = openRegister();
        // "+8" is only the plus sign and one digit; the test expects it to pass the check as
        // typed, not be trimmed or refused.
        type(register, R.id.phone_number_edittext, "+8");
        click(register, R.id.regist_btn);
        waitFor(() -> shadowOf(register).peekNextStartedActivityForResult() != null);
        next(register, LetvRegisterPasswordActivity.class);
    }

    @Test
    public void aTakenNumberIsRefused() throws Exception {
        server.register("13700000005", "pass1234");
        LetvRegisterActivity register = openRegister();
        type(register, R.id.phone_number_edittext, "13700000005");
        click(register, R.id.regist_btn);

        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(register.getString(R.string.register_check_mob), ShadowToast.getTextOfLatestToast());
        // A null here means the refusal stopped the flow before the password screen.
        assertNull(shadowOf(register).peekNextStartedActivityForResult());
    }

    @Test
    public void registerBySmsShowsTheNumberToText() throws Exception {
        LetvRegisterActivity register = openRegister();
        click(register, R.id.message_register_tv);
        MessageRegisterActivity sms = next(register, MessageRegisterActivity.class);

        TextView number = (TextView) sms.findViewById(R.id.find_password_message_number_tv);
        // The number appears only after a load, so the text is polled until it matches.
        waitFor(() -> "1069055501".equals(number.getText().toString()));
    }
}
