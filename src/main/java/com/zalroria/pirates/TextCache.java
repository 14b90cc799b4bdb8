/*
 * Renders UTF-8 text with a font loaded from the app assets into an offscreen ARGB bitmap, then
 * uploads that bitmap as an OpenGL texture. The expected order is beginContext, then any number of
 * drawText calls, then endContext, with SetGl called before endContext. All state is static and
 * shared: the paint, the canvas, and a pen position whose y moves down after each drawn block so
 * that blocks stack vertically. drawText and getTextHeight both wrap text through formatText and
 * measure lines the same way, and drawText reports each block's position and size in a TextData.
 */
package com.zalroria.pirates;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.opengl.GLUtils;

import java.nio.charset.Charset;
import java.text.BreakIterator;
import java.text.CharacterIterator;
import java.text.StringCharacterIterator;

import javax.microedition.khronos.opengles.GL10;

public class TextCache {

    static Typeface typeface = null;

    // buffer holding the text
    static Bitmap bitmap = null;
    static Canvas canvas = null;
    static Paint textPaint = null;
    /**
     * Top-left of the next text block in the bitmap. beginContext resets both values; only a
     * drawing drawText call advances y, and x never changes.
     */
    static float x, y;

    // our GL instance
    static GL10 gl = null;

    static {

        // load a font provided in the assets folder
        typeface = Typeface.createFromAsset(PiratesActivity.getContext().getAssets(), "GameFonts/BOOTERF_BIG.ttf");

        // create a text paint object
        textPaint = new Paint();
        // One paint is shared by every call. Each call sets its size and alignment again, but
        // getTextHeight leaves color, subpixel and transfer mode as the last drawText set them.
        textPaint.setTypeface(typeface);
    }

