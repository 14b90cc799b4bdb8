/*
 * Stand-in for an ad network's banner (the local ad network's): a plain placeholder, white "Ad" on
 * green, of the ad's size in dips unless its layout gives one; a click is reported.
 */
package localads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class BannerView extends TextView {
    private final int widthDips;
    private final int heightDips;

    public BannerView(Context context, int widthDips, int heightDips) {
        super(context);
        this.widthDips = widthDips;
        this.heightDips = heightDips;
        setText("Ad");
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.rgb(46, 125, 50));
        setGravity(Gravity.CENTER);
        setOnClickListener(v -> onAdClicked());
    }

    /** Called when the placeholder is clicked. */
    protected void onAdClicked() {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize(Math.round(widthDips * density), widthMeasureSpec),
                resolveSize(Math.round(heightDips * density), heightMeasureSpec));
    }
}
