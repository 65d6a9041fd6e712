/*
 * Robolectric tests of the splash screen's catalogue loading, run against a local CatalogueServer
 * that StartApp.serveCatalogue points the app's catalogue URLs at. Each test starts the splash,
 * answers its storage permission request through StartApp helpers, then checks which message,
 * toast or next activity the splash produces. The cases cover a full online load, an empty
 * catalogue, no connection, falling back to the catalogue cached by an earlier online load, a
 * catalogue with a broken entry, and a denied permission. Tests that need a different catalogue
 * replace the shared server field, so tearDown stops whichever server is current.
 */
package com.alvara.aghani_khalijia;

import static com.alvara.aghani_khalijia.StartApp.STORAGE;
import static com.alvara.aghani_khalijia.StartApp.answerStorage;
import static com.alvara.aghani_khalijia.StartApp.grantStorage;
import static com.alvara.aghani_khalijia.StartApp.idleUntil;
import static com.alvara.aghani_khalijia.StartApp.launch;
import static com.alvara.aghani_khalijia.StartApp.nextStarted;
import static com.alvara.aghani_khalijia.StartApp.serveCatalogue;
import static com.alvara.aghani_khalijia.StartApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alvara.aghani_khalijia.model.Ringtone;
import com.alvara.aghani_khalijia.util.SettingsPreferences;
import com.alvara.aghani_khalijia.util.Variables;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import catalogue.CatalogueServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private static final String REQUEST_PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";
    /**
     * Reassigned by launchWith and by the tests that restart it; each new server listens on a new
     * port.
     */
    private CatalogueServer server;

    @Before
    public void setUp() throws Exception {
        server = serveCatalogue(Paths.get("stubs/catalogue"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void catalogueLoadsAndCategoriesScreenListsIt() throws Exception {
        // A file is created in the public Music/khalij folder before launch, so the ringtone it
        // matches is reported as existing.
        File music = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC + "/khalij/");
        music.mkdirs();
        assertTrue(new File(music, "desert_night_3.ogg").createNewFile());
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        grantStorage(splash);
        Intent next = nextStarted(splash);

        assertEquals(CategoriesActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(splash.getString(R.string.list_is_correct), ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());
        assertEquals(5, SplashActivity.listAllRingtones.size());
        Ringtone first = SplashActivity.listAllRingtones.get(0);
        assertEquals("Classics", first.getCategory());
        // The stub catalogue has ${base} in its URLs, which the server replaces with its own
        // address, so they equal server.url.
        assertEquals(server.url("images/classics.png"), first.getImage());
        assertEquals(server.url("audio/sea_breeze.mp3"), first.getStreamUrl());
        // The test expects the local path to be the stream's file name with a numeric suffix; the
        // first entry gets _1, and the third matches the pre-created desert_night_3.ogg.
        assertEquals(new File(music, "sea_breeze_1.mp3").getPath(), first.getFileName());
        assertFalse(first.isExist());
        assertTrue(SplashActivity.listAllRingtones.get(2).isExist());
        // Untitled tracks are named by their own index in the category.
        assertEquals("Track 2", SplashActivity.listAllRingtones.get(1).getTitle());
        assertEquals("", SplashActivity.listAllRingtones.get(3).getImage());

        // StartApp shows that the categories screen sends a first start to the intro, so marking
        // the intro as seen keeps this screen in place.
        new SettingsPreferences(splash).updateIntro(true);
        CategoriesActivity categories = Robolectric.buildActivity(CategoriesActivity.class, next).setup().get();
        RecyclerView rvCategories = categories.findViewById(R.id.rvCategories);
        // Rows are added only after layout passes on the main looper, so the looper is run until
        // both categories are bound.
        idleUntil(() -> rvCategories.getChildCount() == 2);
        assertEquals("Classics", text(rvCategories.getChildAt(0), R.id.tvTitle));
        assertEquals("Weddings", text(rvCategories.getChildAt(1), R.id.tvTitle));
    }

    /** Serves json as the catalogue, nothing when it is null, and launches the splash with the permission granted. */
    private SplashActivity launchWith(String json) throws Exception {
        // The current server is stopped first, so the splash can reach only the new folder.
        server.stop();
        Path folder = Files.createTempDirectory("catalogue");
        // With null the folder stays empty and khalijia.json answers 404, as when there is no
        // connection and no catalogue.
        if (json != null)
            Files.write(folder.resolve("khalijia.json"), json.getBytes(StandardCharsets.UTF_8));
        server = serveCatalogue(folder);
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        grantStorage(splash);
        return splash;
    }

    /** Waits for the splash to show the message of id, and says whether it did. */
    private static boolean shows(SplashActivity splash, int id) throws InterruptedException {
        // idleUntil returns after 10 s without failing, so the text is checked again to report
        // whether it matched.
        idleUntil(() -> text(splash, R.id.tvMessage).equals(splash.getString(id)));
        return text(splash, R.id.tvMessage).equals(splash.getString(id));
    }

    private static boolean reloadShown(SplashActivity splash) {
        return splash.findViewById(R.id.btnReloadDB).getVisibility() == View.VISIBLE;
    }

    @Test
    public void emptyCatalogueShowsItsErrorAndStays() throws Exception {
        SplashActivity splash = launchWith("[]");
        assertTrue(shows(splash, R.string.error_after_download_db));
        // grantStorage already took the permission request intent from the queue, so null means
        // nothing else was started.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void withoutConnectionOrCacheTheReloadButtonRetriesOnline() throws Exception {
        SplashActivity splash = launchWith(null);
        assertTrue(shows(splash, R.string.error_internet_in_download_db) && reloadShown(splash));
        // The reload must reach a working catalogue, so the stub server is started again;
        // serveCatalogue points the URLs at its new port.
        server.stop();
        server = serveCatalogue(Paths.get("stubs/catalogue"));
        splash.findViewById(R.id.btnReloadDB).performClick();
        assertEquals(CategoriesActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void offlineTheCachedCatalogueIsUsed() throws Exception {
        // launch caches the catalogue online; once the server stops, the next splash can only use
        // that cache.
        launch();
        server.stop();
        // The permission granted during launch stays with the application, so no new answer is
        // needed before the splash moves on.
        SplashActivity offline = Robolectric.setupActivity(SplashActivity.class);
        assertEquals(CategoriesActivity.class.getName(), nextStarted(offline).getComponent().getClassName());
        assertEquals(offline.getString(R.string.message_use_old_db), ShadowToast.getTextOfLatestToast());
        assertEquals(5, SplashActivity.listAllRingtones.size());
    }

    @Test
    public void offlineAnEmptyCacheShowsItsError() throws Exception {
        // The empty catalogue is downloaded and cached first, so the offline splash reads an empty
        // cache.
        assertTrue(shows(launchWith("[]"), R.string.error_after_download_db));
        server.stop();
        SplashActivity offline = Robolectric.setupActivity(SplashActivity.class);
        assertTrue(shows(offline, R.string.error_after_get_old_db) && reloadShown(offline));
    }

    @Test
    public void catalogueWithoutItsFieldsFailsOnlineThenFromTheCache() throws Exception {
        // The categories before the broken one are read online, then again from the cache.
        String catalogue = new String(Files.readAllBytes(Paths.get("stubs/catalogue/khalijia.json")), StandardCharsets.UTF_8);
        // The regex matches the closing bracket and any trailing whitespace at the end, so an
        // entry with only a title is appended as the last element.
        SplashActivity splash = launchWith(catalogue.replaceFirst("]\\s*$", ", {\"title\": \"Broken\"}]"));
        assertTrue(shows(splash, R.string.error_in_use_old_db) && reloadShown(splash));

        server.stop();
        server = serveCatalogue(Paths.get("stubs/catalogue"));
        splash.findViewById(R.id.btnReloadDB).performClick();
        assertEquals(CategoriesActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        // After a clean reload the counts match a full load, not the partial read plus the new
        // one.
        assertEquals(5, SplashActivity.listAllRingtones.size());
        assertEquals(2, SplashActivity.listAllCategories.size());
    }

    @Test
    public void storagePermissionDeniedCanBeAskedAgain() throws Exception {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        assertEquals(splash.getString(R.string.you_need_permission_stockage), text(splash, R.id.tvMessage));
        // peek leaves the permission request intent queued, so answerStorage can take it and
        // reply.
        assertEquals(REQUEST_PERMISSIONS, shadowOf(splash).peekNextStartedActivity().getAction());
        answerStorage(splash, PackageManager.PERMISSION_DENIED);
        assertEquals(splash.getString(R.string.you_need_permission_stockage_after_ask), text(splash, R.id.tvMessage));

        // The button sends a second request, and a grant then lets the splash continue as on a
        // first grant.
        splash.findViewById(R.id.btnAskPermission).performClick();
        assertEquals(REQUEST_PERMISSIONS, shadowOf(splash).peekNextStartedActivity().getAction());
        grantStorage(splash);
        assertEquals(CategoriesActivity.class.getName(), nextStarted(splash).getComponent().getClassName());

        // Without the permission, the tracks screen sends the user back to the splash.
        shadowOf(splash.getApplication()).denyPermissions(STORAGE);
        RingtonesActivity ringtones = Robolectric.buildActivity(RingtonesActivity.class, new Intent().putExtra(Variables.TAG_CATEGORY_POSITION, 0)).setup().get();
        assertEquals(SplashActivity.class.getName(), nextStarted(ringtones).getComponent().getClassName());
        assertTrue(ringtones.isFinishing());
    }
}
