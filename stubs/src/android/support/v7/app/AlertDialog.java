// Stand-in for the support library's AlertDialog and its Builder.
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;

/** A framework alert dialog. */
public class AlertDialog extends android.app.AlertDialog {

    AlertDialog(Context context) {
        super(context);
    }

    /** Builds an AlertDialog: a message and a positive and a negative button. */
    public static class Builder {

        private final AlertDialog dialog;

        public Builder(Context context) {
            this.dialog = new AlertDialog(context);
        }

        public Builder setMessage(CharSequence message) {
            this.dialog.setMessage(message);
            return this;
        }

        /** The button calls the listener (if any), then closes the dialog. */
        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.dialog.setButton(BUTTON_POSITIVE, text, listener);
            return this;
        }

        /** The button calls the listener (if any), then closes the dialog. */
        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.dialog.setButton(BUTTON_NEGATIVE, text, listener);
            return this;
        }

        /** The dialog, ready to show. */
        public AlertDialog create() {
            return this.dialog;
        }
    }
}
