package photo.editor.bass.dusshera.utils;

import android.graphics.Bitmap;

public class StaticData {

    /**
     * The bitmap an edit leaves for FinalActivity.
     */
    public static Bitmap SAVE_BITMAP_IMAGE;
}
