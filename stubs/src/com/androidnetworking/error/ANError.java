// Stand-in for Fast Android Networking's ANError.
package com.androidnetworking.error;

/** Why a request failed. */
public class ANError extends Exception {

    public ANError(String message, Throwable cause) {
        super(message, cause);
    }
}
