package com.sdk.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves a screenshot of the activity to the album.
 */
public class ScreenShotUtil {

    private Activity activity;

    public ScreenShotUtil(Activity activity) {
        this.activity = activity;
    }

    /**
     * Writes the screenshot as PNG to filePath/filename under external storage and has the media
     * scanner add it, so the album shows it.
     */
    public void createRegistView(String filePath, String filename) throws IOException {
        File folder = new File(Environment.getExternalStorageDirectory(), filePath);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("cannot create " + folder);
        }
        File file = new File(folder, filename);
        Bitmap bitmap = BitmapUtils.getBitmap(activity);
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } finally {
            out.close();
            bitmap.recycle();
        }
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }
}
