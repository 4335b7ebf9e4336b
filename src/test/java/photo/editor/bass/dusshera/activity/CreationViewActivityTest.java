/*
 * Drives the creations viewer through Robolectric over three small PNGs written to the app folder
 * before each test. The tests check the page count and the "current/total" label, sharing through
 * the file provider, deletion with its confirmation dialog and skip box, and closing by button or
 * system back. Each test opens the viewer with Host.startViewer at a chosen position, then acts
 * through view clicks and Host.click and Host.press, which idle the main looper so posted work and
 * dialogs settle before the assertions.
 */
package photo.editor.bass.dusshera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static photo.editor.bass.dusshera.activity.Host.press;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import photo.editor.bass.dusshera.R;

@RunWith(RobolectricTestRunner.class)
public class CreationViewActivityTest {

    private File[] files;

    @Before
    public void setUp() throws Exception {
        // Runs first so storage reads as mounted and the provider's cached roots do not point at
        // an earlier test's folders.
        Host.prepare();
        File folder = Host.appFolder();
        folder.mkdirs();
        for (int i = 0; i < 3; i++) {
            Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            // Red levels 0, 80 and 160 give the three files different pixels.
            bitmap.eraseColor(Color.rgb(80 * i, 0, 0));
            try (FileOutputStream out = new FileOutputStream(new File(folder, "creation" + i + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        // Kept in listing order, the same array the viewer receives, so files[i] is page i.
        files = folder.listFiles();
    }

    private CreationViewActivity start(int position) {
        return Host.startViewer(files, position);
    }

    private static String count(CreationViewActivity activity) {
        return ((TextView) activity.findViewById(R.id.lbl_count)).getText().toString();
    }

    private static ViewPager pager(CreationViewActivity activity) {
        return activity.findViewById(R.id.viewpager);
    }

    @Test
    public void viewOpensAtPositionLoadsThePageAndFollowsPageChanges() throws Exception {
        CreationViewActivity activity = start(1);
        ViewPager pager = pager(activity);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // The label is one-based: position 1 of 3 reads 2/3.
        assertEquals("2/3", count(activity));

        ImageView imgRow = pager.getChildAt(0).getRootView().findViewById(R.id.imgRow);
        // Polls up to 250 times at 20 ms, about five seconds, idling the main looper each round so
        // the page's image load can finish and set the drawable.
        for (int i = 0; i < 250 && imgRow.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(imgRow.getDrawable());

        pager.setCurrentItem(2);
        assertEquals("3/3", count(activity));
    }

    @Test
    public void positionOutsideTheListingIsCaught() {
        // Position 7 lies past the last of the three pages; the viewer must still build all three
        // pages and not finish.
        CreationViewActivity activity = start(7);
        assertEquals(3, pager(activity).getAdapter().getCount());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void shareSendsTheCurrentFileThroughTheProvider() {
        CreationViewActivity activity = start(2);
        activity.findViewById(R.id.btn_sharefullgallery).performClick();

        Uri uri = Host.sharedUri(activity);
        assertTrue(uri.getPath().endsWith(files[2].getName()));
    }

    @Test
    public void shareOfARemovedFileShowsTheErrorAndCloses() {
        CreationViewActivity activity = start(0);
        // Removing the file after the viewer opened means the share finds nothing on disk.
        files[0].delete();
        activity.findViewById(R.id.btn_sharefullgallery).performClick();
        assertEquals(activity.getString(R.string.error_img_not_found), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    private static AlertDialog clickDelete(CreationViewActivity activity) {
        return Host.click(activity, R.id.btn_deletefullgallery);
    }

    @Test
    public void deleteRemovesTheFileItsMediaRowAndThePage() throws Exception {
        CreationViewActivity activity = start(1);
        AlertDialog dialog = clickDelete(activity);
        CheckBox checkBox = dialog.findViewById(R.id.chk_deletecreation);
        assertEquals(View.VISIBLE, checkBox.getVisibility());

        // Confirming on page 2 of 3 deletes the media row matched by canonical path, then the
        // file, then the page, so two pages remain and the label reads 2/2.
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        List<ShadowContentResolver.DeleteStatement> deletes =
                shadowOf(activity.getContentResolver()).getDeleteStatements();
        assertEquals(MediaStore.Files.getContentUri("external"), deletes.get(0).getUri());
        assertTrue(Arrays.asList(deletes.get(0).getSelectionArgs()).contains(files[1].getCanonicalPath()));
        assertFalse(files[1].exists());
        assertEquals(2, pager(activity).getAdapter().getCount());
        assertEquals("Delete photo successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("2/2", count(activity));
    }

    @Test
    public void cancelKeepsThePageAndTickedBoxSkipsLaterDialogs() {
        CreationViewActivity activity = start(0);
        // Cancel must leave all three pages and issue no content resolver delete.
        press(clickDelete(activity), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(3, pager(activity).getAdapter().getCount());
        assertTrue(shadowOf(activity.getContentResolver()).getDeleteStatements().isEmpty());

        // Ticking the box before confirming makes later delete clicks act without asking.
        AlertDialog dialog = clickDelete(activity);
        ((CheckBox) dialog.findViewById(R.id.chk_deletecreation)).setChecked(true);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, pager(activity).getAdapter().getCount());

        // The latest dialog is still the ticked one, so this click deleted directly, leaving one
        // page at 1/1.
        assertEquals(dialog, clickDelete(activity));
        assertEquals(1, pager(activity).getAdapter().getCount());
        assertEquals("1/1", count(activity));
        // Deleting the last page leaves nothing to show, so the viewer finishes.
        clickDelete(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backButtonAndSystemBackCloseTheViewerAfterTheAdsWereRequested() {
        CreationViewActivity activity = start(0);
        // Idling runs the ad load failure posted to the main looper, which the viewer is expected
        // to log under tag TAG.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowLog.getLogsForTag("TAG").stream()
                .anyMatch(log -> log.msg.equals("onAdFailedToLoad: fail")));
        activity.findViewById(R.id.img_backfullgallery).performClick();
        assertTrue(activity.isFinishing());

        // A fresh viewer is needed, since the first one is already finishing.
        activity = start(0);
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
