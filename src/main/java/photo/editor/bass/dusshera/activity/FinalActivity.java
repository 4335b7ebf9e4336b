/*
 * Shows the bitmap left in StaticData.SAVE_BITMAP_IMAGE and offers save, set and share actions on
 * it. Save asks for confirmation, then requests both storage permissions with code 200; only
 * onPermissionsGranted with that code hands the bitmap to ImageSet with the "1" argument. The set
 * button confirms and calls ImageSet with "3" directly, without a permission request. Share writes
 * the bitmap to a new PNG and sends it through a FileProvider content URI.
 */
package photo.editor.bass.dusshera.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.standlib.imagetasklib.utils.ImageSet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import photo.editor.bass.dusshera.R;
import photo.editor.bass.dusshera.utils.Constant;
import photo.editor.bass.dusshera.utils.StaticData;

public class FinalActivity extends RuntimePermissionsActivity  implements View.OnClickListener {

    RelativeLayout rel_img;
    ImageView img_Next;
    LinearLayout imgBtnSave, imgBtnShare, imgBtnSetWall;
    ImageSet imageSet;
    /**
     * Taken once in onCreate; a later change to the static field does not reach the save, set or
     * share actions.
     */
    Bitmap bitmapFinal;
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_final);

        bitmapFinal = StaticData.SAVE_BITMAP_IMAGE;
        initial();
        if (getResources().getBoolean(R.bool.isAdVisible))
        {
            // The banner is only requested while a network is up, but its listener is attached
            // whenever ads are enabled.
            if (isOnline()) {
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            }
            adView.setAdListener(new AdListener() {
                public void onAdLoaded() {
                    Log.e("TAG", "onAdLoaded: loaded");
                }

                public void onAdFailedToLoad(int errorCode) {
                    Log.e("TAG", "onAdFailedToLoad: fail");
                }

                public void onAdOpened() {
                }

                public void onAdLeftApplication() {
                }

                public void onAdClosed() {

                }
            });
        }


        // ImageSet is given the app folder name and share text; both save and set go through its
        // imageSetTask.
        imageSet = new ImageSet(this, Constant.appFolderName,  Constant.strShareText);

        try {
            setImage();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        // Only code 200, the one startImageSaveCheck uses, starts the save; the image is written
        // here, not in the dialog handler.
        if (requestCode == 200) {
            imageSet.imageSetTask(bitmapFinal, "1");

        }
    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    private void initial() {

        adView = findViewById(R.id.adView);
        rel_img = findViewById(R.id.rel_img);
        imgBtnSave = findViewById(R.id.btn_save);
        imgBtnShare = findViewById(R.id.btn_share);
        imgBtnSetWall = findViewById(R.id.btn_setWall);
        img_Next = findViewById(R.id.img_next);
        imgBtnSave.setOnClickListener(this);
        imgBtnShare.setOnClickListener(this);
        imgBtnSetWall.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {

        // Each action is a separate case; the two dialogs reuse the same layout and only change
        // the message and checkbox.
        switch (v.getId()) {
            case R.id.btn_save:
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.AlertNativeStyle);
                LayoutInflater inflater = LayoutInflater.from(this);

                View promptsView = inflater.inflate(R.layout.native_dialoglayout, null, false);
                final CheckBox checkBox = promptsView.findViewById(R.id.chk_deletecreation);
                final TextView titleView = promptsView.findViewById(R.id.txt_titleAlert);
                final TextView messageView = promptsView.findViewById(R.id.txt_titleMessage);

                titleView.setText(R.string.native_confirmationtitle);
                messageView.setText(R.string.native_savemessage);
                // The checkbox in the shared dialog layout is not used for saving, so it is
                // hidden.
                checkBox.setVisibility(View.GONE);

                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                p.leftMargin = 35;
                p.topMargin = 2;
                p.bottomMargin = 2;
                titleView.setLayoutParams(p);
                messageView.setLayoutParams(p);


                alertDialogBuilder.setView(promptsView);
                alertDialogBuilder.setCancelable(false);

                alertDialogBuilder.setPositiveButton("SAVE", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Confirming only starts the permission request; the save itself waits for
                        // onPermissionsGranted.
                        startImageSaveCheck();
                        dialog.dismiss();
                    }
                });
                alertDialogBuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                alertDialogBuilder.show();
                break;
            case R.id.btn_setWall:
                alertDialogBuilder = new AlertDialog.Builder(this, R.style.AlertNativeStyle);
                inflater = LayoutInflater.from(this);

                promptsView = inflater.inflate(R.layout.native_dialoglayout, null, false);
                final CheckBox checkBoxWallpaper = promptsView.findViewById(R.id.chk_deletecreation);
                final TextView wallpaperTitleView = promptsView.findViewById(R.id.txt_titleAlert);
                final TextView wallpaperMessageView = promptsView.findViewById(R.id.txt_titleMessage);

                wallpaperTitleView.setText(R.string.native_confirmationtitle);
                wallpaperMessageView.setText(R.string.native_wallpapermessage);
                checkBoxWallpaper.setVisibility(View.GONE);

                p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                p.leftMargin = 35;
                p.topMargin = 2;
                p.bottomMargin = 2;
                wallpaperTitleView.setLayoutParams(p);
                wallpaperMessageView.setLayoutParams(p);
                // All three views share one params object; the checkbox is hidden, so its margins
                // do not show.
                checkBoxWallpaper.setLayoutParams(p);


                alertDialogBuilder.setView(promptsView);
                alertDialogBuilder.setCancelable(false);

                alertDialogBuilder.setPositiveButton("SET", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            // Failures from the library call are caught so the dialog still
                            // dismisses.
                            imageSet.imageSetTask(bitmapFinal, "3");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        dialog.dismiss();
                    }
                });
                alertDialogBuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                alertDialogBuilder.show();
                break;
            case R.id.btn_share:
                // Each tap writes a new file; a null URI, such as with no bitmap, only shows a
                // toast.
                Uri storageUri = getShareImageUri(bitmapFinal);
                if (storageUri != null) {
                    Intent share = new Intent();
                    share.setAction(Intent.ACTION_SEND);
                    share.putExtra(Intent.EXTRA_TEXT, Constant.strShareText);
                    share.putExtra(Intent.EXTRA_STREAM, storageUri);
                    share.setType("image/*");
                    startActivity(Intent.createChooser(share, "Share Image"));
                } else {
                    Toast.makeText(FinalActivity.this, "Image Not Found", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Writes bmp as a PNG into the app's own pictures directory. The name holds the current
     * millis, so repeat shares do not overwrite earlier files. PNG is lossless, so the quality of
     * 90 has no effect. Returns null when writing or URI lookup throws, as with no bitmap.
     */
    public Uri getShareImageUri(Bitmap bmp) {
        Uri bmpUri = null;
        try {
            File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "share_image_" + System.currentTimeMillis() + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
            }
            // The authority must match a FileProvider declared for the app, the same one
            // CreationViewActivity uses for sharing.
            bmpUri = FileProvider.getUriForFile(this, "photo.editor.bass.dusshera.provider", file);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
        return bmpUri;
    }

    /**
     * Reads the static field directly rather than bitmapFinal; a null bitmap leaves the view as
     * laid out.
     */
    private void setImage() {
        try {
            if ( StaticData.SAVE_BITMAP_IMAGE != null) {
                img_Next.setImageBitmap( StaticData.SAVE_BITMAP_IMAGE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // The superclass handles back and finish is then called as well, so the screen always
        // closes.
        super.onBackPressed();
        finish();

    }

    /**
     * Both storage permissions are asked together under code 200, which onPermissionsGranted
     * checks before saving.
     */
    public void startImageSaveCheck() {
        requestAppPermissions(new String[]{
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        android.Manifest.permission.READ_EXTERNAL_STORAGE},
                200);
    }

    @Override
    public void onPermissionsDenied(int requestCode) {

    }
}
