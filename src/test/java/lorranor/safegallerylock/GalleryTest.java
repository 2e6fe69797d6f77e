package lorranor.safegallerylock;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;

import lorranor.safegallerylock.activity.MainActivity;
import lorranor.safegallerylock.fragment.GalleryFragment;
import lorranor.safegallerylock.fragment.VideoFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class GalleryTest extends AppTestBase {

    @Test
    public void mainScreenListsImageAndVideoAlbumsFromStorage() throws Exception {
        image("Camera", "a.jpg");
        image("Camera", "b.jpg");
        image("Holidays", "c.png");
        video("Movies", "m.mp4", 5000, 60000);
        MainActivity main = openMain();
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tabLayout);
        assertEquals(4, tabs.getTabCount());
        assertEquals("Safe Video", tabs.getTabAt(3).getText().toString());
        RecyclerView albums = GalleryFragment.rvAlbum;
        assertEquals(2, albums.getAdapter().getItemCount());
        assertNotNull(find(albums, "Camera"));
        assertNotNull(find(albums, "Holidays"));
        assertNotNull(find(VideoFragment.rvAlbum, "Movies"));
        assertNotNull(find(VideoFragment.rvAlbum, "(1)"));
    }
}
