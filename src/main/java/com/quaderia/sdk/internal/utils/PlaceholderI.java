package com.quaderia.sdk.internal.utils;

/**
 * Declares an empty package-private class that has no members at all.
 */
class PlaceholderI {

}
