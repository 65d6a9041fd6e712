/*
 * Shows a filtered slice of the app-wide ringtone list in a grid. From each card the user can
 * stream or play, download, delete or share a ringtone, or set it as the system ringtone,
 * notification or alarm sound. filterListRingtones rebuilds listRingtonesByCategory from
 * SplashActivity's global lists, and onItemClick dispatches each card button by its view id.
 * Playback goes through one MediaPlayer field: stop() releases it and sets it to null, and play()
 * only builds a player when the field is null, so every start must follow a stop(). onCompletion
 * walks forward through the list in playlist mode, while downloads are queued with DownloadManager
 * and finished by downloadReceiver.
 */
package com.alvara.aghani_khalijia;

import android.Manifest;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.alvara.aghani_khalijia.adapter.RingtonesRecyclerViewAdapter;
import com.alvara.aghani_khalijia.config.MyConfig;
import com.alvara.aghani_khalijia.layout_manager.RingtonesGridLayoutManager;
import com.alvara.aghani_khalijia.model.Category;
import com.alvara.aghani_khalijia.model.Ringtone;
import com.alvara.aghani_khalijia.util.Ads;
import com.alvara.aghani_khalijia.util.SettingsPreferences;
import com.alvara.aghani_khalijia.util.Variables;

import java.io.File;
import java.util.ArrayList;

/**
 * The activity is its own item-click callback for the adapter and the listener for all four
 * MediaPlayer events; play() registers it on each new player it builds.
 */
public class RingtonesActivity extends AppCompatActivity implements RingtonesRecyclerViewAdapter.ItemClickCallback, View.OnClickListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener
{
    private Toolbar toolbar;
    /**
     * Filter type applied by onCreate, read from the launching intent; -1 when the extra is
     * absent.
     */
    private int typeRingtones;
    private TextView tvMessage, tvTitle;
    private String categorySearchKey;
    private RelativeLayout containerSB;
    private Category myCategory;
    /**
     * Ringtone currently loaded into the player, or null when nothing is loaded. stop() does
     * nothing while this is null, so it must still be set when stop() is expected to release the
     * player. Being static, it is shared by every instance of this activity.
     */
    private static Ringtone myRingtoneToPlay;
    private RecyclerView rvRingtones;
    private ImageButton ibHistory, ibFavorite, ibRepeat, ibHelp, ibOffline, ibLastCategory;
    private MenuItem actionPlaylist;
    /**
     * When true, onCompletion starts the next card in the list and the repeat button stays hidden;
     * back, the menu item and every new filter turn it off.
     */
    private boolean playlistActif = false;
    private RingtonesRecyclerViewAdapter ringtoneCardRecyclerViewAdapter;
    /**
     * Starts as an unprepared player; the first stop() with a ringtone selected releases it to
     * null, which lets play() build a prepared one. It is null whenever nothing is loaded.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * Repeat toggle behind ibRepeat; stop() resets it to false, so each newly started track begins
     * without repeat.
     */
    private boolean mpIsRepeated = false;
    private SeekBar sbTime;
    private Handler handler = new Handler();
    /**
     * The tick last posted by seekBarProgressUpdater, kept so stop() can remove it from the
     * handler.
     */
    private Runnable runSeekBarProgressUpdater;
    private SettingsPreferences pref;
    private ImageView ivFavicon;
    /**
     * Assigned only in onPause, so every cancel call elsewhere is skipped until the activity has
     * once been paused during playback.
     */
    private NotificationManager notificationManager;
    /**
     * Index into SplashActivity.listAllCategories used by the category filter; -1 when the extra
     * is absent, which yields an empty list.
     */
    private int categoryPosition;
    /**
     * Static and set by each downloadData call; the cancel branch and downloadReceiver skip their
     * work while it is still null.
     */
    public static DownloadManager downloadManager;
    /**
     * The list behind the grid, cleared and refilled in place by filterListRingtones. Its items
     * are the same Ringtone objects held in SplashActivity.listAllRingtones, so flags set on them
     * here also change the global list.
     */
    private ArrayList<Ringtone> listRingtonesByCategory = new ArrayList<Ringtone>();
    private RingtonesGridLayoutManager layoutManager;
    private Ads ads;
    /**
     * Counts card clicks across all instances; the interstitial and the other-app link each fire
     * only on the click where the count equals their configured threshold.
     */
    public static int NUM_CLICK_IN_RINGTONES = 0;

