/*
 * Holds a contact's name and phone with the state the presentee list request returned for that
 * phone.
 */
package com.lorriza.util;

/**
 * A contact who plays the game: curState 1 can receive a present, 2 has too old a version.
 */
class PresenteeItem {
    String Name;
    String phoneNumber;
    int curState;

    PresenteeItem(String name, String phone, int state)
    {
        Name = name;
        phoneNumber = phone;
        curState = state;
    }
}
