package com.alreza.live;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alreza.live.activity.MainActivity;
import com.alreza.live.data.bean.UserInfo;
import com.alreza.live.manager.DialogManager;
import com.alreza.live.manager.UserInfoManager;
import com.alreza.live.server.DollServer;
import com.alreza.live.websocket.WebSocketService;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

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

    private static int nextCopyUid = 90000;

    /**
     * Saves, as logged in, a new server user copied from seed user `from` with its own id and
     * token (another test may log the seed user out or use up its daily state). Returns its id.
     */
    protected static int saveCopyOf(int from) {
        int uid;
        synchronized (server) {
            uid = nextCopyUid++;
            com.google.gson.JsonObject u = server.user(from).deepCopy();
            u.addProperty("id", uid);
            u.addProperty("token", "token-" + uid);
            server.db().getAsJsonArray("users").add(u);
            server.db().getAsJsonObject("tokens").addProperty("token-" + uid, uid);
        }
        saveUser(uid);
        return uid;
    }

    /**
     * Robolectric creates no service on bindService: create the app's WebSocketService (it
     * connects for the saved user) and hand its binder to the activities that bind it.
     */
    protected static WebSocketService bindWebSocketService() {
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<WebSocketService> controller = Robolectric.buildService(WebSocketService.class).create();
        services.add(controller);
        WebSocketService service = controller.get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, WebSocketService.class), service.onBind(null));
        return service;
    }

    private static final List<ActivityController<?>> launched = new ArrayList<>();
    private static final List<ServiceController<?>> services = new ArrayList<>();

    /**
     * Builds the activity from its Intent (null: the plain one) and sets it up; closed after the test.
     * As on a device (Robolectric keeps no tasks), a singleTask screen that is open gets the Intent
     * through onNewIntent instead.
     */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> ActivityController<T> launch(Class<T> type, Intent intent) {
        for (ActivityController<?> open : launched) {
            if (intent != null && type.isInstance(open.get()) && !open.get().isFinishing()
                    && launchMode(type) == ActivityInfo.LAUNCH_SINGLE_TASK) {
                return (ActivityController<T>) open.newIntent(intent);
            }
        }
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        launched.add(controller);
        return controller;
    }

    private static int launchMode(Class<? extends Activity> type) {
        try {
            return RuntimeEnvironment.getApplication().getPackageManager()
                    .getActivityInfo(new ComponentName(RuntimeEnvironment.getApplication(), type), 0).launchMode;
        } catch (PackageManager.NameNotFoundException e) {
            return ActivityInfo.LAUNCH_MULTIPLE;   // a screen that only a test builds
        }
    }

    protected static <T extends Activity> ActivityController<T> launch(Class<T> type) {
        return launch(type, null);
    }

    /** The home screen on that tab (MainActivity.TAB_*), with the WebSocketService it binds. */
    protected static ActivityController<MainActivity> openHome(int tab) {
        bindWebSocketService();
        return launch(MainActivity.class, MainActivity.newIntent(RuntimeEnvironment.getApplication())
                .putExtra(MainActivity.TAB_EXTRA, tab));
    }

    /**
     * The app's singletons (EventBus, DialogManager, the user store) outlive a test: its screens and
     * services are closed (they stay subscribed, with their timers and sockets), the app's requests
     * still on their way land (a late user refresh would be merged into the next test's user) and
     * queued dialogs go.
     */
    @After
    public void closeApp() {
        Object factory = ReflectionHelpers.callStaticMethod(ReflectionHelpers.loadClass(
                AppTestSupport.class.getClassLoader(), "com.alreza.live.data.api.ServiceFactory"), "getInstance");
        OkHttpClient client = (OkHttpClient) ((Retrofit) ReflectionHelpers.getField(factory, "retrofit")).callFactory();
        // first to the live screens (a reply to a closed one may crash it), then those their closing sent
        waitFor("the app's requests to land", () -> client.dispatcher().runningCallsCount() == 0);
        for (int i = launched.size() - 1; i >= 0; i--) launched.get(i).close();
        launched.clear();
        for (ServiceController<?> s : services) s.destroy();
        services.clear();
        waitFor("the app's requests to land", () -> client.dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        DialogManager.getInstance().dismissAll();
    }

    /**
     * After a logout: every screen that was open is closing; once Android has destroyed them, none
     * is bound to the WebSocketService, which then stops and closes its socket.
     */
    protected static void assertOnlyLoginLeft() {
        for (ActivityController<?> open : launched) {
            assertTrue(open.get() + " is still open", open.get().isFinishing());
            open.pause().stop().destroy();
        }
        launched.clear();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
    }

    /** Waits for a dialog of that type to show, closing those the app queued before it. */
    protected static <T extends Dialog> T dialogShown(Class<T> type) {
        waitFor(type.getSimpleName(), () -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && !type.isInstance(d)) d.dismiss();
            }
            return showing(type) != null;
        });
        return showing(type);
    }

    /** The dialog of that type now showing, or null. */
    protected static <T extends Dialog> T showing(Class<T> type) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d) && d.isShowing()) return type.cast(d);
        }
        return null;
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

    /** The first view of the tree (depth first) that matches, or null. */
    protected static View first(View view, Predicate<View> matches) {
        if (matches.test(view)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = first(((ViewGroup) view).getChildAt(i), matches);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The first shown view of that type, or null. */
    protected static <T extends View> T shownView(View view, Class<T> type) {
        return type.cast(first(view, v -> type.isInstance(v) && v.isShown()));
    }

    /** The TextView showing exactly that text, or null. */
    protected static View find(View view, String text) {
        return first(view, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
    }

    /** The list row (a RecyclerView child) showing the text, or null. */
    protected static View row(View view, String text) {
        return first(view, v -> v.getParent() instanceof RecyclerView && texts(v).contains(text));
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
