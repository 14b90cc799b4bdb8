/*
 * Checks the text cache under Robolectric, with PiratesActivity set up before each test. One test
 * calls the private static formatText by reflection to check wrapping, the ellipsis cut, newline
 * splits and the splitting of an over-long word. The other draws and measures text into the shared
 * bitmap, then ends the context through a proxied GL10.
 */
package com.zalroria.pirates;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.Rect;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

@RunWith(RobolectricTestRunner.class)
public class TextCacheTest {
    private static final String TEXT = "The pirate ship sails across the stormy sea";

    @Before
    public void startGame() {
        Robolectric.buildActivity(PiratesActivity.class).setup();
    }

    private static String[] format(String text, float wrapWidth, boolean useEllipsis) throws Exception {
        Method format = TextCache.class.getDeclaredMethod("formatText", String.class, float.class, boolean.class);
        format.setAccessible(true);
        // Set on the shared static paint before each call, so formatText and the bounds checks
        // below measure at the same size.
        TextCache.textPaint.setTextSize(20);
        // The null receiver works only because formatText is static.
        return (String[]) format.invoke(null, text, wrapWidth, useEllipsis);
    }

    @Test
    public void linesWrapToTheWidthOrEndInAnEllipsis() throws Exception {
        String word = "Supercalifragilisticexpialidocious";
        String text = word + " " + TEXT + " " + word + " ahoy";
        String[] lines = format(text, 150, false);
        assertTrue(lines.length > 2);
        // Joining the lines gives back the whole text, so wrapping drops no character, spaces
        // included.
        assertEquals(text, String.join("", lines));
        for (String line : lines) {
            Rect bounds = new Rect();
            TextCache.textPaint.getTextBounds(line, 0, line.length(), bounds);
            assertTrue(line, bounds.width() <= 150);
        }

        String[] cut = format(TEXT, 150, true);
        assertEquals(1, cut.length);
        // The single line must be a prefix of TEXT followed by three dots.
        assertTrue(cut[0].endsWith("...") && TEXT.startsWith(cut[0].substring(0, cut[0].length() - 3)));
        assertArrayEquals(new String[] { TEXT }, format(TEXT, 10000, true));

        // The newline splits the text into two lines and is itself dropped.
        assertArrayEquals(new String[] { "Ahoy", "matey" }, format("Ahoy\nmatey", 10000, false));
        // The four surrogate chars before Ahoy are dropped, and a wrap width of 0 still leaves one
        // line.
        assertArrayEquals(new String[] { "Ahoy" }, format("\uD83C\uDDEC\uD83C\uDDE7Ahoy", 0, false));
        // A word wider than 110 is broken inside the word, and every character is still kept.
        String[] split = format(word, 110, false);
        assertTrue(split.length > 1);
        assertEquals(word, String.join("", split));
    }

    @Test
    public void blocksAreMeasuredDrawnAndUploaded() {
        byte[] text = TEXT.getBytes(StandardCharsets.UTF_8);
        TextCache.beginContext(512, 256);
        TextData line = TextCache.drawText("Ahoy".getBytes(StandardCharsets.UTF_8), 255, 255, 255, 255, 20, 0, false, true);
        TextData block = TextCache.drawText(text, 255, 255, 255, 255, 20, 150, false, true);
        TextData measured = TextCache.drawText(text, 255, 255, 255, 255, 20, 150, false, false);

        assertEquals(2.0f, line.x, 0.0f);
        assertEquals(2.0f, line.y, 0.0f);
        assertTrue(block.y > line.y + line.height);
        assertTrue(block.height > 2 * line.height);
        // Allows one pixel of slack over the 150 wrap width.
        assertTrue(block.width <= 151);
        assertEquals(block.height, measured.height, 0.01f);
        assertEquals(measured.height, TextCache.getTextHeight(text, 20, 150), 0.01f);
        int drawn = 0;
        // Counts pixels with nonzero alpha in the block's rows and first 150 columns; a count over
        // 100 shows the block was painted.
        for (int y = (int) block.y; y < block.y + block.height; y++) {
            for (int x = 0; x < 150; x++) {
                drawn += Color.alpha(TextCache.bitmap.getPixel(x, y)) > 0 ? 1 : 0;
            }
        }
        assertTrue(drawn > 100);

        List<String> calls = new ArrayList<>();
        Map<String, Object> answers = new HashMap<>();
        // args[1] is glBindTexture's texture id, so each bind is recorded as "bind" followed by
        // that id.
        answers.put("glBindTexture", (java.util.function.Function<Object[], Object>) args -> calls.add("bind " + args[1]));
        TextCache.SetGl(GL2JNIViewTest.proxy(GL10.class, answers));
        TextCache.endContext(7);
        // Ending the context binds texture 7 exactly once.
        assertEquals(List.of("bind 7"), calls);
        assertNull(TextCache.bitmap);
    }
}
