// Stand-in for the image task library, which no registry serves: a small working replacement with
// the two tasks this app calls. "1" saves the bitmap as a new image in the app folder under external
// storage and hands it to the media scanner; "3" sets it as the wallpaper.
package com.standlib.imagetasklib.utils;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageSet {

    private final Context context;
    private final String folderName;

    public ImageSet(Context context, String folderName, String shareText) {
        this.context = context;
        this.folderName = folderName;
    }

    public void imageSetTask(Bitmap bitmap, String code) {
        try {
            if (code.equals("1")) {
                File folder = new File(Environment.getExternalStorageDirectory(), folderName);
                folder.mkdirs();
                File image = new File(folder, "IMG_" + System.currentTimeMillis() + ".jpg");
                try (FileOutputStream out = new FileOutputStream(image)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                }
                MediaScannerConnection.scanFile(context, new String[]{image.getAbsolutePath()}, null, null);
            } else if (code.equals("3")) {
                WallpaperManager.getInstance(context).setBitmap(bitmap);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
