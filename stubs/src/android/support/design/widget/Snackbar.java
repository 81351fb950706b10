// Stand-in for the design library's Snackbar.
package android.support.design.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A bar with a message and an optional action, at the bottom of the activity's content frame. */
public class Snackbar {

    public static final int LENGTH_INDEFINITE = -2;
    private static final int LENGTH_SHORT = -1;
    private static final int LENGTH_LONG = 0;

    private final FrameLayout parent;
    private final LinearLayout bar;
    private final int duration;

    private Snackbar(FrameLayout parent, CharSequence text, int duration) {
        Context context = parent.getContext();
        float density = context.getResources().getDisplayMetrics().density;
        this.parent = parent;
        this.duration = duration;
        this.bar = new LinearLayout(context);
        this.bar.setGravity(Gravity.CENTER_VERTICAL);
        this.bar.setBackgroundColor(0xFF323232);
        this.bar.setElevation(6 * density);
        this.bar.setPadding(Math.round(24 * density), Math.round(6 * density), Math.round(8 * density), Math.round(6 * density));
        this.bar.setMinimumHeight(Math.round(48 * density));
        TextView message = new TextView(context);
        message.setText(text);
        message.setTextColor(Color.WHITE);
        message.setTextSize(14);
        this.bar.addView(message, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }

    /**
     * A bar for the content frame (android.R.id.content) of the view's window. duration is
     * -2 (until dismissed by its action), -1 (short), 0 (long) or a time in ms.
     */
    public static Snackbar make(View view, CharSequence text, int duration) {
        return new Snackbar((FrameLayout) view.getRootView().findViewById(android.R.id.content), text, duration);
    }

    /** A button with the text; a tap calls the listener and dismisses the bar. */
    public Snackbar setAction(CharSequence text, View.OnClickListener listener) {
        Button action = new Button(this.bar.getContext(), null, 0, android.R.style.Widget_Material_Button_Borderless_Colored);
        action.setText(text);
        action.setOnClickListener(view -> {
            listener.onClick(view);
            dismiss();
        });
        this.bar.addView(action, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public void show() {
        this.parent.addView(this.bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        if (this.duration != LENGTH_INDEFINITE) {
            this.bar.postDelayed(this::dismiss, this.duration == LENGTH_SHORT ? 1500 : this.duration == LENGTH_LONG ? 2750 : this.duration);
        }
    }

    private void dismiss() {
        this.parent.removeView(this.bar);
    }
}
