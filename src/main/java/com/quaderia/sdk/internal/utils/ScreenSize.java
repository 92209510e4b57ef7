package com.quaderia.sdk.internal.utils;

/**
 * Utility class containing the screen size.
 */
class ScreenSize {

    /**
     * Screen or view width, in pixels
     */
    int width;

    /**
     * Screen or view height, in pixels
     */
    int height;
}
