/*
 * Lists the device videos as GalleryData rows, each showing a thumbnail, the file name, the size
 * in MB and a formatted duration. Selection mode is switched by MainActivity.lockVideoflag, and
 * VideoFragment is told whether every row is checked. Outside selection mode, a tap turns away
 * videos whose size rounds to 0.0 MB. Otherwise it first writes the video's name, path and
 * duration into the static Globals fields and only then calls VideoListner.videoClick, so the
 * listener can read them there. Unlike the private-list adapters, this adapter keeps its list in
 * an instance field.
 */
package lorranor.safegallerylock.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

import lorranor.safegallerylock.Global.Globals;
import lorranor.safegallerylock.Global.TimeUtils;
import lorranor.safegallerylock.R;
import lorranor.safegallerylock.activity.MainActivity;
import lorranor.safegallerylock.activity.MyApplication;
import lorranor.safegallerylock.fragment.VideoFragment;
import lorranor.safegallerylock.model.GalleryData;

public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.ViewHolder> {
    public static boolean longflag = false;
    File file;
    private MyApplication application = new MyApplication();
    Context context;
    public ArrayList<GalleryData> galleryDataArrayList = new ArrayList<>();
    /**
     * Receives the tapped position once the Globals fields have been filled in.
     */
    VideoListner listener;

    public interface VideoListner {
        void videoClick(int i);
    }

    public VideoListAdapter(Context context, ArrayList<GalleryData> arrayList, VideoListner videoListner) {
        this.context = context;
        this.galleryDataArrayList = arrayList;
        this.listener = videoListner;
    }

    /**
     * Same scan as in the private adapters but over getCheck: it stops at the first unchecked row,
     * and the result is true only when it runs past the last row.
     */
    private void checkLongPress() {
        boolean allSelected = false;
        int i = 0;
        while (true) {
            if (i < this.galleryDataArrayList.size()) {
                if (!this.galleryDataArrayList.get(i).getCheck()) {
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
            VideoFragment.viewSelectIcon(true);
        } else {
            VideoFragment.viewSelectIcon(false);
        }
    }

    /**
     * Divides the byte count by 1024 twice and rounds to two decimals. A file of 1,572,864 bytes
     * gives 150 / 100 = "1.5 MB", while 5,000 bytes gives 0.48, rounded to 0, which is "0.0 MB". A
     * missing file has length 0 and also gives "0.0 MB".
     */
    private String convertToMB(File file) {
        double length = file.length() / 1024.0d / 1024.0d;
        return (Math.round(length * 100.0d) / 100.0d) + " MB";
    }

    @Override
    public int getItemCount() {
        return this.galleryDataArrayList.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int i) {
        if (MainActivity.lockVideoflag) {
            viewHolder.checkImage.setVisibility(View.VISIBLE);
            if (this.galleryDataArrayList.get(i).getCheck()) {
                viewHolder.checkImage.setImageResource(R.drawable.ic_check_on);
            } else {
                viewHolder.checkImage.setImageResource(R.drawable.ic_check_off);
            }
        } else {
            viewHolder.checkImage.setVisibility(View.GONE);
        }
        // The thumbnail comes from a separate thumbnailPath, and the video_thumb placeholder is
        // shown while Glide loads it.
        File thumbnailFile = new File(this.galleryDataArrayList.get(i).thumbnailPath);
        BitmapFactory.decodeFile(thumbnailFile.getAbsolutePath());
        Glide.with(this.context).load(thumbnailFile.getAbsoluteFile()).placeholder(R.drawable.video_thumb).centerCrop().into(viewHolder.thumbnail);
        // The shared file field is overwritten on each bind, so only the local sizeText value
        // stays tied to this row.
        this.file = new File(this.galleryDataArrayList.get(i).path);
        viewHolder.fileName.setText(this.file.getName());
        final String sizeText = convertToMB(this.file);
        viewHolder.fileSize.setText(sizeText);
        // Duration is stored as a string and parsed as an integer before formatting. A null
        // duration leaves the text empty, and a non-numeric value throws NumberFormatException
        // while binding.
        String formattedTime = this.galleryDataArrayList.get(i).duration != null ? TimeUtils.toFormattedTime(Integer.parseInt(this.galleryDataArrayList.get(i).duration)) : null;
        viewHolder.fileDuration.setText(formattedTime);
        // Records the bound adapter position on the holder.
        viewHolder.position = i;
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MainActivity.lockVideoflag) {
                    if (VideoListAdapter.this.galleryDataArrayList.get(i).getCheck()) {
                        VideoListAdapter.this.galleryDataArrayList.get(i).setCheck(false);
                        viewHolder.checkImage.setImageResource(R.drawable.ic_check_on);
                        VideoListAdapter.this.notifyItemChanged(i);
                    } else {
                        VideoListAdapter.this.galleryDataArrayList.get(i).setCheck(true);
                        viewHolder.checkImage.setImageResource(R.drawable.ic_check_off);
                        VideoListAdapter.this.notifyItemChanged(i);
                    }
                    VideoListAdapter.this.checkLongPress();
                } else if (sizeText.equals("0.0 MB")) {
                    Toast.makeText(VideoListAdapter.this.context, "Please, Select Valid Video!", Toast.LENGTH_SHORT).show();
                } else {
                    String path = VideoListAdapter.this.galleryDataArrayList.get(i).getPath();
                    // Takes the part after the last '/'. If the path has no slash, lastIndexOf
                    // returns -1 and the whole path is kept.
                    String substring = path.substring(path.lastIndexOf("/") + 1);
                    String duration = VideoListAdapter.this.galleryDataArrayList.get(i).getDuration();
                    // These static fields must be written before videoClick so that the listener
                    // sees this row's values.
                    Globals.video_name = substring;
                    Globals.video_path = path;
                    Globals.video_duration = duration;
                    VideoListAdapter.this.listener.videoClick(i);
                }
            }
        });
        // Starts selection mode with only the pressed item checked. The press is consumed, so no
        // click follows it.
        viewHolder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (!MainActivity.lockVideoflag) {
                    MainActivity.lockVideoflag = true;
                    // Clears all checks before the pressed row is checked, so the mode starts with
                    // exactly one row selected.
                    VideoListAdapter.this.selectall(false);
                    VideoFragment.ll_private.setVisibility(View.VISIBLE);
                    VideoListAdapter.this.galleryDataArrayList.get(i).setCheck(true);
                    VideoListAdapter.this.notifyItemChanged(i);
                    VideoListAdapter.this.checkLongPress();
                }
                return true;
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflates gallery_item with the parent's context and does not keep the view in a field.
        return new ViewHolder(this, LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.gallery_item, viewGroup, false));
    }

    public void selectall(boolean selected) {
        for (int i = 0; i < this.galleryDataArrayList.size(); i++) {
            this.galleryDataArrayList.get(i).setCheck(selected);
        }
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        final VideoListAdapter adapter;
        ImageView checkImage;
        RelativeLayout itemLayout;
        TextView fileDuration;
        TextView fileName;
        TextView fileSize;
        int position;
        ImageView thumbnail;

        public ViewHolder(VideoListAdapter videoListAdapter, View view) {
            super(view);
            this.adapter = videoListAdapter;
            this.itemLayout = (RelativeLayout) view.findViewById(R.id.itemofvideo);
            this.thumbnail = (ImageView) view.findViewById(R.id.thumbImage);
            this.fileName = (TextView) view.findViewById(R.id.filename);
            // Marking the text views as selected lets them scroll as a marquee when the layout
            // sets marquee ellipsizing.
            this.fileName.setSelected(true);
            this.fileDuration = (TextView) view.findViewById(R.id.fileduration);
            this.fileDuration.setSelected(true);
            this.fileSize = (TextView) view.findViewById(R.id.filesize);
            this.fileSize.setSelected(true);
            this.checkImage = (ImageView) view.findViewById(R.id.image_check);
        }
    }
}
