/*
 * Holds one contact's name and phone together with the friend server's invite state, gold-request
 * state and invite expiry, as plain fields set once by the constructor.
 */
package com.lorriza.util;

/**
 * A contact with its state on the game's server: curState 0 not invited, 1 joined through the
 * user's invite, 2 plays the game, 3 invited by someone else, 4 invited by the user (until
 * expireTime, in epoch seconds); helpState, for players, 0 no gold request today, 1 asked by the
 * user, 2 asked by the friend, 3 exchanged.
 */
class MyFriendItem {
    String Name;
    String phoneNumber;
    int curState;
    int helpState;
    int expireTime;

    MyFriendItem(String name, String phone, int state, int help, int expire)
    {
        Name = name;
        phoneNumber = phone;
        curState = state;
        helpState = help;
        expireTime = expire;
    }
}
