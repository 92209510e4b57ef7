/*
 * Encodes three 40x30 frames in red, green and blue, each with a white top-left pixel. It checks
 * that the bytes start with GIF89a, contain a NETSCAPE2.0 block and end with the ';' trailer. It
 * then decodes the bytes with ImageIO to check the frame count, the width and both colours in each
 * frame.
 */
package com.quaderia.idcapthat2.image;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.*;

import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.annotation.*;

import java.io.*;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;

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
            // The white corner makes each frame two-coloured, so the check at (0, 0) proves the
            // palette keeps more than the fill colour.
            frame.setPixel(0, 0, Color.WHITE);
            encoder.addFrame(frame);
        }
        encoder.finish();
        // ISO-8859-1 maps each byte to one char, so the header, block name and trailer compare as
        // plain text.
        String gif = out.toString("ISO-8859-1");
        assertEquals(true, gif.startsWith("GIF89a") && gif.contains("NETSCAPE2.0") && gif.endsWith(";"));

        ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        reader.setInput(ImageIO.createImageInputStream(new ByteArrayInputStream(out.toByteArray())));
        assertEquals(3, reader.getNumImages(true));
        for (int i = 0; i < colors.length; i++) {
            assertEquals(40, reader.read(i).getWidth());
            assertNear(colors[i], reader.read(i).getRGB(20, 15));
            assertNear(Color.WHITE, reader.read(i).getRGB(0, 0));
        }
    }

    static void assertNear(int expected, int actual) {
        // Compares the blue, green and red channels (shifts 0, 8, 16) within 24 each and ignores
        // alpha, since palette reduction can shift colours. For example, red read back as 0xF00808
        // passes.
        for (int shift = 0; shift <= 16; shift += 8) {
            assertEquals(expected >> shift & 0xff, actual >> shift & 0xff, 24);
        }
    }
}
