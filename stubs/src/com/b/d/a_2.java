// Stand-in for Fast Android Networking's ANError (obfuscated as com.b.d.a_2).
package com.b.d;

/** Why a request failed. */
public class a_2 extends Exception {

    public a_2(String message, Throwable cause) {
        super(message, cause);
    }
}
