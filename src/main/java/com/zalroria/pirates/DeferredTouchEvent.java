/*
 * Plain holder for one touch event: its kind, pointer id, position and time, matching the native
 * touch calls' arguments.
 */
package com.zalroria.pirates;

class DeferredTouchEvent {
    public DeferredTouchEventType _type;
    public int _id;
    public float _x;
    public float _y;
    public long _time;

    DeferredTouchEvent (DeferredTouchEventType type, int id, float x, float y, long time)
    {
        _type = type;
        _id = id;
        _x = x;
        _y = y;
        _time = time;
    }
}
