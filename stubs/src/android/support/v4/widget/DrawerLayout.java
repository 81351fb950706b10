// Stand-in for the support library's DrawerLayout (members obfuscated).
package android.support.v4.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * A layout whose children with layout_gravity start/end (or left/right) are drawers: hidden until
 * opened, then shown over the content beside a dimming scrim. A swipe in from the edge of an
 * unlocked drawer opens it, a tap beside an open drawer closes it.
 */
public class DrawerLayout extends FrameLayout {

    public static final int LOCK_MODE_UNLOCKED = 0;
    public static final int LOCK_MODE_LOCKED_CLOSED = 1;

    private static final int SCRIM_COLOR = 0x99000000;

    /** Hears drawers open and close. */
    public interface DrawerListener {

        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);
    }

    private final ArrayList<DrawerListener> listeners = new ArrayList<>();
    private final float density = getResources().getDisplayMetrics().density;
    private final int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    private int lockModeLeft = LOCK_MODE_UNLOCKED;
    private int lockModeRight = LOCK_MODE_UNLOCKED;
    private float downX;
    private float downY;
    /** The drawer whose edge the current gesture started on, or null. */
    private View edgeDrawer;
    /** The open drawer the current gesture started beside, or null. */
    private View scrimDrawer;

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addDrawerListener(DrawerListener listener) {
        this.listeners.add(listener);
    }

    /** LOCK_MODE_LOCKED_CLOSED closes the drawer and keeps swipes from opening it. */
    public void setDrawerLockMode(int lockMode, View drawerView) {
        if (sideOf(drawerView) == Gravity.LEFT) {
            this.lockModeLeft = lockMode;
        } else {
            this.lockModeRight = lockMode;
        }
        if (lockMode == LOCK_MODE_LOCKED_CLOSED) {
            close(drawerView);
        }
    }

    /** Opens the drawer at that side (Gravity.START, END, LEFT or RIGHT). */
    public void openDrawer(int gravity) {
        open(findDrawer(gravity));
    }

    public void closeDrawer(int gravity) {
        close(findDrawer(gravity));
    }

    public boolean isDrawerOpen(int gravity) {
        View drawer = findDrawer(gravity);
        return drawer != null && drawer.getVisibility() == VISIBLE;
    }

    public int getDrawerLockMode(int gravity) {
        return absoluteSide(gravity) == Gravity.LEFT ? this.lockModeLeft : this.lockModeRight;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (sideOf(child) != 0) {
            child.setVisibility(GONE);
            child.setElevation(10 * this.density);
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean more = super.drawChild(canvas, child, drawingTime);
        if (sideOf(child) == 0 && findOpenDrawer() != null) {
            canvas.drawColor(SCRIM_COLOR);
        }
        return more;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return track(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        track(event);
        return true;
    }

    /** Follows a gesture; true once it is the drawers' (a tap beside an open drawer, an edge swipe). */
    private boolean track(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                this.downX = event.getX();
                this.downY = event.getY();
                View open = findOpenDrawer();
                this.scrimDrawer = open != null && (this.downX < open.getLeft() || this.downX >= open.getRight()) ? open : null;
                this.edgeDrawer = open == null ? drawerAtEdge(this.downX) : null;
                break;
            case MotionEvent.ACTION_MOVE:
                if (this.edgeDrawer != null) {
                    float dx = event.getX() - this.downX;
                    boolean inward = sideOf(this.edgeDrawer) == Gravity.LEFT ? dx > this.touchSlop : dx < -this.touchSlop;
                    if (inward && Math.abs(dx) > Math.abs(event.getY() - this.downY)) {
                        open(this.edgeDrawer);
                        this.edgeDrawer = null;
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (this.scrimDrawer != null) {
                    close(this.scrimDrawer);
                    this.scrimDrawer = null;
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                this.scrimDrawer = null;
                this.edgeDrawer = null;
                break;
        }
        return this.scrimDrawer != null;
    }

    /** The unlocked drawer whose edge (20dp) holds x, or null. */
    private View drawerAtEdge(float x) {
        int edge = Math.round(20 * this.density);
        if (x < edge && this.lockModeLeft == LOCK_MODE_UNLOCKED) {
            return findDrawer(Gravity.LEFT);
        }
        if (x > getWidth() - edge && this.lockModeRight == LOCK_MODE_UNLOCKED) {
            return findDrawer(Gravity.RIGHT);
        }
        return null;
    }

    private void open(View drawer) {
        if (drawer.getVisibility() != VISIBLE) {
            drawer.setVisibility(VISIBLE);
            invalidate();
            for (DrawerListener listener : new ArrayList<>(this.listeners)) {
                listener.onDrawerOpened(drawer);
            }
        }
    }

    private void close(View drawer) {
        if (drawer.getVisibility() == VISIBLE) {
            drawer.setVisibility(GONE);
            invalidate();
            for (DrawerListener listener : new ArrayList<>(this.listeners)) {
                listener.onDrawerClosed(drawer);
            }
        }
    }

    private View findOpenDrawer() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (sideOf(child) != 0 && child.getVisibility() == VISIBLE) {
                return child;
            }
        }
        return null;
    }

    private View findDrawer(int gravity) {
        int side = absoluteSide(gravity);
        for (int i = 0; i < getChildCount(); i++) {
            if (sideOf(getChildAt(i)) == side) {
                return getChildAt(i);
            }
        }
        return null;
    }

    /** Gravity.LEFT or Gravity.RIGHT for a drawer child, 0 for content. */
    private int sideOf(View child) {
        int gravity = ((LayoutParams) child.getLayoutParams()).gravity;
        return gravity == LayoutParams.UNSPECIFIED_GRAVITY ? 0 : absoluteSide(gravity);
    }

    /** The horizontal part of a gravity, made absolute: Gravity.LEFT, Gravity.RIGHT or 0. */
    private int absoluteSide(int gravity) {
        int side = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        return side == Gravity.LEFT || side == Gravity.RIGHT ? side : 0;
    }
}
