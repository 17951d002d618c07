/*
 * Runs the app under Robolectric as a watcher loop rather than an assertion test: main turns
 * option pairs into start.* system properties and runs the one test method through JUnit. run
 * opens the launcher intent, then on each pass advances the main looper by the real time passed,
 * builds every newly started intent onto its own activity stack, retires finished activities and
 * prints each screen, dialog and toast once. The stack, the identity set of shown objects and the
 * lastTexts/changedAt pair are shared by these steps, and open clears lastTexts so every new top
 * activity starts its settle timer again. The loop ends when the stack empties or when `quiet`
 * milliseconds pass with no new screen, dialog or started activity.
 */
package com.alreza.live.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.alreza.live.AppTestSupport;
import com.alreza.live.manager.UserInfoManager;
import com.alreza.live.mirror.R;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

/**
 * The start command (./start), no test: starts the server stand-in, then the app from its
 * launcher activity with its real Application under Robolectric, lets the main looper run with
 * real time, builds each activity the app starts, and prints each screen and dialog that comes up
 * (class, visible texts), saving a PNG of it under target/screens. Options: --user UID saves that
 * seed user first (as after an earlier login), --phone NUMBER logs in through the phone login
 * screens with the SMS code the server sent, --seconds N runs on N seconds after the last new
 * screen (default 8).
 */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch extends AppTestSupport {

    public static void main(String[] args) {
        // Arguments are read in pairs, so "--seconds 5" becomes start.seconds=5, and a last
        // argument without a value is dropped.
        for (int i = 0; i + 1 < args.length; i += 2) {
            System.setProperty("start." + args[i].replaceFirst("^--", ""), args[i + 1]);
        }
        // Resetting the JDK LogManager removes its handlers, so java.util.logging output does not
        // mix with the printed screens.
        java.util.logging.LogManager.getLogManager().reset();
        Result result = JUnitCore.runClasses(Launch.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // The exit status is 1 when the test failed, after its traces have been printed above.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Controllers in the order their activities were started; the last one is the visible
     * activity, and each one below it has been paused and stopped by open.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Identity-based, so each activity, dialog or view instance counts once whatever its equals
     * does; it also records the phone-login button so that button is clicked only once.
     */
    private final Set<Object> seen = Collections.newSetFromMap(new IdentityHashMap<>());
    private final File dir = new File(System.getProperty("start.out", "target/screens"));
    private int screens;
    private int toasts;
    private boolean serviceBound;
    private List<String> lastTexts;
    /**
     * Wall-clock time at which settled last saw the top screen's texts change.
     */
    private long changedAt;

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String phone = System.getProperty("start.phone");
        // Seconds to milliseconds, so the default "8" gives 8000; a value that is not a number
        // throws and fails the run.
        long quiet = 1000L * Integer.parseInt(System.getProperty("start.seconds", "8"));
        System.out.println("server stand-in: " + server.url());
        if (System.getProperty("start.user") != null) {
            saveUser(Integer.parseInt(System.getProperty("start.user")));
        }
        grantPermissions();
        dir.mkdirs();
        // If the package has no launcher intent, open catches the resulting exception, nothing is
        // pushed, the loop is skipped and the run reports that the app has closed.
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        long last = System.currentTimeMillis();
        long end = last + quiet;
        while (!stack.isEmpty() && System.currentTimeMillis() < end) {
            long now = System.currentTimeMillis();
            // Idling by the real time since the previous pass lets the app's delayed posts fire on
            // wall-clock time; e.g. a 20 ms sleep plus 5 ms of work idles 25 ms, and the first
            // pass still idles at least 1 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(1, now - last)));
            last = now;
            Intent next;
            // Drains every activity started during that idle, and each one pushes the deadline
            // back.
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                open(next);
                end = System.currentTimeMillis() + quiet;
            }
            // Finished activities are removed before top() is read, so top is a live activity.
            closeFinished();
            if (stack.isEmpty()) break;
            Activity top = top().get();
            // Each activity is shown once and only after its texts have held for a second; one
            // whose texts keep changing is shown only when open covers it or after the loop ends.
            if (!seen.contains(top) && settled(top, now)) {
                show(top.getClass().getSimpleName(), top.getWindow().getDecorView());
                seen.add(top);
                end = System.currentTimeMillis() + quiet;
            }
            // The shown-dialogs list also keeps dismissed dialogs, so isShowing filters them, and
            // seen.add both tests and records the dialog.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && seen.add(dialog)) {
                    // A dialog without an owner activity is credited to the current top activity.
                    Activity owner = dialog.getOwnerActivity() != null ? dialog.getOwnerActivity() : top;
                    show("dialog " + dialog.getClass().getSimpleName() + " over " + owner.getClass().getSimpleName(),
                            dialog.getWindow().getDecorView());
                    end = System.currentTimeMillis() + quiet;
                }
            }
            // Only the count is compared, so if several toasts appear in one pass, only the latest
            // text is printed.
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
            }
            // Runs on every pass once the top screen has been shown; logInWithPhone picks its step
            // from the views present, so each step happens on a settled screen.
            if (phone != null && seen.contains(top)) {
                logInWithPhone(top, phone);
            }
            Thread.sleep(20);
        }
        // Prints a top screen that never settled before the deadline.
        if (!stack.isEmpty() && seen.add(top().get())) {
            show(top().get().getClass().getSimpleName(), top().get().getWindow().getDecorView());
        }
        System.out.println(stack.isEmpty() ? "the app has closed" : "still on " + top().get().getClass().getSimpleName());
    }

    private ActivityController<? extends Activity> top() {
        return stack.get(stack.size() - 1);
    }

    /** A screen is shown once its texts have not changed for a second. */
    private boolean settled(Activity top, long now) {
        // open sets lastTexts to null, so the first call for a new top records now and returns
        // false; with texts unchanged since t=5000, it returns true from t=6000 on.
        List<String> texts = texts(top.getWindow().getDecorView());
        if (!texts.equals(lastTexts)) {
            lastTexts = texts;
            changedAt = now;
        }
        return now - changedAt >= 1000;
    }

    /** Builds the started activity as the system would, pausing and stopping the one below. */
    private void open(Intent intent) throws Exception {
        Class<? extends Activity> type;
        try {
            // An intent without a component, a class that is not on the classpath, or a class that
            // is not an Activity all throw here, and each is reported as opening outside the app.
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (Exception e) {
            System.out.println("   opens outside the app: " + intent);
            return;
        }
        // The WebSocket service is bound once, on the first open after a user is saved, either the
        // seed user or one saved by the phone login.
        if (!serviceBound && UserInfoManager.getInstance().getUserInfo() != null) {
            bindWebSocketService();
            serviceBound = true;
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            // This only marks the old activities as finishing; closeFinished destroys them on the
            // next pass, and because they are below the new top, they are not restarted.
            for (ActivityController<? extends Activity> c : stack) c.get().finish();
        }
        ActivityController<? extends Activity> below = stack.isEmpty() ? null : top();
        // A screen left before it settled is printed now, before it is covered.
        if (below != null && seen.add(below.get())) {
            show(below.get().getClass().getSimpleName(), below.get().getWindow().getDecorView());
        }
        // Pause, then set up the new activity, then stop: this follows Android's order, where the
        // old activity pauses before the new one resumes and stops after.
        if (below != null) below.pause();
        stack.add(Robolectric.buildActivity(type, intent).setup());
        if (below != null) below.stop();
        lastTexts = null;
    }

    private void closeFinished() {
        // Walking from the top down keeps the indices still to be visited valid after remove; only
        // a finishing top activity needs pausing and stopping before destroy, and only then is the
        // new top restarted and resumed.
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (c.get().isFinishing()) {
                boolean wasTop = i == stack.size() - 1;
                if (wasTop) c.pause().stop();
                c.destroy();
                stack.remove(i);
                if (wasTop && !stack.isEmpty()) top().restart().resume();
            }
        }
    }

    private void show(String title, View view) throws Exception {
        // Numbers are padded to two digits; e.g. the third item "dialog ConfirmDialog over
        // SplashActivity" becomes 03-dialog-ConfirmDialog-over-SplashActivity.png.
        File png = new File(dir, String.format("%02d-%s.png", ++screens, title.replace(' ', '-')));
        System.out.println("== " + title + "   (" + png + ")");
        System.out.println("   " + texts(view));
        // A view not yet laid out has a zero size, which createBitmap rejects, so only its texts
        // are printed.
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    /** What a user does on the login screens: phone login, number, get code, the SMS code, log in. */
    private void logInWithPhone(Activity top, String phone) {
        View phoneLogin = top.findViewById(R.id.btn_phone_login);
        EditText phoneInput = top.findViewById(R.id.phone_input);
        EditText codeInput = top.findViewById(R.id.code_input);
        if (phoneInput == null && phoneLogin != null && seen.add(phoneLogin)) {
            click("phone login", phoneLogin);
        } else if (phoneInput != null && phoneInput.length() == 0) {
            phoneInput.setText(phone);
            System.out.println("   types " + phone);
            click("get code", top.findViewById(R.id.btn_get_code));
        } else if (codeInput != null && codeInput.length() == 0 && server.lastSmsCode(phone) != null) {
            codeInput.setText(server.lastSmsCode(phone));
            System.out.println("   types the SMS code " + server.lastSmsCode(phone));
            // On the code screen, the login button has the same btn_phone_login id as the entry
            // button on the first screen.
            click("log in", phoneLogin);
        }
    }

    private static void click(String what, View view) {
        System.out.println("   clicks " + what);
        // performClick runs the listener at once; any work it posts runs when the loop next idles
        // the looper.
        view.performClick();
    }
}
