/*
 * Kinds of touch a DeferredTouchEvent records: down, up, move.
 */
package com.zalroria.pirates;

enum DeferredTouchEventType {
    TouchDown,
    TouchUp,
    TouchMove
}
