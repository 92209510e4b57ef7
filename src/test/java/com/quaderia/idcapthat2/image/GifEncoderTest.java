package com.quaderia.idcapthat2.image;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GifEncoderTest {

    @Test
    public void writesLoopingGif89aThatDecodes() throws Exception {
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GifEncoder encoder = new GifEncoder();
        encoder.start(out);
        encoder.setRepeat(0);
        encoder.setDelay(100);
        for (int color : colors) {
            Bitmap frame = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            frame.eraseColor(color);
            frame.setPixel(0, 0, Color.WHITE);
            encoder.addFrame(frame);
        }
        encoder.finish();
        byte[] gif = out.toByteArray();
        assertEquals("GIF89a", new String(gif, 0, 6, "US-ASCII"));
        assertEquals(true, new String(gif, "ISO-8859-1").contains("NETSCAPE2.0"));
        assertEquals(0x3B, gif[gif.length - 1]);

        ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(gif));
        reader.setInput(in);
        assertEquals(3, reader.getNumImages(true));
        for (int i = 0; i < colors.length; i++) {
            BufferedImage image = reader.read(i);
            assertEquals(40, image.getWidth());
            assertEquals(30, image.getHeight());
            assertNear(colors[i], image.getRGB(20, 15));
            assertNear(Color.WHITE, image.getRGB(0, 0));
        }
    }

    private static void assertNear(int expected, int actual) {
        for (int shift = 0; shift <= 16; shift += 8) {
            int diff = Math.abs(((expected >> shift) & 0xff) - ((actual >> shift) & 0xff));
            assertEquals("colour " + Integer.toHexString(actual), true, diff < 24);
        }
    }
}
