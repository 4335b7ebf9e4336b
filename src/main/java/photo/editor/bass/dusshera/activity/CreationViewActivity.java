/*
 * Shows the saved images from the app folder on external storage, one per swipe page, starting at
 * the index passed in the launching intent, with buttons to share or delete the shown image. Two
 * static arrays are shared by the activity and its adapter: listFile, the folder listing, gives
 * the page count, the counter and the file to share or delete, while filepath, taken from the
 * intent, is what each page fragment loads its image from. Deleting removes the same index from
 * both arrays and then forces every page to rebuild. Leaving through the back button or back press
 * shows an interstitial ad when one is loaded, and closing that ad finishes the activity.
 */
package photo.editor.bass.dusshera.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import photo.editor.bass.dusshera.R;
import photo.editor.bass.dusshera.utils.Constant;

public class CreationViewActivity extends AppCompatActivity implements View.OnClickListener {

    TextView txtCount;
    ImageView btnBackFG, btnShareFG, btnDeleteFG;
    /**
     * Index of the page to open first, read from the "position" intent extra; it also picks the
     * file listed in onCreate.
     */
    private static int pagerPosition;
    AdView adView;
    String STATE_PAGE_NO = "pageno";
    int mCurrentPage;
    File file;
    /**
     * Static so the inner adapter and a later instance share it; the indices in listFile and
     * filepath must line up, since removeView drops the same index from both.
     */
    static File[] listFile;
    String[] FilePathStrings;
    String[] FileNameStrings;
    ViewPager viewPager;
    static String[] filepath;
    int pagerSize;
    ViewPagerAdapter pagerAdapter;
    InterstitialAd mInterstitialAd;
    private Toast toast;

