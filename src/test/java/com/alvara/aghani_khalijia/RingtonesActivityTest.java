/*
 * End-to-end Robolectric tests of the tracks screen, each reached from the categories screen
 * against a local catalogue server. Playback, downloads, notifications, write-settings app ops,
 * dialogs and toasts run on Robolectric shadows, and time passes only by idling the main looper.
 * Every test calls openCategory first; the download tests then call download before completed
 * reports the end of the request. Assertions read both the views and the shared track objects in
 * SplashActivity.listAllRingtones, so they see the state the activity wrote.
 */
package com.alvara.aghani_khalijia;

import static android.os.Looper.getMainLooper;
import static com.alvara.aghani_khalijia.StartApp.idleUntil;
import static com.alvara.aghani_khalijia.StartApp.launch;
import static com.alvara.aghani_khalijia.StartApp.nextStarted;
import static com.alvara.aghani_khalijia.StartApp.serveCatalogue;
import static com.alvara.aghani_khalijia.StartApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.alvara.aghani_khalijia.config.MyConfig;
import com.alvara.aghani_khalijia.model.Ringtone;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Paths;
import java.time.Duration;

import catalogue.CatalogueServer;

@RunWith(RobolectricTestRunner.class)
public class RingtonesActivityTest {
    private CatalogueServer server;
    /**
     * Kept so tests can drive pause, resume, stop and destroy on the screen under test.
     */
    private ActivityController<RingtonesActivity> controller;
    private RingtonesActivity activity;
    /**
     * Set by the create listener to the newest MediaPlayer, so after each play tap it is the
     * player of that track.
     */
    private MediaPlayer player;
    private RecyclerView rvRingtones;

    @Before
    public void setUp() throws Exception {
        server = serveCatalogue(Paths.get("stubs/catalogue"));
        // Static fields of RingtonesActivity carry over between tests, so the tap counter and the
        // download manager are reset before each one.
        RingtonesActivity.NUM_CLICK_IN_RINGTONES = 0;
        RingtonesActivity.downloadManager = null;
        // Every source reports 30500 ms of audio with no preparation delay, so a track ends after
        // 30.5 s of looper time; idle(31000) relies on this.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(30500, 0));
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player = mediaPlayer);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** From the launcher to the tracks of the category at position, as the user taps it. */
    private void openCategory(int position) throws Exception {
        Intent toCategories = launch();
        new SettingsPreferences(RuntimeEnvironment.getApplication()).updateIntro(true);
        CategoriesActivity categories = Robolectric.buildActivity(CategoriesActivity.class, toCategories).setup().get();
        RecyclerView rvCategories = categories.findViewById(R.id.rvCategories);
        // Waits until the card at position exists before tapping it.
        idleUntil(() -> rvCategories.getChildCount() > position);
        rvCategories.getChildAt(position).performClick();
        // Builds the tracks screen from the very intent the categories screen started.
        controller = Robolectric.buildActivity(RingtonesActivity.class, nextStarted(categories)).setup();
        activity = controller.get();
        rvRingtones = activity.findViewById(R.id.rvRingtones);
        idleUntil(() -> rvRingtones.getChildCount() > 0);
        // A further 50 ms lets work posted during setup run.
        idle(50);
    }

    /**
     * A child view of the list in layout order; the stub categories have few enough tracks for
     * indexes to match positions.
     */
    private View card(int position) {
        return rvRingtones.getChildAt(position);
    }

    private void tap(int position, int id) {
        card(position).findViewById(id).performClick();
        // Each tap gets 500 ms of looper time so delayed work after it runs before the next
        // assertion.
        idle(500);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle(50);
    }

    private static void idle(long millis) {
        // Moves the main looper's clock forward and runs every task due in that span.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static Ringtone track(int index) {
        // Reads the shared model object, not a view, so tests can check flags such as exist or
        // playing.
        return SplashActivity.listAllRingtones.get(index);
    }

