/*
 * Stand-in for the T store billing library's item auth answer: the item and its receipt.
 */
package com.feelingk.iap.net;

public class ItemAuthInfo {
    public String PID;
    public String ItemTID;

    public ItemAuthInfo(String pid, String tid) {
        PID = pid;
        ItemTID = tid;
    }
}
