/*
 * Exercises CommonFunctions on a plain Robolectric activity. SaveData must add rows to
 * DatabaseHelper's create table, and the mail and SMS helpers must start intents only under the
 * conditions set here. The stored QR image is checked by decoding its bytes back to text with a
 * ZXing QR reader, so the test verifies what the image encodes rather than its exact bytes.
 */
package com.zenlatia.codereader.codegenerator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zenlatia.codereader.codegenerator.db.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonFunctionsTest {

    /**
     * Bytes become a Bitmap, then ARGB pixels copied row by row with a stride equal to the width,
     * then a luminance source and HybridBinarizer for QRCodeReader. If no code is found, the
     * reader throws and the test fails.
     */
    static String decode(byte[] png) throws Exception {
        Bitmap bitmap = BitmapFactory.decodeByteArray(png, 0, png.length);
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    @Test
    public void saveDataStoresEachCreatedCodeWithItsQrImage() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        CommonFunctions functions = new CommonFunctions(activity);
        // SaveData takes text, content and type in that order, while the query below reads the
        // columns as content, type, text.
        functions.SaveData("first text", "content one", "Text");
        functions.SaveData("https://example.org", "content two", "URL");

        Cursor cursor = new DatabaseHelper(activity).getReadableDatabase().rawQuery(
                "SELECT content, type, text, image, date FROM " + DatabaseHelper.TABLE_CREATE + " ORDER BY id", null);
        // Two calls must give exactly two rows, and ORDER BY id returns them in insertion order.
        assertEquals(2, cursor.getCount());
        String[][] expected = {{"content one", "Text", "first text"}, {"content two", "URL", "https://example.org"}};
        for (String[] row : expected) {
            assertTrue(cursor.moveToNext());
            assertEquals(row[0], cursor.getString(0));
            assertEquals(row[1], cursor.getString(1));
            assertEquals(row[2], cursor.getString(2));
            // row[2], the saved text, is what the stored image must decode to.
            assertEquals(row[2], decode(cursor.getBlob(3)));
            // The date must be a two-digit day, a three-letter month and a four-digit year, then
            // hour and minute with AM or PM. The actual value is the failure message.
            assertTrue(cursor.getString(4), cursor.getString(4).matches("\\d\\d-\\w{3}-\\d{4} \\d\\d:\\d\\d (AM|PM)"));
        }
        cursor.close();
    }

    @Test
    public void mailAndSmsIntents() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        CommonFunctions functions = new CommonFunctions(activity);
        // With activity checking on, the first call has no app that resolves its intent. It must
        // return without throwing and record no started activity.
        shadowOf(activity.getApplication()).checkActivities(true);
        functions.OpenMailIntent("mailto:someone@example.org");
        assertNull(shadowOf(activity).getNextStartedActivity());

        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new ActivityInfo();
        mailApp.activityInfo.packageName = "mail.app";
        mailApp.activityInfo.name = "mail.app.Compose";
        // Registers a mail app for exactly this SENDTO intent, after which the same call must
        // start SENDTO with the mailto data.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:someone@example.org")), mailApp);
        functions.OpenMailIntent("mailto:someone@example.org");
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:someone@example.org", mail.getDataString());

        // No resolver is registered for SMS, so nothing starts while checking is on. Once checking
        // is off, the VIEW intent with the sms data is recorded.
        functions.OpenSmsIntent("sms:5551234");
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(activity.getApplication()).checkActivities(false);
        functions.OpenSmsIntent("sms:5551234");
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("sms:5551234", sms.getDataString());
    }
}
