/*
 * Callback receiving whether image creation succeeded, plus the created image URIs.
 */
package com.quaderia.idcapthat2.image;

import android.net.Uri;

import java.util.ArrayList;

public interface ShareCallback {
    public void onImagesCreated(boolean successful, ArrayList<Uri> imageUris);
}
