/*
 * Hosts four tabs (gallery, video, safe photo, safe video) in a ViewPager kept in step with a
 * TabLayout, and sends lock, unlock, options and back actions to the fragment of the current tab.
 * The page-change listener records the page in currentTab and clears the static lock flags of the
 * other three tabs. Those flags and the fragments' static views decide what back and the header
 * buttons do. Selecting a tab also toggles the static lock and unlock icon containers, and two of
 * the tabs try to show one of the two interstitial ads loaded in onCreate. The options menu opens
 * the passcode change screen, a security question dialog or the wallpaper screen.
 */
package lorranor.safegallerylock.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import lorranor.safegallerylock.R;
import lorranor.safegallerylock.adapter.PagerAdapter;
import lorranor.safegallerylock.fragment.GalleryFragment;
import lorranor.safegallerylock.fragment.SafePhotoFragment;
import lorranor.safegallerylock.fragment.SafeVideoFragment;
import lorranor.safegallerylock.fragment.VideoFragment;
import lorranor.safegallerylock.parser.PreferencesUtils;
import lorranor.safegallerylock.util.PermissionModelUtil;

public class MainActivity extends AppCompatActivity {
    /**
     * Index of the page last reported by PageChangeListener, 0 to 3 for the four tabs. It starts
     * at 0 to match the pager's first page, and back and the lock and unlock buttons switch on it.
     */
    int currentTab = 0;
    /**
     * Per-tab lock flags, read by back handling and by the lock and unlock buttons. Switching
     * pages clears the flags of every tab except the selected one, so only the current tab's flag
     * can stay true.
     */
    public static boolean lockGalleryflag = false;
    public static boolean lockVideoflag = false;
    public static boolean lockSafePhotoflag = false;
    public static boolean lockSafeVideoflag = false;
    private MyApplication application;
    private PagerAdapter adapter;
    private PreferencesUtils pref;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ImageView iv_lock, iv_unlock;
    /**
     * Static so that the static viewLockicon and viewUnLockicon can reach them; they hold the
     * views found by the latest bindView call.
     */
    private static LinearLayout ll_lock, ll_unlock;

    com.google.android.gms.ads.InterstitialAd mInterstitialAdMob;
    PermissionModelUtil permissionUtil;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    InterstitialAd interstitialAd;

    private static final int MY_REQUEST_CODE_SHARE = 1001;

