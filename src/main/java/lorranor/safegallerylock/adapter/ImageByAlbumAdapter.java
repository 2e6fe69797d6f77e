/*
 * Shows the images of the currently selected folder as thumbnails and switches between a viewing
 * mode and a multi-select mode, driven by the static MainActivity.lockGalleryflag. In viewing mode
 * a tap records the image with the application and opens GalleryImageShowActivity at that
 * position. In select mode a tap toggles the image's check flag, and a long press outside select
 * mode enters it with only the pressed image checked. After each change checkLongPress tells
 * GalleryFragment whether every image is checked. An interstitial ad is created and loaded as
 * holders are made, and it may be shown when an image opens.
 */
package lorranor.safegallerylock.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

import lorranor.safegallerylock.R;
import lorranor.safegallerylock.activity.GalleryImageShowActivity;
import lorranor.safegallerylock.activity.MainActivity;
import lorranor.safegallerylock.activity.MyApplication;
import lorranor.safegallerylock.fragment.GalleryFragment;
import lorranor.safegallerylock.model.ImageData;
import lorranor.safegallerylock.util.OnItemClickListner;

public class ImageByAlbumAdapter extends RecyclerView.Adapter<ImageByAlbumAdapter.Holder>
{
    /**
     * Static and shared: the constructor and reset replace it, so an instance created later swaps
     * the list under any earlier adapter.
     */
    public static ArrayList<ImageData> imageList;
    public static boolean longflag = false;
    private OnItemClickListner<Object> clickListner;
    Context context;
    private MyApplication application = new MyApplication();
    private LayoutInflater inflater;
    InterstitialAd mInterstitialAdMob;
    private RequestManager glide;
    private final String folderid;

    public class Holder extends RecyclerView.ViewHolder
    {
        final ImageByAlbumAdapter adapter;
        View rootView;
        ImageView thumbnail;
        TextView nameText;
        ImageView checkIcon;
        RelativeLayout imageLayout;


        public Holder(ImageByAlbumAdapter imageByAlbumAdapter, View view)
        {
            super(view);
            this.adapter = imageByAlbumAdapter;
            this.rootView = view;
            this.thumbnail = (ImageView) view.findViewById(R.id.imageView1);
            this.nameText = (TextView) view.findViewById(R.id.textView1);
            this.checkIcon = (ImageView) view.findViewById(R.id.image_check);
            this.imageLayout = (RelativeLayout) view.findViewById(R.id.rlImage);
        }


        public void onItemClick(View view, Object obj)
        {
            if (this.adapter.clickListner != null)
            {
                this.adapter.clickListner.onItemClick(view);
            }
        }
    }

    public ImageByAlbumAdapter(Context context)
    {

        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.glide = Glide.with(context);
        // The list is fetched for whatever folder the application holds as selected at
        // construction; later selection changes reach this adapter only through reset.
        imageList = this.application.getImageByAlbum(this.application.getSelectedFolderId());
        // Read once from the static field and never reread.
        this.folderid = MyApplication.selectedFolderId;

    }


    /**
     * Scans until the first unchecked image; for checked, checked, unchecked the loop stops on the
     * third with false. An empty list also yields false, so GalleryFragment.viewSelectIcon gets
     * true only when there is at least one image and all of them are checked.
     */
    private void checkLongPress() {
        boolean allChecked = false;
        for (int i = 0; i < imageList.size(); i++) {
            if (imageList.get(i).getCheck()) {
                allChecked = true;
            } else {
                allChecked = false;
                break;
            }
        }

        if (allChecked) {
            GalleryFragment.viewSelectIcon(true);
        } else {
            GalleryFragment.viewSelectIcon(false);
        }

    }
    public ImageData getItem(int position)
    {
        return imageList.get(position);
    }

    public int getItemCount()
    {
        return imageList.size();
    }

    public void onBindViewHolder(final Holder holder, final int position)
    {
        // The check mark appears only in select mode and mirrors the image's stored flag, so a
        // recycled holder never keeps a previous row's mark.
        if (MainActivity.lockGalleryflag) {
            holder.checkIcon.setVisibility(View.VISIBLE);
            if (imageList.get(position).getCheck()) {
                holder.checkIcon.setImageResource(R.drawable.ic_check_on);
            } else {
                holder.checkIcon.setImageResource(R.drawable.ic_check_off);
            }
        } else {
            holder.checkIcon.setVisibility(View.GONE);
        }

        final ImageData imageData = imageList.get(position);


        // Both caches are skipped, so each bind decodes the file from its path again and no cached
        // copy of an earlier image at that path is shown.
        this.glide.load(imageData.imagePath)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true).into(holder.thumbnail);

