/*
 * Callback that passes only the clicked view; T is used by no method.
 */
package lorranor.safegallerylock.util;

import android.view.View;

public interface OnItemClickListner<T> {
    void onItemClick(View view);
}