    /**
     * Taps download in the options of the first track. Robolectric numbers downloads from 0, which
     * the app reads as no download, so a download of another app takes that number first.
     */
    private void download() {
        ((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(new DownloadManager.Request(Uri.parse(server.url("other.mp3"))));
        // Opens the options first, where the download button sits.
        tap(0, R.id.ibSettings);
        tap(0, R.id.ibDownload);
    }

    /** The system's broadcast for the download of id, which has ended. */
    private static void completed(long id) {
        // Stands in for the system's completion broadcast and lets the receiver run.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        idle(50);
    }

    /** Sea Breeze, the first track, as downloaded before the start. */
    private static File downloadedBeforeStart() throws Exception {
        // The first track's file in the music folder under khalij; its presence makes the track
        // count as downloaded when the list loads.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC + "/khalij/"), "sea_breeze_1.mp3");
        file.getParentFile().mkdirs();
        assertTrue(file.createNewFile());
        return file;
    }

    /** The user's choice on the system's write-settings screen. */
    private void writeSettings(int mode) {
        // Sets the write-settings app op for this package; MODE_ERRORED acts as a refusal and
        // MODE_ALLOWED as a grant.
        shadowOf((AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), activity.getPackageName(), mode);
    }

    private Intent chosen() throws Exception {
        // The started intent is a chooser; the share intent the app built is in its EXTRA_INTENT.
        return nextStarted(activity).getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private boolean selected(int id) {
        int color = ContextCompat.getColor(activity, R.color.ringtone_rac_selected_icon_color);
        // PorterDuffColorFilter compares by color and mode, so this is true only for a SRC_ATOP
        // filter in the highlight color.
        return new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP).equals(((ImageButton) activity.findViewById(id)).getColorFilter());
    }

    @Test
    public void trackListShowsTheCategory() throws Exception {
        openCategory(0);
        assertEquals("Classics", text(activity, R.id.tvTitle));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivFavicon).getVisibility());
        assertEquals(3, rvRingtones.getChildCount());
        assertEquals("Sea Breeze", text(card(0), R.id.tvTitle));
        assertEquals("Track 2", text(card(1), R.id.tvTitle));
        // Without a downloaded file the line has no "( offline )" suffix; compare the download
        // test.
        assertEquals("Classics - slow", text(card(0), R.id.tvOffline));
        assertEquals(View.GONE, activity.findViewById(R.id.tvMessage).getVisibility());
    }

