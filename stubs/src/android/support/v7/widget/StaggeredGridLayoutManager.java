// Stand-in for the support library's StaggeredGridLayoutManager.
package android.support.v7.widget;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

/**
 * spanCount lanes side by side, each scrolling in the orientation; the items go to the lanes in
 * turn (position p to lane p % spanCount) and keep their own size along the lane.
 */
public class StaggeredGridLayoutManager extends RecyclerView.LayoutManager {

    private final int spanCount;

    /** orientation: LinearLayoutManager.VERTICAL or HORIZONTAL. */
    public StaggeredGridLayoutManager(int spanCount, int orientation) {
        this.spanCount = spanCount;
        this.orientation = orientation;
    }

    /**
     * The last position in view in each lane (NO_POSITION for a lane
     * with none), in into, or in a new array of spanCount entries when into is null.
     */
    public int[] findLastVisibleItemPositions(int[] into) {
        return lastVisible(into != null ? into : new int[this.spanCount]);
    }

    @Override
    void place(LinearLayout content, List<RecyclerView.ViewHolder> holders) {
        boolean vertical = this.orientation == LinearLayout.VERTICAL;
        content.setOrientation(vertical ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        LinearLayout[] lanes = new LinearLayout[this.spanCount];
        for (int i = 0; i < this.spanCount; i++) {
            lanes[i] = new LinearLayout(content.getContext());
            lanes[i].setOrientation(this.orientation);
            content.addView(lanes[i], vertical
                    ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1)
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 0, 1));
        }
        for (RecyclerView.ViewHolder holder : holders) {
            lanes[holder.getAdapterPosition() % this.spanCount].addView(holder.itemView, vertical
                    ? new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ownSize(holder, false))
                    : new LinearLayout.LayoutParams(ownSize(holder, true), ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }
}