    static {
        // Lets AppCompat views use vector drawables from resources; set once when the class loads,
        // before any layout of this activity is inflated.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ringtones_activity);

        //Recuperer les parametres
        typeRingtones = getIntent().getIntExtra(Variables.TAG_TYPE_RINGTONE, -1);
        // A missing position stays -1 and a missing search key stays null; in filterListRingtones
        // both give an empty list with no header change.
        categoryPosition = getIntent().getIntExtra(Variables.TAG_CATEGORY_POSITION, -1);
        categorySearchKey = getIntent().getStringExtra(Variables.TAG_CATEGORY_SEARCH_KEY);
        // Placeholder so myCategory is never null before the first filter replaces it.
        myCategory = new Category();

        pref = new SettingsPreferences(RingtonesActivity.this);

        //bind views
        ibRepeat= (ImageButton)findViewById(R.id.ibRepeat);
        ibRepeat.setOnClickListener(this);
        ibHistory = (ImageButton)findViewById(R.id.ibHistory);
        ibFavorite = (ImageButton)findViewById(R.id.ibFavorite);
        ibHelp = (ImageButton)findViewById(R.id.ibHelp);
        ibOffline = (ImageButton)findViewById(R.id.ibOffline);
        ibLastCategory = (ImageButton)findViewById(R.id.ibLastCategory);
        ibHistory.setOnClickListener(this);
        ibFavorite.setOnClickListener(this);
        ibHelp.setOnClickListener(this);
        ibOffline.setOnClickListener(this);
        ibLastCategory.setOnClickListener(this);
        containerSB = (RelativeLayout)findViewById(R.id.containerSB);
        sbTime = (SeekBar)findViewById(R.id.sbTime);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tvTitle = (TextView)findViewById(R.id.tvTitle);
        tvMessage = (TextView) findViewById(R.id.tvMessage);
        ivFavicon = (ImageView)findViewById(R.id.ivFavicon);
        rvRingtones = (RecyclerView) findViewById(R.id.rvRingtones);

        //init data in rv
        filterListRingtones(typeRingtones);

        setSupportActionBar(toolbar);

        //setup recycle view and layout manager and its cadapter
        rvRingtones.setHasFixedSize(false);
        // The filter above ran before the adapter existed, which is why filterListRingtones checks
        // the adapter for null before notifying; the adapter receives the already filled list.
        ringtoneCardRecyclerViewAdapter = new RingtonesRecyclerViewAdapter(listRingtonesByCategory, RingtonesActivity.this);
        rvRingtones.setAdapter(ringtoneCardRecyclerViewAdapter);
        ringtoneCardRecyclerViewAdapter.setItemClickCallback(RingtonesActivity.this);
        // The layout manager also gets the list; onBackPressed builds a fresh one over the same
        // list when leaving playlist mode.
        layoutManager = new RingtonesGridLayoutManager(RingtonesActivity.this, MyConfig.NUMBER_COLUMN_RINGTONES, listRingtonesByCategory);
        rvRingtones.setLayoutManager(layoutManager);

        //set sb listener
        sbTime.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // The bar's max is the duration and its progress the position, both in
                // milliseconds, so progress can be passed straight to seekTo. Returning false lets
                // the SeekBar still handle the touch itself.
                if(mediaPlayer.isPlaying()) {
                    SeekBar sb = (SeekBar)v;
                    int playPosition = sb.getProgress();
                    mediaPlayer.seekTo(playPosition);
                }
                return false;
            }
        });

        // Listens for DownloadManager completions for the whole life of the activity; onDestroy
        // unregisters it.
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        registerReceiver(downloadReceiver, filter);

        //INTEGRATE YOUR BANNER ADMOB INTO RELATIVELAYOUT.
        RelativeLayout containerAds = (RelativeLayout) findViewById(R.id.containerAds);
        // The Ads helper is kept in a field because onItemClick also uses it for the interstitial.
        ads = new Ads(RingtonesActivity.this);
        ads.loadBannerAdmob(containerAds, "ca-app-pub-0000000000000000/0000000000", "smart");
    }

    @Override
    public void onClick(View v) {
        // Buttons are told apart by view identity. Repeat flips mpIsRepeated and sets looping on
        // the current player only.
        if(v == ibRepeat)
        {
            if(mpIsRepeated)
            {
                mpIsRepeated = false;
                ibRepeat.setBackgroundResource(R.drawable.ic_repeat_one_black_24dp);
                // mediaPlayer is null between stop() and the next play(), so looping is only
                // changed when a player exists; the flag and icon flip either way.
                if (mediaPlayer != null)
                    mediaPlayer.setLooping(false);

                Toast.makeText(RingtonesActivity.this, getResources().getString(R.string.not_repeat_ringtone), Toast.LENGTH_SHORT).show();
            }
            else
            {
                mpIsRepeated = true;
                Toast.makeText(RingtonesActivity.this, getResources().getString(R.string.repeat_ringtone), Toast.LENGTH_SHORT).show();
                ibRepeat.setBackgroundResource(R.drawable.ic_repeat_black_24dp);
                if (mediaPlayer != null)
                    mediaPlayer.setLooping(true);
            }
        }
        else if(v == ibOffline)
            filterListRingtones(Variables.TYPE_OFFLINE);
        else if(v == ibHistory)
            filterListRingtones(Variables.TYPE_HISTORY);
        else if(v == ibFavorite)
            filterListRingtones(Variables.TYPE_FAVORITE);
        else if(v == ibHelp) {
            // Help replaces this screen with IntroActivity; finish() leads to onDestroy, which
            // stops playback.
            startActivity(new Intent(this, IntroActivity.class));
            finish();
        }
        else if(v == ibLastCategory)
            filterListRingtones(Variables.TYPE_LAST_CATEGORY);
    }

    /**
     * Resets all four filter buttons to the default tint, then tints the one whose id equals the
     * argument. Passing 0 matches none of them, so the category and search views show all four as
     * unselected.
     */
    private void changeSelectedRacIcon(int id) {
        ibOffline.setColorFilter(ContextCompat.getColor(this, R.color.ringtone_rac_icon_color));
        ibHistory.setColorFilter(ContextCompat.getColor(this, R.color.ringtone_rac_icon_color));
        ibFavorite.setColorFilter(ContextCompat.getColor(this, R.color.ringtone_rac_icon_color));
        ibLastCategory.setColorFilter(ContextCompat.getColor(this, R.color.ringtone_rac_icon_color));

        if(id == ibOffline.getId())
            ibOffline.setColorFilter(ContextCompat.getColor(this, R.color.ringtone_rac_selected_icon_color));
        else if(id == ibHistory.getId())
            ibHistory.setColorFilter(ContextCompat.getColor(this, R.color.ringtone_rac_selected_icon_color));
        else if(id == ibFavorite.getId())
            ibFavorite.setColorFilter(ContextCompat.getColor(this, R.color.ringtone_rac_selected_icon_color));
        else if(id == ibLastCategory.getId())
            ibLastCategory.setColorFilter(ContextCompat.getColor(this, R.color.ringtone_rac_selected_icon_color));
    }

    @Override
    public void onItemClick(final int position, View clickedView) {
        //Montrer interstitial
        NUM_CLICK_IN_RINGTONES++;
        // Within this class the counter only rises, so this equality holds on one click at most;
        // with a threshold of 3, only the third card click loads the interstitial.
        if(NUM_CLICK_IN_RINGTONES == MyConfig.NUM_CLICK_TO_SHOW_INTER_IN_RINGTONES)
            ads.loadInterstitialFacebook("YOUR_FACEBOOK_PLACEMENT_ID");

        //montrer other app url
        if(CategoriesActivity.urlOtherApp != null && !CategoriesActivity.urlOtherApp.equals("") && NUM_CLICK_IN_RINGTONES == MyConfig.NUM_CLICK_TO_SHOW_INTER_OTHER_APPS_IN_RINGTONES) {
            // Opens the URL published by CategoriesActivity only if some installed activity can
            // handle ACTION_VIEW for it; otherwise a generic error toast is shown.
            String appUrl = CategoriesActivity.urlOtherApp;
            Intent intentAbout = new Intent(Intent.ACTION_VIEW);
            intentAbout.setData(Uri.parse(appUrl));
            PackageManager pm = getPackageManager();
            if (pm.queryIntentActivities(intentAbout, 0).size() > 0) { startActivity(intentAbout); }
            else { Toast.makeText(RingtonesActivity.this, getResources().getString(R.string.error), Toast.LENGTH_LONG).show(); }
        }

        //set rigtone selected
        myRingtoneToPlay = listRingtonesByCategory.get(position);

        //Select the task depend on view clicked
        if(clickedView.getId() == R.id.ibDownload)
        {
            // The id returned by enqueue is stored on the ringtone. A non-zero id marks a download
            // in progress: downloadReceiver matches it on completion, and onResume treats the file
            // as not yet present.
            Toast.makeText(RingtonesActivity.this, String.format(getString(R.string.loading_file), listRingtonesByCategory.get(position).getCategory() + " - " + listRingtonesByCategory.get(position).getTitle()), Toast.LENGTH_SHORT).show();
            listRingtonesByCategory.get(position).setDownloadId(downloadData(listRingtonesByCategory.get(position)));
            ringtoneCardRecyclerViewAdapter.notifyItemChanged(position);
        }
        else if(clickedView.getId() == R.id.ibCancel)
        {
            // Removing the job and resetting the id to 0 returns the card to its not-downloading
            // state.
            if(downloadManager != null) {
                downloadManager.remove(listRingtonesByCategory.get(position).getDownloadId());
                listRingtonesByCategory.get(position).setDownloadId(0);
                ringtoneCardRecyclerViewAdapter.notifyItemChanged(position);
                Toast.makeText(RingtonesActivity.this, String.format(getString(R.string.cancel_download_file), listRingtonesByCategory.get(position).getCategory() + " - " + listRingtonesByCategory.get(position).getTitle()), Toast.LENGTH_SHORT).show();
            }
        }
        else if(clickedView.getId() == R.id.ibDelete)
        {
            // custom dialog
            final Dialog myDialog = new Dialog(RingtonesActivity.this);
            // Deletion only happens on Yes; the dialog captures the click-time position, which
            // indexes the list as it was when the card was tapped.
            myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            myDialog.setContentView(R.layout.dialog_confirm);
            TextView tvDialogMessage = (TextView)myDialog.findViewById(R.id.tvDialogMessage);
            Button btnNo = (Button) myDialog.findViewById(R.id.btnNo);
            Button btnYes = (Button) myDialog.findViewById(R.id.btnYes);
            btnNo.setTextSize(36);

            tvDialogMessage.setText(String.format(getString(R.string.confirm_delet_file), listRingtonesByCategory.get(position).getCategory() + " - " + listRingtonesByCategory.get(position).getTitle()));
            btnNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    myDialog.dismiss();
                }
            });
            btnYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // deleteFileIfExist shows its own success or error toast.
                    deleteFileIfExist(position);
                    myDialog.dismiss();
                }
            });

            myDialog.setCancelable(true);
            myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            myDialog.show();
        }
        else if(clickedView.getId() == R.id.ibPlay)
        {
            //stop before play
            stop();

            //launch
            if(listRingtonesByCategory.get(position).isPlaying())
            {
                // Second tap on the card that is already playing: stop() above has released the
                // player, so only the flag, header and repeat button remain to reset.
                listRingtonesByCategory.get(position).setPlaying(false);
                tvTitle.setText(myCategory.getTitle());
                ibRepeat.setVisibility(View.GONE);
            }
            else
            {
                // myRingtoneToPlay was set to this card before stop() ran, so the old player was
                // released and set to null, and play() below can build a new one. Because stop()
                // also cleared mpIsRepeated, the repeat-one icon is the one chosen below.
                ibRepeat.setVisibility(View.VISIBLE);
                listRingtonesByCategory.get(position).setPlaying(true);
                // Marking history here is what makes the card show up under the history filter.
                listRingtonesByCategory.get(position).setHistory(true);
                tvTitle.setText(listRingtonesByCategory.get(position).getTitle());
                // play() only starts an asynchronous prepare; actual playback and the seek bar
                // start in onPrepared.
                play();

                //Set image
                if(mpIsRepeated)
                    ibRepeat.setBackgroundResource(R.drawable.ic_repeat_black_24dp);
                else
                    ibRepeat.setBackgroundResource(R.drawable.ic_repeat_one_black_24dp);

                //check play list
                if(playlistActif)
                {
                    // In playlist mode repeat stays hidden. A looping player does not report
                    // completion, and onCompletion is what advances the playlist. actionPlaylist
                    // is set in onCreateOptionsMenu, so this path relies on the menu having been
                    // built.
                    ibRepeat.setVisibility(View.GONE);
                    actionPlaylist.setIcon(R.drawable.ic_subscriptions_red_24dp);
                }
                else
                    actionPlaylist.setIcon(R.drawable.ic_subscriptions_black_24dp);
            }

            //Refresh UI
            for (int i = 0; i < listRingtonesByCategory.size(); i++) {
                // Only the clicked card may keep its playing flag; the whole grid is then redrawn
                // to match.
                if(i != position)
                    listRingtonesByCategory.get(i).setPlaying(false);
            }
            // The position saved right after this is what onCompletion reads to find the finished
            // card and the one after it.
            ringtoneCardRecyclerViewAdapter.notifyDataSetChanged();

            //stock last ringtone
            pref.updateLastRingtone(position);
        }
        else if(clickedView.getId() == R.id.ibSettings)
        {
            //masquer les options des autres
            for (int i = 0; i < listRingtonesByCategory.size(); i++) {
                // Closes every other card's option panel and toggles this one, so at most one
                // panel is open at a time.
                if(i != position)
                    listRingtonesByCategory.get(i).setShowOption(false);
            }

            if(listRingtonesByCategory.get(position).isShowOption())
                listRingtonesByCategory.get(position).setShowOption(false);
            else
                listRingtonesByCategory.get(position).setShowOption(true);

            ringtoneCardRecyclerViewAdapter.notifyDataSetChanged();
        }
        else if(clickedView.getId() == R.id.ibRingtone)
            setRingtone(listRingtonesByCategory.get(position), String.format(getString(R.string.confirm_use_ringtone), listRingtonesByCategory.get(position).getCategory() + " - " + listRingtonesByCategory.get(position).getTitle()), getResources().getString(R.string.default_ringtone_set_successfully), RingtoneManager.TYPE_RINGTONE);
        else if(clickedView.getId() == R.id.ibNotification)
            setRingtone(listRingtonesByCategory.get(position), String.format(getString(R.string.confirm_use_notification), listRingtonesByCategory.get(position).getCategory() + " - " + listRingtonesByCategory.get(position).getTitle()), getResources().getString(R.string.default_notification_set_successfully), RingtoneManager.TYPE_NOTIFICATION);
        else if(clickedView.getId() == R.id.ibAlarm)
            setRingtone(listRingtonesByCategory.get(position), String.format(getString(R.string.confirm_use_alarm), listRingtonesByCategory.get(position).getCategory() + " - " + listRingtonesByCategory.get(position).getTitle()), getResources().getString(R.string.default_alarm_set_successfully), RingtoneManager.TYPE_ALARM);
        else if(clickedView.getId() == R.id.ibShare)
        {
            // Sharing needs both the exist flag and the file on disk; the attached stream is a
            // file Uri of the downloaded copy.
            if (listRingtonesByCategory.get(position).isExist()) {
                File file = new File(listRingtonesByCategory.get(position).getFileName());
                if (file.exists()) {
                    Uri uri = Uri.fromFile(file);
                    Intent intentShareAudio = new Intent(Intent.ACTION_SEND);
                    intentShareAudio.setType("audio/*");
                    intentShareAudio.putExtra(Intent.EXTRA_STREAM, uri);
                    startActivity(Intent.createChooser(intentShareAudio, getString(R.string.share_chooser_title)));
                } else
                    Toast.makeText(RingtonesActivity.this, getString(R.string.error_file_not_exist), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(RingtonesActivity.this, getString(R.string.download_file_first), Toast.LENGTH_SHORT).show();
            }
        }
        else if(clickedView.getId() == R.id.ibDescription)
        {
            // custom dialog
            final Dialog myDialog = new Dialog(RingtonesActivity.this);
            myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            myDialog.setContentView(R.layout.dialog_ringtone);
            final ImageButton ibDialogShare = (ImageButton) myDialog.findViewById(R.id.ibDialogShare);
            TextView tvDialogTitle = (TextView)myDialog.findViewById(R.id.tvDialogTitle);
            TextView tvDialogDescription = (TextView)myDialog.findViewById(R.id.tvDialogDescription);
            final ImageView ivDialogRingtone = (ImageView) myDialog.findViewById(R.id.ivDialogRingtone);

            tvDialogTitle.setText(String.format(getString(R.string.vote_message), getString(R.string.app_name)));
            // The dialog's share button sends the ringtone description as plain text.
            final String stringToShare = listRingtonesByCategory.get(position).getDescription();
            ibDialogShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, stringToShare);
                    Intent chooser = Intent.createChooser(shareIntent,getResources().getString(R.string.share_chooser_title));
                    startActivity(chooser);
                }
            });

            tvDialogTitle.setText(listRingtonesByCategory.get(position).getTitle());
            tvDialogDescription.setText(listRingtonesByCategory.get(position).getDescription());

            // A null or empty image URL falls back to the bundled default picture; both branches
            // crop the bitmap to a circle.
            if(listRingtonesByCategory.get(position).getImage() != null && !listRingtonesByCategory.get(position).getImage().equals(""))
            {
                Glide.with(RingtonesActivity.this)
                        .load(listRingtonesByCategory.get(position).getImage())
                        .asBitmap()
                        .centerCrop()
                        .into(new BitmapImageViewTarget(ivDialogRingtone) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                // Replaces the plain bitmap Glide would set with a circular
                                // drawable made from the same bitmap.
                                RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(RingtonesActivity.this.getResources(), resource);
                                circularBitmapDrawable.setCircular(true);
                                ivDialogRingtone.setImageDrawable(circularBitmapDrawable);
                            }
                        });
            }
            else
            {
                Glide.with(RingtonesActivity.this)
                        .load(R.drawable.default_ringtone_img)
                        .asBitmap()
                        .centerCrop()
                        .into(new BitmapImageViewTarget(ivDialogRingtone) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(RingtonesActivity.this.getResources(), resource);
                                circularBitmapDrawable.setCircular(true);
                                ivDialogRingtone.setImageDrawable(circularBitmapDrawable);
                            }
                        });
            }

            myDialog.setCancelable(true);
            myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            myDialog.show();
        }
    }

    /**
     * Sets the downloaded file as the default sound for type, which callers pass as TYPE_RINGTONE,
     * TYPE_NOTIFICATION or TYPE_ALARM. It needs the exist flag and the write-settings grant. When
     * the grant is missing, checkPermissionCanWriteSystem only shows its own prompt and returns
     * false, so nothing else happens and the user must tap again after granting.
     */
    private void setRingtone(final Ringtone ringtoneToUse, String messageToConfirm, final String messageSucces, final int type) {
        if(ringtoneToUse.isExist()) {
            if(checkPermissionCanWriteSystem()) {
                // custom dialog
                final Dialog myDialog = new Dialog(RingtonesActivity.this);
                myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                myDialog.setContentView(R.layout.dialog_confirm);
                TextView tvDialogMessage = (TextView) myDialog.findViewById(R.id.tvDialogMessage);
                Button btnNo = (Button) myDialog.findViewById(R.id.btnNo);
                Button btnYes = (Button) myDialog.findViewById(R.id.btnYes);
                btnYes.setTextSize(36);

                tvDialogMessage.setText(messageToConfirm);
                btnNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        myDialog.dismiss();
                    }
                });
                btnYes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The file is checked again on Yes, because it can be gone by the time the
                        // dialog is confirmed.
                        File file = new File(ringtoneToUse.getFileName());
                        Uri uriToFile = Uri.fromFile(file);
                        if (file.exists()) {
                            // Writes the file Uri as the system default for the chosen type; each
                            // of the three cases below shows the same messageSucces toast, and any
                            // other type shows none.
                            RingtoneManager.setActualDefaultRingtoneUri(RingtonesActivity.this, type, uriToFile);
                            switch (type) {
                                case RingtoneManager.TYPE_RINGTONE:
                                    Toast.makeText(RingtonesActivity.this, messageSucces, Toast.LENGTH_SHORT).show();
                                    break;
                                case RingtoneManager.TYPE_NOTIFICATION:
                                    Toast.makeText(RingtonesActivity.this, messageSucces, Toast.LENGTH_SHORT).show();
                                    break;
                                case RingtoneManager.TYPE_ALARM:
                                    Toast.makeText(RingtonesActivity.this, messageSucces, Toast.LENGTH_SHORT).show();
                                    break;
                            }
                        } else {
                            Toast.makeText(RingtonesActivity.this, getString(R.string.download_file_first), Toast.LENGTH_LONG).show();
                        }

                        myDialog.dismiss();
                    }
                });

                myDialog.setCancelable(true);
                myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                myDialog.show();
            }
        } else {
            Toast.makeText(RingtonesActivity.this, getString(R.string.download_file_first), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Queues the ringtone's stream URL for download into the public Music directory under
     * MyConfig.FOLDER_NAME, named audioName_id.extension. For example, audio name song, id 12 and
     * extension mp3 give song_12.mp3. It returns the DownloadManager id, which the caller stores
     * on the ringtone.
     */
    private long downloadData(Ringtone ringtoneToSave)
    {
        downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(ringtoneToSave.getStreamUrl()));
        request.setTitle(ringtoneToSave.getTitle());
        request.setDescription(String.format(getString(R.string.loading_file), ringtoneToSave.getCategory() + " - " + ringtoneToSave.getTitle()));
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_MUSIC, MyConfig.FOLDER_NAME + File.separator + ringtoneToSave.getAudioName()+"_"+ringtoneToSave.getId()+"."+ringtoneToSave.getAudioExtention());

        //Mettre en queue le traitement
        return downloadManager.enqueue(request);
    }

    /**
     * Handles ACTION_DOWNLOAD_COMPLETE broadcasts by looking up the finished job's status. The id
     * defaults to -1 when the extra is missing, and moveToFirst guards the case where the query
     * returns no row.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            long referenceId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

            //Retrieve the completed download using the referenceId
            if(downloadManager!=null) {
                DownloadManager.Query myDownloadQuery = new DownloadManager.Query();
                myDownloadQuery.setFilterById(referenceId);

                Cursor cursor = downloadManager.query(myDownloadQuery);
                // Only the first row is read, since the query filters on a single id.
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                    int status = cursor.getInt(columnIndex);
                    int columnReason = cursor.getColumnIndex(DownloadManager.COLUMN_REASON);
                    int reason = cursor.getInt(columnReason);

                    switch (status) {
                        // Searches the global list rather than the visible one, so a download that
                        // finishes after the user has switched filters still updates its ringtone.
                        case DownloadManager.STATUS_SUCCESSFUL: {
                            for (int i = 0; i < SplashActivity.listAllRingtones.size(); i++) {
                                if (SplashActivity.listAllRingtones.get(i).getDownloadId() == referenceId) {
                                    Toast.makeText(context, String.format(getString(R.string.loading_end), SplashActivity.listAllRingtones.get(i).getCategory() + " - " + SplashActivity.listAllRingtones.get(i).getTitle()), Toast.LENGTH_LONG).show();
                                    // Id back to 0 plus the exist flag together give the
                                    // "downloaded" state that onResume and the offline filter test
                                    // for.
                                    SplashActivity.listAllRingtones.get(i).setDownloadId(0);
                                    SplashActivity.listAllRingtones.get(i).setExist(true);

                                    //@todo : Il faut refaire cette verification
                                    if (getString(R.string.action_offline).equals(myCategory.getTitle())) {
                                        // In the offline view the new file is appended to the
                                        // visible list. For its own category and for the history
                                        // and favorite views only a redraw is done. Each branch,
                                        // including the final break, leaves the loop after the
                                        // first matching ringtone.
                                        listRingtonesByCategory.add(SplashActivity.listAllRingtones.get(i));
                                        ringtoneCardRecyclerViewAdapter.notifyDataSetChanged();
                                        break;
                                    } else if (SplashActivity.listAllRingtones.get(i).getCategory().equals(myCategory.getTitle()) || getString(R.string.action_history).equals(myCategory.getTitle()) || getString(R.string.action_favorite).equals(myCategory.getTitle())) {
                                        ringtoneCardRecyclerViewAdapter.notifyDataSetChanged();
                                        break;
                                    }
                                    break;
                                }
                            }

                            break;
                        }
                        case DownloadManager.STATUS_FAILED: {
                            // Maps the DownloadManager reason code to its constant name for the
                            // toast; a reason not listed here leaves the text empty.
                            String failedReason = "";
                            switch (reason) {
                                case DownloadManager.ERROR_CANNOT_RESUME:
                                    failedReason = "ERROR_CANNOT_RESUME";
                                    break;
                                case DownloadManager.ERROR_DEVICE_NOT_FOUND:
                                    failedReason = "ERROR_DEVICE_NOT_FOUND";
                                    break;
                                case DownloadManager.ERROR_FILE_ALREADY_EXISTS:
                                    failedReason = "ERROR_FILE_ALREADY_EXISTS";
                                    break;
                                case DownloadManager.ERROR_FILE_ERROR:
                                    failedReason = "ERROR_FILE_ERROR";
                                    break;
                                case DownloadManager.ERROR_HTTP_DATA_ERROR:
                                    failedReason = "ERROR_HTTP_DATA_ERROR";
                                    break;
                                case DownloadManager.ERROR_INSUFFICIENT_SPACE:
                                    failedReason = "ERROR_INSUFFICIENT_SPACE";
                                    break;
                                case DownloadManager.ERROR_TOO_MANY_REDIRECTS:
                                    failedReason = "ERROR_TOO_MANY_REDIRECTS";
                                    break;
                                case DownloadManager.ERROR_UNHANDLED_HTTP_CODE:
                                    failedReason = "ERROR_UNHANDLED_HTTP_CODE";
                                    break;
                                case DownloadManager.ERROR_UNKNOWN:
                                    failedReason = "ERROR_UNKNOWN";
                                    break;
                            }
                            Toast.makeText(context, failedReason, Toast.LENGTH_SHORT).show();
                            break;
                        }
                    }
                }
                // Closed whether or not a row was found.
                cursor.close();
            }
        }
    };

    /**
     * File.delete returns false when the file is absent or cannot be removed, so a missing file
     * shows the error toast and leaves the card's flags as they were. On success the card returns
     * to the not-downloaded state with download id 0.
     */
    private boolean deleteFileIfExist(int position) {
        File file = new File(listRingtonesByCategory.get(position).getFileName());
        boolean deleted = file.delete();

        if(deleted)
        {
            Toast.makeText(RingtonesActivity.this, String.format(getString(R.string.file_removed_with_success), listRingtonesByCategory.get(position).getCategory() + " - " + listRingtonesByCategory.get(position).getTitle()), Toast.LENGTH_SHORT).show();
            listRingtonesByCategory.get(position).setExist(false);
            listRingtonesByCategory.get(position).setDownloadId(0);
            ringtoneCardRecyclerViewAdapter.notifyItemChanged(position);
        }
        else
            Toast.makeText(RingtonesActivity.this, getString(R.string.error), Toast.LENGTH_SHORT).show();
        return deleted;
    }

    /**
     * Drives the seek bar every 100 ms while playing. Each call sets progress to the current
     * position and posts a tick, and each tick calls back into this method, so the loop ends by
     * itself on the first tick that finds the player not playing.
     */
    private void seekBarProgressUpdater() {
        if (mediaPlayer.isPlaying()) {
            runSeekBarProgressUpdater = new Runnable() {
                @Override
                public void run() {
                    seekBarProgressUpdater();
                    // Header shows total and remaining whole seconds. With duration 30500 and
                    // position 10200 it reads "(30s / 20s) " then the title. It stops updating
                    // once less than a second remains.
                    if (mediaPlayer.getCurrentPosition() < mediaPlayer.getDuration() && (mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition()) > 999) {
                        tvTitle.setText("(" + mediaPlayer.getDuration() / 1000 + "s" + " / " + ((mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition()) / 1000) + "s" + ") " + myRingtoneToPlay.getTitle());
                    }
                }
            };

            sbTime.setProgress(mediaPlayer.getCurrentPosition());
            // Each tick replaces runSeekBarProgressUpdater, and only one is pending at a time, so
            // stop() can remove it with one call.
            handler.postDelayed(runSeekBarProgressUpdater, 100);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Picks a message from the extra code, then resets the screen as after a stop. Returning
        // true marks the error as handled, so MediaPlayer does not go on to call onCompletion.
        if (extra == MediaPlayer.MEDIA_ERROR_IO)
            Toast.makeText(RingtonesActivity.this, getString(R.string.error_media_player_io), Toast.LENGTH_SHORT).show();
        else if (extra == MediaPlayer.MEDIA_ERROR_MALFORMED || extra == MediaPlayer.MEDIA_ERROR_UNSUPPORTED)
            Toast.makeText(RingtonesActivity.this, getString(R.string.error_media_player_unsupported), Toast.LENGTH_SHORT).show();
        else if (extra == MediaPlayer.MEDIA_ERROR_TIMED_OUT)
            Toast.makeText(RingtonesActivity.this, getString(R.string.error_media_player_timedout), Toast.LENGTH_SHORT).show();
        else
            Toast.makeText(RingtonesActivity.this, getString(R.string.error_media_player), Toast.LENGTH_SHORT).show();

        // stop() runs while myRingtoneToPlay is still set, because it does nothing once that is
        // null.
        stop();
        myRingtoneToPlay = null;
        tvTitle.setText(myCategory.getTitle());
        for (int i = 0; i < listRingtonesByCategory.size(); i++) {
            listRingtonesByCategory.get(i).setPlaying(false);
        }
        ringtoneCardRecyclerViewAdapter.notifyDataSetChanged();

        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // The bar's max is the duration in milliseconds, so the percent is scaled to it.
        sbTime.setSecondaryProgress(percent * sbTime.getMax() / 100);
    }

    /**
     * Treats pref.getLastRingtone() as the index of the card that just finished. In playlist mode
     * it then starts the next index if one exists: with five cards and last index 3 it plays index
     * 4 and saves 4; at index 4 nothing follows and the notification is cancelled.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        sbTime.setProgress(0);
        containerSB.setVisibility(View.GONE);
        // The saved index must be valid for the current list; the play branch of onItemClick sets
        // it to the tapped position.
        listRingtonesByCategory.get(pref.getLastRingtone()).setPlaying(false);
        tvTitle.setText(myCategory.getTitle());

        // NOTIFICATION_ID is the single notification shared with onPause and stop(). In playlist
        // mode it is kept because the next track starts right away.
        if (notificationManager != null && !playlistActif)
            notificationManager.cancel(MyConfig.NOTIFICATION_ID);

        ibRepeat.setVisibility(View.GONE);
        // Releases the finished player while myRingtoneToPlay still lets stop() through.
        stop();
        myRingtoneToPlay = null;

        if (playlistActif && pref.getLastRingtone()+1 < listRingtonesByCategory.size()) {
            myRingtoneToPlay = listRingtonesByCategory.get(pref.getLastRingtone() + 1);

            if (myRingtoneToPlay != null) {
                listRingtonesByCategory.get(pref.getLastRingtone() + 1).setHistory(true);
                // Saving the new index before play() keeps the next completion pointing at the
                // right card.
                pref.updateLastRingtone(pref.getLastRingtone() + 1);
                // The finished player was released above, so play() below builds a fresh one for
                // the next track.
                stop();

                ibRepeat.setVisibility(View.VISIBLE);
                myRingtoneToPlay.setPlaying(true);
                tvTitle.setText(myRingtoneToPlay.getTitle());
                play();

                //Set image
                if(mpIsRepeated)
                    ibRepeat.setBackgroundResource(R.drawable.ic_repeat_black_24dp);
                else
                    ibRepeat.setBackgroundResource(R.drawable.ic_repeat_one_black_24dp);

                //check play list
                if(playlistActif)
                {
                    ibRepeat.setVisibility(View.GONE);
                    actionPlaylist.setIcon(R.drawable.ic_subscriptions_red_24dp);
                }
                else
                    actionPlaylist.setIcon(R.drawable.ic_subscriptions_black_24dp);

                // Clears the playing flag everywhere except the card just started, before the grid
                // is redrawn below.
                for (int i = 0; i < listRingtonesByCategory.size(); i++) {
                    if (i != pref.getLastRingtone())
                        listRingtonesByCategory.get(i).setPlaying(false);
                }
            }
        }
        else
            if (notificationManager != null)
                notificationManager.cancel(MyConfig.NOTIFICATION_ID);

        ringtoneCardRecyclerViewAdapter.notifyDataSetChanged();
        // Scrolls so that the card now playing, or the one that just finished, is in view.
        layoutManager.scrollToPosition(pref.getLastRingtone());
    }

    /**
     * Called when prepareAsync finishes: shows the bar, sets its max to the duration in
     * milliseconds, and starts the progress loop.
     */
    @Override
    public void onPrepared(MediaPlayer mediaplayer) {
        mediaPlayer.start();
        containerSB.setVisibility(View.VISIBLE);
        sbTime.setMax(mediaPlayer.getDuration());
        mediaPlayer.start();
        seekBarProgressUpdater();
    }

    /**
     * Builds a player for myRingtoneToPlay and prepares it asynchronously, using the local file
     * when the exist flag is set and the stream URL otherwise. It does nothing if a player already
     * exists, so callers run stop() first. An exception from setting the source is shown as a
     * toast.
     */
    private void play() {
        if(mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();

            try {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                if(myRingtoneToPlay.isExist())
                    mediaPlayer.setDataSource(myRingtoneToPlay.getFileName());
                else
                    mediaPlayer.setDataSource(myRingtoneToPlay.getStreamUrl());
                mediaPlayer.prepareAsync();

                mediaPlayer.setOnErrorListener(this);
                mediaPlayer.setOnCompletionListener(this);
                mediaPlayer.setOnPreparedListener(this);
                mediaPlayer.setOnBufferingUpdateListener(this);
            }
            catch (IllegalStateException e) { e.printStackTrace(); }
            catch (Exception e) { Toast.makeText(RingtonesActivity.this, e.getMessage(), Toast.LENGTH_LONG).show(); }
        }
    }

    /**
     * Releases the player, zeroes and hides the seek bar, clears repeat and removes the pending
     * progress tick. The guard on myRingtoneToPlay means callers that clear it must call stop()
     * first. In playlist mode the notification is kept.
     */
    private void stop() {
        if(myRingtoneToPlay != null) {
            mpIsRepeated = false;

            if (notificationManager != null && !playlistActif) {
                notificationManager.cancel(MyConfig.NOTIFICATION_ID);
            }

            if (mediaPlayer != null) {
                sbTime.setProgress(0);
                containerSB.setVisibility(View.GONE);

                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }

            handler.removeCallbacks(runSeekBarProgressUpdater);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves playlist mode, rebuilding the layout manager over the same list; only
        // a second back stops playback and returns to CategoriesActivity.
        if(playlistActif) {
            layoutManager = new RingtonesGridLayoutManager(RingtonesActivity.this, MyConfig.NUMBER_COLUMN_RINGTONES, listRingtonesByCategory);
            rvRingtones.setLayoutManager(layoutManager);

            playlistActif = false;
            ibRepeat.setVisibility(View.VISIBLE);
            actionPlaylist.setIcon(R.drawable.ic_subscriptions_black_24dp);
            Toast.makeText(RingtonesActivity.this, getResources().getString(R.string.not_playlist_ringtone), Toast.LENGTH_SHORT).show();
        }
        else {
            stop();
            Intent intent = new Intent(RingtonesActivity.this, CategoriesActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Posts one notification, only while a ringtone is still playing, so the user can get back
        // to it from outside the app.
        if(myRingtoneToPlay != null && mediaPlayer != null && mediaPlayer.isPlaying()) {
            int icon = R.mipmap.ic_launcher;
            Intent intent = getIntent();
            // Reuses this activity's own launch intent. SINGLE_TOP with CLEAR_TOP brings back the
            // existing instance instead of stacking a new one, and FLAG_CANCEL_CURRENT replaces
            // any earlier pending intent with request code 0.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent resultPendingIntent = PendingIntent.getActivity(this,
                    0,
                    intent,
                    PendingIntent.FLAG_CANCEL_CURRENT
            );

            NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
            Notification notification = mBuilder.setSmallIcon(icon)
                    .setTicker(getString(R.string.app_name)).setWhen(0)
                    .setAutoCancel(true)
                    .setContentTitle(getString(R.string.app_name))
                    .setStyle(inboxStyle)
                    .setContentIntent(resultPendingIntent)
                    .setContentText(playlistActif ? getString(R.string.notification_back_to_playlist) : String.format(getString(R.string.notification_back_to_piste), myRingtoneToPlay.getTitle())).build();

            // This is the only place notificationManager is assigned.
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.notify(MyConfig.NOTIFICATION_ID, notification);
        }
    }

    /**
     * Stops playback before handing over to SplashActivity and finishing.
     */
    private void goToSplash() {
        stop();
        Intent intent = new Intent(RingtonesActivity.this, SplashActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onResume() {
        // Without storage permission the activity hands over to SplashActivity. Otherwise it
        // re-checks each visible ringtone: it counts as present only if its file exists and no
        // download is pending, that is, its id is 0.
        if(!checkPermissionWriteStorage()) {
            goToSplash();
        }
        else {
            //Verifier l'existance des sons & recharger la liste
            for (int i = 0; i < listRingtonesByCategory.size(); i++) {
                File file = new File(listRingtonesByCategory.get(i).getFileName());
                if (file != null && file.exists() && listRingtonesByCategory.get(i).getDownloadId() == 0)
                    listRingtonesByCategory.get(i).setExist(true);
                else
                    listRingtonesByCategory.get(i).setExist(false);
            }

            //Actualiser
            ringtoneCardRecyclerViewAdapter.notifyDataSetChanged();
        }

        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Releases the player and the download receiver when the activity is destroyed.
        stop();
        unregisterReceiver(downloadReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_ringtones, menu);
        // Kept for the playlist icon updates in onItemClick, onCompletion and the playlist
        // toggles; it stays null until the menu has been built.
        actionPlaylist = menu.findItem(R.id.action_playlist);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_playlist:
                // Entering playlist mode turns off looping on the current player, since completion
                // has to fire to advance; leaving it shows the repeat button again.
                if(playlistActif) {
                    playlistActif = false;
                    ibRepeat.setVisibility(View.VISIBLE);
                    actionPlaylist.setIcon(R.drawable.ic_subscriptions_black_24dp);
                    Toast.makeText(RingtonesActivity.this, getResources().getString(R.string.not_playlist_ringtone), Toast.LENGTH_SHORT).show();
                }
                else {
                    playlistActif = true;

                    ibRepeat.setBackgroundResource(R.drawable.ic_repeat_one_black_24dp);
                    ibRepeat.setVisibility(View.GONE);
                    if(mediaPlayer != null && myRingtoneToPlay != null) {
                        mpIsRepeated = false;
                        mediaPlayer.setLooping(false);
                    }
                    actionPlaylist.setIcon(R.drawable.ic_subscriptions_red_24dp);
                    Toast.makeText(RingtonesActivity.this, getResources().getString(R.string.playlist_ringtone), Toast.LENGTH_SHORT).show();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * From API 23, changing system sounds needs the write-settings grant. When it is missing, this
     * shows a prompt whose OK opens the system settings screens, and it returns false at once
     * without waiting for the user. Below API 23 it returns true.
     */
    private boolean checkPermissionCanWriteSystem() {
        boolean result = false;
        //Si sdk >= 23 => marshmallow
        if(android.os.Build.VERSION.SDK_INT >= 23) {
            if (!Settings.System.canWrite(getApplicationContext())) {
                new android.support.v7.app.AlertDialog.Builder(RingtonesActivity.this)
                        .setMessage(String.format(getString(R.string.last_permission), getString(R.string.app_name)))
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent grantIntent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                                startActivity(grantIntent);

                                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                intent.setData(uri);
                                startActivity(intent);
                            }
                        })
                        .setNegativeButton("Cancel", null)
                        .create()
                        .show();
            }
            else
                result = true;
        }
        else {
            result = true;
        }

        return result;
    }

    //Methode pour verifier la permission d'ecriture
    private boolean checkPermissionWriteStorage() {
        // Storage permission gates both onResume and filterListRingtones; either one hands over to
        // SplashActivity when it is denied.
        int result = ContextCompat.checkSelfPermission(RingtonesActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return (result == PackageManager.PERMISSION_GRANTED);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) { }
                break;
        }
    }

    /**
     * Rebuilds the visible list from SplashActivity's global lists for the given type, updates the
     * header and favicon, ends playlist mode and stops playback. It needs storage permission and
     * otherwise returns to SplashActivity. A type matching no case below leaves the list empty.
     */
    private void filterListRingtones(int type) {
        if (checkPermissionWriteStorage()) {
            myCategory = new Category();
            // Cleared in place, because the adapter and the layout manager were handed this list.
            listRingtonesByCategory.clear();

            switch (type)
            {
                case Variables.TYPE_CATEGORY: //categorie
                    changeSelectedRacIcon(0);
                    // With no position from the intent the category view stays empty and the
                    // header keeps its previous text.
                    if (categoryPosition != -1) {
                        myCategory = SplashActivity.listAllCategories.get(categoryPosition);

                        for (int i = 0; i < SplashActivity.listAllRingtones.size(); i++) {
                            if (SplashActivity.listAllRingtones.get(i).getCategory().equals(myCategory.getTitle())) {
                                listRingtonesByCategory.add(SplashActivity.listAllRingtones.get(i));
                            }
                        }
                    }
                    break;
                case Variables.TYPE_FAVORITE: //favoris
                    changeSelectedRacIcon(ibFavorite.getId());
                    myCategory.setTitle(getString(R.string.action_favorite));

                    for (int i = 0; i < SplashActivity.listAllRingtones.size(); i++) {
                        if (SplashActivity.listAllRingtones.get(i).isFavorite()) {
                            listRingtonesByCategory.add(SplashActivity.listAllRingtones.get(i));
                        }
                    }
                    break;
                case Variables.TYPE_HISTORY: //historique
                    changeSelectedRacIcon(ibHistory.getId());
                    myCategory.setTitle(getString(R.string.action_history));

                    for (int i = 0; i < SplashActivity.listAllRingtones.size(); i++) {
                        if (SplashActivity.listAllRingtones.get(i).isHistory()) {
                            listRingtonesByCategory.add(SplashActivity.listAllRingtones.get(i));
                        }
                    }
                    break;
                case Variables.TYPE_SEARCH: //search
                    changeSelectedRacIcon(0);
                    // A null or empty key gives an empty result and leaves the header unchanged.
                    if (categorySearchKey != null && !categorySearchKey.equals("")) {
                        myCategory.setTitle(categorySearchKey);

                        for (int i = 0; i < SplashActivity.listAllRingtones.size(); i++) {
                            String keySearch = "";
                            if (SplashActivity.listAllRingtones.get(i).getKeyword() != null && !SplashActivity.listAllRingtones.get(i).getKeyword().equals(""))
                                keySearch += " " + SplashActivity.listAllRingtones.get(i).getKeyword();
                            if (SplashActivity.listAllRingtones.get(i).getCategory() != null && !SplashActivity.listAllRingtones.get(i).getCategory().equals(""))
                                keySearch += " " + SplashActivity.listAllRingtones.get(i).getCategory();
                            if (SplashActivity.listAllRingtones.get(i).getTitle() != null && !SplashActivity.listAllRingtones.get(i).getTitle().equals(""))
                                keySearch += " " + SplashActivity.listAllRingtones.get(i).getTitle();

                            // Matches the key case-insensitively against the keyword, category and
                            // title joined with spaces. With key "love", no keyword, category Pop
                            // and title "Love me", the text " Pop Love me" contains it, so that
                            // ringtone matches.
                            if (keySearch.toLowerCase().contains(categorySearchKey.toLowerCase()))
                                listRingtonesByCategory.add(SplashActivity.listAllRingtones.get(i));
                        }
                    }
                    break;
                case Variables.TYPE_OFFLINE: //Hors ligne
                    changeSelectedRacIcon(ibOffline.getId());
                    myCategory.setTitle(getString(R.string.action_offline));

                    //Verifier qu il est toujours dans la liste
                    for (int i = 0; i < SplashActivity.listAllRingtones.size(); i++) {
                        // Offline keeps only ringtones flagged as present whose file exists with
                        // no pending download, and clears the flag on the global copy of any that
                        // fail the check.
                        if(SplashActivity.listAllRingtones.get(i).isExist()){
                            File file = new File(SplashActivity.listAllRingtones.get(i).getFileName());
                            if (file != null && file.exists() && SplashActivity.listAllRingtones.get(i).getDownloadId() == 0)
                                listRingtonesByCategory.add(SplashActivity.listAllRingtones.get(i));
                            else
                                SplashActivity.listAllRingtones.get(i).setExist(false);
                        }
                    }
                    break;
                case Variables.TYPE_LAST_CATEGORY: //Derniere categorie
                    changeSelectedRacIcon(ibLastCategory.getId());

                    // A saved category index past the end of the category list gives an empty view
                    // with no header change.
                    if(pref.getLastCategory() < SplashActivity.listAllCategories.size()) {
                        myCategory = SplashActivity.listAllCategories.get(pref.getLastCategory());

                        for (int i = 0; i < SplashActivity.listAllRingtones.size(); i++) {
                            if (SplashActivity.listAllRingtones.get(i).getCategory().equals(myCategory.getTitle()))
                                listRingtonesByCategory.add(SplashActivity.listAllRingtones.get(i));
                        }
                    }
                    break;
            }

            //Initialisation des positions
            for (int i = 0; i< listRingtonesByCategory.size(); i++) {
                // Positions become the card indexes in this list, 0 to size-1, and every card
                // starts with its play and option flags off.
                listRingtonesByCategory.get(i).setPosition(i);
                listRingtonesByCategory.get(i).setPlaying(false);
                listRingtonesByCategory.get(i).setShowOption(false);
            }

            //Montrer ou pas
            if(listRingtonesByCategory.size() > 0)
                tvMessage.setVisibility(View.GONE);
            else
                tvMessage.setVisibility(View.VISIBLE);

            // A null or empty title keeps the previous header text.
            if(myCategory.getTitle() != null && !myCategory.getTitle().equals("")) { tvTitle.setText(myCategory.getTitle()); }

            // Shows the category image cropped to a circle when there is one, and hides the icon
            // otherwise.
            if(myCategory.getImage() != null && !myCategory.getImage().equals(""))
            {
                ivFavicon.setVisibility(View.VISIBLE);
                Glide.with(RingtonesActivity.this)
                        .load(myCategory.getImage())
                        .asBitmap()
                        .thumbnail(0.2f)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .into(new BitmapImageViewTarget(ivFavicon) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(RingtonesActivity.this.getResources(), resource);
                                circularBitmapDrawable.setCircular(true);
                                ivFavicon.setImageDrawable(circularBitmapDrawable);
                            }
                        });
            }
            else
                ivFavicon.setVisibility(View.GONE);

            // Null only on the first call from onCreate, before the adapter exists.
            if(ringtoneCardRecyclerViewAdapter != null)
                ringtoneCardRecyclerViewAdapter.notifyDataSetChanged();

            //Desactiver la playlist
            if(playlistActif) {
                // Any filter change ends playlist mode, because the playlist would now step
                // through a different list.
                playlistActif = false;
                ibRepeat.setVisibility(View.VISIBLE);
                actionPlaylist.setIcon(R.drawable.ic_subscriptions_black_24dp);
            }

            //stop
            stop();
            // stop() runs first because it needs myRingtoneToPlay set; clearing it afterwards
            // leaves nothing loaded.
            myRingtoneToPlay = null;
        }
        else {
            Toast.makeText(RingtonesActivity.this, getString(R.string.you_need_permission_stockage), Toast.LENGTH_SHORT).show();
            goToSplash();
        }
    }
}
