/*
 * Drives the country picker end to end. The test opens the login screen through LoginSdk, then
 * opens the picker from the phone-code row. It picks the third of five rows and hands the picker's
 * result back to the login screen by hand. It then signs in with a local number, so the account
 * matched is the picked code followed by the typed digits.
 */
package com.letv.loginsdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;

import com.letv.loginsdk.LoginSdk;
import com.letv.loginsdk.LoginSdkTestSupport;
import com.letv.loginsdk.R;
import com.letv.loginsdk.bean.UserBean;

import org.junit.Test;

public class ChooseCountryAreaActivityTest extends LoginSdkTestSupport {

    @Test
    public void aPickedCountryGivesTheLoginScreenItsCodeAndFlag() throws Exception {
        server.register("0085261234567", "secret88");
        new LoginSdk().onlyLogin(host, false, true, null);
        LetvLoginActivity login = next(host, LetvLoginActivity.class);
        click(login, R.id.phone_code_relativelayout);
        ChooseCountryAreaActivity countries = next(login, ChooseCountryAreaActivity.class);

        ListView list = (ListView) countries.findViewById(R.id.MessageLoginActivity_listView);
        // The adapter stays null until the list has loaded, so it is checked before its count.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
        assertFalse(countries.findViewById(R.id.loadingText).isShown()); // the loading layer hid
        // Index 2 in the order shown is Hong Kong, which is why the expected code is 00852.
        shadowOf(list).performItemClick(2); // Asia, China, Hong Kong, North America, United States
        assertEquals(0x2000, shadowOf(countries).getResultCode());
        assertEquals("00852", shadowOf(countries).getResultIntent().getStringExtra("COUNTRYCODE"));
        returnResult(login, countries);

        ImageView flag = (ImageView) login.findViewById(R.id.phone_code_imageview);
        // The flag image is set after the result is handled, so the test waits for it before
        // typing.
        waitFor(() -> flag.getDrawable() instanceof BitmapDrawable);
        type(login, R.id.account_edittext, "61234567");
        type(login, R.id.password_edittext, "secret88");
        click(login, R.id.login_button);
        waitFor(login::isFinishing);
        UserBean user = (UserBean) shadowOf(login).getResultIntent().getSerializableExtra("userBean");
        assertNotNull(user);
        // 00852 plus the typed 61234567 gives 0085261234567, the number registered at the start.
        assertEquals("0085261234567", user.getUsername());
    }
}
