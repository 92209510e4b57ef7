/*
 * Builds an animated GIF by writing straight to a stream: start writes the signature, each
 * addFrame turns one bitmap into indexed pixels with its own quantized palette and writes that
 * frame, and finish appends the trailer. start must come first because it sets the stream.
 * setRepeat is read only while the first frame is written, so it must be called before that frame.
 * The delay set by setDelay applies to every frame added after the call. The first frame also
 * fixes the logical screen size and supplies the global colour table.
 */
package com.quaderia.idcapthat2.image;

import android.graphics.Bitmap;

import java.io.IOException;
import java.io.OutputStream;

/** Writes an animated GIF89a stream, each frame quantized by ColorQuantizer and packed by LzwEncoder. */
public class GifEncoder {

    private OutputStream out;
    private int repeat = -1;
    private int delay = 0;
    private boolean firstFrame = true;

    public boolean start(OutputStream os) {
        out = os;
        try {
            out.write("GIF89a".getBytes());
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** 0 loops forever; a negative count writes no loop extension. */
    public void setRepeat(int count) {
        repeat = count;
    }

    public void setDelay(int ms) {
        // GIF delays are counted in hundredths of a second, so 125 ms becomes Math.round(12.5) =
        // 13.
        delay = Math.round(ms / 10f);
    }

    public boolean addFrame(Bitmap frame) {
        int w = frame.getWidth(), h = frame.getHeight();
        int[] argb = new int[w * h];
        frame.getPixels(argb, 0, w, 0, 0, w, h);
        byte[] bgr = new byte[argb.length * 3];
        // An ARGB int holds blue in its low byte, so these casts store each pixel as blue, green
        // and red, and the alpha byte is dropped.
        for (int i = 0; i < argb.length; i++) {
            bgr[i * 3] = (byte) argb[i];
            bgr[i * 3 + 1] = (byte) (argb[i] >> 8);
            bgr[i * 3 + 2] = (byte) (argb[i] >> 16);
        }
        ColorQuantizer quantizer = new ColorQuantizer(bgr, bgr.length, 10);
        byte[] palette = quantizer.quantize();
        // Swaps the first and third byte of each triple, which turns the quantizer's
        // blue-green-red entries into the red-green-blue order that GIF colour tables use.
        for (int i = 0; i < palette.length; i += 3) {
            byte b = palette[i];
            palette[i] = palette[i + 2];
            palette[i + 2] = b;
        }
        byte[] indexed = new byte[argb.length];
        for (int i = 0; i < argb.length; i++) {
            indexed[i] = (byte) quantizer.findClosestIndex(bgr[i * 3] & 0xff, bgr[i * 3 + 1] & 0xff, bgr[i * 3 + 2] & 0xff);
        }
        try {
            if (firstFrame) {
                // Logical screen of the first frame's size with its palette as the global table.
                out.write(new byte[] { (byte) w, (byte) (w >> 8), (byte) h, (byte) (h >> 8), (byte) 0xF7, 0, 0 });
                out.write(palette);
                if (repeat >= 0) {
                    out.write(new byte[] { 0x21, (byte) 0xFF, 11 });
                    out.write("NETSCAPE2.0".getBytes());
                    out.write(new byte[] { 3, 1, (byte) repeat, (byte) (repeat >> 8), 0 });
                }
            }
            out.write(new byte[] { 0x21, (byte) 0xF9, 4, 0, (byte) delay, (byte) (delay >> 8), 0, 0 });
            out.write(new byte[] { 0x2C, 0, 0, 0, 0, (byte) w, (byte) (w >> 8), (byte) h, (byte) (h >> 8),
                    (byte) (firstFrame ? 0 : 0x87) });
            if (!firstFrame) {
                out.write(palette);
            }
            new LzwEncoder(w, h, indexed, 8).encode(out);
            firstFrame = false;
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Writes the trailer and closes the stream. */
    public boolean finish() {
        try {
            out.write(0x3B);
            out.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
