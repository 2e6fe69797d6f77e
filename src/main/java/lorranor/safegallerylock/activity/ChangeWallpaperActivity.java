/*
 * Shows a two-column grid of the six bundled wallpaper drawables through NewWallPaperListAdapter.
 * init finds the views, sets the grid layout and posts a WallpaperLoaderTask on a Handler. After
 * 20 ms the task calls addStaticdata, which copies the static Image IDs into a list and attaches
 * the adapter. The back icon goes through the normal back handling.
 */
package lorranor.safegallerylock.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.util.ArrayList;

import lorranor.safegallerylock.R;
import lorranor.safegallerylock.adapter.NewWallPaperListAdapter;

public class ChangeWallpaperActivity extends AppCompatActivity {

    private ImageView ivDone, imgBack;
    /**
     * Drawable resource IDs in display order; addStaticdata copies them one by one, so adding an
     * ID here adds a grid cell.
     */
    public static int[] Image = new int[]{

            R.drawable.b38, R.drawable.applock_2, R.drawable.b19,
            R.drawable.applock_0, R.drawable.applock_4, R.drawable.applock_5

    };
    private RecyclerView gridWallPaper;
    private ProgressBar progressBar;
    private ArrayList<Integer> appDatas;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    /**
     * Created by the field initializer when the activity object is constructed, before onCreate;
     * it keeps a reference to this activity so it can call addStaticdata.
     */
    private Runnable task = new WallpaperLoaderTask(ChangeWallpaperActivity.this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_newwallpaper);

        init();

    }

    private void init() {
        prefs = getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        editor = getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit();

        ivDone = (ImageView) findViewById(R.id.ivDone);
        imgBack = (ImageView) findViewById(R.id.imgBack);
        gridWallPaper = (RecyclerView) findViewById(R.id.gridWallPaper);
        progressBar = (ProgressBar) findViewById(R.id.pb);

        final RecyclerView.LayoutManager layoutManager = new GridLayoutManager(ChangeWallpaperActivity.this, 2);

        gridWallPaper.setLayoutManager(layoutManager);

        // A Handler created on the main thread runs the task on that thread, where setting a
        // RecyclerView adapter is allowed; the grid stays empty for the 20 ms delay.
        Handler itemHandler = new Handler();
        itemHandler.postDelayed(task, 20);

        imgBack.setOnClickListener(new BackClickListener(ChangeWallpaperActivity.this));
        ivDone.setOnClickListener(new DoneClickListener(ChangeWallpaperActivity.this));
    }

    class WallpaperLoaderTask implements Runnable {

        ChangeWallpaperActivity activity;

        WallpaperLoaderTask(ChangeWallpaperActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {

            activity.addStaticdata();

        }
    }

    public void addStaticdata() {

        // A fresh list and adapter are built on each call, replacing any adapter already set on
        // the grid.
        appDatas = new ArrayList<Integer>();

        for (int j = 0; j < Image.length; j++) {
            appDatas.add(Image[j]);
        }

        NewWallPaperListAdapter adapter = new NewWallPaperListAdapter(ChangeWallpaperActivity.this, appDatas);
        gridWallPaper.setAdapter(adapter);

    }

    class BackClickListener implements View.OnClickListener {

        ChangeWallpaperActivity activity;

        BackClickListener(ChangeWallpaperActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Routes the back icon through the same path as the hardware back key.
            activity.onBackPressed();
        }
    }

    class DoneClickListener implements View.OnClickListener {

        ChangeWallpaperActivity activity;

        DoneClickListener(ChangeWallpaperActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {


        }
    }
}
