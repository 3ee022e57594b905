// Stand-in for the Android support library's LinearLayoutManager: answers from the list it is set on,
// which always lays its rows out top to bottom. Only the members this app calls.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager {
    public static final int VERTICAL = 1;
    RecyclerView list;

    public LinearLayoutManager(Context context) {
    }

    /**
     * Ignored here; the real one sets the layout direction.
     */
    public void setOrientation(int orientation) {
    }

    public int getItemCount() {
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    public int findLastVisibleItemPosition() {
        return list == null ? -1 : list.getLastVisiblePosition();
    }
}
