/*
 * Shows four intro slides through the AppIntro library, and pressing either skip or done opens
 * CategoriesActivity and closes this screen. While the activity is alive it also listens for
 * DownloadManager completion broadcasts. For each one it looks up the download's row through the
 * download manager held in RingtonesActivity. On success it marks the matching ringtone in
 * SplashActivity's shared list as present and clears its download id; on failure it shows a toast
 * naming the reason constant. The receiver is registered in onCreate and removed in onDestroy, so
 * it only runs between those two calls.
 */
package com.alvara.aghani_khalijia;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.github.paolorotolo.appintro.AppIntro;
import com.alvara.aghani_khalijia.fragment.IntroSlideFragment;

public class IntroActivity extends AppIntro {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Slides appear in the order they are added, each built from the layout resource id passed
        // to IntroSlideFragment.newInstance.
        addSlide(IntroSlideFragment.newInstance(R.layout.fragment_intro_slide1));
        addSlide(IntroSlideFragment.newInstance(R.layout.fragment_intro_slide2));
        addSlide(IntroSlideFragment.newInstance(R.layout.fragment_intro_slide3));
        addSlide(IntroSlideFragment.newInstance(R.layout.fragment_intro_slide4));

        showSkipButton(true);
        setProgressButtonEnabled(true);
        setVibrate(false);

        // Registration here is paired with unregisterReceiver in onDestroy, and the pair must stay
        // balanced because Android throws IllegalArgumentException when unregistering a receiver
        // that is not registered.
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        registerReceiver(downloadReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(downloadReceiver);
        super.onDestroy();
    }

    @Override
    public void onSkipPressed(Fragment currentFragment) {
        super.onSkipPressed(currentFragment);
        goToHome();
    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);
        goToHome();
    }

    @Override
    public void onSlideChanged(@Nullable Fragment oldFragment, @Nullable Fragment newFragment) {
        super.onSlideChanged(oldFragment, newFragment);
    }

    /**
     * Finishing after startActivity removes the intro from the back stack, so Back from the
     * categories screen does not return here.
     */
    private void goToHome() {
        Intent intent = new Intent(IntroActivity.this, CategoriesActivity.class);
        startActivity(intent);
        finish();
    }


    /**
     * The field initializer runs before onCreate, so the receiver already exists when onCreate
     * registers it.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The id falls back to -1 when the broadcast carries no download id extra.
            long referenceId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            // If RingtonesActivity has not stored a download manager, nothing is queried and the
            // broadcast is ignored.
            if (RingtonesActivity.downloadManager != null){
                DownloadManager.Query myDownloadQuery = new DownloadManager.Query();
                //set the query filter to our previously Enqueued download
                myDownloadQuery.setFilterById(referenceId);
                Cursor cursor = RingtonesActivity.downloadManager.query(myDownloadQuery);
                // moveToFirst returns false when no row matches the id; then no toast is shown and
                // only the cursor is closed.
                if (cursor.moveToFirst()){
                    int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                    int status = cursor.getInt(columnIndex);
                    int columnReason = cursor.getColumnIndex(DownloadManager.COLUMN_REASON);
                    int reason = cursor.getInt(columnReason);
                    // Only the successful and failed statuses act; any other status read from the
                    // row falls through with no effect.
                    switch(status){
                        case DownloadManager.STATUS_SUCCESSFUL:
                            // Linear search of the shared ringtone list for the entry whose
                            // download id equals the broadcast id; the inner break stops at the
                            // first match. For example, a ringtone holding download id 42 and a
                            // broadcast for 42 produce the toast, reset the id to 0 and set exist
                            // to true.
                            for (int i=0; i<SplashActivity.listAllRingtones.size();i++){
                                if (SplashActivity.listAllRingtones.get(i).getDownloadId() == referenceId){
                                    Toast.makeText(context, String.format(getString(R.string.loading_end), SplashActivity.listAllRingtones.get(i).getCategory() + " - " + SplashActivity.listAllRingtones.get(i).getTitle()), Toast.LENGTH_LONG).show();
                                    // After the reset to 0, a later broadcast for id 42 no longer
                                    // matches this entry.
                                    SplashActivity.listAllRingtones.get(i).setDownloadId(0);
                                    SplashActivity.listAllRingtones.get(i).setExist(true);
                                    break;
                                }
                            }
                            break;
                        case DownloadManager.STATUS_FAILED:
                            // If the reason is none of the listed codes, failedReason stays empty
                            // and the toast shows no text.
                            String failedReason = "";
                            switch(reason){
                                case DownloadManager.ERROR_CANNOT_RESUME: failedReason = "ERROR_CANNOT_RESUME"; break;
                                case DownloadManager.ERROR_DEVICE_NOT_FOUND: failedReason = "ERROR_DEVICE_NOT_FOUND"; break;
                                case DownloadManager.ERROR_FILE_ALREADY_EXISTS: failedReason = "ERROR_FILE_ALREADY_EXISTS"; break;
                                case DownloadManager.ERROR_FILE_ERROR: failedReason = "ERROR_FILE_ERROR"; break;
                                case DownloadManager.ERROR_HTTP_DATA_ERROR: failedReason = "ERROR_HTTP_DATA_ERROR"; break;
                                case DownloadManager.ERROR_INSUFFICIENT_SPACE: failedReason = "ERROR_INSUFFICIENT_SPACE"; break;
                                case DownloadManager.ERROR_TOO_MANY_REDIRECTS: failedReason = "ERROR_TOO_MANY_REDIRECTS"; break;
                                case DownloadManager.ERROR_UNHANDLED_HTTP_CODE: failedReason = "ERROR_UNHANDLED_HTTP_CODE"; break;
                                case DownloadManager.ERROR_UNKNOWN: failedReason = "ERROR_UNKNOWN"; break;
                            }
                            Toast.makeText(context, failedReason, Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
                // Reached whether or not a row was found, so the cursor is closed after each
                // query.
                cursor.close();
            }
        }
    };
}
