// Stand-in for the support library's LinearLayoutManager.
package android.support.v7.widget;

import android.content.Context;
import android.widget.LinearLayout;

import java.util.List;

/** Items one after the other in a row (HORIZONTAL) or a column (VERTICAL). */
public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public static final int HORIZONTAL = LinearLayout.HORIZONTAL;
    public static final int VERTICAL = LinearLayout.VERTICAL;

    /** Reversed layouts are not supported; every caller passes reverseLayout false. */
    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        this.orientation = orientation;
    }

    /** HORIZONTAL or VERTICAL; an attached list is laid out again. */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
        if (this.recyclerView != null) {
            this.recyclerView.rebuild();
        }
    }

    /** The last item at least partly in view, or NO_POSITION. */
    public int findLastVisibleItemPosition() {
        return lastVisible(new int[1])[0];
    }

    @Override
    void place(LinearLayout content, List<RecyclerView.ViewHolder> holders) {
        content.setOrientation(this.orientation);
        for (RecyclerView.ViewHolder holder : holders) {
            content.addView(holder.itemView, new LinearLayout.LayoutParams(ownSize(holder, true), ownSize(holder, false)));
        }
    }
}
