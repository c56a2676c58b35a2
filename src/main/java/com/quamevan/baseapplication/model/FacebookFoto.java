/*
 * Plain data holder with two public string fields and no behaviour.
 */
package com.quamevan.baseapplication.model;

public class FacebookFoto {
    public String id;
    public String name;
}
