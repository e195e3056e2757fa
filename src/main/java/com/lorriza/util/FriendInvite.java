package com.lorriza.util;

import android.app.Activity;
import android.content.Context;

/**
 * The friend list: the phone's contacts with their state on the game's server.
 */
public class FriendInvite {
    public static FriendInvite mFriendManager = null;

    Context mContext;
    int m_Mode;

    public static void ShowFriendList(Activity activity, Context context, String itemcount, int kakaoflag) {}
    public static boolean IsSendingInvite() { return false; }
    public static void CancelInviteFriend() {}
    public static void internalRequestInvite(String phone) {}
    public static void internalRequestHelp(String phone) {}
    public static void DestroyAll() {}
}
