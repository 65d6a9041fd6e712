package com.alvara.aghani_khalijia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alvara.aghani_khalijia.config.MyConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import catalogue.CatalogueServer;

/**
 * Starts the app in its host, Robolectric: SplashActivity against the stubs' catalogue, the user
 * grants the storage permission and skips the intro, and what each screen shows is printed.
 * Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    static final String STORAGE = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

    @Test
    public void start() throws Exception {
        serveCatalogue(Paths.get("stubs/catalogue"));
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        System.out.println("Splash: " + text(splash, R.id.tvMessage));
        grantStorage(splash);
        Intent next = nextStarted(splash);
        System.out.println("Splash: " + ShadowToast.getTextOfLatestToast());

        // The first start shows the intro, which the user skips.
        Activity intro = Robolectric.buildActivity(IntroActivity.class, nextStarted(Robolectric.buildActivity(CategoriesActivity.class, next).setup().get())).setup().get();
        System.out.println("Intro: shown, skipped");
        intro.findViewById(com.github.paolorotolo.appintro.R.id.skip).performClick();

        CategoriesActivity categories = Robolectric.buildActivity(CategoriesActivity.class, nextStarted(intro)).setup().get();
        RecyclerView rvCategories = categories.findViewById(R.id.rvCategories);
        idleUntil(() -> rvCategories.getChildCount() > 0);
        for (int i = 0; i < rvCategories.getChildCount(); i++)
            System.out.println("Categories: " + text(rvCategories.getChildAt(i), R.id.tvTitle));
    }

    /** Serves folder's catalogue on 127.0.0.1 and points MyConfig's URLs at it. */
    static CatalogueServer serveCatalogue(Path folder) throws Exception {
        CatalogueServer server = new CatalogueServer(folder);
        MyConfig.URL_CONTENT_JSON = server.url("khalijia.json");
        MyConfig.URL_OTHER_APPS_JSON = server.url("khalalij.json");
        return server;
    }

    /** Launches SplashActivity, grants it the storage permission and returns the intent it then starts. */
    static Intent launch() throws InterruptedException {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        grantStorage(splash);
        return nextStarted(splash);
    }

    static void grantStorage(Activity splash) {
        answerStorage(splash, PackageManager.PERMISSION_GRANTED);
    }

    /** The user's answer to the storage permission request of the splash. */
    static void answerStorage(Activity splash, int result) {
        if (result == PackageManager.PERMISSION_GRANTED)
            shadowOf(splash.getApplication()).grantPermissions(STORAGE);
        shadowOf(splash).receiveResult(shadowOf(splash).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[] {STORAGE})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] {result}));
    }

    /** Runs the main looper, for 10 s at most, until done holds. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The intent of the next activity that activity starts, once the main looper got there. */
    static Intent nextStarted(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The text of the TextView id in an activity, a dialog or a view. */
    static String text(Object parent, int id) {
        View view = parent instanceof Activity ? ((Activity) parent).findViewById(id)
                : parent instanceof Dialog ? ((Dialog) parent).findViewById(id) : ((View) parent).findViewById(id);
        return ((TextView) view).getText().toString();
    }
}