    @Test
    public void playShowsRemainingTimeAndStopResetsTheTitle() throws Exception {
        openCategory(0);
        tap(0, R.id.ibPlay);
        idle(12000);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.containerSB).getVisibility());
        assertEquals(30500, ((SeekBar) activity.findViewById(R.id.sbTime)).getMax());
        // With a 30500 ms track about 12 s in, the title shows the length and the time left in
        // whole seconds: 30 s and 18 s.
        assertEquals("(30s / 18s) Sea Breeze", text(activity, R.id.tvTitle));
        tap(0, R.id.ibPlay);
        // Stopping puts back the category title and hides the seek bar.
        assertEquals("Classics", text(activity, R.id.tvTitle));
        assertEquals(View.GONE, activity.findViewById(R.id.containerSB).getVisibility());
    }

    @Test
    public void shortcutsFilterTheTracksAndHighlightTheirIcon() throws Exception {
        openCategory(1);
        // In Weddings the favourites shortcut lists two tracks, Sea Breeze first and then Henna
        // Evening.
        click(R.id.ibFavorite);
        assertEquals("Favourites", text(activity, R.id.tvTitle));
        assertTrue(selected(R.id.ibFavorite));
        assertEquals(2, rvRingtones.getChildCount());
        assertEquals("Henna Evening", text(card(1), R.id.tvTitle));
        // Playing Sea Breeze puts it into the history the next shortcut shows.
        tap(0, R.id.ibPlay);

        click(R.id.ibHistory);
        // Only one shortcut icon is highlighted at a time.
        assertTrue(selected(R.id.ibHistory) && !selected(R.id.ibFavorite));
        assertEquals(1, rvRingtones.getChildCount());
        assertEquals("Sea Breeze", text(card(0), R.id.tvTitle));

        click(R.id.ibOffline);
        // No track is downloaded, so the offline list is empty and the message shows.
        assertEquals(0, rvRingtones.getChildCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvMessage).getVisibility());

        // Returns to the saved last category, Weddings, and hides the message again.
        click(R.id.ibLastCategory);
        assertEquals("Weddings", text(activity, R.id.tvTitle));
        assertEquals(2, rvRingtones.getChildCount());
        assertEquals(View.GONE, activity.findViewById(R.id.tvMessage).getVisibility());
    }

    @Test
    public void repeatTogglesLoopingAndMediaErrorsToastTheirCause() throws Exception {
        openCategory(0);
        tap(1, R.id.ibPlay);
        click(R.id.ibRepeat);
        assertEquals(activity.getString(R.string.repeat_ringtone), toast());
        assertTrue(player.isLooping());
        click(R.id.ibRepeat);
        assertFalse(player.isLooping());

        // An error with extra MEDIA_ERROR_IO gives the I/O toast, resets the title and clears the
        // playing flag.
        shadowOf(player).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        idle(50);
        assertEquals(activity.getString(R.string.error_media_player_io), toast());
        assertEquals("Classics", text(activity, R.id.tvTitle));
        assertFalse(track(1).isPlaying());
        // The repeat button stays shown after the error, with no player behind it.
        click(R.id.ibRepeat);
        assertEquals(activity.getString(R.string.repeat_ringtone), toast());

        tap(0, R.id.ibPlay);
        // The extra picks the toast: MEDIA_ERROR_UNSUPPORTED gives its own text.
        shadowOf(player).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_UNSUPPORTED);
        assertEquals(activity.getString(R.string.error_media_player_unsupported), toast());
    }

    @Test
    public void playlistPlaysTheNextTrackAndBackLeavesItBeforeTheScreen() throws Exception {
        openCategory(0);
        shadowOf(activity).clickMenuItem(R.id.action_playlist);
        assertEquals(activity.getString(R.string.playlist_ringtone), toast());
        tap(0, R.id.ibPlay);
        // After 31 s the first track has ended and the second plays; its position, 1, is saved as
        // the last track.
        idle(31000);
        assertTrue(track(1).isPlaying() && !track(0).isPlaying());
        assertEquals(1, new SettingsPreferences(activity).getLastRingtone());

        // The first Back only turns playlist mode off and keeps the screen open.
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.not_playlist_ringtone), toast());
        assertFalse(activity.isFinishing());
        // The second Back returns to the categories screen and finishes this one.
        activity.onBackPressed();
        assertEquals(CategoriesActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void settingsOpenTheOptionsOfOneTrackAtATime() throws Exception {
        openCategory(0);
        tap(0, R.id.ibSettings);
        assertEquals(View.VISIBLE, card(0).findViewById(R.id.containerSettings).getVisibility());
        assertEquals(View.VISIBLE, card(0).findViewById(R.id.ibDownload).getVisibility());
        // The delete button is hidden for a track that is not downloaded.
        assertEquals(View.GONE, card(0).findViewById(R.id.ibDelete).getVisibility());
        tap(1, R.id.ibSettings);
        // Opening a second card's options closes the first.
        assertEquals(View.GONE, card(0).findViewById(R.id.containerSettings).getVisibility());
        assertEquals(View.VISIBLE, card(1).findViewById(R.id.containerSettings).getVisibility());
    }

    @Test
    public void downloadCompletesIntoTheOfflineList() throws Exception {
        openCategory(0);
        download();
        assertEquals("Downloading Classics - Sea Breeze", toast());
        // While a request is pending, the card offers cancel.
        assertEquals(View.VISIBLE, card(0).findViewById(R.id.ibCancel).getVisibility());
        long id = track(0).getDownloadId();
        DownloadManager.Request request = shadowOf(RingtonesActivity.downloadManager).getRequest(id);
        // The request takes the track's audio path on the catalogue server and writes to the
        // track's fileName.
        assertEquals(server.url("audio/sea_breeze.mp3"), shadowOf(request).getUri().toString());
        assertEquals(Uri.fromFile(new File(track(0).getFileName())), shadowOf(request).getDestination());

        // Creates the file a real download would write, then reports success.
        assertTrue(new File(track(0).getFileName()).createNewFile());
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        completed(id);
        assertEquals("Downloaded Classics - Sea Breeze", toast());
        assertTrue(track(0).isExist());
        assertEquals(View.VISIBLE, card(0).findViewById(R.id.ibDelete).getVisibility());

        click(R.id.ibOffline);
        assertEquals(1, rvRingtones.getChildCount());
        // The downloaded track now shows the "( offline )" suffix and is the only one in the
        // offline list.
        assertEquals("Classics - slow ( offline )", text(card(0), R.id.tvOffline));
    }

    @Test
    public void introMarksADownloadThatCompletesWhileItIsShown() throws Exception {
        openCategory(0);
        download();
        long id = track(0).getDownloadId();
        // Help opens the intro and finishes this screen, which is then destroyed before the
        // download ends.
        click(R.id.ibHelp);
        Intent toIntro = nextStarted(activity);
        assertEquals(IntroActivity.class.getName(), toIntro.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        Robolectric.buildActivity(IntroActivity.class, toIntro).setup();

        shadowOf(shadowOf(RingtonesActivity.downloadManager).getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        completed(id);
        // The intro's receiver still shows the toast, marks the track and resets its download id.
        assertEquals("Downloaded Classics - Sea Breeze", toast());
        assertTrue(track(0).isExist());
        assertEquals(0, track(0).getDownloadId());
    }

    @Test
    public void downloadCompletingOnAnEmptySearchIsMarked() throws Exception {
        openCategory(0);
        download();
        long id = track(0).getDownloadId();
        activity.onBackPressed();
        controller.pause().stop().destroy();
        // A search screen with an empty key, built after the first screen is destroyed.
        Intent search = new Intent().putExtra(Variables.TAG_TYPE_RINGTONE, Variables.TYPE_SEARCH).putExtra(Variables.TAG_CATEGORY_SEARCH_KEY, "");
        Robolectric.buildActivity(RingtonesActivity.class, search).setup();

        shadowOf(shadowOf(RingtonesActivity.downloadManager).getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // The completion is still handled and the track marked.
        completed(id);
        assertEquals("Downloaded Classics - Sea Breeze", toast());
        assertTrue(track(0).isExist());
    }

    @Test
    public void cancelRemovesTheDownload() throws Exception {
        openCategory(0);
        download();
        long id = track(0).getDownloadId();
        // Cancelling removes the request from the manager and brings the download button back.
        tap(0, R.id.ibCancel);
        assertEquals("Download of Classics - Sea Breeze cancelled", toast());
        assertNull(shadowOf(RingtonesActivity.downloadManager).getRequest(id));
        assertEquals(View.VISIBLE, card(0).findViewById(R.id.ibDownload).getVisibility());
    }

    @Implements(DownloadManager.class)
    public static class ShadowFailedDownloadManager extends ShadowDownloadManager {
        /**
         * Answers any query with one row whose status is STATUS_FAILED and whose reason is
         * ERROR_INSUFFICIENT_SPACE.
         */
        @Implementation
        @Override
        protected Cursor query(DownloadManager.Query query) {
            MatrixCursor cursor = new MatrixCursor(new String[] {DownloadManager.COLUMN_STATUS, DownloadManager.COLUMN_REASON});
            cursor.addRow(new Object[] {DownloadManager.STATUS_FAILED, DownloadManager.ERROR_INSUFFICIENT_SPACE});
            return cursor;
        }
    }

    @Test
    @Config(shadows = ShadowFailedDownloadManager.class)
    public void failedDownloadToastsItsReason() throws Exception {
        openCategory(0);
        download();
        completed(track(0).getDownloadId());
        // The toast shows the reason's constant name, and the track stays not downloaded.
        assertEquals("ERROR_INSUFFICIENT_SPACE", toast());
        assertFalse(track(0).isExist());
    }

    @Test
    public void deleteRemovesTheFileAfterTheConfirmation() throws Exception {
        File file = downloadedBeforeStart();
        openCategory(0);
        tap(0, R.id.ibSettings);
        tap(0, R.id.ibDelete);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Delete Classics - Sea Breeze?", text(dialog, R.id.tvDialogMessage));
        // The file is removed only after the dialog's yes button.
        dialog.findViewById(R.id.btnYes).performClick();
        idle(50);
        assertFalse(file.exists());
        assertEquals("Classics - Sea Breeze deleted", toast());
        assertFalse(track(0).isExist());
    }

    @Test
    public void setAsAlarmNeedsTheDownloadAndTheWriteSettingsGrant() throws Exception {
        File file = downloadedBeforeStart();
        openCategory(0);
        writeSettings(AppOpsManager.MODE_ERRORED);
        tap(1, R.id.ibSettings);
        // The second track has no file, so the app asks for the download first.
        tap(1, R.id.ibRingtone);
        assertEquals(activity.getString(R.string.download_file_first), toast());

        tap(0, R.id.ibSettings);
        tap(0, R.id.ibAlarm);
        AlertDialog permission = (AlertDialog) ShadowDialog.getLatestDialog();
        // With the write-settings op refused, a dialog explains it, and its positive button opens
        // the system's write-settings screen.
        permission.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, nextStarted(activity).getAction());

        writeSettings(AppOpsManager.MODE_ALLOWED);
        tap(0, R.id.ibAlarm);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Use Classics - Sea Breeze as alarm sound?", text(confirm, R.id.tvDialogMessage));
        // Once the op is allowed a confirm dialog shows, and yes makes the file the system's
        // default alarm sound.
        confirm.findViewById(R.id.btnYes).performClick();
        assertEquals(activity.getString(R.string.default_alarm_set_successfully), toast());
        assertEquals(Uri.fromFile(file), RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_ALARM));
    }

    @Test
    public void shareSendsTheDownloadedFileOnly() throws Exception {
        File file = downloadedBeforeStart();
        openCategory(0);
        tap(1, R.id.ibSettings);
        tap(1, R.id.ibShare);
        // Sharing needs the file, so an undownloaded track only gets the toast.
        assertEquals(activity.getString(R.string.download_file_first), toast());
        tap(0, R.id.ibSettings);
        tap(0, R.id.ibShare);
        Intent shared = chosen();
        assertEquals("audio/*", shared.getType());
        assertEquals(Uri.fromFile(file), shared.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void descriptionDialogSharesItsText() throws Exception {
        openCategory(0);
        // The second card shows no description button.
        assertEquals(View.GONE, card(1).findViewById(R.id.ibDescription).getVisibility());
        tap(0, R.id.ibSettings);
        tap(0, R.id.ibDescription);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Sea Breeze", text(dialog, R.id.tvDialogTitle));
        dialog.findViewById(R.id.ibDialogShare).performClick();
        // The dialog's share button sends the description as plain text.
        assertEquals("A slow song of the coast", chosen().getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void notificationWhileLeftPlayingIsCancelledOnStopAndCompletion() throws Exception {
        openCategory(0);
        ShadowNotificationManager notifications = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
        tap(0, R.id.ibPlay);
        // Leaving the screen while a track plays posts the notification.
        controller.pause();
        assertNotNull(notifications.getNotification(MyConfig.NOTIFICATION_ID));
        controller.resume();
        idle(50);
        // Stopping playback cancels it.
        tap(0, R.id.ibPlay);
        assertNull(notifications.getNotification(MyConfig.NOTIFICATION_ID));

        tap(2, R.id.ibPlay);
        controller.pause();
        assertNotNull(notifications.getNotification(MyConfig.NOTIFICATION_ID));
        // When the 30.5 s track finishes while the screen is paused, the notification is cancelled
        // too.
        idle(31000);
        assertNull(notifications.getNotification(MyConfig.NOTIFICATION_ID));
    }

    @Test
    public void bannerHidesWithoutAdAndTheSeventhTapAsksAnInterstitial() throws Exception {
        openCategory(0);
        RelativeLayout containerAds = activity.findViewById(R.id.containerAds);
        assertTrue(containerAds.getChildAt(0) instanceof com.google.android.gms.ads.AdView);
        // The banner view is in place, but its container stays gone because no ad loads in the
        // test.
        assertEquals(View.GONE, containerAds.getVisibility());
        for (int i = 0; i < 7; i++)
            tap(0, R.id.ibSettings);
        // Each settings tap raises the static counter; seven taps start no activity.
        assertEquals(7, RingtonesActivity.NUM_CLICK_IN_RINGTONES);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void tenthTapOpensTheOtherAppLink() throws Exception {
        openCategory(0);
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(server.url("apps/more.html")));
        // The categories screen read this link from the stub app list.
        assertEquals(view.getData().toString(), CategoriesActivity.urlOtherApp);
        // Registers a handler so the view intent can be resolved.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(view, new ResolveInfo());
        for (int i = 0; i < 10; i++)
            tap(0, R.id.ibSettings);
        // The tenth tap opens the link.
        assertEquals(view.getData(), nextStarted(activity).getData());
    }
}