    /**
     * Finds the header views, builds the four tabs and wires the pager. It must run after
     * setContentView, because every lookup searches the activity layout.
     */
    private void bindView() {
        iv_lock = (ImageView) findViewById(R.id.iv_lock);
        iv_unlock = (ImageView) findViewById(R.id.iv_unlock);
        ll_lock = (LinearLayout) findViewById(R.id.ll_lock);
        ll_unlock = (LinearLayout) findViewById(R.id.ll_unlock);
        ImageView iv_option = (ImageView) findViewById(R.id.iv_options);

        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        tabLayout.addTab(tabLayout.newTab().setText("Gallery"));
        tabLayout.addTab(tabLayout.newTab().setText("Video"));
        tabLayout.addTab(tabLayout.newTab().setText("Safe Photo"));
        tabLayout.addTab(tabLayout.newTab().setText("Safe Video"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // The adapter is given the tab count, which is 4, so page positions match tab positions 0
        // to 3; the switch statements on currentTab rely on this.
        adapter = new PagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        // ViewPager keeps the listener set here apart from those added with
        // addOnPageChangeListener, so both PageChangeListener and the TabLayout sync listener
        // receive page events.
        viewPager.setOnPageChangeListener(new PageChangeListener(this));
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // A tab tap moves the pager, and a swipe selects the matching tab through the sync
        // listener above. Either path ends in both onPageSelected and onTabSelected.
        tabLayout.setOnTabSelectedListener(new TabSelectedListener());

        iv_lock.setOnClickListener(new LockClickListener(this));
        iv_unlock.setOnClickListener(new UnlockAllClickListener(this));
        iv_option.setOnClickListener(new OptionsClickListener(this));
    }

    /**
     * Loads the image albums at once only when no permission check is needed. Otherwise it asks
     * for permission, and the albums are not loaded here.
     */
    private void init() {
        permissionUtil = new PermissionModelUtil(this);
        if (!permissionUtil.needPermissionCheck()) {
            application.getFolderList(this);
        } else {
            permissionUtil.showPermissionExplanationThenAuthorization();
        }
    }

    /**
     * Shows a full-screen dialog that cannot be cancelled, preselects the saved question, and
     * stores a new question and answer in the MyPref preferences. The dialog closes only through
     * Done with a non-empty answer.
     */
    private void setSecurityDialogue(final Context context) {
        prefs = getSharedPreferences("MyPref", MODE_PRIVATE);
        editor = getSharedPreferences("MyPref", MODE_PRIVATE).edit();
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.security_question_dialog);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

        final TextView txtDone = (TextView) dialog.findViewById(R.id.txtDone);
        final Spinner spinner_question = (Spinner) dialog.findViewById(R.id.spinner_question);
        final EditText edtanswer = (EditText) dialog.findViewById(R.id.editAnswer);

        ArrayAdapter<String> aa = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.array_question));
        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_question.setAdapter(aa);
        String question = prefs.getString("securityQue", "");
        // getPosition returns -1 when no item equals the saved text, for example before any
        // question has been stored.
        int spinnerPosition = aa.getPosition(question);
        spinner_question.setSelection(spinnerPosition);
        spinner_question.setOnItemSelectedListener(new SpinnerSelectionListener(this));
        txtDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty answer keeps the dialog open and shows a toast. Text made only of
                // spaces passes this check.
                if (edtanswer.getText().toString().equals("")) {
                    Toast.makeText(MainActivity.this, "Please Enter Answer !", Toast.LENGTH_LONG).show();
                } else {
                    // The question and answer go under the keys securityQue and securityAns; each
                    // apply writes asynchronously.
                    editor.putString("securityQue", spinner_question.getSelectedItem().toString());
                    editor.apply();
                    editor.putString("securityAns", edtanswer.getText().toString());
                    editor.apply();
                    Toast.makeText(MainActivity.this, "Successfully updated security question.", Toast.LENGTH_LONG).show();
                    edtanswer.setText("");
                    InputMethodManager mgr = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden before the dialog is dismissed, because the answer
                    // field can still hold focus.
                    mgr.hideSoftInputFromWindow(edtanswer.getWindowToken(), 0);
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * Writes a drawable as a PNG into the external cache directory, then offers that file with a
     * store-listing text through a send chooser. Any failure while writing the file or starting
     * the chooser is rethrown as a RuntimeException.
     */
    private void share() {
        Bitmap icon = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.fsbackground);
        // A fixed file name means each share overwrites the previous image.
        File f = new File(getExternalCacheDir() + "/image.png");
        OutputStream outStream = null;

        try {

            outStream = new FileOutputStream(f);
            // PNG is lossless, so the quality value of 100 has no effect.
            icon.compress(Bitmap.CompressFormat.PNG, 100, outStream);
            outStream.flush();
            outStream.close();
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
            // The stream extra points at the file written above, which has already been flushed
            // and closed at this point.
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
            startActivity(Intent.createChooser(shareIntent, "Share Image using"));
        } catch (Throwable e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Shows or hides the lock button container without needing an activity instance. It uses
     * ll_lock set by bindView, so a call before bindView throws a NullPointerException.
     */
    public static void viewLockicon(boolean isVisible) {
        if (isVisible) {
            ll_lock.setVisibility(View.VISIBLE);
        } else {
            ll_lock.setVisibility(View.GONE);
        }
    }

    /**
     * Same as viewLockicon, for the unlock container.
     */
    public static void viewUnLockicon(boolean isVisible) {
        if (isVisible) {
            ll_unlock.setVisibility(View.VISIBLE);
        } else {
            ll_unlock.setVisibility(View.GONE);
        }
    }

    /**
     * Back either lets the current tab's fragment step back within itself or restarts the passcode
     * screen in a new task. For tabs 0 and 1, a visible album list means the fragment is at its
     * top level, so back leaves. For tabs 2 and 3, a true lock flag means the fragment handles
     * back. super.onBackPressed is never called, so the default finish does not happen.
     */
    @Override
    public void onBackPressed() {
        switch (currentTab) {
            case 0:
                if (GalleryFragment.rvAlbum.getVisibility() == View.VISIBLE) {
                    Intent intent = new Intent(this, PasscodeActivity.class);
                    // NEW_TASK with CLEAR_TASK removes every activity in the task, this one
                    // included, so back from the passcode screen cannot return here.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                } else {
                    // The cast assumes that page 0 of the adapter is a GalleryFragment; the same
                    // pattern holds for pages 1 to 3.
                    GalleryFragment mGalleryFragment = (GalleryFragment) adapter.getItem(0);
                    mGalleryFragment.onBackPressed();
                }
                break;
            case 1:
                if (VideoFragment.rvAlbum.getVisibility() == View.VISIBLE) {
                    Intent intent = new Intent(this, PasscodeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                } else {
                    VideoFragment mVideoFragment = (VideoFragment) adapter.getItem(1);
                    mVideoFragment.onBackPressed();

                }
                break;
            case 2:
                if (lockSafePhotoflag) {
                    SafePhotoFragment mSafePhotoFragment = (SafePhotoFragment) adapter.getItem(2);
                    mSafePhotoFragment.onBackPressed();
                } else {
                    Intent intent = new Intent(this, PasscodeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
                break;
            case 3:
                if (lockSafeVideoflag) {
                    SafeVideoFragment mSafeVideoFragment = (SafeVideoFragment) adapter.getItem(3);
                    mSafeVideoFragment.onBackPressed();
                } else {
                    Intent intent = new Intent(this, PasscodeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
                break;
            case 4:
                Intent intent = new Intent(this, PasscodeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);


        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        loadFBInterstitial();
        mInterstitialAdMob = createAdmobFullAd();
        loadAdmobAd();
        pref = PreferencesUtils.getInstance(this);
        // In the shown code this object is used only in init, for getFolderList, which fills the
        // static album list.
        application = new MyApplication();
        init();
        bindView();

        // Creates a single directory level; if the storage root is missing or cannot be written,
        // mkdir fails silently. While the storage permission is still asked for, it is made once
        // the permission is granted (onRequestPermissionsResult).
        final File dir = new File(Environment.getExternalStorageDirectory(), ".hiddenFolder");
        if (!dir.exists()) {
            dir.mkdir();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (!permissionUtil.needPermissionCheck()) {
            new File(Environment.getExternalStorageDirectory(), ".hiddenFolder").mkdir();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Builds a Google Mobile Ads interstitial with the unit id from resources; of its callbacks,
     * only onAdClosed does anything.
     */
    private com.google.android.gms.ads.InterstitialAd createAdmobFullAd() {
        com.google.android.gms.ads.InterstitialAd mInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
        mInterstitial.setAdUnitId(getString(R.string.interstitial_full_screen));
        mInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
                // Loads the next ad as soon as one closes, so a later call to
                // showGoogleInterstitial can show it.
                loadAdmobAd();
            }
        });
        return mInterstitial;
    }

    // Call this method to load Ad.
    private void loadAdmobAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        // Loading is asynchronous, so isLoaded stays false until the request finishes.
        mInterstitialAdMob.loadAd(adRequest);
    }

    /**
     * Shows the ad only when one is already loaded; otherwise the call does nothing.
     */
    private void showGoogleInterstitial() {
        if (mInterstitialAdMob != null && mInterstitialAdMob.isLoaded()) {
            mInterstitialAdMob.show();
        }
    }

    /**
     * Each call creates a new com.facebook.ads interstitial, replaces the field with it and starts
     * loading. All of its listener callbacks are empty.
     */
    private void loadFBInterstitial() {
        interstitialAd = new InterstitialAd(this, getString(R.string.interstitial_fb));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        interstitialAd.loadAd();
    }

    /**
     * When an ad is loaded, it is shown and a new one starts loading right away, replacing the
     * shown ad in the field.
     */
    private void showFBInterstitial() {
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
            loadFBInterstitial();
        }
    }

    /**
     * Opens the options popup anchored on the tapped view.
     */
    class OptionsClickListener implements View.OnClickListener {
        final MainActivity activity;

        OptionsClickListener(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.showPopup(v);
        }
    }

    /**
     * Acts only on tabs 2 and 3, and only while that tab's lock flag is false, by calling the
     * fragment's static lockAllImage.
     */
    class UnlockAllClickListener implements View.OnClickListener {
        final MainActivity activity;

        UnlockAllClickListener(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            switch (currentTab) {
                case 2:
                    if (!lockSafePhotoflag) {
                        SafePhotoFragment.lockAllImage();
                    }
                    break;
                case 3:
                    if (!lockSafeVideoflag) {
                        SafeVideoFragment.lockAllImage();
                    }
                    break;
            }
        }
    }

    /**
     * On tabs 0 and 1, calls the fragment's static lockAllImage while that tab's flag is false. On
     * tabs 2 and 3, it moves to tab 0 or tab 1.
     */
    class LockClickListener implements View.OnClickListener {
        final MainActivity activity;

        LockClickListener(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            switch (currentTab) {
                case 0:
                    if (!lockGalleryflag) {
                        GalleryFragment.lockAllImage();
                    }

                    break;
                case 1:
                    if (!lockVideoflag) {
                        VideoFragment.lockAllImage();
                    }

                    break;
                case 2:
                    // Changing the page fires onPageSelected and, through the tab sync,
                    // onTabSelected, so currentTab, the flags and the icons all update.
                    viewPager.setCurrentItem(0);
                    break;
                case 3:
                    viewPager.setCurrentItem(1);
                    break;
            }
        }
    }

    /**
     * Moves the pager to the selected tab and sets which header icons show; swipes reach this too
     * through the tab sync. Tab 1 tries the com.facebook.ads interstitial and tab 3 tries the
     * Google one.
     */
    class TabSelectedListener implements TabLayout.OnTabSelectedListener {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            viewPager.setCurrentItem(tab.getPosition());
            switch (tab.getPosition()) {
                case 0:
                    viewUnLockicon(false);
                    // On the gallery tab, the lock icon shows only while the album's image grid is
                    // visible. The unlock icon is hidden on tabs 0 and 1.
                    if (GalleryFragment.rvAlbumImage.getVisibility() == View.VISIBLE) {
                        viewLockicon(true);
                    } else {
                        viewLockicon(false);

                    }
                    break;
                case 1:
                    showFBInterstitial();
                    viewUnLockicon(false);
                    // On the video tab the test is reversed: the lock icon shows while the album
                    // list is not visible.
                    if (VideoFragment.rvAlbum.getVisibility() == View.VISIBLE) {
                        viewLockicon(false);
                    } else {
                        viewLockicon(true);
                    }

                    break;
                case 2:
                    // Both safe tabs show both icons.
                    viewLockicon(true);
                    viewUnLockicon(true);

                    break;
                case 3:
                    showGoogleInterstitial();
                    viewLockicon(true);
                    viewUnLockicon(true);

                    break;
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }
    }

    /**
     * Tracks the selected page and clears the lock flags of the other three tabs. For example,
     * moving to page 2 clears the safe video, gallery and video flags and leaves lockSafePhotoflag
     * unchanged.
     */
    class PageChangeListener implements ViewPager.OnPageChangeListener {
        final MainActivity activity;

        PageChangeListener(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            activity.currentTab = position;
            if (position == 0) {
                lockSafePhotoflag = false;
                lockSafeVideoflag = false;
                lockVideoflag = false;
            } else if (position == 1) {
                lockSafePhotoflag = false;
                lockSafeVideoflag = false;
                lockGalleryflag = false;
            } else if (position == 2) {
                lockSafeVideoflag = false;
                lockGalleryflag = false;
                lockVideoflag = false;
            } else if (position == 3) {
                lockSafePhotoflag = false;
                lockGalleryflag = false;
                lockVideoflag = false;
            }

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * Both callbacks are empty; the chosen question is read from the spinner when Done is tapped.
     */
    class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
        final MainActivity activity;

        SpinnerSelectionListener(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    /**
     * Inflates the options menu into a PopupMenu anchored at v and sends item taps to
     * PopupMenuItemClickListener.
     */
    public void showPopup(View v) {
        PopupMenu popup = new PopupMenu(this, v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.splash_menu, popup.getMenu());

        try {
            // If the field lookup fails, the exception is caught and printed, and the menu is
            // still shown.
            Class.forName(popup.getClass().getName()).getDeclaredField("mPopup").setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Menu menuOpts = popup.getMenu();
        for (int i = 0; i < menuOpts.size(); i++) {
            MenuItem item = menuOpts.getItem(i);
            SubMenu subMenu = item.getSubMenu();
            if (subMenu != null && subMenu.size() > 0) {
                for (int j = 0; j < subMenu.size(); j++) {
                    MenuItem subMenuItem = subMenu.getItem(j);
                }
            }
        }
        popup.setOnMenuItemClickListener(new PopupMenuItemClickListener(this));
        popup.show();
    }

    /**
     * changepassword opens the passcode screen with isChange set to true in the existing task,
     * unlike back, which clears the task. changesecurity opens the dialog and changebackground
     * opens the wallpaper screen. Every item, known or not, is reported as handled.
     */
    class PopupMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
        final MainActivity activity;

        PopupMenuItemClickListener(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.changepassword:
                    Intent intent = new Intent(MainActivity.this, PasscodeActivity.class);
                    intent.putExtra("isChange", true);
                    startActivity(intent);
                    break;
                case R.id.changesecurity:
                    setSecurityDialogue(MainActivity.this);
                    break;
                case R.id.changebackground:
                    Intent wallpaperIntent = new Intent(MainActivity.this, ChangeWallpaperActivity.class);
                    startActivity(wallpaperIntent);
                    break;

            }
            return true;
        }
    }
}
