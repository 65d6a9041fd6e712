/*
 * Shows the category grid and sends the user on to RingtonesActivity. On creation it first reads
 * the intro flag through SettingsPreferences and may leave for the intro instead. Otherwise it
 * binds the static SplashActivity.listAllCategories to the grid and fires a background request for
 * the app list. The tap path and the search path each start RingtonesActivity with a
 * TAG_TYPE_RINGTONE extra that picks the mode, and then finish this screen. The request's listener
 * writes the static urlOtherApp, which other screens read later.
 */
package com.alvara.aghani_khalijia;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonArrayRequest;
import com.alvara.aghani_khalijia.adapter.CategoriesRecyclerViewAdapter;
import com.alvara.aghani_khalijia.application.StarterApplication;
import com.alvara.aghani_khalijia.config.MyConfig;
import com.alvara.aghani_khalijia.layout_manager.CategoriesGridLayoutManager;
import com.alvara.aghani_khalijia.model.App;
import com.alvara.aghani_khalijia.util.SettingsPreferences;
import com.alvara.aghani_khalijia.util.Variables;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Grid of the categories that SplashActivity loaded. A tap opens their ringtones, the search
 * button opens the ringtones that match the typed key. It also loads the other apps, whose link
 * RingtonesActivity opens.
 */
public class CategoriesActivity extends AppCompatActivity implements CategoriesRecyclerViewAdapter.ItemClickCallback, View.OnClickListener {
    /**
     * A static field written here by the response listener in loadOtherApps, so RingtonesActivity
     * and the tests read it without an instance.
     */
    public static String urlOtherApp;
    private EditText etSearch;
    private Button btnSearch;
    private SettingsPreferences pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the intro check, because both that check and onItemClick go through it.
        pref = new SettingsPreferences(CategoriesActivity.this);

        // The intro is shown on the first start only; it comes back here when it is done.
        if (!pref.getIntro()) {
            // The flag is stored before the intro starts, so the next creation of this screen goes
            // straight to the grid, as the intro test checks.
            pref.updateIntro(true);
            startActivity(new Intent(CategoriesActivity.this, IntroActivity.class));
            finish();
            // Returning skips setContentView; without it the lookups below would find no views and
            // btnSearch.setOnClickListener would throw.
            return;
        }
        setContentView(R.layout.categories_activity);

        etSearch = (EditText) findViewById(R.id.etSearch);
        btnSearch = (Button) findViewById(R.id.btnSearch);
        btnSearch.setOnClickListener(this);

        RecyclerView rvCategories = (RecyclerView) findViewById(R.id.rvCategories);
        // The adapter and the layout manager share the static list SplashActivity filled, so that
        // list must be loaded before this screen; the p given to onItemClick indexes it.
        CategoriesRecyclerViewAdapter categoriesRecyclerViewAdapter = new CategoriesRecyclerViewAdapter(SplashActivity.listAllCategories, CategoriesActivity.this);
        categoriesRecyclerViewAdapter.setItemClickCallback(CategoriesActivity.this);
        rvCategories.setAdapter(categoriesRecyclerViewAdapter);
        rvCategories.setLayoutManager(new CategoriesGridLayoutManager(CategoriesActivity.this, MyConfig.NUMBER_COLUMN_CATEGORIES, SplashActivity.listAllCategories));

        // The request runs in the background, and onCreate returns before any entry is read.
        loadOtherApps();
    }

    @Override
    public void onItemClick(int p, View view) {
        // Saved for the last category shortcut of RingtonesActivity.
        pref.updateLastCategory(p);
        // The extras pick category mode and carry p, for example 1 for the second card, which the
        // tap test reads back.
        Intent intent = new Intent(CategoriesActivity.this, RingtonesActivity.class);
        intent.putExtra(Variables.TAG_TYPE_RINGTONE, Variables.TYPE_CATEGORY);
        intent.putExtra(Variables.TAG_CATEGORY_POSITION, p);
        startActivity(intent);
        // RingtonesActivity starts this screen again on Back.
        finish();
    }

    @Override
    public void onClick(View v) {
        // Only btnSearch is registered with this listener in onCreate; the check keeps any other
        // view from starting a search.
        if (v == btnSearch) {
            Intent intent = new Intent(CategoriesActivity.this, RingtonesActivity.class);
            intent.putExtra(Variables.TAG_TYPE_RINGTONE, Variables.TYPE_SEARCH);
            // The typed text is passed as it is, untrimmed and possibly empty; matching happens on
            // the receiving screen.
            intent.putExtra(Variables.TAG_CATEGORY_SEARCH_KEY, etSearch.getText().toString());
            startActivity(intent);
            finish();
        }
    }

    private void loadOtherApps() {
        // The error listener is null, so a failed request reaches no code here.
        JsonArrayRequest req = new JsonArrayRequest(MyConfig.URL_OTHER_APPS_JSON, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    // Entries are read in order, and the loop stops at the first with go_direct
                    // true: for [{go_direct: false}, {go_direct: true, url: u}] urlOtherApp
                    // becomes u and later entries are never parsed.
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject jsonObject = (JSONObject) response.get(i);

                        App myApp = new App();
                        // Each getString or getBoolean throws JSONException when its key is
                        // missing, which ends the whole loop, so an incomplete entry before the
                        // direct one leaves urlOtherApp unchanged.
                        myApp.setTitle(jsonObject.getString("title"));
                        myApp.setUrl(jsonObject.getString("url"));
                        myApp.setUrlIcon(jsonObject.getString("url_icon"));
                        myApp.setPackageApp(jsonObject.getString("package"));
                        myApp.setUseInBanner(jsonObject.getBoolean("use_in_banner"));
                        myApp.setGoDirect(jsonObject.getBoolean("go_direct"));
                        // The first app to open directly gives the link.
                        if (myApp.isGoDirect()) {
                            urlOtherApp = myApp.getUrl();
                            break;
                        }
                    }
                } catch (JSONException e) {
                    // The failure is only logged; no retry is made.
                    e.printStackTrace();
                }
            }
        }, null);
        // Without the list, urlOtherApp stays as it was and RingtonesActivity opens no link.
        StarterApplication.getInstance().addToRequestQueue(req);
    }
}
