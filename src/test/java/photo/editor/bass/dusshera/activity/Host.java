package photo.editor.bass.dusshera.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

import photo.editor.bass.dusshera.utils.Constant;

/**
 * The two host steps each test starts with, and the steps both screens' tests take.
 */
final class Host {

    /**
     * External storage mounted, as on a device, and FileProvider's static root cache emptied,
     * since Robolectric gives each test new folders.
     */
    static void prepare() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    static File appFolder() {
        return new File(Environment.getExternalStorageDirectory(), Constant.appFolderName);
    }

    /**
     * Starts the viewer the way the host does: over the files of the app folder, in listing order.
     */
    static CreationViewActivity startViewer(File[] files, int position) {
        String[] paths = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            paths[i] = files[i].getAbsolutePath();
        }
        Intent intent = new Intent().putExtra("position", position).putExtra("filepath", paths)
                .putExtra("size", paths.length);
        return Robolectric.buildActivity(CreationViewActivity.class, intent).setup().get();
    }

    /**
     * Clicks the view and returns the dialog shown last.
     */
    static AlertDialog click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Checks that the activity started a chooser over an ACTION_SEND with the share text, and
     * returns the content URI it sends.
     */
    static Uri sharedUri(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Constant.strShareText, send.getStringExtra(Intent.EXTRA_TEXT));
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://photo.editor.bass.dusshera.provider", uri.getScheme() + "://" + uri.getAuthority());
        return uri;
    }
}
