package com.sdk.util;

import android.content.Context;
import android.os.Environment;

import com.sdk.data.SdkData;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads and writes the saved-accounts file,
 * root/MainFolderName/FolderName/UserInfoFileName on external storage.
 */
public class FileUtils {

    /**
     * The file lies on shared external storage, so its place does not depend on the context.
     */
    public FileUtils(Context context) {
    }

    public static File getRootPath() {
        return Environment.getExternalStorageDirectory();
    }

    private static File getUserFile() {
        File folder = new File(getRootPath(), SdkData.MainFolderName + File.separator + SdkData.FolderName);
        return new File(folder, SdkData.UserInfoFileName);
    }

    public void saveToSDCard(String content) {
        File file = getUserFile();
        file.getParentFile().mkdirs();
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(content.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
    }

    /**
     * Null when the file is missing or cannot be read.
     */
    public String readFromSDCard() {
        File file = getUserFile();
        if (!file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            close(in);
        }
    }

    private static void close(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
