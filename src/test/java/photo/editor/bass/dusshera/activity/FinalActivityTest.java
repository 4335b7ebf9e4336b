/*
 * Drives the final screen through Robolectric with a 20 by 10 blue bitmap left in
 * StaticData.SAVE_BITMAP_IMAGE, as an edit leaves it. The tests cover showing that bitmap, saving
 * it to the app folder behind a confirmation and a storage permission request with code 200,
 * sharing a PNG through the file provider, setting it as wallpaper, and closing on back. Dialog
 * buttons are pressed through Host, which idles the main looper after each click.
 */
package photo.editor.bass.dusshera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static photo.editor.bass.dusshera.activity.Host.click;
import static photo.editor.bass.dusshera.activity.Host.press;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import photo.editor.bass.dusshera.R;
import photo.editor.bass.dusshera.utils.StaticData;

@RunWith(RobolectricTestRunner.class)
public class FinalActivityTest {

    /**
     * The pair passed to the simulated permission results, and granted outright in the
     * held-permission case.
     */
    private static final String[] STORAGE = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    private Bitmap bitmap;

    @Before
    public void setUp() throws Exception {
        Host.prepare();
        bitmap = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        StaticData.SAVE_BITMAP_IMAGE = bitmap;
    }

    @After
    public void tearDown() {
        // The bitmap is static, so clearing it keeps one test's image from reaching the next.
        StaticData.SAVE_BITMAP_IMAGE = null;
    }

    private static FinalActivity start() {
        // An empty intent is enough, because the screen takes its image from StaticData rather
        // than from extras.
        return Robolectric.buildActivity(FinalActivity.class, new Intent()).setup().get();
    }

    private static File[] creations() {
        File[] files = Host.appFolder().listFiles();
        // Before any save the app folder may not exist and listFiles returns null; an empty array
        // lets the counts read 0.
        return files == null ? new File[0] : files;
    }

    @Test
    public void showsTheBitmapLeftByTheEditor() {
        ImageView image = start().findViewById(R.id.img_next);
        assertSame(bitmap, ((BitmapDrawable) image.getDrawable()).getBitmap());

        // With no bitmap left, the image view gets no drawable.
        StaticData.SAVE_BITMAP_IMAGE = null;
        image = start().findViewById(R.id.img_next);
        assertNull(image.getDrawable());
    }

    @Test
    public void saveAsksForStorageAndWritesACreationTheViewerLists() {
        FinalActivity activity = start();
        AlertDialog dialog = click(activity, R.id.btn_save);
        // The save dialog hides the skip box that the delete dialog in the viewer shows.
        assertEquals(View.GONE, dialog.findViewById(R.id.chk_deletecreation).getVisibility());
        press(dialog, DialogInterface.BUTTON_POSITIVE);

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(200, request.requestCode);
        // The request alone writes nothing; the file appears only after the result.
        assertEquals(0, creations().length);
        // Both results are granted, so the save runs and one file appears.
        activity.onRequestPermissionsResult(200, STORAGE,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        File[] files = creations();
        assertEquals(1, files.length);

        // The viewer, fed the new listing, shows that one file as its single page.
        CreationViewActivity viewer = Host.startViewer(files, 0);
        assertEquals(1, ((ViewPager) viewer.findViewById(R.id.viewpager)).getAdapter().getCount());
    }

    @Test
    public void saveWithHeldPermissionsWritesAtOnceAndDenialOrCancelWritesNothing() {
        FinalActivity activity = start();
        press(click(activity, R.id.btn_save), DialogInterface.BUTTON_NEGATIVE);
        // Cancel never reaches the permission request.
        assertNull(shadowOf(activity).getLastRequestedPermission());

        press(click(activity, R.id.btn_save), DialogInterface.BUTTON_POSITIVE);
        // One denial out of the two results is enough to write nothing.
        activity.onRequestPermissionsResult(200, STORAGE,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals(0, creations().length);

        // With both already granted, confirming writes at once with no result call.
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        press(click(activity, R.id.btn_save), DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, creations().length);
    }

    @Test
    public void shareWritesAPngAndSendsItThroughTheProviderOrShowsNotFound() {
        FinalActivity activity = start();
        activity.findViewById(R.id.btn_share).performClick();

        Uri uri = Host.sharedUri(activity);
        // The shared PNG goes to the app's own Pictures folder, not the creations folder, and
        // exactly one file is expected there.
        File[] written = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, written.length);
        assertTrue(uri.getPath().endsWith(written[0].getName()));

        // Without a bitmap the share shows the not-found toast instead of a chooser.
        StaticData.SAVE_BITMAP_IMAGE = null;
        start().findViewById(R.id.btn_share).performClick();
        assertEquals("Image Not Found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void setWallpaperHandsTheBitmapToWallpaperManagerAndCancelDoesNot() {
        FinalActivity activity = start();
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(activity);
        // Cancel leaves no system wallpaper set.
        press(click(activity, R.id.btn_setWall), DialogInterface.BUTTON_NEGATIVE);
        assertNull(shadowOf(wallpaperManager).getBitmap(WallpaperManager.FLAG_SYSTEM));

        press(click(activity, R.id.btn_setWall), DialogInterface.BUTTON_POSITIVE);
        Bitmap wallpaper = shadowOf(wallpaperManager).getBitmap(WallpaperManager.FLAG_SYSTEM);
        // Pixel (5, 5) lies inside the 20 by 10 image, so blue there shows the same bitmap reached
        // the wallpaper manager.
        assertEquals(Color.BLUE, wallpaper.getPixel(5, 5));
    }

    @Test
    public void backClosesTheScreen() {
        FinalActivity activity = start();
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
