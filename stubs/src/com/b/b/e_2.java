// Stand-in for Fast Android Networking's Priority (obfuscated as com.b.b.e_2).
package com.b.b;

/** How urgent a request is. */
public enum e_2 {
    LOW
}
