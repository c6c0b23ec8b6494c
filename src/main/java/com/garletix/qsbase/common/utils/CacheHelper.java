/*
 * Saves and reads objects as UTF-8 JSON files in the application's private file directory, using
 * Gson. Both methods are synchronized on the helper, so a read never sees a file half written by
 * another thread through this instance. Failures are logged and swallowed: reads return null, and
 * writes give the caller nothing to check.
 */
package com.garletix.qsbase.common.utils;

import android.content.Context;

import com.garletix.qsbase.common.log.L;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

/**
 * Keeps objects as JSON in the application's private files.
 */
public class CacheHelper {

    private static final String TAG = "CacheHelper";

    private final Gson gson = new Gson();

    public synchronized void saveObject2File(Object object, String fileName) {
        Writer writer = null;
        try {
            // MODE_PRIVATE replaces any earlier file with the same name rather than appending to
            // it.
            writer = new OutputStreamWriter(context().openFileOutput(fileName, Context.MODE_PRIVATE), "UTF-8");
            gson.toJson(object, writer);
        } catch (IOException e) {
            L.e(TAG, "saveObject2File " + fileName + " failed: " + e);
        } finally {
            StreamCloseUtils.close(writer);
        }
    }

    /**
     * The saved object, or null when the file is missing or unreadable.
     */
    public synchronized <T> T getObjectFromFile(String fileName, Class<T> clazz) {
        File file = context().getFileStreamPath(fileName);
        if (!file.exists()) return null;
        Reader reader = null;
        try {
            reader = new InputStreamReader(context().openFileInput(fileName), "UTF-8");
            // Gson returns null for an empty file, so that case also gives null.
            return gson.fromJson(reader, clazz);
        } catch (IOException | JsonParseException e) {
            L.e(TAG, "getObjectFromFile " + fileName + " failed: " + e);
            return null;
        } finally {
            StreamCloseUtils.close(reader);
        }
    }

    private static Context context() {
        return QsHelper.getInstance().getApplication();
    }
}
