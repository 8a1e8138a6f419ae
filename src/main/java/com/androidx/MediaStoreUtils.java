/*
 * Adds image rows to the MediaStore and fills them. createImage builds the row for the running
 * Android version, then insertImage writes a bitmap as PNG or saveStream copies raw bytes into it.
 * Both delete the row again when writing fails, so a failed save leaves no empty entry, and both
 * return null instead of throwing.
 */
package com.androidx;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Saves images into the shared MediaStore collection.
 */
public class MediaStoreUtils {

    /**
     * Android 10 and later: apps write shared media without the storage permission.
     */
    public static boolean isScopedStorage() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /**
     * Inserts a PNG under relativeDir (e.g. Pictures/App); null on failure.
     */
    public static Uri insertImage(ContentResolver resolver, Bitmap bitmap, String relativeDir, String displayName) {
        Uri uri = createImage(resolver, relativeDir, displayName, "image/png");
        if (uri == null) {
            return null;
        }
        try (OutputStream out = resolver.openOutputStream(uri)) {
            // Quality 100 is passed, though PNG is lossless and ignores it; compress returning
            // false counts as a write failure, just like a missing stream.
            if (out == null || !bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("cannot write " + uri);
            }
            return uri;
        } catch (IOException e) {
            e.printStackTrace();
            resolver.delete(uri, null, null);
            return null;
        }
    }

    /**
     * Copies the stream into a new image under relativeDir; a .gif name gives a GIF, any other a PNG.
     * Width, height and date are not used. Null on failure.
     */
    public static Uri saveStream(ContentResolver resolver, InputStream in, String relativeDir, String displayName,
                                 int width, int height, int date) {
        // The check is case-sensitive: "a.gif" gives image/gif but "a.GIF" gives image/png.
        String mimeType = displayName.endsWith(".gif") ? "image/gif" : "image/png";
        Uri uri = createImage(resolver, relativeDir, displayName, mimeType);
        if (uri == null) {
            return null;
        }
        try (OutputStream out = resolver.openOutputStream(uri)) {
            if (out == null) {
                throw new IOException("cannot write " + uri);
            }
            byte[] buffer = new byte[8192];
            int read;
            // The input stream is read to its end but not closed here; the caller owns it.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return uri;
        } catch (IOException e) {
            e.printStackTrace();
            resolver.delete(uri, null, null);
            return null;
        }
    }

    /**
     * From Android 10 the row carries RELATIVE_PATH; before that it points at a file in the public
     * folder of the same relative path.
     */
    private static Uri createImage(ContentResolver resolver, String relativeDir, String displayName, String mimeType) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, displayName);
        values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
        if (isScopedStorage()) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, relativeDir);
        } else {
            // Below Android 10 the folder is created first, since DATA names a real file path
            // under external storage; for example, relativeDir Pictures/App gives the file
            // Pictures/App/displayName under that root.
            File dir = new File(Environment.getExternalStorageDirectory(), relativeDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            values.put(MediaStore.Images.Media.DATA, new File(dir, displayName).getAbsolutePath());
        }
        try {
            // Insert may return null or throw; both reach the callers as null.
            return resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }
}
