/*
 * Robolectric tests of the categories screen against a local catalogue server started from
 * stubs/catalogue for each test. Most tests mark the intro as seen, build the screen from the
 * launch intent and wait on the main looper until the grid is filled. They then check the intent
 * it starts and the preferences it writes. The search helper follows the started intent into
 * RingtonesActivity and reads the titles it lists. The intro test runs on unset preferences to
 * follow the first start through IntroActivity and back.
 */
package com.alvara.aghani_khalijia;

import static android.os.Looper.getMainLooper;
import static com.alvara.aghani_khalijia.StartApp.idleUntil;
import static com.alvara.aghani_khalijia.StartApp.launch;
import static com.alvara.aghani_khalijia.StartApp.nextStarted;
import static com.alvara.aghani_khalijia.StartApp.serveCatalogue;
import static com.alvara.aghani_khalijia.StartApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.alvara.aghani_khalijia.util.SettingsPreferences;
import com.alvara.aghani_khalijia.util.Variables;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Paths;
import java.time.Duration;

import catalogue.CatalogueServer;

@RunWith(RobolectricTestRunner.class)
public class CategoriesActivityTest {
    /**
     * Started in setUp and stopped in tearDown, so each test gets its own server.
     */
    private CatalogueServer server;
    /**
     * The intent that launch returns for the categories screen, reused for every activity built in
     * a test.
     */
    private Intent toCategories;

    @Before
    public void setUp() throws Exception {
        server = serveCatalogue(Paths.get("stubs/catalogue"));
        toCategories = launch();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Sets the intro flag before creation; otherwise onCreate would start IntroActivity and
     * finish, leaving no grid to test.
     */
    private CategoriesActivity categories() {
        new SettingsPreferences(RuntimeEnvironment.getApplication()).updateIntro(true);
        return Robolectric.buildActivity(CategoriesActivity.class, toCategories).setup().get();
    }

    private static String className(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void tapOpensTheTracksOfTheCategoryAndSavesIt() throws Exception {
        CategoriesActivity categories = categories();
        RecyclerView rvCategories = categories.findViewById(R.id.rvCategories);
        // The stub catalogue gives two categories; idleUntil runs the looper until both cards
        // exist before one is clicked.
        idleUntil(() -> rvCategories.getChildCount() == 2);
        rvCategories.getChildAt(1).performClick();
        Intent intent = nextStarted(categories);
        assertEquals(RingtonesActivity.class.getName(), className(intent));
        assertEquals(Variables.TYPE_CATEGORY, intent.getIntExtra(Variables.TAG_TYPE_RINGTONE, -1));
        assertEquals(1, intent.getIntExtra(Variables.TAG_CATEGORY_POSITION, -1));
        // onItemClick saves the position before starting the next screen, so the preference reads
        // 1 here.
        assertEquals(1, new SettingsPreferences(categories).getLastCategory());
        assertTrue(categories.isFinishing());
    }

    /** Searches key from the categories screen and returns the titles of the tracks found. */
    private String search(String key) throws Exception {
        CategoriesActivity categories = categories();
        ((EditText) categories.findViewById(R.id.etSearch)).setText(key);
        categories.findViewById(R.id.btnSearch).performClick();
        // The started intent carries search mode and the typed key, and is then used to build the
        // tracks screen.
        Intent intent = nextStarted(categories);
        assertEquals(Variables.TYPE_SEARCH, intent.getIntExtra(Variables.TAG_TYPE_RINGTONE, -1));
        RingtonesActivity ringtones = Robolectric.buildActivity(RingtonesActivity.class, intent).setup().get();
        RecyclerView rvRingtones = ringtones.findViewById(R.id.rvRingtones);
        idleUntil(() -> rvRingtones.getChildCount() > 0);
        // The result is the screen title and a colon, then each card title after a space; two hits
        // give, for example, "weddings: Henna Evening Track 2".
        StringBuilder titles = new StringBuilder(text(ringtones, R.id.tvTitle) + ":");
        for (int i = 0; i < rvRingtones.getChildCount(); i++)
            titles.append(" ").append(text(rvRingtones.getChildAt(i), R.id.tvTitle));
        return titles.toString();
    }

    @Test
    public void searchMatchesKeywordCategoryAndTitleInAnyCase() throws Exception {
        // Each key hits a different field: WIND the keyword of Sea Breeze, weddings the category
        // with two tracks, night the title Desert Night. The screen title shows the key as it was
        // typed.
        assertEquals("WIND: Sea Breeze", search("WIND"));
        assertEquals("weddings: Henna Evening Track 2", search("weddings"));
        assertEquals("night: Desert Night", search("night"));
    }

    @Test
    public void introShowsOnTheFirstStartOnlyAndLeadsToTheCategories() throws Exception {
        // The intro flag is not set yet, so this first creation goes to IntroActivity and
        // finishes.
        CategoriesActivity first = Robolectric.buildActivity(CategoriesActivity.class, toCategories).setup().get();
        Intent toIntro = nextStarted(first);
        assertEquals(IntroActivity.class.getName(), className(toIntro));
        assertTrue(first.isFinishing());

        ActivityController<IntroActivity> controller = Robolectric.buildActivity(IntroActivity.class, toIntro).setup();
        IntroActivity intro = controller.get();
        intro.findViewById(com.github.paolorotolo.appintro.R.id.skip).performClick();
        assertEquals(CategoriesActivity.class.getName(), className(nextStarted(intro)));
        assertTrue(intro.isFinishing());
        controller.pause().stop().destroy();
        // The intro registers a receiver for completed downloads; after destroy, none may be left
        // registered.
        assertTrue(shadowOf(intro.getApplication()).getReceiversForIntent(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)).isEmpty());

        IntroActivity again = Robolectric.buildActivity(IntroActivity.class, toIntro).setup().get();
        // Three next taps, each given 500 ms of looper time for the page change, then the done
        // path must also return to the categories screen.
        for (int i = 0; i < 3; i++) {
            again.findViewById(com.github.paolorotolo.appintro.R.id.next).performClick();
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        again.findViewById(com.github.paolorotolo.appintro.R.id.done).performClick();
        assertEquals(CategoriesActivity.class.getName(), className(nextStarted(again)));

        CategoriesActivity second = Robolectric.buildActivity(CategoriesActivity.class, toCategories).setup().get();
        // With the flag now stored, the second creation starts no activity.
        assertNull(shadowOf(second).getNextStartedActivity());
    }
}
