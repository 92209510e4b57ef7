/*
 * Enumerates three capture states; the constants carry no fields or behaviour.
 */
package com.quaderia.idcapthat2.camera;

enum CaptureState {
  STATE_PRE_CAPTURE,
  STATE_PREVIEW,
  STATE_TAKING_GIF
}
