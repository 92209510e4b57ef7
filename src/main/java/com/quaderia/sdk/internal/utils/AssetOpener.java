package com.quaderia.sdk.internal.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

/**
 * Retrieve a bundled asset for the current context.
 */
class AssetOpener {

    /**
     * The caller owns the returned stream and must close it. A missing asset throws IOException.
     */
    InputStream open(final Context context, final String fileName)
            throws IOException {
        return context.getAssets().open(fileName);
    }

}
