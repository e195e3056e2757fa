/*
 * Stand-in for the T store billing library's record of a bought item.
 */
package com.feelingk.iap.net;

public class ItemAuth {
    public String PID;
}
