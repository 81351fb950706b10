// Stand-in for an obfuscated helper of an outside library (com.github.a.a.b_2); only ever constructed.
package com.github.a.a;

public class b_2 {

    public b_2() {
    }
}
