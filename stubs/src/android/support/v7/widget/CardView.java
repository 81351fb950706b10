// Stand-in for the support library's CardView: a FrameLayout on a rounded card.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The card is white, or the colour of an android:background colour, with 2dp corners that clip
 * the content; its shadow comes from android:elevation. No app: attributes are read.
 */
public class CardView extends FrameLayout {

    private final GradientDrawable card = new GradientDrawable();

    public CardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.card.setColor(getBackground() instanceof ColorDrawable ? ((ColorDrawable) getBackground()).getColor() : Color.WHITE);
        this.card.setCornerRadius(2 * getResources().getDisplayMetrics().density);
        setBackground(this.card);
        setClipToOutline(true);
    }

    /** The card's elevation, which casts its shadow. */
    public void setCardElevation(float elevation) {
        setElevation(elevation);
    }

    /** Sets the room kept for the shadow by pre-21 cards; the framework's own shadow needs none. */
    public void setMaxCardElevation(float maxElevation) {
    }

    public void setRadius(float radius) {
        this.card.setCornerRadius(radius);
    }
}
