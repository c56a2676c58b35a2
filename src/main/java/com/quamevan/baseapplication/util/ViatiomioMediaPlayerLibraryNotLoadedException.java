package com.quamevan.baseapplication.util;

/**
 * Checked exception carrying an optional detail message.
 */
public class ViatiomioMediaPlayerLibraryNotLoadedException extends Exception {

    public ViatiomioMediaPlayerLibraryNotLoadedException() {
        super();
    }

    public ViatiomioMediaPlayerLibraryNotLoadedException(final String detailMessage) {
        super(detailMessage);
    }
}
