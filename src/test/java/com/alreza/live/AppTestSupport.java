package com.alreza.live;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alreza.live.data.bean.UserInfo;
import com.alreza.live.manager.UserInfoManager;
import com.alreza.live.server.DollServer;
import com.alreza.live.websocket.WebSocketService;
import com.google.gson.Gson;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Shared by the app's tests: one server stand-in for the whole test run (the app's hosts are
 * read once into static fields, so the port must not change), the host setting, a saved user and
 * a main looper that runs while the app's background work goes on.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

    protected static final DollServer server = startServer();

    private static DollServer startServer() {
        try {
            DollServer s = DollServer.start();
            System.setProperty("dolllive.server", s.hostSetting());
            return s;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Saves the server's user as the app does after a login. */
    protected static UserInfo saveUser(int uid) {
        UserInfo user = new Gson().fromJson(server.user(uid), UserInfo.class);
        UserInfoManager.getInstance().saveUserInfo(user);
        return user;
    }

    /**
     * Robolectric creates no service on bindService: create the app's WebSocketService (it
     * connects for the saved user) and hand its binder to the activities that bind it.
     */
    protected static WebSocketService bindWebSocketService() {
        Application app = RuntimeEnvironment.getApplication();
        WebSocketService service = Robolectric.buildService(WebSocketService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, WebSocketService.class), service.onBind(null));
        return service;
    }

    protected static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AppConstants.REQUIRED_PERMISSIONS);
    }

    /** Lets the main looper run, its clock moving with real time, until the condition holds. */
    protected static void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                if (Boolean.TRUE.equals(condition.call())) return;
                Thread.sleep(20);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** The next activity the app started, or fails after waiting. */
    protected static Intent nextStarted(final Class<? extends Activity> type) {
        final Intent[] found = new Intent[1];
        waitFor(type.getSimpleName() + " to start", () -> {
            Intent i;
            while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Every text the view shows, for assertions on what a screen holds. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }
}
