package com.alreza.live.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.alreza.live.AppTestSupport;
import com.alreza.live.activity.MainActivity;
import com.alreza.live.activity.SplashActivity;
import com.alreza.live.mirror.R;
import com.alreza.live.widget.ConfirmDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

public class StartTest extends AppTestSupport {

    private static Intent launchIntent() {
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    @Test
    public void launcherWithSavedUserReachesMain() {
        // Seed user, permissions and service binding come before the splash screen, the same steps
        // Launch takes when run with --user.
        saveUser(10001);
        grantPermissions();
        bindWebSocketService();
        launch(SplashActivity.class, launchIntent());
        Intent main = nextStarted(MainActivity.class);
        MainActivity activity = launch(MainActivity.class, main).get();
        waitFor("the catch tab's dolls", () -> texts(activity.getWindow().getDecorView()).contains("毛绒公仔"));
        View banner = first(activity.findViewById(R.id.banner_layout), v -> v instanceof ViewPager);
        // Reads ViewPager's private mPageTransformer by reflection; it is non-null only if a page
        // transformer was set on the banner's pager.
        assertNotNull("the banner's page transformer", ReflectionHelpers.getField(banner, "mPageTransformer"));
    }

    @Test
    public void forcedUpdateBlocksTheStart() {
        server.setAppUpdate(221, true);
        try {
            grantPermissions();
            SplashActivity splash = launch(SplashActivity.class, launchIntent()).get();
            waitFor("update dialog", () -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
            Dialog update = ShadowDialog.getLatestDialog();
            // In a forced update, the negative button is hidden, so the dialog cannot be
            // dismissed.
            assertEquals(View.GONE, update.findViewById(R.id.btn_negative).getVisibility());
            update.findViewById(R.id.btn_positive).performClick();
            // Waits for a different dialog to replace the update dialog.
            waitFor("upgrade confirm", () -> ShadowDialog.getLatestDialog() != update);
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
            assertTrue(splash.isFinishing());
            Intent started;
            // Every intent started must be ACTION_VIEW, so no app screen follows the splash; with
            // no started intents at all, the test also passes.
            while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                assertEquals(Intent.ACTION_VIEW, started.getAction());
            }
        } finally {
            server.setAppUpdate(220, false);
        }
    }
}
