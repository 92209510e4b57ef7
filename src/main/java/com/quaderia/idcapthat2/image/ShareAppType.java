/*
 * Kinds of share destination that a ShareTarget can be tagged with.
 */
package com.quaderia.idcapthat2.image;

public enum ShareAppType {
    APP_TYPE_FACEBOOK,
    APP_TYPE_NEEDS_UPLOAD,
    APP_TYPE_NORMAL_SHARE,
    APP_TYPE_SAVE_TO_MEDIA,
}
