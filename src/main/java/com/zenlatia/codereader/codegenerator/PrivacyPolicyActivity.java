/*
 * Shows the privacy policy full-screen and records the user's choice. Agreeing stores true under
 * "privacy" in the default shared preferences, opens MainActivity and closes this screen.
 * Cancelling ends the whole process with System.exit. The read-more button opens a link taken from
 * a string resource, and a missing handler is only logged.
 */
package com.zenlatia.codereader.codegenerator;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;

public class PrivacyPolicyActivity extends Activity {
     SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public void GotoReadMorePolicy(View view) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.read_more_link))));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void OnCancel(View view) {
        System.exit(0);
    }

    public void OnAgree(View view) {
        // apply writes in the background, but the new value can be read at once from the same
        // preferences.
        prefs.edit().putBoolean("privacy",true).apply();
        startActivity(new Intent(PrivacyPolicyActivity.this,MainActivity.class));
        finish();
    }
}
