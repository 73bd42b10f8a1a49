/*
 * Shows and edits notification preferences kept through BlogUtils: six on/off toggles, a
 * quiet-hours toggle, and the start and end times of quiet hours. Each toggle's click handler
 * reads the stored value, writes its negation and then redraws from storage through
 * refreshSettings or refreshSleep, so storage decides what the boxes show, not the click itself.
 * The two time rows open a TimePickerDialog seeded from the stored hour and minute, store the
 * picked values and relabel the row through formatTime. onCreate must bind every view before it
 * attaches listeners and runs the first refresh, because those steps use the fields.
 */
package com.blog.base.ui;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.blog.base.BaseActivity;
import com.blog.base.BlogUtils;

import en.blogapp.annauniv.R;

public class SettingActivity extends BaseActivity {

    // TOOLBAR
    private Toolbar toolbar;

    /**
     * Toggle boxes bound in onCreate; after each click, refreshSettings or refreshSleep overwrites
     * their checked state from the stored settings.
     */
    private CheckBox sleepCheck, soundCheck, headCheck;
    private CheckBox vivCheck, iconCheck, popupCheck;
    private CheckBox pushCheck;

    /**
     * timeLayout wraps the quiet-hours rows and is visible only while that setting is on;
     * startLayout and endLayout are the tappable rows that open the time pickers.
     */
    private LinearLayout timeLayout, startLayout, endLayout;
    private TextView startText, endText;

    /**
     * Holds the push sub-options and is hidden whenever the push setting is off.
     */
    private ScrollView pushScroll;

    // Formats a 24-hour time as "AM/PM hh:mm"
    private String formatTime(int hour, int min){

        // Minutes below 10 get a leading zero, so 5 becomes "05" and 30 stays "30".
        String minString = "";
        if(min<10) minString = "0";
        minString+=min;

        String timeString = "AM";
        String hourString = "";
        // Hours 13 to 23 are marked PM and have 12 subtracted, e.g. 22:30 gives "PM 10:30" and
        // 13:05 gives "PM 01:05".
        if(hour-12>0){
            timeString = "PM";
            if(hour-12<10) hourString = "0";
            hourString+=(hour-12);
        } else if(hour-12==0){
            timeString = "PM";
            hourString = "12";
        } else {
            if(hour<10) hourString = "0";
            hourString+=hour;
        }
        return timeString+" "+hourString+":"+minString;
    }

    private void refreshSettings(){

        // Every toggle is read with a default of true, so before anything is stored all six boxes
        // show checked.
        pushCheck.setChecked(BlogUtils.getSetting(getApplicationContext(), "푸시", true));
        soundCheck.setChecked(BlogUtils.getSetting(getApplicationContext(), "소리", true));
        vivCheck.setChecked(BlogUtils.getSetting(getApplicationContext(), "진동", true));
        iconCheck.setChecked(BlogUtils.getSetting(getApplicationContext(), "알림", true));
        popupCheck.setChecked(BlogUtils.getSetting(getApplicationContext(), "팝업", true));
        headCheck.setChecked(BlogUtils.getSetting(getApplicationContext(), "헤드", true));

        // The push sub-options follow the push setting itself: turning push off collapses them,
        // and turning it back on shows them again.
        if(BlogUtils.getSetting(getApplicationContext(), "푸시", true)){
            pushScroll.setVisibility(View.VISIBLE);
        } else {
            pushScroll.setVisibility(View.GONE);
        }
    }

    private void refreshSleep(){

        // Quiet hours default to off, unlike the other toggles, so on first run the box is
        // unchecked and the time rows are hidden.
        if(BlogUtils.getSetting(getApplicationContext(), "방해시간", false)){
            sleepCheck.setChecked(true);
            timeLayout.setVisibility(View.VISIBLE);
        } else {
            sleepCheck.setChecked(false);
            timeLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Entry animation for this screen; finish applies the matching exit pair.
        overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
        setContentView(R.layout.activity_setting);

        sleepCheck = (CheckBox)findViewById(R.id.sleep_img);
        timeLayout = (LinearLayout)findViewById(R.id.time_linear);
        startLayout = (LinearLayout)findViewById(R.id.start_linear);
        endLayout = (LinearLayout)findViewById(R.id.end_linear);

        soundCheck = (CheckBox)findViewById(R.id.sound_btn);
        headCheck = (CheckBox)findViewById(R.id.head_btn);
        vivCheck = (CheckBox)findViewById(R.id.viv_btn);
        iconCheck = (CheckBox)findViewById(R.id.icon_btn);
        popupCheck = (CheckBox)findViewById(R.id.popup_btn);
        pushCheck = (CheckBox)findViewById(R.id.push_btn);

        startText = (TextView)findViewById(R.id.start_text);
        endText = (TextView)findViewById(R.id.end_text);

        pushScroll = (ScrollView) findViewById(R.id.push_scrollview);

        // TOOLBAR
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Shows the up arrow, whose clicks reach onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.setting_txt));

        pushCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new value is the negation of the stored one, not the checkbox's own checked
                // state; refreshSettings then writes all six boxes and the push section back from
                // storage.
                BlogUtils.setSetting(getApplicationContext(), "푸시", !BlogUtils.getSetting(getApplicationContext(), "푸시", true));
                refreshSettings();
            }
        });

        headCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BlogUtils.setSetting(getApplicationContext(), "헤드", !BlogUtils.getSetting(getApplicationContext(), "헤드", true));
                refreshSettings();
            }
        });

        soundCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BlogUtils.setSetting(getApplicationContext(), "소리", !BlogUtils.getSetting(getApplicationContext(), "소리", true));
                refreshSettings();
            }
        });

        vivCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BlogUtils.setSetting(getApplicationContext(), "진동", !BlogUtils.getSetting(getApplicationContext(), "진동", true));
                refreshSettings();
            }
        });

        iconCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BlogUtils.setSetting(getApplicationContext(), "알림", !BlogUtils.getSetting(getApplicationContext(), "알림", true));
                refreshSettings();
            }
        });

        popupCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BlogUtils.setSetting(getApplicationContext(), "팝업", !BlogUtils.getSetting(getApplicationContext(), "팝업", true));
                refreshSettings();
            }
        });

        sleepCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same read-and-flip as the other toggles, written out as branches; setChecked is
                // followed by refreshSleep, which sets the same checked state again and shows or
                // hides the time rows.
                boolean sleepOn;
                if(BlogUtils.getSetting(getApplicationContext(), "방해시간", false)) {
                    BlogUtils.setSetting(getApplicationContext(), "방해시간", false);
                    sleepOn = false;
                }
                else {
                    BlogUtils.setSetting(getApplicationContext(), "방해시간", true);
                    sleepOn = true;
                }
                sleepCheck.setChecked(sleepOn);
                refreshSleep();
            }
        });

        startLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The picker opens on the stored start time, 22:00 when none is stored, and the
                // final false argument selects 12-hour display rather than 24-hour.
                new TimePickerDialog(SettingActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        BlogUtils.setTimer(SettingActivity.this, "시작시", hourOfDay);
                        BlogUtils.setTimer(SettingActivity.this, "시작분", minute);
                        // The label is rebuilt by reading back the values just stored, so it shows
                        // what every later read will return.
                        startText.setText(formatTime(BlogUtils.getTimer(getApplicationContext(), "시작시", 22), BlogUtils.getTimer(getApplicationContext(), "시작분", 00)));
                    }
                }, BlogUtils.getTimer(getApplicationContext(), "시작시", 22), BlogUtils.getTimer(getApplicationContext(), "시작분", 00), false).show();
            }
        });

        endLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same flow as the start row, under the end keys; the end time defaults to 08:00
                // when none is stored.
                new TimePickerDialog(SettingActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        BlogUtils.setTimer(SettingActivity.this, "종료시", hourOfDay);
                        BlogUtils.setTimer(SettingActivity.this, "종료분", minute);
                        endText.setText(formatTime(BlogUtils.getTimer(getApplicationContext(), "종료시", 8), BlogUtils.getTimer(getApplicationContext(), "종료분", 00)));
                    }
                }, BlogUtils.getTimer(getApplicationContext(), "종료시", 8), BlogUtils.getTimer(getApplicationContext(), "종료분", 00), false).show();
            }
        });

        // The labels show the stored times, or the defaults before any picker has been used: "PM
        // 10:00" and "AM 08:00" on first run.
        startText.setText(formatTime(BlogUtils.getTimer(getApplicationContext(), "시작시", 22), BlogUtils.getTimer(getApplicationContext(), "시작분", 00)));
        endText.setText(formatTime(BlogUtils.getTimer(getApplicationContext(), "종료시", 8), BlogUtils.getTimer(getApplicationContext(), "종료분", 00)));

        // Brings the boxes and section visibility in line with storage on open; this needs every
        // field bound above.
        refreshSleep();
        refreshSettings();
    }

    // ========================================================================================================

    @Override
    public void finish() {
        // Returns RESULT_OK with an empty intent, so the caller learns only that the screen
        // closed, not which settings changed.
        Intent i = new Intent();
        setResult(Activity.RESULT_OK, i);
        super.finish();
        // Exit animation, applied after finish and paired with the entry animation set in
        // onCreate.
        this.overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    // ========================================================================================================

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up arrow is handled here and returns true; any other item goes to the
        // superclass, whose result is returned.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
