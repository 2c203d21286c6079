package com.sdk.util;

import android.content.Context;
import android.os.Environment;

import com.sdk.data.SdkData;

import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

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
        try (OutputStream out = new FileOutputStream(file)) {
            IOUtils.write(content, out, StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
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
        try (InputStream in = new FileInputStream(file)) {
            return IOUtils.toString(in, StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
