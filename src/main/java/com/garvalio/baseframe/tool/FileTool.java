/*
 * Static file helpers. They create directories under external storage, resolve a file or content
 * Uri to a filesystem path, and write a Bitmap to disk as JPEG.
 */
package com.garvalio.baseframe.tool;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件工具
 */
public class FileTool {

    /**
     * SD卡下的应用目录，以分隔符结尾
     */
    public static String getRootFilePath(String appDir) {
        File dir = new File(Environment.getExternalStorageDirectory(), appDir);
        // Creates missing parents too; an existing directory is left as is.
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * 应用目录下的子目录，以分隔符结尾
     */
    public static String getFilePath(String appDir, String subDir) {
        // getRootFilePath ends with a separator, so plain joining gives root/subDir.
        File dir = new File(getRootFilePath(appDir) + subDir);
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * 选中图片的本地路径，取不到返回 null
     */
    public static String getFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            // file Uris already hold the path and skip the content query.
            return uri.getPath();
        }
        String path = null;
        // Other Uris are queried for the media DATA column. The first row's value becomes the
        // path; a null cursor or no rows leaves null.
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }

    /**
     * 保存图片为 jpg
     */
    public static void saveBitmap(Bitmap bitmap, String path) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(file);
            // Quality 90 on JPEG's 0–100 scale; the extension in path is not checked.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (IOException e) {
            // A write error is only logged, so callers get no signal that the file is missing.
            e.printStackTrace();
        }
    }
}
