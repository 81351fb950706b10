// Stand-in for the support library's RecyclerView (members partly obfuscated).
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Shows every item of its adapter, laid out by its layout manager, in a scroll view that scrolls
 * in the manager's orientation. Views are not recycled: each position keeps its holder, which is
 * bound again when the data changes.
 */
public class RecyclerView extends FrameLayout {

    public static final int NO_POSITION = -1;

    /** How long the list rests after a scroll step before listeners hear the idle state (0). */
    private static final long SETTLE_DELAY_MS = 100;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ArrayList<OnScrollListener> scrollListeners = new ArrayList<>();
    /** The holder of each adapter position, in order. */
    private final ArrayList<ViewHolder> holders = new ArrayList<>();
    private final Runnable settle = () -> {
        for (OnScrollListener listener : new ArrayList<>(this.scrollListeners)) {
            listener.onScrollStateChanged(this, 0);
        }
    };
    private Adapter adapter;
    private LayoutManager layoutManager;
    private FrameLayout scroller;
    private LinearLayout content;
    private int pendingScrollPosition = NO_POSITION;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Every item is laid out anyway, so the hint changes nothing. */
    public void setHasFixedSize(boolean hasFixedSize) {
    }

    /** Changes are shown without animation. */
    public void setItemAnimator(ItemAnimator animator) {
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        if (this.layoutManager != null) {
            this.layoutManager.recyclerView = null;
        }
        this.layoutManager = layoutManager;
        if (layoutManager != null) {
            layoutManager.recyclerView = this;
        }
        rebuild();
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.recyclerView = null;
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.recyclerView = this;
        }
        rebuild();
    }

    public Adapter getAdapter() {
        return this.adapter;
    }

    /**
     * On the next layout the item at that position is scrolled to the start.
     * Kept until there are items; dropped when out of range.
     */
    public void scrollToPosition(int position) {
        this.pendingScrollPosition = position;
        requestLayout();
    }

    public void addOnScrollListener(OnScrollListener listener) {
        this.scrollListeners.add(listener);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (this.pendingScrollPosition != NO_POSITION && !this.holders.isEmpty()) {
            if (this.pendingScrollPosition < this.holders.size()) {
                Rect rect = boundsInContent(this.holders.get(this.pendingScrollPosition).itemView);
                this.scroller.scrollTo(rect.left, rect.top);
            }
            this.pendingScrollPosition = NO_POSITION;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.handler.removeCallbacks(this.settle);
    }

    /** Starts over with a scroll view for the manager's orientation and new holders. */
    void rebuild() {
        removeAllViews();
        for (ViewHolder holder : this.holders) {
            holder.position = NO_POSITION;
        }
        this.holders.clear();
        this.scroller = null;
        this.content = null;
        if (this.adapter == null || this.layoutManager == null) {
            return;
        }
        this.content = new LinearLayout(getContext());
        if (this.layoutManager.orientation == LinearLayout.VERTICAL) {
            this.scroller = new ScrollView(getContext()) {
                @Override
                protected void onScrollChanged(int l, int t, int oldl, int oldt) {
                    super.onScrollChanged(l, t, oldl, oldt);
                    scrolled(l - oldl, t - oldt);
                }
            };
            this.scroller.addView(this.content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        } else {
            this.scroller = new HorizontalScrollView(getContext()) {
                @Override
                protected void onScrollChanged(int l, int t, int oldl, int oldt) {
                    super.onScrollChanged(l, t, oldl, oldt);
                    scrolled(l - oldl, t - oldt);
                }
            };
            this.scroller.addView(this.content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        addView(this.scroller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dataChanged();
    }

    /**
     * Binds every position again, keeping the holder of a position whose view type is unchanged
     * and creating the others, then lets the manager place the views.
     */
    @SuppressWarnings("unchecked")
    void dataChanged() {
        if (this.content == null) {
            return;
        }
        ArrayList<ViewHolder> old = new ArrayList<>(this.holders);
        for (ViewHolder holder : old) {
            holder.position = NO_POSITION;
            ViewParent parent = holder.itemView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(holder.itemView);
            }
        }
        this.content.removeAllViews();
        this.holders.clear();
        int count = this.adapter.getItemCount();
        for (int position = 0; position < count; position++) {
            int viewType = this.adapter.getItemViewType(position);
            ViewHolder holder;
            if (position < old.size() && old.get(position).viewType == viewType) {
                holder = old.get(position);
            } else {
                holder = this.adapter.onCreateViewHolder(this.content, viewType);
                holder.viewType = viewType;
                holder.ownParams = holder.itemView.getLayoutParams();
            }
            holder.position = position;
            this.adapter.onBindViewHolder(holder, position);
            this.holders.add(holder);
        }
        this.layoutManager.place(this.content, this.holders);
    }

    /** Binds one position again (all of them when its view type changed). */
    @SuppressWarnings("unchecked")
    void itemChanged(int position) {
        if (position < this.holders.size() && this.holders.get(position).viewType == this.adapter.getItemViewType(position)) {
            this.adapter.onBindViewHolder(this.holders.get(position), position);
        } else {
            dataChanged();
        }
    }

    private void scrolled(int dx, int dy) {
        for (OnScrollListener listener : new ArrayList<>(this.scrollListeners)) {
            listener.onScrolled(this, dx, dy);
        }
        this.handler.removeCallbacks(this.settle);
        this.handler.postDelayed(this.settle, SETTLE_DELAY_MS);
    }

    /** The view's bounds in the coordinates of the scrolled content. */
    private Rect boundsInContent(View view) {
        Rect rect = new Rect(0, 0, view.getWidth(), view.getHeight());
        this.content.offsetDescendantRectToMyCoords(view, rect);
        return rect;
    }

    /** Whether part of the view lies in the scroll view's visible window. */
    private boolean isVisible(View view) {
        Rect rect = boundsInContent(view);
        int x = this.scroller.getScrollX();
        int y = this.scroller.getScrollY();
        return !rect.isEmpty() && rect.intersect(x, y, x + this.scroller.getWidth(), y + this.scroller.getHeight());
    }

    /** Makes the views of one list of items. */
    public abstract static class Adapter<VH extends ViewHolder> {

        RecyclerView recyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            if (this.recyclerView != null) {
                this.recyclerView.dataChanged();
            }
        }

        public final void notifyItemChanged(int position) {
            if (this.recyclerView != null) {
                this.recyclerView.itemChanged(position);
            }
        }
    }

    /** The view of one item and where it stands. */
    public abstract static class ViewHolder {

        public final View itemView;
        int position = NO_POSITION;
        int viewType;
        /** The layout params the item view came with from onCreateViewHolder, or null. */
        ViewGroup.LayoutParams ownParams;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        /** NO_POSITION once the holder left the list. */
        public final int getAdapterPosition() {
            return this.position;
        }

        /** The type it was created for. */
        public final int getItemViewType() {
            return this.viewType;
        }
    }

    /** Hears scroll steps and the idle state (0) once scrolling has settled. */
    public abstract static class OnScrollListener {

        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    /** Places the items' views. */
    public abstract static class LayoutManager {

        RecyclerView recyclerView;
        /** LinearLayout.HORIZONTAL or LinearLayout.VERTICAL: the scroll direction. */
        int orientation;

        /** Adds the holders' views to content, which sits in the scroll view. */
        abstract void place(LinearLayout content, List<ViewHolder> holders);

        /**
         * Fills into with the last visible position of each lane, where lane i holds the positions
         * p with p % into.length == i, and NO_POSITION for a lane with none.
         */
        int[] lastVisible(int[] into) {
            Arrays.fill(into, NO_POSITION);
            if (this.recyclerView != null) {
                for (ViewHolder holder : this.recyclerView.holders) {
                    if (this.recyclerView.isVisible(holder.itemView)) {
                        into[holder.position % into.length] = holder.position;
                    }
                }
            }
            return into;
        }

        /** A WRAP_CONTENT item's size along one axis, or the one its own layout params asked for. */
        static int ownSize(ViewHolder holder, boolean width) {
            ViewGroup.LayoutParams own = holder.ownParams;
            if (own == null) {
                return ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            return width ? own.width : own.height;
        }
    }

    /** Animates item changes in the real library; here only a type to pass to setItemAnimator. */
    public abstract static class ItemAnimator {
    }
}
