/*
 * Hosts one SurfaceView child for the camera preview and sizes it to keep the preview's aspect
 * ratio. The child is scaled until it covers the whole parent and centered, so any overflow is cut
 * evenly from both sides. The activity passes the camera's preview size through
 * setCameraPreviewSize and registers surface callbacks through getHolder.
 */
package com.quaderia.idcapthat2.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

public class AspectCorrectedSurfaceView extends ViewGroup {

    SurfaceView surfaceView;
    /**
     * Null until setCameraPreviewSize is called; while null the child is laid out to exactly fill
     * the parent.
     */
    private Camera.Size previewSize;

    public AspectCorrectedSurfaceView(Context context) {
        super(context);

        surfaceView = new SurfaceView(context);
        addView(surfaceView);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        Log.i("Camera", "onLayout changed: " + changed);

        if (getChildCount() > 0) {
            View c = getChildAt(0);

            int width = r - l;
            int height = b - t;

            int previewWidth = width;
            int previewHeight = height;
            if (previewSize != null) {
                // Width and height are swapped, so a 640x480 camera size is treated as 480 wide by
                // 640 tall.
                previewWidth = previewSize.height;
                previewHeight = previewSize.width;
            }

            // Center the child SurfaceView within the parent.
            if (width * previewHeight < height * previewWidth) {
                // Parent 720x1280 with a 480x640 preview: 460800 < 614400, so the child becomes
                // 960x1280 and spans -120 to 840 horizontally.
                int scaledWidth = previewWidth * height / previewHeight;
                c.layout((width - scaledWidth) / 2, 0, (scaledWidth + width) / 2, height);
            }
            else {
                int scaledHeight = previewHeight * width / previewWidth;
                c.layout(0, (height - scaledHeight) / 2, width, (scaledHeight + height) / 2);
            }
        }
    }

    /**
     * Requesting layout makes onLayout run again with the new size.
     */
    public void setCameraPreviewSize(Camera.Size size) {
        Log.i("Camera", "setCameraPreviewSize: " + size.width + "x" + size.height);

        previewSize = size;
        requestLayout();
    }

    /**
     * Returns the child's holder, since ViewGroup has none of its own.
     */
    public SurfaceHolder getHolder() {
        return surfaceView.getHolder();
    }
}
