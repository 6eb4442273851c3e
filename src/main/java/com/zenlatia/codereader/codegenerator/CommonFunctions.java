/*
 * Helpers bound to one Context. They turn text into a 400×400 QR code PNG, save created entries
 * with a timestamp through DatabaseHelper, and launch other apps to mail, message, open or share
 * the text. SaveData chains GenerateQRImage and getBytes, then passes the bytes to
 * addDataInCreate. Each intent helper starts its activity directly from the held context.
 */
package com.zenlatia.codereader.codegenerator;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.zenlatia.codereader.codegenerator.db.DatabaseHelper;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CommonFunctions {
    Context context;
    /**
     * Day, abbreviated month name and year, then 12-hour time with an AM/PM marker.
     */
    SimpleDateFormat sdfDate = new SimpleDateFormat("dd-MMM-yyyy hh:mm a");
    DatabaseHelper db;

    public CommonFunctions(Context context) {
        this.context = context;
        db = new DatabaseHelper(context);
    }

    /**
     * nowString is the text that gets encoded; contentString and typeFormat are stored beside it.
     * If encoding fails, a null image array is still passed to the database.
     */
    public void SaveData(String nowString, String contentString, String typeFormat) {
        byte[] imageArray = GenerateQRImage(nowString);
        String currentDate = sdfDate.format(Calendar.getInstance().getTime());
        db.addDataInCreate(contentString, typeFormat, nowString, imageArray, currentDate);
    }



    /**
     * The writer builds a 400×400 BitMatrix, BarcodeEncoder turns it into a Bitmap, and getBytes
     * makes PNG bytes from it. Any exception, for example from empty input, is printed, and the
     * method returns null.
     */
    public byte[] GenerateQRImage(String result) {
        MultiFormatWriter writer = new MultiFormatWriter();
        byte[] bytes = null;
        try {
            BitMatrix bitMatrix = writer.encode(result, BarcodeFormat.QR_CODE, 400, 400);
            BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
            Bitmap bitmap = barcodeEncoder.createBitmap(bitMatrix);
            bytes = getBytes(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bytes;

    }

    public byte[] getBytes(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so compress ignores the quality value 0.
        bitmap.compress(Bitmap.CompressFormat.PNG, 0, stream);
        return stream.toByteArray();
    }

    public void OpenMailIntent(String nowString) {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        // nowString must already be a full URI, because ACTION_SENDTO takes its target from the
        // data. If no app handles it, the call does nothing.
        emailIntent.setData(Uri.parse(nowString));
        try {
            context.startActivity(emailIntent);
        } catch (ActivityNotFoundException e) {
        }
    }

    public void OpenSmsIntent(String nowString) {
        Intent smsIntent = new Intent(Intent.ACTION_VIEW);
        smsIntent.setType("vnd.android-dir/mms-sms");
        // setData clears the type set on the line above, so the intent is resolved by its data
        // alone.
        smsIntent.setData(Uri.parse(nowString));
        try {
            context.startActivity(smsIntent);
        } catch (ActivityNotFoundException e) {
        }
    }

    public void OpenLink(String typeText) {
        try {
            // Text with neither scheme anywhere in it becomes a search query. Example: hello world
            // is encoded as hello%20world before it is added to the query.
            if (!typeText.contains("http://") && !typeText.contains("https://")) {
                // Not a web address: search for the text instead
                String  url = "https://www.google.com.pk/search?q=" + Uri.encode(typeText);
                Log.d("TAGG",url);
                Uri webPage = Uri.parse(url);
                Intent myIntent = new Intent(Intent.ACTION_VIEW, webPage);
                context.startActivity(myIntent);
            }else {
                Uri webPage = Uri.parse(typeText);
                Intent myIntent = new Intent(Intent.ACTION_VIEW, webPage);
                context.startActivity(myIntent);
            }

        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "No application can handle this request."
                    + " Please install a web browser or check your URL.", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
        
    }

    public void ShareLink(String typeText) {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");
        i.putExtra(Intent.EXTRA_SUBJECT, "QR Code Scanner");
        i.putExtra(Intent.EXTRA_TEXT, "\nProduct Url\n\n" + typeText);
        // The chooser lets the user pick the app each time; the shared text starts with a heading
        // line before the value.
        context.startActivity(Intent.createChooser(i, "choose one"));
    }
}
