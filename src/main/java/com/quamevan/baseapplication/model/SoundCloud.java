/*
 * Public-field holder of three strings and a streamable flag, with no behaviour.
 */
package com.quamevan.baseapplication.model;

public class SoundCloud {
    public String id;
    public String title;
    public String stream_url;
    public boolean streamable;
}
