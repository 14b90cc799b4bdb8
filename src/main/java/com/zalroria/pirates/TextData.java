/*
 * Holds a rendered text block's bitmap position, size and ascent.
 */
package com.zalroria.pirates;

public class TextData {
    public float x = 0.0f, y = 0.0f, width = 0.0f, height = 0.0f, ascent = 0.0f;

    public TextData() {
    }
}
