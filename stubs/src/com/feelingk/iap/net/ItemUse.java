/*
 * Stand-in for the T store billing library's item use answer.
 */
package com.feelingk.iap.net;

public class ItemUse {
    public String PID;
}
