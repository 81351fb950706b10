// Stand-in for the support library's GridLayoutManager (members partly obfuscated).
package android.support.v7.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

/**
 * Items in lines of spanCount spans across the scroll direction (VERTICAL: rows, HORIZONTAL:
 * columns); each item takes the spans its SpanSizeLookup gives (1 without one), and an item that
 * does not fit in what is left of a line starts the next one.
 */
public class GridLayoutManager extends LinearLayoutManager {

    private final int spanCount;
    private SpanSizeLookup spanSizeLookup;

    public GridLayoutManager(Context context, int spanCount) {
        super(context, VERTICAL, false);
        this.spanCount = spanCount;
    }

    public void setSpanSizeLookup(SpanSizeLookup spanSizeLookup) {
        this.spanSizeLookup = spanSizeLookup;
    }

    @Override
    void place(LinearLayout content, List<RecyclerView.ViewHolder> holders) {
        boolean vertical = this.orientation == VERTICAL;
        content.setOrientation(this.orientation);
        LinearLayout line = null;
        int usedSpans = 0;
        for (RecyclerView.ViewHolder holder : holders) {
            int spans = this.spanSizeLookup == null ? 1 : this.spanSizeLookup.getSpanSize(holder.getAdapterPosition());
            if (line == null || usedSpans + spans > this.spanCount) {
                line = new LinearLayout(content.getContext());
                line.setOrientation(vertical ? HORIZONTAL : VERTICAL);
                line.setWeightSum(this.spanCount);
                content.addView(line, vertical
                        ? new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
                usedSpans = 0;
            }
            line.addView(holder.itemView, vertical
                    ? new LinearLayout.LayoutParams(0, ownSize(holder, false), spans)
                    : new LinearLayout.LayoutParams(ownSize(holder, true), 0, spans));
            usedSpans += spans;
        }
    }

    /** Says how many spans the item at a position takes. */
    public abstract static class SpanSizeLookup {

        public abstract int getSpanSize(int position);
    }
}
