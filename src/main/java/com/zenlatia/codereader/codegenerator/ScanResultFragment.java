/*
 * Shows one scan result. The text and format come from the fragment arguments, and the stored
 * image is found in the database by that text. Buttons open the text as a link or search, copy it,
 * share it, or go back. Each time the view is created, a new interstitial ad is made and starts
 * loading. Back shows that ad if it has loaded, or starts another load, and then leaves the
 * screen. The interstitial is in a static field, so it is shared by every instance and replaced by
 * each new load.
 */
package com.zenlatia.codereader.codegenerator;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.zenlatia.codereader.codegenerator.db.DatabaseHelper;

public class ScanResultFragment extends Fragment implements View.OnClickListener {
    View view;
    ImageView scanImage;
    ImageView backBtn;
    TextView textUrl;
    String typeText;
    String typeFormat;
    TextView type;
    Bundle bundle;
    Button share, open, copy;
    DatabaseHelper db;

    private LinearLayout nativeAdContainer;
    private LinearLayout adView;
    public static InterstitialAd interstitialAd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_scan_result, container, false);
        // Overwrites the shared "counter" preference with 14 every time the view is created.
        // commit writes synchronously.
        PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putInt("counter", 14).commit();
        bundle = getArguments();
        db = new DatabaseHelper(getContext());
        InterstitialAdmob_Load();
        // Requires arguments with "result" and "type_scan"; if getArguments returned null, this
        // line would throw.
        typeText = bundle.getString("result");
        typeFormat = bundle.getString("type_scan");
        textUrl = view.findViewById(R.id.text_url);
        type = view.findViewById(R.id.type_scan_result);
        share = view.findViewById(R.id.scan_share);
        copy = view.findViewById(R.id.scan_copy);
        open = view.findViewById(R.id.scan_open);
        backBtn = view.findViewById(R.id.back_btn);
        scanImage = view.findViewById(R.id.scan_result_image);
        type.setText(typeFormat);
        textUrl.setText(typeText);
        // A null result leaves the image view showing its layout image.
        Bitmap scanImageBitmap = db.getScanData(typeText);
        if (scanImageBitmap != null) {
            scanImage.setImageBitmap(scanImageBitmap);
        }
        share.setOnClickListener(this);
        open.setOnClickListener(this);
        copy.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.scan_open:
                new CommonFunctions(getContext()).OpenLink(typeText);
                break;
            case R.id.scan_copy:
                ClipboardManager clipboard = (ClipboardManager) getActivity()
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                // Puts typeText on the clipboard as plain text labelled "url_scan".
                ClipData clip = ClipData.newPlainText("url_scan", typeText);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(getContext(), "Copied to Clipboard", Toast.LENGTH_SHORT).show();
                break;
            case R.id.scan_share:
                new CommonFunctions(getContext()).ShareLink(typeText);
                break;
            case R.id.back_btn:
                // The fragment leaves right after the call to show; when the ad is not ready, a
                // fresh load replaces the static instance.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    InterstitialAdmob_Load();
                }
                getActivity().onBackPressed();
                break;
        }
    }

    private void phoneCall(String contactNumber) {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(contactNumber));
        // The call starts only when CALL_PHONE is already granted; otherwise nothing happens and
        // no permission is requested.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        }
    }

    public void InterstitialAdmob_Load() {
        // Replaces the static ad with a new one whose unit id comes from a string resource, then
        // starts loading it.
        interstitialAd = new InterstitialAd(getContext());
        interstitialAd.setAdUnitId(getResources().getString(R.string.my_Interstitial_Add));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }
}
