/*
 * Handles the end of an autofocus run started by CameraHelper.autoFocus. It clears the helper's
 * focusing flag so another request can start, whatever the success value. When both a context and
 * an indicator view were supplied, it also hides the view and plays the focus-complete clip.
 */
package com.quaderia.idcapthat2.camera;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.view.View;

import com.quaderia.idcapthat2.R;
import com.quaderia.idcapthat2.image.ClipPlayer;

class AutoFocusListener implements AutoFocusCallback {

  final CameraHelper owner;
  final Context context;
  final View view;
  
  AutoFocusListener(CameraHelper owner, Context c, View view) {
    this.owner = owner;
    this.context = c;
    this.view = view;
  }

  @Override
  public void onAutoFocus(boolean success, Camera camera) {
    owner.focusing = false;

    if (context != null && view != null) {
      view.setVisibility(View.INVISIBLE);
      ClipPlayer aPlayer = new ClipPlayer(context, R.raw.focus_complete);
      aPlayer.playClip();
    }

  }

}
