/*
 * Loads the catalog of categories and ringtones into two public static lists that other screens
 * read, then opens CategoriesActivity. Loading waits until write-storage permission is granted; it
 * then fetches a JSON array through Volley. If the request fails or the JSON cannot be parsed, it
 * rebuilds the lists from Volley's cached copy of the same URL in a background AsyncTask. Both
 * paths parse the same structure: categories, each with a "pists" array of ringtones. Every
 * ringtone takes its category's title and colour and gets a stream URL, plus a local file path
 * whose existence sets its exist flag. Buttons shown after a failure let the user ask for the
 * permission again or retry the online load.
 */
package com.alvara.aghani_khalijia;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Cache;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.alvara.aghani_khalijia.application.StarterApplication;
import com.alvara.aghani_khalijia.config.MyConfig;
import com.alvara.aghani_khalijia.model.Category;
import com.alvara.aghani_khalijia.model.Ringtone;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Shared catalog that is cleared and refilled by each load; IntroActivity's download receiver
     * also reads and updates these entries.
     */
    public static ArrayList<Ringtone> listAllRingtones = new ArrayList<>();
    public static ArrayList<Category> listAllCategories = new ArrayList<>();
    private TextView tvMessage;
    private Button btnReloadDB;
    private Button btnAskPermission;
    /**
     * Matched in onRequestPermissionsResult; results for any other request code are ignored.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;
    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede setContentView, since Android rejects window feature requests once content
        // has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.splash_activity);

        listAllRingtones.clear();
        listAllCategories.clear();

        tvMessage = (TextView) findViewById(R.id.tvMessage);

        btnReloadDB = (Button) findViewById(R.id.btnReloadDB);
        // Both buttons start hidden and are shown only by the failure branches further down.
        btnReloadDB.setVisibility(View.GONE);
        btnReloadDB.setOnClickListener(this);

        btnAskPermission = (Button) findViewById(R.id.btnAskPermission);
        btnAskPermission.setVisibility(View.GONE);
        btnAskPermission.setOnClickListener(this);

        // With the permission already granted, loading starts at once; otherwise the result
        // arrives later in onRequestPermissionsResult.
        if (checkPermissionWriteStorage() == true){
            useOnlineDatabase();
        }else {
            tvMessage.setText(getString(R.string.you_need_permission_stockage));
            Toast.makeText(SplashActivity.this, getString(R.string.you_need_permission_stockage), Toast.LENGTH_SHORT).show();
            requestPermissionWriteStorage();
        }
    }


    private void useOnlineDatabase(){
        // Each load starts from empty lists, so a retry or a load that failed partway adds no
        // second copy.
        listAllRingtones.clear();
        listAllCategories.clear();
        btnReloadDB.setVisibility(View.GONE);
        btnAskPermission.setVisibility(View.GONE);
        tvMessage.setText(R.string.please_wait_to_download_db);
        //creating a new request
        final JsonArrayRequest req = new JsonArrayRequest(MyConfig.URL_CONTENT_JSON, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    for (int i = 0; i < response.length(); i++) {
                        //get object of category
                        JSONObject jsonObjectCategory = (JSONObject) response.get(i);

                        Category myCategory = new Category();
                        myCategory.setTitle(jsonObjectCategory.getString("title"));
                        myCategory.setDescription(jsonObjectCategory.getString("description"));
                        myCategory.setImage(jsonObjectCategory.getString("image"));
                        myCategory.setColor(jsonObjectCategory.getString("color"));
                        myCategory.setNote(jsonObjectCategory.getString("note"));

                        //get array ringtones
                        JSONArray jsonArrayRingtones = jsonObjectCategory.getJSONArray("pists");

                        for (int j = 0; j < jsonArrayRingtones.length(); j++) {
                            //create object
                            JSONObject jsonObject = (JSONObject) jsonArrayRingtones.get(j);

                            Ringtone myRingtone = new Ringtone();
                            myRingtone.setId(jsonObject.getInt("id"));
                            myRingtone.setCategory(myCategory.getTitle());
                            myRingtone.setColor(myCategory.getColor());
                            myRingtone.setTitle(jsonObject.getString("title"));
                            myRingtone.setDescription(jsonObject.getString("description"));
                            myRingtone.setFavorite(jsonObject.getBoolean("favorite"));
                            myRingtone.setImage(jsonObject.getString("image"));
                            // A ringtone with an empty image takes its category's image, but only
                            // when the category's image is itself non-empty.
                            if((myRingtone.getImage() == null || myRingtone.getImage().equals("")) && myCategory.getImage() != null && !myCategory.getImage().equals(""))
                                myRingtone.setImage(myCategory.getImage());
                            myRingtone.setKeyword(jsonObject.getString("keyword"));
                            myRingtone.setAudioExtention(jsonObject.getString("audio_extention"));
                            myRingtone.setAudioName(jsonObject.getString("audio_name"));
                            myRingtone.setAudioHost(jsonObject.getString("audio_host"));
                            myRingtone.setTag(jsonObject.getString("tag"));
                            // Example: host "h", name "a" and extension "mp3" give the stream URL
                            // "h/a.mp3".
                            myRingtone.setStreamUrl(myRingtone.getAudioHost() + "/" + myRingtone.getAudioName() + "." + myRingtone.getAudioExtention());
                            // Untitled ringtones get the default name plus their 1-based position
                            // within the category, so the third one ends in " 3".
                            if(myRingtone.getTitle() == null || myRingtone.getTitle().equals(""))
                                myRingtone.setTitle(getString(R.string.default_ringtone_name) + " " +(j + 1));

                            // The local path sits in the public Music directory under
                            // MyConfig.FOLDER_NAME, named audioName_id.extension. For example,
                            // name "a", id 7 and extension "mp3" give "a_7.mp3", and exist is true
                            // only if that file is already on disk.
                            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC + File.separator + MyConfig.FOLDER_NAME + File.separator), myRingtone.getAudioName() + "_" + myRingtone.getId() + "." + myRingtone.getAudioExtention());
                            if (file != null){
                                myRingtone.setFileName(file.getPath());
                                if (file.exists())
                                    myRingtone.setExist(true);
                                else
                                    myRingtone.setExist(false);
                            }
                            listAllRingtones.add(myRingtone);
                        }
                        listAllCategories.add(myCategory);
                    }
                    // A response that parses but holds no ringtones stays on this screen with an
                    // error message; the reload button is still hidden from the start of this
                    // method.
                    if(listAllRingtones.size() > 0){
                        tvMessage.setText("");
                        Toast.makeText(SplashActivity.this, getString(R.string.list_is_correct), Toast.LENGTH_SHORT).show();
                        goToCategories();
                    }else{
                        tvMessage.setText(R.string.error_after_download_db);
                    }
                } catch (JSONException e) {
                    // Malformed content from the server falls back to the cached copy, in the same
                    // way as a network error.
                    useLocalDatabase();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors also fall back to the cache instead of showing an error
                // directly.
                useLocalDatabase();
            }
        });
        // Access the RequestQueue through your singleton class.
        StarterApplication.getInstance().addToRequestQueue(req);
    }


    /**
     * The lists are cleared again because a failed online parse may have left partial entries; the
     * cache is then read off the main thread.
     */
    private void useLocalDatabase(){
        listAllRingtones.clear();
        listAllCategories.clear();
        new LocalDatabase().execute("");
    }


    /**
     * finish removes the splash screen from the back stack, so Back from the categories screen
     * leaves the app instead of reloading.
     */
    private void goToCategories(){
        Intent intent = new Intent(SplashActivity.this, CategoriesActivity.class);
        startActivity(intent);
        finish();
    }


    @Override
    public void onClick(View v) {
        // Both buttons share this listener and are told apart by identity.
        if (v == btnAskPermission){
            tvMessage.setText(getString(R.string.you_need_permission_stockage));
            requestPermissionWriteStorage();
        }else if (v == btnReloadDB){
            useOnlineDatabase();
        }
    }



    private boolean checkPermissionWriteStorage() {
        int result = ContextCompat.checkSelfPermission(SplashActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermissionWriteStorage() {
        ActivityCompat.requestPermissions(SplashActivity.this, new String[] {android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // grantResults is empty when the permission request was interrupted, and that case
                // is treated the same as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    useOnlineDatabase();
                } else {
                    tvMessage.setText(getString(R.string.you_need_permission_stockage_after_ask));
                    btnAskPermission.setVisibility(View.VISIBLE);
                }
                break;
        }
    }




    /**
     * onPreExecute and onPostExecute run on the main thread and touch the views, while
     * doInBackground parses on a worker thread. The outcome passes between them through the entry
     * and showError fields instead of the return value.
     */
    private class LocalDatabase extends AsyncTask<String, Integer, String> {
        private Cache cache;
        private Cache.Entry entry;
        /**
         * Set only when the cached bytes cannot be decoded or parsed.
         */
        private boolean showError = false;


        @Override
        protected void onPreExecute() {
            btnReloadDB.setVisibility(View.GONE);
            btnAskPermission.setVisibility(View.GONE);
            tvMessage.setText(R.string.please_wait_to_download_local_db);
        }

        @Override
        protected String doInBackground(String... strings) {
            // The cache belongs to the same request queue that served the online request, so it
            // holds that request's last stored response, if any.
            cache = StarterApplication.getInstance().getRequestQueue().getCache();
            // The cache is looked up under the key that Volley gives the online request.
            // The entry is null if no response was ever cached.
            entry = cache.get(new JsonArrayRequest(MyConfig.URL_CONTENT_JSON, null, null).getCacheKey());
            if (entry != null){
                try {
                    //get the JSON array
                    String data = new String(entry.data, "UTF-8");
                    JSONArray jsonArray = new JSONArray(data);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        //get object of category
                        JSONObject jsonObjectCategory = (JSONObject) jsonArray.get(i);

                        Category myCategory = new Category();
                        myCategory.setTitle(jsonObjectCategory.getString("title"));
                        myCategory.setDescription(jsonObjectCategory.getString("description"));
                        myCategory.setImage(jsonObjectCategory.getString("image"));
                        myCategory.setColor(jsonObjectCategory.getString("color"));
                        myCategory.setNote(jsonObjectCategory.getString("note"));

                        //get array ringtones
                        JSONArray jsonArrayRingtones = jsonObjectCategory.getJSONArray("pists");

                        for (int j = 0; j < jsonArrayRingtones.length(); j++) {
                            //create object
                            JSONObject jsonObject = (JSONObject) jsonArrayRingtones.get(j);

                            Ringtone myRingtone = new Ringtone();
                            myRingtone.setId(jsonObject.getInt("id"));
                            myRingtone.setCategory(myCategory.getTitle());
                            myRingtone.setColor(myCategory.getColor());
                            myRingtone.setTitle(jsonObject.getString("title"));
                            myRingtone.setDescription(jsonObject.getString("description"));
                            myRingtone.setFavorite(jsonObject.getBoolean("favorite"));
                            myRingtone.setImage(jsonObject.getString("image"));
                            if((myRingtone.getImage() == null || myRingtone.getImage().equals("")) && myCategory.getImage() != null && !myCategory.getImage().equals(""))
                                myRingtone.setImage(myCategory.getImage());
                            myRingtone.setKeyword(jsonObject.getString("keyword"));
                            myRingtone.setAudioExtention(jsonObject.getString("audio_extention"));
                            myRingtone.setAudioName(jsonObject.getString("audio_name"));
                            myRingtone.setAudioHost(jsonObject.getString("audio_host"));
                            myRingtone.setTag(jsonObject.getString("tag"));
                            myRingtone.setStreamUrl(myRingtone.getAudioHost() + "/" + myRingtone.getAudioName() + "." + myRingtone.getAudioExtention());
                            if(myRingtone.getTitle() == null || myRingtone.getTitle().equals(""))
                                myRingtone.setTitle(getString(R.string.default_ringtone_name) + " " +(j + 1));

                            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC + File.separator + MyConfig.FOLDER_NAME + File.separator), myRingtone.getAudioName() + "_" + myRingtone.getId() + "." + myRingtone.getAudioExtention());
                            if (file != null){
                                myRingtone.setFileName(file.getPath());
                                if (file.exists())
                                    myRingtone.setExist(true);
                                else
                                    myRingtone.setExist(false);
                            }
                            listAllRingtones.add(myRingtone);
                        }
                        listAllCategories.add(myCategory);
                    }
                } catch (UnsupportedEncodingException | JSONException e) {
                    showError = true;
                }
            }
            // The result is unused; onPostExecute decides from showError and entry.
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {}

        @Override
        protected void onPostExecute(String result) {
            // Three failure cases each show the reload button: unreadable cached data, a cached
            // catalog with no ringtones, or no cached copy at all.
            if (showError == true){
                tvMessage.setText(R.string.error_in_use_old_db);
                btnReloadDB.setVisibility(View.VISIBLE);
            }else if(entry != null){
                if (listAllRingtones.size() > 0){
                    tvMessage.setText("");
                    Toast.makeText(SplashActivity.this, getString(R.string.message_use_old_db), Toast.LENGTH_SHORT).show();
                    goToCategories();
                }else{
                    tvMessage.setText(R.string.error_after_get_old_db);
                    btnReloadDB.setVisibility(View.VISIBLE);
                }
            }else{
                // Here the online load failed and no cached response existed to fall back on.
                tvMessage.setText(R.string.error_internet_in_download_db);
                btnReloadDB.setVisibility(View.VISIBLE);
            }
        }
    }
}
