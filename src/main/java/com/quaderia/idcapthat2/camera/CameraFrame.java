/*
 * Holds one captured image for PictureSaveTask: either raw NV21 bytes with their dimensions, or
 * JPEG bytes whose width and height stay zero because the encoded data carries its own size.
 */
package com.quaderia.idcapthat2.camera;

public class CameraFrame {

  public int width;
  public int height;
  public byte[] data;
  public boolean isJpeg;
  public boolean frontFacing = false;

  public CameraFrame(int width, int height, byte[] data, boolean isFrontFacing) {
    this.width = width;
    this.height = height;
    this.data = data;
    this.isJpeg = false;
    this.frontFacing = isFrontFacing;
  }

  public CameraFrame(byte[] data, boolean isFrontFacing) {
    this.data = data;
    this.isJpeg = true;
    this.frontFacing = isFrontFacing;
  }
  
}
