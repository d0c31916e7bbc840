/*
 * Exercises the password login screen against the SSO server that the base class starts. Each test
 * opens the screen through LoginSdk.onlyLogin and takes the activity started from the host. A
 * correct password finishes the screen with the user and saves the token. Wrong passwords first
 * toast the server's message and then show the captcha row. A click on the sign-up link reaches a
 * collector on a local port as a Click event.
 */
package com.letv.loginsdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.letv.loginsdk.LoginSdk;
import com.letv.loginsdk.LoginSdkTestSupport;
import com.letv.loginsdk.R;
import com.letv.loginsdk.bean.UserBean;
import com.letv.loginsdk.db.PreferencesManager;

import com.letv.tracker.msg.proto.EventRequestProto.EventRequest;
import com.letv.tracker.msg.sender.AppSender;
import com.ralreren.stub.collector.CollectorServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import com.ralreren.stub.sso.SsoServer;

public class LetvLoginActivityTest extends LoginSdkTestSupport {

    private LetvLoginActivity openLogin() {
        new LoginSdk().onlyLogin(host, false, true, null);
        return next(host, LetvLoginActivity.class);
    }

    /**
     * The helper sets the text straight on the views, so no key events are sent before the click.
     */
    private void login(LetvLoginActivity login, String account, String password) {
        type(login, R.id.account_edittext, account);
        type(login, R.id.password_edittext, password);
        click(login, R.id.login_button);
    }

    @Test
    public void passwordLoginReturnsTheUserAndStoresTheToken() throws Exception {
        SsoServer.Account account = server.register("13800000001", "secret88");
        LetvLoginActivity login = openLogin();

        login(login, "13800000001", "secret88");
        // The server answers on a background thread, and waitFor runs the main looper until the
        // screen calls finish.
        waitFor(login::isFinishing);

        assertEquals(250, shadowOf(login).getResultCode());
        UserBean user = (UserBean) shadowOf(login).getResultIntent().getSerializableExtra("userBean");
        assertEquals(account.uid, user.getUid());
        assertEquals("13800000001", user.getUsername());
        assertEquals(user.getSsoTK(), PreferencesManager.getInstance().getSso_tk());
        assertTrue(user.getSsoTK().length() > 0);
    }

    @Test
    public void wrongPasswordsShowTheServerMessageThenTheCaptchaRow() throws Exception {
        server.register("13800000002", "secret88");
        LetvLoginActivity login = openLogin();
        View captchaRow = login.findViewById(R.id.includ_getvfCode);

        login(login, "13800000002", "wrong123");
        // After one failure only the server's message appears and the captcha row stays hidden.
        waitFor(() -> "wrong account or password".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, captchaRow.getVisibility());

        // Two more failures, three in all, bring up the captcha row. The toast is reset each time,
        // so each wait sees a new toast and not the previous one.
        for (int i = 0; i < 2; i++) {
            ShadowToast.reset();
            login(login, "13800000002", "wrong123");
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        }
        assertEquals(View.VISIBLE, captchaRow.getVisibility());
        // After the third failure the last toast is the login_vf_hint_text string, not the
        // server's message.
        assertEquals(login.getString(R.string.login_vf_hint_text), ShadowToast.getTextOfLatestToast());
        assertTrue(!login.isFinishing());
    }

    @Test
    public void loginScreenButtonsReportTheirClicksToTheCollector() throws Exception {
        // Port 0 gives the collector a free port. The sender is then pointed at that port,
        // replacing the closed port the base class set.
        CollectorServer collector = new CollectorServer(0);
        try {
            AppSender.setReportIp("127.0.0.1");
            AppSender.setReportPort(collector.getPort());
            LetvLoginActivity login = openLogin();

            click(login, R.id.register_now_textView);

            // This waits up to 10000 ms for the event frame carrying the sign-up key.
            CollectorServer.Frame f = collector.await(CollectorServer.EVENT, "bike_page_login_click_signup", 10000);
            assertNotNull(f);
            EventRequest event = (EventRequest) f.message;
            assertEquals("LeLoginSDK", event.getAppId());
            assertEquals("Click", event.getEventId());
        } finally {
            collector.close();
        }
    }
}