        holder.imageLayout.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                // Position is the one captured at bind time; the flag is flipped and
                // notifyItemChanged rebinds the row, which sets the icon from the new flag.
                if (MainActivity.lockGalleryflag)
                {
                    if (imageList.get(position).getCheck())
                    {
                        imageList.get(position).setCheck(false);
                        holder.checkIcon.setImageResource(R.drawable.ic_check_on);
                        ImageByAlbumAdapter.this.notifyItemChanged(position);
                    }
                    else
                    {
                        imageList.get(position).setCheck(true);
                        holder.checkIcon.setImageResource(R.drawable.ic_check_off);
                        ImageByAlbumAdapter.this.notifyItemChanged(position);
                    }
                    ImageByAlbumAdapter.this.checkLongPress();
                }
                else {

                    try {
                        // A thumbnail that Glide could not load leaves no drawable; this is
                        // treated as an unreadable image, and the handler stops before anything is
                        // recorded or opened.
                        if (holder.thumbnail.getDrawable() == null) {
                            Toast.makeText(context, "Image currpted or not support.", Toast.LENGTH_LONG).show();
                            return;
                        }
                        application.addSelectedImage(imageData);
                        notifyItemChanged(position);
                        // Both branches open the viewer with the folder id and position; the
                        // interstitial is offered only when no click listener has been set.
                        if (clickListner != null)
                        {
                            Intent intent = new Intent(context, GalleryImageShowActivity.class);
                            intent.putExtra("GalleryPath",application.getSelectedFolderId());
                            intent.putExtra("position",position);
                            context.startActivity(intent);

                        }
                        else
                        {
                            Intent intent = new Intent(context, GalleryImageShowActivity.class);
                            intent.putExtra("GalleryPath",application.getSelectedFolderId());
                            intent.putExtra("position",position);
                            context.startActivity(intent);
                            // Called after startActivity and shows the ad only if it has finished
                            // loading; otherwise nothing happens.
                            showGoogleInterstitial();

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        holder.imageLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Only a long press outside select mode acts: it turns the mode on, unchecks every
                // image, makes GalleryFragment.ll_private visible, then checks just the pressed
                // image.
                if (!MainActivity.lockGalleryflag) {
                    MainActivity.lockGalleryflag = true;
                    // selectall already redraws every row; the later notifyItemChanged refreshes
                    // only the pressed row once its flag is set.
                    selectall(false);
                    GalleryFragment.ll_private.setVisibility(View.VISIBLE);
                    imageList.get(position).setCheck(true);
                    notifyItemChanged(position);
                    checkLongPress();
                }
                // The long press is consumed, so no click follows it and unchecks the image.
                return true;
            }
        });

        }

        public Holder onCreateViewHolder(ViewGroup viewGroup, int i)
        {
            // Each new holder builds a fresh ad and starts loading it, replacing the one held
            // before; the field has to be assigned first because loadAdmobAd uses it without a
            // null check.
            mInterstitialAdMob = createAdmobFullAd();
            loadAdmobAd();

            return new Holder(this, this.inflater.inflate(R.layout.items_by_folder, viewGroup, false));
        }
        private InterstitialAd createAdmobFullAd() {
            InterstitialAd interstitialAd = new InterstitialAd(context);
            interstitialAd.setAdUnitId(context.getString(R.string.interstitial_full_screen));
            interstitialAd.setAdListener(new AdListener() {
                public void onAdLoaded() {
                }

                public void onAdOpened() {
                }

                // Loading again when the ad closes keeps one ready for the next image that is
                // opened.
                public void onAdClosed() {
                    loadAdmobAd();
                }
            });
            return interstitialAd;
        }

        private void loadAdmobAd() {
            mInterstitialAdMob.loadAd(new AdRequest.Builder().build());
        }


        private void showGoogleInterstitial() {
            if (mInterstitialAdMob != null && mInterstitialAdMob.isLoaded()) {
                mInterstitialAdMob.show();
            }
        }

        /**
         * Replaces the shared static list, so every adapter instance reading imageList sees the
         * new one.
         */
        public void reset(ArrayList<ImageData> arrayList)
        {
            imageList = arrayList;
            notifyDataSetChanged();
        }

        /**
         * Sets every image's check flag to the same value and redraws all rows; select mode itself
         * is not changed.
         */
        public void selectall(boolean flag)
        {
            for (int i = 0; i < imageList.size(); i++) {
                imageList.get(i).setCheck(flag);
            }
            notifyDataSetChanged();
        }


        public void setOnItemClickListner(OnItemClickListner<Object> onItemClickListner)
        {
            this.clickListner = onItemClickListner;
        }
}
