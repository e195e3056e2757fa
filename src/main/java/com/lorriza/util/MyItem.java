/*
 * Pairs a contact's display name with its phone number, both set once.
 */
package com.lorriza.util;

/**
 * A contact: a row of MyListAdapter.
 */
class MyItem {
    String Name;
    String phoneNumber;

    MyItem(String name, String phone)
    {
        Name = name;
        phoneNumber = phone;
    }
}
