/*
 * Checks the app's API layer against the shared test server: that ApiManager returns the user and
 * the doll list the server holds and stores the refreshed user, and that a token the server
 * rejects logs the user out and opens the login screen.
 */
package com.alreza.live.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alreza.live.AppTestSupport;
import com.alreza.live.activity.WechatLoginActivity;
import com.alreza.live.data.bean.Doll;
import com.alreza.live.data.bean.DollPage;
import com.alreza.live.data.bean.UserInfo;
import com.alreza.live.data.callback.DataCallback;
import com.alreza.live.manager.ApiManager;
import com.alreza.live.manager.UserInfoManager;
import com.qiniu.QiniuHelper;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class ApiClientTest extends AppTestSupport {

    /** Keeps what a request delivered; a failure fails the test. */
    private static class Result<T> implements DataCallback<T> {
        /**
         * Set with done on success; the tests wait on done and then read data.
         */
        T data;
        boolean done;

        @Override
        public void onSuccess(T t) {
            data = t;
            done = true;
        }

        @Override
        public void onError(Throwable e) {
            // A failed request throws AssertionError from the callback instead of reporting data.
            throw new AssertionError(e);
        }
    }

    /** Through ApiManager, as the screens call DollApiClient. */
    @Test
    public void fetchesTheUserAndTheDollListFromTheServer() {
        UserInfo saved = saveUser(10001);
        // A balance of -1 the server never holds, so an equal balance afterwards must come from
        // the refresh.
        saved.setBalance(-1);
        UserInfoManager.getInstance().saveUserInfo(saved);
        Result<UserInfo> user = new Result<>();
        ApiManager.getInstance().refreshUserInfo(user);
        Result<DollPage> dolls = new Result<>();
        ApiManager.getInstance().loadDolls(-1, 1, 20, dolls);
        waitFor("user and dolls", () -> user.done && dolls.done);

        assertEquals(server.balance(10001), user.data.getBalance());
        // The refresh also replaced the stored user, not just the callback's copy.
        assertEquals(server.balance(10001), UserInfoManager.getInstance().getUserInfo().getBalance());
        List<String> titles = new ArrayList<>();
        for (Doll d : dolls.data.getDolls()) titles.add(d.getTitle());
        List<String> expected = new ArrayList<>();
        synchronized (server) {
            server.db().getAsJsonArray("dolls").forEach(d -> expected.add(d.getAsJsonObject().get("title").getAsString()));
        }
        // Titles must match the server's list in the same order.
        assertEquals(expected, titles);
    }

    /** SyncCall's rule (as QiniuHelper calls it): HTTP 401 with code 105 logs the user out. */
    @Test
    public void anExpiredTokenLogsTheUserOut() {
        UserInfo user = saveUser(10002);
        // A token the server does not know, so the request is rejected.
        user.setToken("stale-token");
        UserInfoManager.getInstance().saveUserInfo(user);

        assertNull(QiniuHelper.getUploadInfo(user));

        // The stored user is gone and the login screen was started.
        assertNull(UserInfoManager.getInstance().getUserInfo());
        nextStarted(WechatLoginActivity.class);
    }
}
