/*
 * Lists the device's albums one row per folder id and tracks the chosen folder through
 * MyApplication. The constructor and reset first ask the application to load its folder list, then
 * copy MyApplication.allAlbum into the static albums list and rebuild the static folderId list
 * from each album's folder id, so the two lists stay index-aligned. Binding asks the application
 * for the images of a row's folder to get a name and a cover. Tapping a row records that folder as
 * selected, calls the optional click listener and redraws every row.
 */
package lorranor.safegallerylock.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;

import lorranor.safegallerylock.R;
import lorranor.safegallerylock.activity.MyApplication;
import lorranor.safegallerylock.model.GalleryAlbumData;
import lorranor.safegallerylock.util.OnItemClickListner;

public class AlbumAdapterById extends RecyclerView.Adapter<AlbumAdapterById.Holder>
{
    /**
     * Static, so every instance and any other class reading it sees the ids from whichever adapter
     * last ran its constructor or reset; row positions index straight into it.
     */
    public static ArrayList<String> folderId = new ArrayList<>();
    public static  ArrayList<GalleryAlbumData> albums = new ArrayList<>();
    private OnItemClickListner<Object> clickListner;
    private final Context context;
    private MyApplication application = new MyApplication();
    private LayoutInflater inflater;
    RequestManager requestManager;

    /**
     * One is created per bound row with that row's folder id, so a tap acts on the folder shown
     * when the row was bound.
     */
    class FolderClickListener implements View.OnClickListener
    {
        final String item;

        FolderClickListener(String str)
        {
            this.item = str;
        }

        public void onClick(View view)
        {
            // Stored before the listener runs, so the listener already sees the tapped folder as
            // the selected one.
            application.setSelectedFolderId(this.item);
            if (AlbumAdapterById.this.clickListner != null)
            {
                AlbumAdapterById.this.clickListner.onItemClick(view);
            }

            AlbumAdapterById.this.notifyDataSetChanged();
        }
    }

    public class Holder extends RecyclerView.ViewHolder
    {
        final AlbumAdapterById adapter;
        View rootView;
        RelativeLayout folderLayout;
        ImageView checkIcon;
        ImageView thumbnail;
        TextView folderName;


        public Holder(AlbumAdapterById albumAdapterById, View view)
        {
            super(view);
            this.adapter = albumAdapterById;
            this.rootView = view;

            this.folderLayout = (RelativeLayout) view.findViewById(R.id.rlFolder);
            this.checkIcon = (ImageView) view.findViewById(R.id.image_check);
            this.thumbnail = (ImageView) view.findViewById(R.id.imageView1);
            this.folderName = (TextView) view.findViewById(R.id.textView1);
        }

        public void onItemClick(View view, Object obj)
        {
            if (this.adapter.clickListner != null)
            {
                this.adapter.clickListner.onItemClick(view);
            }
        }
    }

    public AlbumAdapterById(final Context context)
    {

        this.context = context;
        this.application = new MyApplication();
        // Must run before allAlbum is read on the next line, because the album list is taken from
        // that static field and not from a return value.
        this.application.getFolderList(context);
        albums = MyApplication.allAlbum;
        // A fresh list replaces the static one instead of clearing it, so code still holding the
        // old list keeps the old ids.
        folderId = new ArrayList<>();


        for (int i = 0; i < albums.size(); i++)
        {
            folderId.add(albums.get(i).getFolderid());
        }
        this.requestManager = Glide.with(context);
        // The first folder becomes the default selection; with no albums, no selection is made
        // here.
        if (!folderId.isEmpty())
        {
            this.application.setSelectedFolderId(folderId.get(0));
        }
        this.inflater = LayoutInflater.from(context);

    }

    public String getItem(int position)
    {
        return folderId.get(position);
    }

    public int getItemCount()
    {
        return AlbumAdapterById.folderId.size();
    }

    public void onBindViewHolder(Holder holder, int position)
    {
        String item = getItem(position);
        holder.checkIcon.setVisibility(View.GONE);
        // The name and the cover come from the folder's first image; a folder with none shows
        // no name.
        if (this.application.getImageByAlbum(item) != null && this.application.getImageByAlbum(item).size() > 0)
        {
            holder.folderName.setText(this.application.getImageByAlbum(item).get(0).folderName);
            this.requestManager.load(this.application.getImageByAlbum(item).get(0).imagePath).into(holder.thumbnail);
        }
        else
        {
            holder.folderName.setText("");
        }


        // Putting the TextView in the selected state is what a marquee-ellipsized TextView needs
        // in order to scroll, if its layout asks for marquee.
        holder.folderName.setSelected(true);
        holder.folderLayout.setOnClickListener(new FolderClickListener(item));
    }


    public Holder onCreateViewHolder(ViewGroup viewGroup, int i)
    {
        return new Holder(this, this.inflater.inflate(R.layout.items, viewGroup, false));
    }

    /**
     * Reloads the folders the same way as the constructor but leaves the current selection
     * untouched, then redraws every row.
     */
    public void reset()
    {
       this. application.getFolderList(this.context);
        albums = MyApplication.allAlbum;
        folderId = new ArrayList<>();
        for (int i = 0; i < albums.size(); i++)
        {
            folderId.add(albums.get(i).getFolderid());
        }
        notifyDataSetChanged();
    }

    /**
     * Clears the selected flag on every album.
     */
    public void deselectAll()
    {
        for (int i = 0; i < albums.size(); i++) {
          albums.get(i).setSelected(false);
        }
        notifyDataSetChanged();
    }


    public void setOnItemClickListner(OnItemClickListner<Object> onItemClickListner)
    {
        this.clickListner = onItemClickListner;
    }
}
