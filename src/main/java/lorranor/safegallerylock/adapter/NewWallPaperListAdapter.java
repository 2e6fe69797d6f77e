/*
 * Shows a grid of bundled wallpapers, given as drawable resource ids, and lets the user pick one
 * as the background after a confirmation dialog. The chosen row index is kept in the MyPref shared
 * preferences under wallpaper_position. Binding compares each row's index with it to show or hide
 * the done marker. Confirming a choice writes the new index and redraws every row, so the marker
 * moves.
 */
package lorranor.safegallerylock.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import lorranor.safegallerylock.R;

public class NewWallPaperListAdapter extends RecyclerView.Adapter<NewWallPaperListAdapter.ViewHolder>
{
    private LayoutInflater infalter;
    /**
     * Holds the same list object the constructor receives, so AddItem and addAll change the
     * caller's list too.
     */
    private ArrayList<Integer> data = new ArrayList<>();
    private Context mContext;
    ProgressDialog progressDialog = null;
    private final SharedPreferences.Editor editor;
    private final SharedPreferences prefs;

    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        ImageView wallpaperImage;
        ImageView doneIcon;
        RelativeLayout doneLayout;


        public ViewHolder(View view)
        {
            super(view);
            this.wallpaperImage = (ImageView) view.findViewById(R.id.ivWallpaper);
            this.doneIcon = (ImageView) view.findViewById(R.id.ivDone);
            this.doneLayout = (RelativeLayout) view.findViewById(R.id.layDone);
        }
    }

    public NewWallPaperListAdapter(Activity activity, ArrayList<Integer> arrayList)
    {
        this.data = arrayList;
        this.mContext = activity;
        // Both fields open the same MyPref file: reads go through prefs and writes through editor.
        this.prefs = activity.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        this.editor = activity.getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit();
    }

    public void AddItem(Integer num)
    {
        try
        {
            // Any exception from the add is printed and swallowed, and the redraw below still
            // runs.
            this.data.add(num);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        notifyDataSetChanged();
    }

    public void addAll(List<Integer> list)
    {
        try
        {
            // Clears and refills the existing list in place instead of assigning a new one.
            this.data.clear();
            this.data.addAll(list);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        notifyDataSetChanged();
    }

    public int getItemCount()
    {
        return this.data.size();
    }

    public void onBindViewHolder(ViewHolder viewHolder, final int i)
    {
        // With nothing saved, the default 0 marks the first wallpaper as chosen. The stored value
        // is a position, not a resource id, so reordering or replacing the list moves the marker
        // to whatever now sits at that index.
        if (i == this.prefs.getInt("wallpaper_position", 0))
        {
            viewHolder.doneLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            viewHolder.doneLayout.setVisibility(View.GONE);
        }
        viewHolder.wallpaperImage.setImageResource(this.data.get(i));
        viewHolder.wallpaperImage.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(NewWallPaperListAdapter.this.mContext);
                builder.setMessage("Are you sure!! Do you want to set this wallpaper as a background??");
                builder.setCancelable(true);
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialogInterface, int which)
                    {
                        // i is the position captured at bind time; apply writes to disk in the
                        // background, but the in-memory preferences already hold the new value for
                        // the redraw that follows.
                        NewWallPaperListAdapter.this.editor.putInt("wallpaper_position", i);
                        NewWallPaperListAdapter.this.editor.apply();
                        NewWallPaperListAdapter.this.notifyDataSetChanged();
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialogInterface, int which)
                    {
                        // Cancelling only closes the dialog; the saved position is unchanged.
                        dialogInterface.cancel();
                    }
                });
                builder.create().show();
            }
        });
    }

    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
    {
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_newwallpaper, viewGroup, false));
    }
}
