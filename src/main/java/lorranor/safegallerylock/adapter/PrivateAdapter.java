/*
 * Shows the private images in a RecyclerView and runs a multi-select mode that is switched by the
 * static flag MainActivity.lockSafePhotoflag. A long press turns the mode on. While it is on, each
 * tap flips the item's selected flag and then checks again whether every item is selected, so that
 * SafePhotoFragment can update its select-all icon. While the mode is off, a tap opens the image
 * full screen in a dialog. The item list sits in a static field that each constructor call
 * replaces. A Facebook interstitial ad is loaded whenever a view holder is created, and it is
 * shown after a full-screen image opens if it has finished loading.
 */
package lorranor.safegallerylock.adapter;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.util.ArrayList;

import lorranor.safegallerylock.R;
import lorranor.safegallerylock.activity.MainActivity;
import lorranor.safegallerylock.activity.MyApplication;
import lorranor.safegallerylock.fragment.SafePhotoFragment;
import lorranor.safegallerylock.model.Private;

public class PrivateAdapter extends RecyclerView.Adapter<PrivateAdapter.ViewHolder> {
    /**
     * Static, so the fragment and other code can read the selection flags that are stored on each
     * Private item; it points at the list passed to whichever adapter was constructed last.
     */
    public static ArrayList<Private> arrayListSelectPath = new ArrayList<>();
    Context context;
    LayoutInflater inflater;
    View inflatedView;
    InterstitialAd interstitialAd;
    private MyApplication application = new MyApplication();

    public PrivateAdapter(Context context, ArrayList<Private> arrayList) {
        this.context = context;
        arrayListSelectPath = arrayList;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Walks the list until it finds the first unselected item. allSelected is set only when the
     * walk reaches the end, for example flags [true, false] stop at i=1 and give false, while
     * [true, true] reach i=2 and give true.
     */
    private void checkLongPress() {
        boolean allSelected = false;
        int i = 0;
        while (true) {
            if (i < arrayListSelectPath.size()) {
                if (!arrayListSelectPath.get(i).getSelected()) {
                    break;
                }
                i++;
            } else {
                // an empty list counts as not all selected
                allSelected = i > 0;
                break;
            }
        }
        if (allSelected) {
            SafePhotoFragment.viewSelectIcon(true);
        } else {
            SafePhotoFragment.viewSelectIcon(false);
        }
    }

    /**
     * The index is the adapter position captured when the row was bound. The stored path string is
     * parsed as a URI for the ImageView, and the ad is tried only after the dialog is on screen.
     */
    private void dialogShowImage(int i) {
        Dialog dialog = new Dialog(this.context, R.style.full_screen_dialog);
        dialog.setContentView(R.layout.show_full_image);
        ((ImageView) dialog.findViewById(R.id.iv_image)).setImageURI(Uri.parse(arrayListSelectPath.get(i).getPrivateImagePath()));
        dialog.show();
        showFBInterstitial();
    }

    @Override
    public int getItemCount() {
        return arrayListSelectPath.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int i) {
        // The check icon is shown only in selection mode, and it reflects the item's current flag,
        // so any rebind redraws it from the model.
        if (MainActivity.lockSafePhotoflag) {
            viewHolder.lockImage.setVisibility(View.VISIBLE);
            if (arrayListSelectPath.get(i).getSelected()) {
                viewHolder.lockImage.setImageResource(R.drawable.ic_check_on);
            } else {
                viewHolder.lockImage.setImageResource(R.drawable.ic_check_off);
            }
        } else {
            viewHolder.lockImage.setVisibility(View.GONE);
        }
        Glide.with(this.context).load(arrayListSelectPath.get(i).getPrivateImagePath()).centerCrop().crossFade().into(viewHolder.iv_PrivateImage);
        // A long press outside selection mode turns selection mode on, clears every flag and then
        // selects only the pressed item. The press is consumed, so no click follows it.
        viewHolder.ll_PrivateImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (!MainActivity.lockSafePhotoflag) {
                    MainActivity.lockSafePhotoflag = true;
                    PrivateAdapter.this.selectall(false);
                    SafePhotoFragment.ll_private.setVisibility(View.VISIBLE);
                    PrivateAdapter.arrayListSelectPath.get(i).setSelected(true);
                    PrivateAdapter.this.notifyItemChanged(i);
                    PrivateAdapter.this.checkLongPress();
                }
                return true;
            }
        });
        viewHolder.ll_PrivateImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // notifyItemChanged makes the row bind again, and onBindViewHolder then sets the
                // icon from the flag that was just changed.
                if (MainActivity.lockSafePhotoflag) {
                    if (PrivateAdapter.arrayListSelectPath.get(i).getSelected()) {
                        PrivateAdapter.arrayListSelectPath.get(i).setSelected(false);
                        viewHolder.lockImage.setImageResource(R.drawable.ic_check_on);
                        PrivateAdapter.this.notifyItemChanged(i);
                    } else {
                        PrivateAdapter.arrayListSelectPath.get(i).setSelected(true);
                        viewHolder.lockImage.setImageResource(R.drawable.ic_check_off);
                        PrivateAdapter.this.notifyItemChanged(i);
                    }
                    // After every toggle the select-all state is worked out again, so deselecting
                    // one item in a fully selected list sets the icon back to false.
                    PrivateAdapter.this.checkLongPress();
                    return;
                }
                // Reached only outside selection mode.
                PrivateAdapter.this.dialogShowImage(i);
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Each new holder also replaces interstitialAd with a fresh instance and starts it
        // loading, so only the most recently created ad can be shown.
        this.inflatedView = this.inflater.inflate(R.layout.list_item_private, viewGroup, false);
        loadFBInterstitial();
        return new ViewHolder(this, this.inflatedView);
    }

    private void loadFBInterstitial() {
        this.interstitialAd = new InterstitialAd(this.context, this.context.getString(R.string.interstitial_fb));
        // Every callback is empty, so readiness is found only by polling isAdLoaded in
        // showFBInterstitial.
        this.interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        this.interstitialAd.loadAd();
    }

    private void showFBInterstitial() {
        // If the ad has not loaded yet, nothing happens. After it is shown, a new ad is requested
        // so that a later full-screen view has one ready.
        if (this.interstitialAd != null && this.interstitialAd.isAdLoaded()) {
            this.interstitialAd.show();
            loadFBInterstitial();
        }
    }

    /**
     * Sets every flag to the same value and refreshes all rows. The long press calls it with false
     * to clear the earlier choices before it marks the pressed item.
     */
    public void selectall(boolean selected) {
        for (int i = 0; i < arrayListSelectPath.size(); i++) {
            arrayListSelectPath.get(i).setSelected(selected);
        }
        notifyDataSetChanged();
    }

    /**
     * Holds the views of one list_item_private row. ll_PrivateImage is the touch target for both
     * click and long press.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        final PrivateAdapter adapter;
        public ImageView iv_PrivateImage;
        public LinearLayout ll_PrivateImage;
        ImageView lockImage;

        public ViewHolder(PrivateAdapter privateAdapter, View view) {
            super(view);
            this.adapter = privateAdapter;
            this.iv_PrivateImage = (ImageView) view.findViewById(R.id.iv_PrivateImage);
            this.ll_PrivateImage = (LinearLayout) view.findViewById(R.id.ll_PtivateImage);
            this.lockImage = (ImageView) view.findViewById(R.id.imageall_lock);
        }
    }
}
