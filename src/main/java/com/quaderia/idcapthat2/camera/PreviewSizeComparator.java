package com.quaderia.idcapthat2.camera;

import android.hardware.Camera.Size;

import java.util.Comparator;

class PreviewSizeComparator implements Comparator {

  final CameraHelper owner;
  final int[] preferredWidth;
  
  PreviewSizeComparator(CameraHelper owner, int[] desiredWidth) {
    this.owner = owner;
    this.preferredWidth = desiredWidth;
  }

  @Override
  public int compare(Object object1, Object object2) {
    Size size1 = (Size) object1;
    Size size2 = (Size) object2;

    return compareSizes(size1, size2);
  }

  /**
   * Widths above the preferred width sort last, the narrower of them first. Among the others,
   * wider comes first, and equal widths put the taller first. With a limit of 640: 640x480,
   * 320x240, then 800x600.
   */
  public int compareSizes(Size size1, Size size2) {

    int width1 = size1.width, width2 = size2.width, pW = this.preferredWidth[0];

    if (width1 > pW) {
      return width2 > pW ? width1 - width2 : 1;
    }
    else if (width2 > pW) {
      return -1;
    }
    else if (width1 == width2) {
      return size2.height - size1.height;
    }
    return width2 - width1;

  }

}
