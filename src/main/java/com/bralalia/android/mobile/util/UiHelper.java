/*
 * Picks a blur background drawable by index, shortens large counts with k, m, b or t suffixes,
 * shows or hides a progress dialog, and checks for an active network connection. The progress
 * dialog lives in one static field, so showProgressDialog replaces the dialog shown through it
 * before and dismissProgressDialog closes the latest one.
 */
package com.bralalia.android.mobile.util;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.WindowManager;
import android.widget.TextView;

import com.white.sony.hamari_ak.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class UiHelper {

    /**
     * Holds the last dialog created by showProgressDialog; null until the first call and kept
     * after dismissal.
     */
    public static Dialog progressDialog;

    public static int getBlurDrawable(int index) {
        // Cycles through eight drawables, so 9 gives blur_1; a negative index leaves a negative
        // remainder (-3 % 8 is -3) and falls to the default blur_0.
        index = index % 8;
        switch (index) {
            case 0:
                return R.drawable.blur_0;
            case 1:
                return R.drawable.blur_1;
            case 2:
                return R.drawable.blur_2;
            case 3:
                return R.drawable.blur_3;
            case 4:
                return R.drawable.blur_4;
            case 5:
                return R.drawable.blur_5;
            case 6:
                return R.drawable.blur_6;
            case 7:
                return R.drawable.blur_7;
            default:
                return R.drawable.blur_0;
        }
    }

    public static int getCircularBlurDrawable(int index) {
        // Every remainder, negatives included, ends up at circular_blur_0.
        index = index % 3;
        switch (index) {
            case 0:
                return R.drawable.circular_blur_0;
            default:
                return R.drawable.circular_blur_0;
        }
    }

    public static String formatCount(String countText) {
        try {
            double count = Double.parseDouble(countText);

            // Zero is returned directly because log10(0) is negative infinity.
            if (count == 0) {
                return "0";
            } else {
                String pattern = "#,###.#";
                NumberFormat decimalFormat = new DecimalFormat(pattern);
                // power of ten of the value; every three powers select the next suffix
                int exponent = (int) StrictMath.log10(count);
                // For "12345": exponent 4, divisor 10^3, 12.345 formats as "12.3", plus 'k' gives
                // "12.3k". Values below 1000 use index 0, a space, so "500" becomes "500 ". From
                // 10^15 up the index passes 't' and charAt throws StringIndexOutOfBoundsException,
                // which the catch below does not handle.
                String result = decimalFormat.format(count / Math.pow(10.0, exponent / 3 * 3)) + " kmbt".charAt(exponent / 3);

                // Results longer than four characters lose the fraction, so "12.3k" becomes "12k",
                // while "1.2m" from "1234567" keeps it.
                if (result.length() > 4) {
                    result = result.replaceAll("\\.[0-9]+", "");
                }
                return result;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return "0";
        }
    }

    public static void dismissProgressDialog() {
        // Skips a null or already hidden dialog, so it can be called at any time.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Dismisses the dialog shown before, so that only the one tracked here can be showing.
     */
    public static void showProgressDialog(Context context, String message, boolean cancelable) {
        dismissProgressDialog();
        progressDialog = new Dialog(context, R.style.TransparentDialog);
        progressDialog.setContentView(R.layout.dialoglayout);
        progressDialog.setCancelable(cancelable);
        WindowManager.LayoutParams layoutParams = progressDialog.getWindow().getAttributes();
        // Shifts the window 50 pixels along y from its gravity position.
        layoutParams.y = 50;
        progressDialog.getWindow().setAttributes(layoutParams);
        TextView progressText = progressDialog.findViewById(R.id.progressText);
        progressText.setText(message);
        progressDialog.show();
    }

    public static boolean isNetworkUnavailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // True when there is no active network or it is not connected, hence the negation.
        return !(activeNetwork != null && activeNetwork.isConnected());
    }

}
