// Stand-in for Fast Android Networking's Priority.
package com.androidnetworking.common;

/** How urgent a request is. */
public enum Priority {
    LOW
}
