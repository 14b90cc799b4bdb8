package com.zalroria.pirates;

import android.widget.EditText;

import com.cydevan.fusion.Globals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The start: does the phone's part and no more. It launches PiratesActivity, types a word into the
 * search box, changes the date picker's date, presses back and closes the activity; the native
 * engine stand-in prints each call that reaches the game.
 */
@RunWith(RobolectricTestRunner.class)
public class Phone {
    @Test
    public void start() {
        ActivityController<PiratesActivity> phone = Robolectric.buildActivity(PiratesActivity.class).setup();
        PiratesActivity activity = phone.get();

        AndroidHelper.setSearchBoxHidden(false);
        EditText searchBox = (EditText) Globals.getRootViewGroup().getChildAt(1);
        for (char c : "treasure".toCharArray()) {
            searchBox.getText().append(c);
        }

        AndroidHelper.setDatePickerHidden(false);
        AndroidHelper.setDatePickerDate(1, 0, 2027);
        ((MyDatePicker) Globals.getRootViewGroup().getChildAt(2)).updateDate(2027, 5, 15);

        activity.onBackPressed();
        phone.pause().stop().destroy();
    }
}
