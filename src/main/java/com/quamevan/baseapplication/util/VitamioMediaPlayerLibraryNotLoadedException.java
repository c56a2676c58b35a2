/*
 * Checked exception, with or without a detail message, signalling that the Vitamio media player
 * library is not loaded.
 */
package com.quamevan.baseapplication.util;

public class VitamioMediaPlayerLibraryNotLoadedException extends Exception {

    public VitamioMediaPlayerLibraryNotLoadedException() {
        super();
    }

    public VitamioMediaPlayerLibraryNotLoadedException(final String detailMessage) {
        super(detailMessage);
    }
}
