package com.dormevo.timesheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import app.prefs.AppPreferences;

/**
 * The launcher (SplashActivity, from the manifest, under the app's FinanceApp) hands on to the
 * login screen without a stored account and to the main screen with one. The first test is also
 * the start command of the README: it prints the screen reached to target/start.txt and saves a
 * PNG of it to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    /** Starts the launcher activity and the activity it hands on to; returns the latter. */
    static Activity start() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertNotNull(launch);
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the launcher started nothing", next);
        assertTrue(splash.isFinishing() || next.getComponent() != null);
        Activity reached = Robolectric.buildActivity(
                classOf(next), next).setup().get();
        ShadowLooper.idleMainLooper();
        return reached;
    }

    @SuppressWarnings("unchecked")
    static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static void save(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Files.write(new File("target/start.txt").toPath(),
                ("Screen reached: " + activity.getClass().getSimpleName() + "\n")
                        .getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void withoutAccountTheLoginScreenOpens() throws Exception {
        Activity reached = start();
        save(reached);
        assertEquals(LoginActivity.class, reached.getClass());
        assertNotNull(reached.findViewById(R.id.signInButton));
    }

    @Test
    public void withStoredAccountTheMainScreenOpens() {
        AppPreferences prefs = new AppPreferences(RuntimeEnvironment.getApplication());
        prefs.setLoginEmail("first@mail.example");
        prefs.setAccountId(7L);
        // the version seen at the last start is this one, so no re-login task runs first
        prefs.preferences.edit().putString("PREFS_VERSION_KEY", "4.10.1").commit();
        Activity reached = start();
        assertEquals(MainActivity.class, reached.getClass());
    }
}
