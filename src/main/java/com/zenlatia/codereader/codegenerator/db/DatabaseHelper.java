/*
 * Rows are added with addDataInCreate and addDataInScan, and getScanData reads the scan table back
 * by exact text. Each call fetches the database from SQLiteOpenHelper, which runs onCreate to
 * build both tables the first time the file is opened.
 */
package com.zenlatia.codereader.codegenerator.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Stores the codes the user creates and the codes the scanner reads, each with its QR image.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "codes.db";
    /**
     * onUpgrade does nothing, so a change to the table definitions in onCreate applies only to
     * databases created fresh.
     */
    private static final int DATABASE_VERSION = 1;
    /**
     * Public so other code can query the tables by name, as CommonFunctionsTest does with
     * TABLE_CREATE.
     */
    public static final String TABLE_CREATE = "create_data";
    public static final String TABLE_SCAN = "scan_data";

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_CREATE + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " content TEXT, type TEXT, text TEXT, image BLOB, date TEXT)");
        // AUTOINCREMENT ids only grow, which lets getScanData find the newest scan by ordering on
        // id.
        db.execSQL("CREATE TABLE " + TABLE_SCAN + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " text TEXT, type TEXT, image BLOB)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void addDataInCreate(String content, String type, String text, byte[] image, String date) {
        ContentValues values = new ContentValues();
        values.put("content", content);
        values.put("type", type);
        values.put("text", text);
        values.put("image", image);
        values.put("date", date);
        getWritableDatabase().insert(TABLE_CREATE, null, values);
    }

    /**
     * Duplicate texts are not merged: scanning the same code twice adds a second row.
     */
    public void addDataInScan(String text, String type, byte[] image) {
        ContentValues values = new ContentValues();
        values.put("text", text);
        values.put("type", type);
        values.put("image", image);
        getWritableDatabase().insert(TABLE_SCAN, null, values);
    }

    /**
     * The image of the latest scan of this text, or null when it was never scanned.
     */
    public Bitmap getScanData(String text) {
        // "id DESC" with limit "1" returns only the newest matching row. The text is bound as a
        // selection argument, so quotes in scanned text need no escaping.
        Cursor cursor = getReadableDatabase().query(TABLE_SCAN, new String[]{"image"}, "text = ?",
                new String[]{text}, null, null, "id DESC", "1");
        try {
            // A matching row whose image is null also returns null, the same as no match.
            if (cursor.moveToFirst() && !cursor.isNull(0)) {
                byte[] image = cursor.getBlob(0);
                return BitmapFactory.decodeByteArray(image, 0, image.length);
            }
            return null;
        } finally {
            cursor.close();
        }
    }
}
