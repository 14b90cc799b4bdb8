package com.zalroria.pirates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PiratesActivityTest {
    @Test
    public void lifecycleReachesTheGame() {
        ActivityController<PiratesActivity> controller = Robolectric.buildActivity(PiratesActivity.class).setup();
        PiratesActivity activity = controller.get();
        RelativeLayout root = (RelativeLayout) activity.findViewById(android.R.id.content);
        controller.pause().stop().destroy();
        assertEquals(Arrays.asList("nativeInit()", "nativeStart()", "nativeResume()", "nativePause()", "nativeStop()"),
                ShadowGL2JNILib.calls());
    }
}
