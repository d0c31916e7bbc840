/*
 * Checks two SSO requests made through the GetResponseTask singleton. judge sends a token check,
 * stores the network callback's bean, data hull and state in the shared references, and waits
 * until the state is set. A token the server issued yields the account's uid, and that uid then
 * fetches the nickname and mobile. An unknown token ends in a result error with 1014 in the hull.
 */
package com.letv.loginsdk.network.task;

import static org.junit.Assert.assertEquals;

import com.letv.loginsdk.LoginSdkTestSupport;
import com.letv.loginsdk.bean.DataHull;
import com.letv.loginsdk.bean.JudgeLoginBean;
import com.letv.loginsdk.bean.PersonalInfoBean;
import com.letv.loginsdk.network.volley.VolleyRequest;
import com.letv.loginsdk.network.volley.VolleyResponse;
import com.letv.loginsdk.network.volley.toolbox.SimpleResponse;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicReference;

import com.ralreren.stub.sso.SsoServer;

public class GetResponseTaskTest extends LoginSdkTestSupport {

    /**
     * These are written on the response thread and read on the test thread, which is why they are
     * AtomicReference.
     */
    private final AtomicReference<Object> state = new AtomicReference<>();
    private final AtomicReference<Object> result = new AtomicReference<>();
    private final AtomicReference<DataHull> hull = new AtomicReference<>();

    private void judge(String token) throws Exception {
        GetResponseTask.getGetResponseTaskInstance().judgeLoginTask(token, new SimpleResponse<JudgeLoginBean>() {
            @Override
            public void onNetworkResponse(VolleyRequest<JudgeLoginBean> request, JudgeLoginBean bean, DataHull dh,
                                          VolleyResponse.NetworkResponseState networkState) {
                result.set(bean);
                hull.set(dh);
                state.set(networkState);
            }
        });
        // Only state is waited on, because the callback sets result and hull before it, so both
        // are ready once state is set.
        waitFor(() -> state.get() != null);
    }

    @Test
    public void aStoredTokenGivesTheUidAndTheUserInfo() throws Exception {
        SsoServer.Account account = server.register("13600000006", "secret88");
        account.nickname = "rider";
        judge(server.issueToken(account));
        assertEquals(VolleyResponse.NetworkResponseState.SUCCESS, state.get());
        assertEquals(account.uid, ((JudgeLoginBean) result.get()).uid);

        // State is cleared so the next wait is for the second request's callback, not the value
        // left by the first.
        state.set(null);
        // The test expects this answer through onCacheResponse, so state then holds a
        // CacheResponseState instead of a network state.
        GetResponseTask.getGetResponseTaskInstance().getUserInfoByUid(account.uid, new SimpleResponse<PersonalInfoBean>() {
            @Override
            public void onCacheResponse(VolleyRequest<PersonalInfoBean> request, PersonalInfoBean bean, DataHull dh,
                                        VolleyResponse.CacheResponseState cacheState) {
                result.set(bean);
                state.set(cacheState);
            }
        });
        waitFor(() -> state.get() != null);
        assertEquals(VolleyResponse.CacheResponseState.SUCCESS, state.get());
        assertEquals("rider", ((PersonalInfoBean) result.get()).getNickname());
        assertEquals("13600000006", ((PersonalInfoBean) result.get()).getMobile());
    }

    @Test
    public void anUnknownTokenGivesError1014() throws Exception {
        judge("not-a-token");
        assertEquals(VolleyResponse.NetworkResponseState.RESULT_ERROR, state.get());
        // errMsg is compared as an int against 1014.
        assertEquals(1014, hull.get().errMsg);
    }
}
