/*
 * Stand-in for an ad network's full-screen ad (the local ad network's): a plain screen, white "Ad"
 * on dark blue, that reports being shown, a click on the ad, its close (the "Close" button, tagged
 * "close", or dismiss()) and, for a video ad, the video's end after its length.
 */
package localads;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AdScreen extends Dialog {
    public AdScreen(Activity activity, final Runnable onShown, final Runnable onClick, final Runnable onClose,
                    long videoMillis, final Runnable onVideoEnd) {
        super(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.rgb(13, 71, 161));

        TextView ad = new TextView(activity);
        ad.setText("Ad");
        ad.setTextColor(Color.WHITE);
        ad.setGravity(Gravity.CENTER);
        ad.setTag("ad");
        ad.setOnClickListener(v -> onClick.run());
        layout.addView(ad, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        Button close = new Button(activity);
        close.setText("Close");
        close.setTag("close");
        close.setOnClickListener(v -> dismiss());
        layout.addView(close);
        setContentView(layout);

        setOnShowListener(d -> onShown.run());
        setOnDismissListener(d -> onClose.run());
        if (onVideoEnd != null) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                if (isShowing()) {
                    onVideoEnd.run();
                }
            }, videoMillis);
        }
    }
}
