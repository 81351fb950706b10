// Stand-in for the support library's AlertDialog (obfuscated as d_2) and its Builder (d_2.a_2).
package android.support.v7.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** A framework alert dialog. */
public class d_2 extends AlertDialog {

    d_2(Context context) {
        super(context);
    }

    /** Builds a d_2: a message and a positive and a negative button. */
    public static class a_2 {

        private final d_2 dialog;

        public a_2(Context context) {
            this.dialog = new d_2(context);
        }

        /** setMessage. */
        public a_2 b(CharSequence message) {
            this.dialog.setMessage(message);
            return this;
        }

        /** setPositiveButton: the button calls the listener (if any), then closes the dialog. */
        public a_2 a(CharSequence text, DialogInterface.OnClickListener listener) {
            this.dialog.setButton(BUTTON_POSITIVE, text, listener);
            return this;
        }

        /** setNegativeButton: the button calls the listener (if any), then closes the dialog. */
        public a_2 b(CharSequence text, DialogInterface.OnClickListener listener) {
            this.dialog.setButton(BUTTON_NEGATIVE, text, listener);
            return this;
        }

        /** create: the dialog, ready to show. */
        public d_2 b() {
            return this.dialog;
        }
    }
}