    public static void	beginContext (int maxWidth, int maxHeight) {
        // Each context gets a new bitmap, which endContext recycles, so drawing after endContext
        // needs a new beginContext first.
        bitmap = Bitmap.createBitmap (maxWidth, maxHeight, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        bitmap.eraseColor(Color.argb(0, 255, 255, 255));
        // Leaves a 2-pixel margin at the top-left edge.
        x = 2;
        y = 2;
    }

    public static void	SetGl (GL10 _gl) {
        gl = _gl;
    }

    /**
     * Binds the texture, sets linear filtering and edge clamping, uploads the bitmap as mip level
     * 0, then frees the bitmap. gl must already be set through SetGl.
     */
    public static void	endContext (int textureId) {

        // upload to GL
        gl.glBindTexture (GL10.GL_TEXTURE_2D, textureId);
        gl.glTexParameterf (GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        gl.glTexParameterf (GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        gl.glTexParameterf (GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
        gl.glTexParameterf (GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D (GL10.GL_TEXTURE_2D, 0, bitmap, 0);
        // free memory
        bitmap.recycle();
        bitmap = null;

    }

    /**
     * Returns display lines. A wrapWidth of 0 or less only splits on newlines. With useEllipsis,
     * only one line is kept: it is cut at the last character that fits, or at a newline, and "..."
     * is appended. The ellipsis itself is not measured.
     */
    private static String[]	formatText (String text, float wrapWidth, boolean useEllipsis) {

        // drop regional indicator symbols (flag emoji halves)
        CharacterIterator  chars = new StringCharacterIterator(text);
        String          out = "";
        for (char c = chars.first(); c != CharacterIterator.DONE; c = chars.next()) {
            // U+D83C is the high surrogate of the regional indicator letters U+1F1E6 to U+1F1FF,
            // whose low surrogates are DDE6 to DDFF. Those pairs are dropped, and other pairs with
            // this high surrogate are kept.
            if (c == '\uD83C') {
                char s = chars.next();
                if (s >= '\uDDE6' && s <= '\uDDFF') {
                    continue;
                }
                out += c;
                out += s;
            } else {
                out += c;
            }
        }
        text = out;

        String lineOut;
        if (wrapWidth > 0) {
            if (useEllipsis) {
                // Grows the prefix one grapheme at a time, and last marks the end of the longest
                // prefix that fit. Example: if "Hel" fits but "Hell" is too wide, the result is
                // "Hel...". A newline stops the prefix just before it.
                BreakIterator boundary = BreakIterator.getCharacterInstance();
                boundary.setText(text);
                int start = boundary.first();
                int last = boundary.first();
                int end = boundary.next();
                boolean ellipsized = false;
                while (end != BreakIterator.DONE) {
                    Rect bounds = new Rect();
                    textPaint.getTextBounds(text, start, end, bounds);
                    // a newline with more text after it also ends the one line
                    if (bounds.width() > wrapWidth || (text.charAt(last) == '\n' && end < text.length())) {
                        ellipsized = true;
                        break;
                    }
                    last = end;
                    end = boundary.next();
                }
                lineOut = text.substring(start, last);
                if (ellipsized) {
                    lineOut += "...";
                }
            } else {
                // Walks line-break opportunities. start is the current line's start, last is the
                // end of the text placed so far, and end is the candidate segment end.
                BreakIterator boundary = BreakIterator.getLineInstance();
                boundary.setText (text);
                lineOut = "";

                int start = boundary.first();
                int last = boundary.first();
                int end = boundary.next();
                boolean forceIt = false;

                while (end != BreakIterator.DONE) {
                    Rect bounds = new Rect();
                    textPaint.getTextBounds (text, start, end, bounds);
                    // forceIt is false only when the line holds nothing yet. Otherwise the line
                    // so far is closed first. The segment is then split by characters wherever it
                    // is still wider than wrapWidth.
                    if (bounds.width() > wrapWidth) {
                        if (forceIt) {
                            lineOut += text.substring(start, last) + "\n";
                            start = last;
                        }
                        BreakIterator forceBreak = BreakIterator.getCharacterInstance();
                        forceBreak.setText(text);
                        forceBreak.first();
                        while (forceBreak.next() < last);
                        int forceEnd = forceBreak.next();
                        while (forceEnd != BreakIterator.DONE && forceEnd <= end) {
                            textPaint.getTextBounds(text, start, forceEnd, bounds);
                            if (bounds.width() > wrapWidth) {
                                lineOut += text.substring(start, last) + "\n";
                                start = last;
                            }
                            last = forceEnd;
                            forceEnd = forceBreak.next();
                        }
                        // The rest of the segment fits and begins the next line.
                        last = end;
                        forceIt = true;
                    } else {
                        // test for breaks
                        String sub = text.substring(start, end);
                        // A newline inside a fitting range closes the line at the newline, and the
                        // next line starts after it.
                        int breakIndex = sub.indexOf ('\n');
                        if (breakIndex >= 0) {
                            lineOut += text.substring(start, start + breakIndex) + "\n";
                            if (start + breakIndex < text.length() - 1) {
                                start += breakIndex + 1;
                            } else {
                                // On a final newline, start stays on it so that it never passes
                                // the text length. The leftover "\n" only adds empty pieces, and
                                // split drops those.
                                start += breakIndex;
                            }
                            last = end;
                            // Stays false when nothing follows the newline in this segment, so a
                            // following wide segment is not closed as an empty line.
                            forceIt = start != end;
                        } else {
                            last = end;
                            forceIt = true;
                        }
                    }
                    end = boundary.next();
                }
                // Splits the remaining tail by characters while it is still wider than wrapWidth.
                // Each pass closes one line at the last character that fits, then measures again
                // from the new start.
                Rect bounds = new Rect();
                textPaint.getTextBounds (text, start, text.length(), bounds);
                last = start;
                while (bounds.width() > wrapWidth) {
                    BreakIterator forceBreak = BreakIterator.getCharacterInstance();
                    forceBreak.setText(text);
                    forceBreak.first();
                    while (forceBreak.next() < last);
                    int forceEnd = forceBreak.next();
                    while (forceEnd != BreakIterator.DONE) {
                        textPaint.getTextBounds(text, start, forceEnd, bounds);
                        if (bounds.width() > wrapWidth) {
                            lineOut += text.substring(start, last) + "\n";
                            start = last;
                            break;
                        }
                        last = forceEnd;
                        forceEnd = forceBreak.next();
                    }
                    textPaint.getTextBounds(text, start, text.length(), bounds);
                }
                lineOut += text.substring(start);
            }
        } else {
            lineOut = text;
        }
        // split drops trailing empty strings. Empty text still yields one empty line.
        return lineOut.split("\n");
    }

    /**
     * Measures the same height that drawText reports, without drawing, changing the pen or adding
     * the first-line top adjustment. Each line adds the ascent; each line but the last adds the
     * descent, and the last adds its glyph bottom plus 1. Example: ascent 20, descent 5, two
     * lines, last bottom 4 gives 20+5+20+4+1 = 50.
     */
    public static float	getTextHeight (byte text[], int size, float wrapWidth) {
        Charset UTF8_CHARSET = Charset.forName("UTF-8");
        String textOut = new String (text, UTF8_CHARSET);

        textPaint.setTextSize(size);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.LEFT);
        String outLines[] = formatText(textOut, wrapWidth, false);

        float height = 0.0f;
        for (int i = 0; i < outLines.length; i++) {
            Rect bounds = new Rect();
            textPaint.getTextBounds(outLines[i], 0, outLines[i].length(), bounds);
            height += -textPaint.ascent();
            if (i < outLines.length - 1) {
                height += textPaint.descent();
            } else {
                height += bounds.bottom + 1;
            }
        }
        return height;
    }

    /**
     * With doDraw false, this only measures: nothing is drawn and y stays put, but the returned
     * data is the same.
     */
    public static TextData	drawText (byte text[], int r, int g, int b, int a,
                                          int size, float wrapWidth, boolean useEllipsis, boolean doDraw) {
        Charset UTF8_CHARSET = Charset.forName("UTF-8");
        String textOut = new String (text, UTF8_CHARSET);
        // set the text size
        TextData data = new TextData();
        textPaint.setTextSize(size);
        textPaint.setAntiAlias(true);
        textPaint.setARGB(a, r, g, b);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setSubpixelText(true);

        // With SCREEN, a glyph over transparent pixels comes out as the source color, and where
        // glyphs overlap they brighten instead of replacing each other.
        textPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));

        String outLines[] = formatText(textOut, wrapWidth, useEllipsis);
        float usedX = x;
        float usedY = y;
        data.x = x;
        data.y = y;
        data.width = 0.0f;
        data.height = 0.0f;
        // The ascent is stored as a positive distance from the block top to the first baseline.
        data.ascent = -textPaint.getFontMetrics().ascent;
        for (int i = 0; i < outLines.length; i++) {
            Rect bounds = new Rect();
            textPaint.getTextBounds(outLines[i], 0, outLines[i].length(), bounds);
            usedY += -textPaint.ascent();
            if (i == 0) {
                // keep the first line's glyph tops from going above y
                if (bounds.top + usedY < y) {
                    float diff = y - (bounds.top + usedY);
                    usedY += diff;
                    data.ascent += diff;
                    data.height += diff;
                }
            }
            if (doDraw) {
                canvas.drawText(outLines[i], usedX, usedY, textPaint);
            }
            usedY += textPaint.descent();
            // Width is the rightmost glyph pixel of any line plus 1.
            if (bounds.right + 1 > data.width) {
                data.width = bounds.right + 1;
            }
            data.height += -textPaint.ascent();
            if (i < outLines.length - 1) {
                data.height += textPaint.descent();
            } else {
                data.height += bounds.bottom + 1;
            }
        }
        if (doDraw) {
            // usedY already sits one descent below the last baseline. Adding the font descent
            // again and 4 more pixels leaves a gap before the next block.
            y = 4 + usedY + textPaint.getFontMetrics().descent;
        }
        return data;
    }

}
