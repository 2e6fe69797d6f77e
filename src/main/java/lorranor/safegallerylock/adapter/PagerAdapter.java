/*
 * Supplies the main tabs to a ViewPager through FragmentStatePagerAdapter, creating a new fragment
 * for a page each time the pager asks for one.
 */
package lorranor.safegallerylock.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import lorranor.safegallerylock.fragment.GalleryFragment;
import lorranor.safegallerylock.fragment.SafePhotoFragment;
import lorranor.safegallerylock.fragment.SafeVideoFragment;
import lorranor.safegallerylock.fragment.VideoFragment;

public class PagerAdapter extends FragmentStatePagerAdapter {
    /**
     * The page count comes from the caller; only positions 0 to 3 map to a fragment, so the count
     * should not exceed 4.
     */
    int count;

    public PagerAdapter(FragmentManager fm, int count) {
        super(fm);
        this.count = count;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Fragment getItem(int position) {
        // Any position outside 0 to 3 falls through the switch and returns null.
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = new GalleryFragment();
                break;
            case 1:
                fragment = new VideoFragment();
                break;
            case 2:
                fragment = new SafePhotoFragment();
                break;
            case 3:
                fragment = new SafeVideoFragment();
                break;
        }
        return fragment;
    }
}
