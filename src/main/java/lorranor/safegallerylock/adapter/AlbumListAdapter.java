/*
 * Shows a list of albums with a name and an image count per row, and hands taps back to the caller
 * through AlbumListner. The caller supplies both the list and the listener in the constructor.
 * Binding reads the name and count from each AlbumData and attaches a click handler carrying the
 * row's position. setFilter swaps in a copy of a new list, while setSelect and deselectAll flip
 * each album's selected flag and redraw all rows.
 */
package lorranor.safegallerylock.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import lorranor.safegallerylock.R;
import lorranor.safegallerylock.model.AlbumData;

public class AlbumListAdapter extends RecyclerView.Adapter<AlbumListAdapter.ViewHolder>
{

    AlbumListner listener;
    ArrayList<AlbumData> albums = new ArrayList<>();
    Context context;
    private int selectedPosition = 0;
    public List<String> thumbList = new ArrayList<>();

    public interface AlbumListner
    {
        /**
         * Receives the tapped album and its position in the list that was current when the row was
         * bound.
         */
        void albumClick(AlbumData albumData, int i);
    }

    class AlbumClickListener implements View.OnClickListener
    {
        final int position;

        AlbumClickListener(int i)
        {
            this.position = i;
        }

        public void onClick(View view)
        {
            // The listener is called without a null check, so a non-null AlbumListner must be
            // passed to the constructor before any row is tapped.
            listener.albumClick(AlbumListAdapter.this.albums.get(this.position), this.position);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        final AlbumListAdapter adapter;
        LinearLayout itemLayout;
        ImageView albumThumb;
        ImageView checkIcon;
        TextView albumName;
        TextView albumCount;
        LinearLayout listItemLayout;

        public ViewHolder(AlbumListAdapter albumListAdapter, View view)
        {
            super(view);
            this.adapter = albumListAdapter;
            this.itemLayout = (LinearLayout) view.findViewById(R.id.itemOfAlbum);
            this.albumThumb = (ImageView) view.findViewById(R.id.gcImageViewService);
            this.checkIcon = (ImageView) view.findViewById(R.id.image_check);
            this.albumName = (TextView) view.findViewById(R.id.gcTextViewServiceTitle);
            this.albumName.setSelected(true);
            this.albumCount = (TextView) view.findViewById(R.id.gcTextCounter);
            this.albumCount.setSelected(true);
            this.listItemLayout = (LinearLayout) view.findViewById(R.id.ll_item);
        }
    }

    public AlbumListAdapter(Context context, ArrayList<AlbumData> arrayList, AlbumListner albumListner)
    {
        this.context = context;
        this.albums = arrayList;
        this.listener = albumListner;
    }

    public int getItemCount()
    {
        return this.albums.size();
    }

    public void onBindViewHolder(ViewHolder viewHolder, int i)
    {
        viewHolder.checkIcon.setVisibility(View.GONE);
        viewHolder.albumName.setText(this.albums.get(i).getBucketname());
        // The count is wrapped in parentheses; a counter of 12 makes the row read (12).
        viewHolder.albumCount.setText("(" + this.albums.get(i).getCounter() + ")");
        // The album is also stored as the layout's tag, so code holding only the view can reach
        // its data.
        viewHolder.itemLayout.setTag(this.albums.get(i));
        viewHolder.itemLayout.setOnClickListener(new AlbumClickListener(i));
    }

    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
    {
        return new ViewHolder(this, LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.album_item, viewGroup, false));
    }

    /**
     * Clears the selected flag on every album.
     */
    public void deselectAll()
    {
        for (int i = 0; i < this.albums.size(); i++) {
          this.albums.get(i).setSelected(false);
        }
        notifyDataSetChanged();
    }

    public void setFilter(List<AlbumData> list)
    {
        // Copies into a new list, so neither the caller's list nor the list passed to the
        // constructor is changed by later edits here.
        this.albums = new ArrayList<>();
        this.albums.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Clears every flag before setting one, so exactly one album is selected afterwards; an index
     * outside the list throws before any redraw.
     */
    public void setSelect(int i)
    {
        for (int i2 = 0; i2 < this.albums.size(); i2++) {
          this.albums.get(i2).setSelected(false);
        }
        this.albums.get(i).setSelected(true);
        notifyDataSetChanged();
    }

    /**
     * Appends without clearing: two calls with three paths each leave six entries.
     */
    public void setThumbList(List<String> list)
    {
        for (String add : list)
        {
            this.thumbList.add(add);
        }
    }
}
