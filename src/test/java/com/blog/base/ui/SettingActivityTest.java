/*
 * Robolectric tests that drive the settings screen through its views: six toggles and the
 * quiet-hours time rows. Each test builds the screen with open(), changes it by clicks or through
 * pick(), then builds a second instance to check that the choices carry over into a new activity.
 * The time labels are compared as text, so the tests also fix the AM/PM label format.
 */
package com.blog.base.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import en.blogapp.annauniv.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTimePickerDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    /**
     * The six toggles a fresh screen must show checked. push_btn comes last, so its click is what
     * the push_scrollview check right after the first loop sees.
     */
    private static final int[] SWITCHES = {R.id.sound_btn, R.id.viv_btn, R.id.icon_btn, R.id.popup_btn, R.id.head_btn, R.id.push_btn};

    /**
     * Creates, starts and resumes a new activity each call, so a second call reads whatever the
     * first instance stored.
     */
    private static SettingActivity open() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    private static CheckBox box(Activity activity, int id) {
        return activity.findViewById(id);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Taps a time row and takes the newest dialog as the one the tap opened. It then sets the time
     * and presses OK, so the activity's own time-set callback runs as it would for a user. The
     * cast fails if the row does not open a TimePickerDialog.
     */
    private static void pick(Activity activity, int row, int hour, int minute) {
        activity.findViewById(row).performClick();
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void switchesTurnOffAndStayOffWhenReopened() {
        SettingActivity setting = open();
        for (int id : SWITCHES) {
            assertTrue(box(setting, id).isChecked());
            // Each switch must start checked, and one click turns it off.
            box(setting, id).performClick();
        }
        assertEquals(View.GONE, setting.findViewById(R.id.push_scrollview).getVisibility());

        SettingActivity again = open();
        for (int id : SWITCHES) {
            assertFalse(box(again, id).isChecked());
        }
        assertEquals(View.GONE, again.findViewById(R.id.push_scrollview).getVisibility());
        // Turning push back on shows the push options again, so their visibility follows the
        // switch and not only the stored value.
        box(again, R.id.push_btn).performClick();
        assertTrue(box(again, R.id.push_btn).isChecked());
        assertEquals(View.VISIBLE, again.findViewById(R.id.push_scrollview).getVisibility());
    }

    @Test
    public void quietHoursPickedTimesAreShownAndKept() {
        SettingActivity setting = open();
        assertEquals(View.GONE, setting.findViewById(R.id.time_linear).getVisibility());
        // The time rows stay hidden until sleep_img is checked. Once checked, they show the
        // default window of 22:00 to 08:00.
        box(setting, R.id.sleep_img).performClick();
        assertEquals(View.VISIBLE, setting.findViewById(R.id.time_linear).getVisibility());
        assertEquals("PM 10:00", text(setting, R.id.start_text));
        assertEquals("AM 08:00", text(setting, R.id.end_text));
        // 23:30 shows as PM 11:30 and 6:05 as AM 06:05. Hours above 12 drop by 12, and minutes
        // keep two digits.
        pick(setting, R.id.start_linear, 23, 30);
        pick(setting, R.id.end_linear, 6, 5);
        assertEquals("PM 11:30", text(setting, R.id.start_text));
        assertEquals("AM 06:05", text(setting, R.id.end_text));

        SettingActivity again = open();
        assertTrue(box(again, R.id.sleep_img).isChecked());
        assertEquals(View.VISIBLE, again.findViewById(R.id.time_linear).getVisibility());
        assertEquals("PM 11:30", text(again, R.id.start_text));
        assertEquals("AM 06:05", text(again, R.id.end_text));
        // Reopening the end picker shows that the stored time also seeds the dialog, with hour 6
        // and minute 5, not just the label.
        again.findViewById(R.id.end_linear).performClick();
        ShadowTimePickerDialog reopened = shadowOf((TimePickerDialog) ShadowDialog.getLatestDialog());
        assertEquals(6, reopened.getHourOfDay());
        assertEquals(5, reopened.getMinute());
    }

    @Test
    public void noonAndMidnightLabels() {
        SettingActivity setting = open();
        // Noon shows as PM 12:00 but midnight as AM 00:00. Hour 12 is not reduced, and hour 0
        // keeps its 00.
        pick(setting, R.id.start_linear, 12, 0);
        pick(setting, R.id.end_linear, 0, 0);
        assertEquals("PM 12:00", text(setting, R.id.start_text));
        assertEquals("AM 00:00", text(setting, R.id.end_text));
    }
}
