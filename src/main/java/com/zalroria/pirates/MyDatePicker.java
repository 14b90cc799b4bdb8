/*
 * A DatePicker that scales itself to a third of a recorded view height and places its centre at a
 * given point using translation.
 */
package com.zalroria.pirates;

import android.content.Context;
import android.widget.DatePicker;

public class MyDatePicker extends DatePicker 
{
    public int viewW = 0;
    public int viewH = 0;

    public int offsetX = 0;
    public int offsetY = 0;

    public int w = 0;
    public int h = 0;

    public MyDatePicker(final Context context)
    {
        super(context);
    }

    public void setTranslationCentre( int x, int y )
    {
        offsetX = x;
        offsetY = y;

        // Subtracts half the size so the offset marks the centre. For example, with w = 400 and
        // offsetX = 500, translationX is 300.
        super.setTranslationX( offsetX - w / 2 );
        super.setTranslationY( offsetY - h / 2 );
    }

    public void setViewDimensions( int width, int height )
    {
        viewW = width;
        viewH = height;
    }

    @Override
    protected void onSizeChanged (int w_new, int h_new, int w_old, int h_old)
    {
        super.onSizeChanged( w_new, h_new, w_old, h_old);

        w = super.getWidth();
        h = super.getHeight();

        // setViewDimensions must run before the picker is sized, or viewH = 0 gives scale 0. For
        // example, viewH = 1200 and h = 600 give a scale of 0.66.
        float scaledHeight = viewH * 0.33f;
        float scale = scaledHeight / h;

        super.setScaleX( scale );
        super.setScaleY( scale );

        super.setTranslationX( offsetX - w / 2 );
        super.setTranslationY( offsetY - h / 2 );
    }

    public void init (int year, int monthOfYear, int dayOfMonth, DatePicker.OnDateChangedListener onDateChangedListener)
    {
        super.init(year, monthOfYear, dayOfMonth, onDateChangedListener );
    }
}
