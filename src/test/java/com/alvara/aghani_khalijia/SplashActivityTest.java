package com.alvara.aghani_khalijia;

import static com.alvara.aghani_khalijia.StartApp.grantStorage;
import static com.alvara.aghani_khalijia.StartApp.idleUntil;
import static com.alvara.aghani_khalijia.StartApp.nextStarted;
import static com.alvara.aghani_khalijia.StartApp.serveCatalogue;
import static com.alvara.aghani_khalijia.StartApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;

import com.alvara.aghani_khalijia.model.Ringtone;
import com.alvara.aghani_khalijia.util.SettingsPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Paths;

import catalogue.CatalogueServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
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
        assertEquals(server.url("images/classics.png"), first.getImage());
        assertEquals(server.url("audio/sea_breeze.mp3"), first.getStreamUrl());
        assertEquals(new File(music, "sea_breeze_1.mp3").getPath(), first.getFileName());
        assertFalse(first.isExist());
        assertTrue(SplashActivity.listAllRingtones.get(2).isExist());
        // Untitled tracks are named by their own index in the category.
        assertEquals("Track 2", SplashActivity.listAllRingtones.get(1).getTitle());
        assertEquals("", SplashActivity.listAllRingtones.get(3).getImage());

        new SettingsPreferences(splash).updateIntro(true);
        CategoriesActivity categories = Robolectric.buildActivity(CategoriesActivity.class, next).setup().get();
        RecyclerView rvCategories = categories.findViewById(R.id.rvCategories);
        idleUntil(() -> rvCategories.getChildCount() == 2);
        assertEquals("Classics", text(rvCategories.getChildAt(0), R.id.tvTitle));
        assertEquals("Weddings", text(rvCategories.getChildAt(1), R.id.tvTitle));
    }
}
