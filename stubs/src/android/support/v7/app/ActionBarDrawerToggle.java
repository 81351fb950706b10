// Stand-in for the support library's ActionBarDrawerToggle.
package android.support.v7.app;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;

/**
 * Ties the toolbar's navigation icon to the start drawer. With the drawer indicator on, the icon
 * shows the drawer state and a tap toggles the drawer; with it off, the icon is the up indicator
 * and a tap goes to the listener given to setToolbarNavigationClickListener.
 */
public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {

    private final DrawerLayout drawerLayout;
    private final Toolbar toolbar;
    private final int openDescription;
    private final int closeDescription;
    private final Indicator indicator;
    private final Drawable defaultUpIndicator;
    private Drawable upIndicator;
    private boolean indicatorEnabled = true;
    private View.OnClickListener navigationListener;

    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        this.drawerLayout = drawerLayout;
        this.toolbar = toolbar;
        this.openDescription = openDrawerContentDescRes;
        this.closeDescription = closeDrawerContentDescRes;
        this.indicator = new Indicator(activity.getResources().getDisplayMetrics().density);
        this.defaultUpIndicator = toolbar.getNavigationIcon();
        this.upIndicator = this.defaultUpIndicator;
        // A later toolbar.setNavigationOnClickListener replaces this one.
        toolbar.setNavigationOnClickListener(view -> {
            if (this.indicatorEnabled) {
                toggle();
            } else if (this.navigationListener != null) {
                this.navigationListener.onClick(view);
            }
        });
    }

    /** The indicator shows whether the start drawer is open. */
    public void syncState() {
        this.indicator.setOpen(this.drawerLayout.isDrawerOpen(Gravity.START));
        if (this.indicatorEnabled) {
            setNavigationIcon(this.indicator, this.indicator.open ? this.closeDescription : this.openDescription);
        }
    }

    /** The drawer indicator when true, the up indicator when false. */
    public void setDrawerIndicatorEnabled(boolean enable) {
        if (enable != this.indicatorEnabled) {
            if (enable) {
                setNavigationIcon(this.indicator, this.indicator.open ? this.closeDescription : this.openDescription);
            } else {
                setNavigationIcon(this.upIndicator, 0);
            }
            this.indicatorEnabled = enable;
        }
    }

    /** Gets the navigation taps while the indicator is off. */
    public void setToolbarNavigationClickListener(View.OnClickListener listener) {
        this.navigationListener = listener;
    }

    /** The icon shown while the indicator is off (0 for the default). */
    public void setHomeAsUpIndicator(int resId) {
        this.upIndicator = resId != 0 ? this.toolbar.getContext().getDrawable(resId) : this.defaultUpIndicator;
        if (!this.indicatorEnabled) {
            setNavigationIcon(this.upIndicator, 0);
        }
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        this.indicator.setOpen(true);
        if (this.indicatorEnabled) {
            this.toolbar.setNavigationContentDescription(this.closeDescription);
        }
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        this.indicator.setOpen(false);
        if (this.indicatorEnabled) {
            this.toolbar.setNavigationContentDescription(this.openDescription);
        }
    }

    /** Closes the start drawer when it is open, otherwise opens it unless it is locked closed. */
    private void toggle() {
        if (this.drawerLayout.isDrawerOpen(Gravity.START)) {
            this.drawerLayout.closeDrawer(Gravity.START);
        } else if (this.drawerLayout.getDrawerLockMode(Gravity.START) != DrawerLayout.LOCK_MODE_LOCKED_CLOSED) {
            this.drawerLayout.openDrawer(Gravity.START);
        }
    }

    private void setNavigationIcon(Drawable icon, int descriptionRes) {
        this.toolbar.setNavigationIcon(icon);
        this.toolbar.setNavigationContentDescription(descriptionRes);
    }

    /** The drawer indicator: three bars while the drawer is closed, an arrow while it is open. */
    private static class Indicator extends Drawable {

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        private final int size;
        boolean open;

        Indicator(float density) {
            this.size = Math.round(24 * density);
            this.paint.setColor(Color.WHITE);
            this.paint.setStyle(Paint.Style.STROKE);
            this.paint.setStrokeWidth(2);
        }

        void setOpen(boolean open) {
            this.open = open;
            invalidateSelf();
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            // Drawn on a 24 x 24 grid scaled to the bounds.
            float unit = bounds.width() / 24f;
            this.path.reset();
            if (this.open) {
                this.path.moveTo(5, 12);
                this.path.lineTo(20, 12);
                this.path.moveTo(11, 6);
                this.path.lineTo(5, 12);
                this.path.lineTo(11, 18);
            } else {
                for (int y = 6; y <= 18; y += 6) {
                    this.path.moveTo(3, y);
                    this.path.lineTo(21, y);
                }
            }
            canvas.save();
            canvas.translate(bounds.left, bounds.top);
            canvas.scale(unit, unit);
            canvas.drawPath(this.path, this.paint);
            canvas.restore();
        }

        @Override
        public int getIntrinsicWidth() {
            return this.size;
        }

        @Override
        public int getIntrinsicHeight() {
            return this.size;
        }

        @Override
        public void setAlpha(int alpha) {
            this.paint.setAlpha(alpha);
            invalidateSelf();
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            this.paint.setColorFilter(colorFilter);
            invalidateSelf();
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
