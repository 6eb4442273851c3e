/*
 * Shows a camera barcode scanner, but only after the "privacy" preference is set; otherwise it
 * starts PrivacyPolicyActivity and closes itself. Each decoded result is stored with a generated
 * QR image through DatabaseHelper and shown in a ScanResultFragment placed on the back stack. When
 * that back stack empties again, the camera preview resumes. The camera runs only between onResume
 * and onPause, and the ad banner's AdChecker is told to remove its callbacks in onDestroy.
 */
package com.zenlatia.codereader.codegenerator;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.zxing.Result;
import com.zenlatia.codereader.codegenerator.db.DatabaseHelper;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class MainActivity extends FragmentActivity implements ZXingScannerView.ResultHandler {
    ZXingScannerView scannerView;
    AdChecker adChecker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The policy must be accepted before anything else is shown.
        if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("privacy", false)) {
            startActivity(new Intent(this, PrivacyPolicyActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
        scannerView = findViewById(R.id.scanner);
        final LinearLayout adLayout = findViewById(R.id.ad_layout);
        ImageView adImage = findViewById(R.id.ad_image);
        // AdChecker gets the banner's image and its enclosing layout. A click anywhere on that
        // layout is sent to gotoPlayStore.
        adChecker = new AdChecker(this, adImage, adLayout);
        adLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adChecker.gotoPlayStore();
            }
        });
        // The scanner stops after each result: it takes the next code once the result screen is closed.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // A count of 0 means the last result fragment was popped, either by its own back
                // button or by the system back press, so the stopped preview can take frames
                // again.
                if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    scannerView.resumeCameraPreview(MainActivity.this);
                }
            }
        });
        // The request is made only when the permission is not yet granted. onResume starts the
        // camera whether or not it was granted.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Null when onCreate left early for the policy screen.
        if (scannerView != null) {
            scannerView.setResultHandler(this);
            scannerView.startCamera();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (scannerView != null) {
            scannerView.stopCamera();
        }
    }

    @Override
    public void handleResult(Result result) {
        String text = result.getText();
        // The format is the enum name, for example QR_CODE. It is both stored as the type and
        // passed to the fragment as "type_scan". The image is generated from the text whatever
        // format was scanned.
        String format = result.getBarcodeFormat().toString();
        new DatabaseHelper(this).addDataInScan(text, format, new CommonFunctions(this).GenerateQRImage(text));
        Bundle bundle = new Bundle();
        bundle.putString("result", text);
        bundle.putString("type_scan", format);
        ScanResultFragment fragment = new ScanResultFragment();
        fragment.setArguments(bundle);
        // add rather than replace keeps the scanner view under the fragment. addToBackStack is
        // what makes the back-stack listener fire on pop and resume the preview.
        getSupportFragmentManager().beginTransaction().add(R.id.content, fragment).addToBackStack(null).commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adChecker != null) {
            adChecker.removeCallBack();
        }
    }
}
