/*
 * Shows the private videos with the same selection scheme as the photo list, driven by
 * MainActivity.lockSafeVideoflag, with SafeVideoFragment receiving the select-all state. A long
 * press enters selection mode, and taps then flip each item's flag and check again whether all are
 * selected. Outside the mode, a tap hands the video file to an external player through an
 * ACTION_VIEW intent. As in the photo adapter, the item list is a static field that the
 * constructor replaces, so the fragment and this adapter share one list of Private items.
 */
package lorranor.safegallerylock.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

import lorranor.safegallerylock.R;
import lorranor.safegallerylock.activity.MainActivity;
import lorranor.safegallerylock.fragment.SafeVideoFragment;
import lorranor.safegallerylock.model.Private;

public class PrivateVideoAdapter extends RecyclerView.Adapter<PrivateVideoAdapter.ViewHolder> {
    /**
     * Static and shared with other code, and it is reassigned to the list given to the most
     * recently constructed adapter.
     */
    public static ArrayList<Private> arrayListSelectPath = new ArrayList<>();
    Context context;
    LayoutInflater inflater;
    View inflatedView;

    public PrivateVideoAdapter(Context context, ArrayList<Private> arrayList) {
        this.context = context;
        arrayListSelectPath = arrayList;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Stops at the first unselected item and sets allSelected only if it passed the end of the
     * list. For three items that are all selected, i reaches 3 and the result is true.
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
            SafeVideoFragment.viewSelectIcon(true);
        } else {
            SafeVideoFragment.viewSelectIcon(false);
        }
    }

    @Override
    public int getItemCount() {
        return arrayListSelectPath.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int i) {
        if (MainActivity.lockSafeVideoflag) {
            viewHolder.lockImage.setVisibility(View.VISIBLE);
            if (arrayListSelectPath.get(i).getSelected()) {
                viewHolder.lockImage.setImageResource(R.drawable.ic_check_on);
            } else {
                viewHolder.lockImage.setImageResource(R.drawable.ic_check_off);
            }
        } else {
            viewHolder.lockImage.setVisibility(View.GONE);
        }
        // Glide is given the video file path itself to draw the row thumbnail.
        Glide.with(this.context).load(arrayListSelectPath.get(i).getPrivateImagePath()).centerCrop().crossFade().into(viewHolder.iv_PrivateImage);
        // Starts selection mode with only the pressed item selected. Clearing all flags must
        // happen before that item is set. The press is consumed, so no click follows it.
        viewHolder.ll_PrivateImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (!MainActivity.lockSafeVideoflag) {
                    MainActivity.lockSafeVideoflag = true;
                    PrivateVideoAdapter.this.selectall(false);
                    SafeVideoFragment.ll_private.setVisibility(View.VISIBLE);
                    PrivateVideoAdapter.arrayListSelectPath.get(i).setSelected(true);
                    PrivateVideoAdapter.this.notifyItemChanged(i);
                    PrivateVideoAdapter.this.checkLongPress();
                }
                return true;
            }
        });
        viewHolder.ll_PrivateImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is flipped first and the row is then rebound, so the check icon that is
                // finally drawn follows the new flag value.
                if (MainActivity.lockSafeVideoflag) {
                    if (PrivateVideoAdapter.arrayListSelectPath.get(i).getSelected()) {
                        PrivateVideoAdapter.arrayListSelectPath.get(i).setSelected(false);
                        viewHolder.lockImage.setImageResource(R.drawable.ic_check_on);
                        PrivateVideoAdapter.this.notifyItemChanged(i);
                    } else {
                        PrivateVideoAdapter.arrayListSelectPath.get(i).setSelected(true);
                        viewHolder.lockImage.setImageResource(R.drawable.ic_check_off);
                        PrivateVideoAdapter.this.notifyItemChanged(i);
                    }
                    PrivateVideoAdapter.this.checkLongPress();
                    return;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    try {
                        StrictMode.class.getMethod("disableDeathOnFileUriExposure", new Class[0]).invoke(null, new Object[0]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(new File(String.valueOf(PrivateVideoAdapter.arrayListSelectPath.get(i).getPrivateImagePath()))), "video/*");
                PrivateVideoAdapter.this.context.startActivity(intent);
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        this.inflatedView = this.inflater.inflate(R.layout.list_item_private1, viewGroup, false);
        return new ViewHolder(this, this.inflatedView);
    }

    /**
     * Sets every flag to the given value and redraws all rows. The long press calls it with false
     * before it selects the pressed item.
     */
    public void selectall(boolean selected) {
        for (int i = 0; i < arrayListSelectPath.size(); i++) {
            arrayListSelectPath.get(i).setSelected(selected);
        }
        notifyDataSetChanged();
    }

    /**
     * Holds the views of one list_item_private1 row. ll_PrivateImage takes both taps and long
     * presses.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        final PrivateVideoAdapter adapter;
        public ImageView iv_CheckedPrivate;
        public ImageView iv_PrivateImage;
        public LinearLayout ll_PrivateImage;
        ImageView lockImage;

        public ViewHolder(PrivateVideoAdapter privateVideoAdapter, View view) {
            super(view);
            this.adapter = privateVideoAdapter;
            this.iv_PrivateImage = (ImageView) view.findViewById(R.id.iv_PrivateImage);
            this.iv_CheckedPrivate = (ImageView) view.findViewById(R.id.iv_CheckedPrivate);
            this.ll_PrivateImage = (LinearLayout) view.findViewById(R.id.ll_PtivateImage);
            this.lockImage = (ImageView) view.findViewById(R.id.imageall_lock);
        }
    }
}
