/*
 * Drives the scanner end to end without a device camera. A Robolectric camera with a 320 by 240
 * preview is registered, a QR code is painted into a preview frame, and the frame is fed to
 * ZXingScannerView as if the camera delivered it. The tests then check the result fragment's
 * views, the stored scan in DatabaseHelper, that each way back lets the next frame decode, and the
 * open, copy and share buttons of the result screen.
 */
package com.zenlatia.codereader.codegenerator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zenlatia.codereader.codegenerator.db.DatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {
    MainActivity activity;

    @Before
    public void start() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("privacy", true).commit();
        // Registers camera 0 so Camera.open(0) succeeds under Robolectric.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        // The preview size that the scanner picks for its view, set before the first frame as on a device.
        Camera camera = Camera.open(0);
        Camera.Parameters parameters = camera.getParameters();
        // showToCamera reads this size back. At 320 by 240, a frame is 320*240*3/2 = 115200 bytes.
        parameters.setPreviewSize(320, 240);
        camera.setParameters(parameters);
        activity = Robolectric.setupActivity(MainActivity.class);
    }

    /** What the camera sees when the code fills the scanner's view finder. */
    void showToCamera(String text) throws Exception {
        ZXingScannerView scanner = activity.findViewById(R.id.scanner);
        Camera camera = Camera.open(0);
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The first width*height bytes are the luminance plane, followed by half as many chroma
        // bytes. Filling with 255 makes the luminance white.
        byte[] data = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(data, (byte) 255);
        // The code is drawn centred in the scanner's framing rectangle, mapped to preview
        // coordinates. Its side is three quarters of the rectangle's shorter side, leaving a white
        // border around it.
        Rect finder = scanner.getFramingRectInPreview(size.width, size.height);
        int side = Math.min(finder.width(), finder.height()) * 3 / 4;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (code.get(x, y)) {
                    // Each dark module pixel zeroes the luminance byte at row centerY - side/2 + y
                    // and column centerX - side/2 + x, indexed as row * width + column.
                    data[(finder.centerY() - side / 2 + y) * size.width + finder.centerX() - side / 2 + x] = 0;
                }
            }
        }
        scanner.onPreviewFrame(data, camera);
        // Idling the main looper runs posted work, such as the fragment transaction committed in
        // handleResult, before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * text_url is in the result fragment's layout, so this returns null once the fragment is gone.
     */
    String shownText() {
        TextView text = activity.findViewById(R.id.text_url);
        return text == null ? null : text.getText().toString();
    }

    @Test
    public void scanShowsAndStoresTheCodeAndResumesAfterBack() throws Exception {
        // onCreate asks for the camera permission because Robolectric has not granted it.
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        showToCamera("https://example.org/a");
        assertEquals("https://example.org/a", shownText());
        assertEquals("QR_CODE", ((TextView) activity.findViewById(R.id.type_scan_result)).getText().toString());
        assertNotNull(((ImageView) activity.findViewById(R.id.scan_result_image)).getDrawable());
        // A non-null bitmap shows that the scan row and a decodable image were stored. Text never
        // scanned must give null.
        assertNotNull(new DatabaseHelper(activity).getScanData("https://example.org/a"));
        assertNull(new DatabaseHelper(activity).getScanData("never scanned"));

        // Both back_btn and onBackPressed pop the only back stack entry. The listener then resumes
        // the preview, which is what lets the next frame decode.
        activity.findViewById(R.id.back_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shownText());

        showToCamera("second code");
        assertEquals("second code", shownText());
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        showToCamera("third code");
        assertEquals("third code", shownText());
    }

    @Test
    public void resultScreenOpensCopiesAndShares() {
        // Calls handleResult directly with a made-up Result, bypassing the camera. Raw bytes and
        // result points are null.
        activity.handleResult(new Result("https://example.org/a", null, null, BarcodeFormat.QR_CODE));
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.scan_open).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://example.org/a", open.getDataString());

        activity.findViewById(R.id.scan_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://example.org/a", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied to Clipboard", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.scan_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text must end with the scanned text and may carry a prefix.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://example.org/a"));

        activity.onBackPressed();
        activity.handleResult(new Result("hello world", null, null, BarcodeFormat.QR_CODE));
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.scan_open).performClick();
        // Text that is not a URL is opened as a web search, with the space percent-encoded as %20.
        assertEquals("https://www.google.com.pk/search?q=hello%20world", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