    /**
     * Asks for a fresh interstitial; it runs once at start and again after each close, so a loaded
     * ad can be ready for the next back press.
     */
    private void requestNewInterstitial() {

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();

        mInterstitialAd.loadAd(adRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creationview);
        init();
        // The banner is only set up when the isAdVisible resource flag is true.
        if (getResources().getBoolean(R.bool.isAdVisible))
        {
            // The banner is only requested while a network is up, but the listener below is
            // attached either way.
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

        // The interstitial object is created even with ads off, because onClick and onBackPressed
        // call isLoaded on it; with ads off no load is ever requested.
        mInterstitialAd = new InterstitialAd(this);
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            mInterstitialAd.setAdUnitId(getString(R.string.INTERSTIAL_ID));
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {

                }

                @Override
                public void onAdClosed() {
                    // Closing the ad ends this screen, so the ad shown on back takes the place of
                    // the normal finish.
                    finish();
                    requestNewInterstitial();
                }
            });
            requestNewInterstitial();
        }


        Intent i = getIntent();
        if (i != null) {
            // Reads the starting page, the path array the fragments load from, and a size extra
            // that defaults to 0.
            pagerPosition = i.getExtras().getInt("position");
            filepath = i.getStringArrayExtra("filepath");
            pagerSize = i.getIntExtra("size", 0);
        }

        try {
            // Without mounted external storage there is nothing to list, so the screen shows a
            // toast and closes at once.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                file = new File(Environment.getExternalStorageDirectory() + File.separator + Constant.appFolderName);
            } else {
                Toast.makeText(this, "No SDCARD Found!", Toast.LENGTH_LONG).show();
                finish();
                return;
            }
            // A missing folder is created first; the listing below only runs when that worked and
            // the path is a directory.
            boolean success = true;
            if (!file.exists())
                success = file.mkdirs();
            if (success && file.isDirectory()) {
                // The intent's position indexes this listing, so the caller must have listed the
                // same folder in the same order; an index out of range throws and is caught below,
                // leaving the pager unset.
                listFile = file.listFiles();
                FilePathStrings = new String[listFile.length];
                FileNameStrings = new String[listFile.length];
                file = listFile[pagerPosition].getAbsoluteFile();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            // The adapter reads listFile for its count, so it is built only after the listing; a
            // null listing throws here and the catch skips paging.
            pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
            viewPager.setAdapter(pagerAdapter);
            // The start page is set after the adapter is attached, then the counter text is filled
            // in for it.
            viewPager.setCurrentItem(pagerPosition);
            setViewPagerIndex();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                try {
                    // The counter is only redrawn while files remain.
                    if (listFile.length > 0) {
                        setViewPagerIndex();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * True when an active network is connected or connecting; false when there is no active
     * network.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * Binds the views and makes this activity the click handler for the back, share and delete
     * buttons.
     */
    private void init() {
        adView = findViewById(R.id.adView);
        viewPager = findViewById(R.id.viewpager);
        txtCount = findViewById(R.id.lbl_count);
        btnBackFG = findViewById(R.id.img_backfullgallery);
        btnShareFG = findViewById(R.id.btn_sharefullgallery);
        btnDeleteFG = findViewById(R.id.btn_deletefullgallery);

        btnBackFG.setOnClickListener(this);
        btnShareFG.setOnClickListener(this);
        btnDeleteFG.setOnClickListener(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (viewPager != null) {
            outState.putInt(STATE_PAGE_NO, viewPager.getCurrentItem());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mCurrentPage = savedInstanceState.getInt(STATE_PAGE_NO, 0);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    // ClickEvent.
    @Override
    public void onClick(View v) {
        // The delete button takes the else branch; any other id besides share and back does
        // nothing.
        int id = v.getId();
        if (id != R.id.btn_deletefullgallery) {
            if (id == R.id.btn_sharefullgallery) {
                shareImage();
            } else if (id == R.id.img_backfullgallery) {
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    finish();
                }
            }
        } else {
            // Once the user has ticked the checkbox in the dialog, the preference is true and
            // later deletes skip the confirmation.
            if (CreationActivity.getBooleanPref(getApplicationContext(), "delete_image_alert"
                    , false)) {
                deleteImage();
            } else {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.AlertNativeStyle);
                LayoutInflater inflater = LayoutInflater.from(this);

                View promptsView = inflater.inflate(R.layout.native_dialoglayout, null, false);
                final CheckBox checkBox = promptsView.findViewById(R.id.chk_deletecreation);
                final TextView titleView = promptsView.findViewById(R.id.txt_titleAlert);
                final TextView messageView = promptsView.findViewById(R.id.txt_titleMessage);

                titleView.setText(R.string.native_confirmationtitle);
                messageView.setText(R.string.native_deletemessage);
                checkBox.setVisibility(View.VISIBLE);

                // Margins are in pixels; the title and message share one params object, while the
                // checkbox gets its own with a larger top gap.
                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                p.leftMargin = 35;
                p.topMargin = 2;
                p.bottomMargin = 2;
                titleView.setLayoutParams(p);
                messageView.setLayoutParams(p);

                p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                p.leftMargin = 35;
                p.topMargin = 20;
                p.bottomMargin = 2;
                checkBox.setLayoutParams(p);


                alertDialogBuilder.setView(promptsView);
                // The dialog cannot be dismissed by tapping outside it, so only DELETE or CANCEL
                // closes it.
                alertDialogBuilder.setCancelable(false);

                alertDialogBuilder.setPositiveButton("DELETE", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        try {
                            // The preference is stored before deleting, so a ticked box takes
                            // effect even if deleteImage then fails.
                            if (checkBox.isChecked()) {
                                CreationActivity.setBooleanPref(getApplicationContext(), "delete_image_alert", true);
                            }
                            deleteImage();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        dialogInterface.dismiss();
                    }
                });

                alertDialogBuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                alertDialogBuilder.show();
            }

        }

    }

    /**
     * Shares the file under the current page through a content URI, so the receiving app can read
     * it without file path access.
     */
    private void shareImage() {

        try {
            File innerPathFile = listFile[viewPager.getCurrentItem()];
            innerPathFile = innerPathFile.getAbsoluteFile();

            if (innerPathFile.exists()) {
                // The authority string must match a FileProvider declared for this app, or
                // getUriForFile throws and the outer catch drops the share.
                Uri uri = FileProvider.getUriForFile(this, "photo.editor.bass.dusshera.provider", innerPathFile);
                Intent shareintent = new Intent(Intent.ACTION_SEND);
                shareintent.setType("image/*");
                shareintent.putExtra(Intent.EXTRA_TEXT, Constant.strShareText);
                shareintent.putExtra(Intent.EXTRA_STREAM, uri);
                try {
                    startActivity(Intent.createChooser(shareintent, "Share photo"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.error_img_not_found), Toast.LENGTH_SHORT).show();
                finish();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Removes the media index row whose DATA column equals the canonical path; if no row matched
     * and the absolute path differs, it tries again with that. For example, a path reached through
     * a symbolic link may be indexed under the linked form rather than the resolved one.
     */
    public void deleteFileFromMediaStore(final ContentResolver contentResolver, final File file) {
        try {
            String canonicalPath = file.getCanonicalPath();
            Uri uri = MediaStore.Files.getContentUri("external");
            int result = contentResolver.delete(uri,
                    MediaStore.Files.FileColumns.DATA + "=?", new String[]{canonicalPath});
            if (result == 0) {
                String absolutePath = file.getAbsolutePath();
                if (!absolutePath.equals(canonicalPath)) {
                    contentResolver.delete(uri,
                            MediaStore.Files.FileColumns.DATA + "=?", new String[]{absolutePath});
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops the current page's file, its media entry and its page. Afterwards it updates the
     * counter, or closes the viewer when no page is left.
     */
    private void deleteImage() {

        try {

            // The page index is also the listFile index, so the two must stay in step.
            File innerPathFile = listFile[viewPager.getCurrentItem()];
            innerPathFile = innerPathFile.getAbsoluteFile();
            if (innerPathFile.exists()) {
                // The media row is removed before the file itself; the result of File.delete is
                // not checked, so the page is removed even if deletion failed.
                deleteFileFromMediaStore(getContentResolver(), innerPathFile);
                innerPathFile.delete();
                int currentIndex = viewPager.getCurrentItem();
                pagerAdapter.removeView(currentIndex);
                // Any toast still showing is cancelled, so quick repeated deletes show one message
                // instead of a queue.
                if (toast != null) {
                    toast.cancel();
                }
                toast = Toast.makeText(getApplicationContext(), "Delete photo successfully", Toast.LENGTH_SHORT);
                toast.show();

                if (pagerAdapter.getCount() != 0) {
                    setViewPagerIndex();
                } else {
                    finish();
                }
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.error_img_not_found), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counter text is the 1-based page over the file count, e.g. the third page of five shows
     * "3/5".
     */
    private void setViewPagerIndex() {
        txtCount.setText((viewPager.getCurrentItem() + 1) + "/" + listFile.length);
    }

    /**
     * Pages come from the shared static arrays, so any change to listFile or filepath must be
     * followed by notifyDataSetChanged.
     */
    public class ViewPagerAdapter extends FragmentStatePagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return listFile.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets the whole path array and its own index; after a removal, rebuilt
            // pages get the shortened array.
            return Fragment_comman.newInstance(position, filepath);
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as gone makes the pager rebuild all fragments on
            // notifyDataSetChanged, so pages after a removed one pick up their shifted index.
            return POSITION_NONE;
        }

        /**
         * Copies every entry except curposition into new arrays, e.g. removing 1 from [a, b, c]
         * gives [a, c]. The arrays are only replaced after the loop, so an exception partway
         * leaves both unchanged.
         */
        public void removeView(int curposition) {
            try {
                List<File> files = new ArrayList<File>();
                List<String> paths = new ArrayList<String>();
                for (int i = 0; i < listFile.length; i++) {
                    if (curposition != i) {
                        files.add(listFile[i]);
                        paths.add(filepath[i]);
                    }
                }
                listFile = files.toArray(new File[files.size()]);
                filepath = paths.toArray(new String[paths.size()]);

                notifyDataSetChanged();

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }


    /**
     * Keeps its page index and path array in the arguments bundle, so a fragment rebuilt by the
     * pager or the system gets the same values back.
     */
    public static class Fragment_comman extends Fragment {

        public static final String ARG_PAGE = "ARG_PAGE";
        public static final String FILE_PATH = "FILE_PATH";

        private int mPage;
        String[] filepath;
        ImageView imgPreview;

        public static Fragment_comman newInstance(int page, String[] filepath) {
            Bundle args = new Bundle();
            args.putInt(ARG_PAGE, page);
            args.putStringArray(FILE_PATH, filepath);

            Fragment_comman fragment = new Fragment_comman();
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            mPage = getArguments().getInt(ARG_PAGE);
            filepath = getArguments().getStringArray(FILE_PATH);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.creationview_fragment, container, false);
            ImageView imgRow = view.findViewById(R.id.imgRow);
            imgPreview = view.findViewById(R.id.imgPreview);
            try {
                // With no path array nothing is loaded and the page stays blank.
                if (filepath != null)
                    Glide.with(getActivity()).load(filepath[mPage]).crossFade().listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            // Once the image is ready the preview view is cleared; returning false
                            // lets Glide set the drawable into imgRow itself.
                            imgPreview.setImageBitmap(null);
                            return false;
                        }
                    }).into(imgRow);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return view;
        }
    }

    /**
     * Back shows the interstitial when loaded, and its close handler then finishes; otherwise the
     * screen finishes directly.
     */
    @Override
    public void onBackPressed() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            finish();
        }
    }
}
