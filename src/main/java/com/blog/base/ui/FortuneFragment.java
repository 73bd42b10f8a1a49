/*
 * Collects birth details for a fortune lookup, sends them as a FortuneRequest and opens
 * FortuneReadActivity with the reply. Sex, "sol", "col", birth date and hour code are saved
 * through BlogUtils.setDay, then read back with getDay, which takes a default as its third
 * argument. The comparison date is kept only in fields. Each control stores its value and then
 * calls updateViews, which redraws the checkboxes and the hour label from the stored values. The
 * result button builds the request from the stored values plus the comparison fields, and update
 * handles the reply.
 */
package com.blog.base.ui;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blog.base.BaseFragment;
import com.blog.base.BlogUtils;
import com.blog.base.DebugLog;
import com.blog.base.request.FortuneRequest;
import com.blog.base.response.Response_Error;
import com.blog.base.response.Response_Fortune;
import com.blog.base.volley.ResultObservable;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import en.blogapp.annauniv.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Observable;
import java.util.Observer;

/**
 * Acts as its own result listener: it passes itself to the host's VolleyParser.SetPost and
 * implements Observer.update to receive the response.
 */
@SuppressLint("ValidFragment")
public class FortuneFragment extends BaseFragment implements Observer {

    private LinearLayout timeLayout, birthLayout, todayLayout;

    private CheckBox sexCheck1, sexCheck2, solCheck1, solCheck2, colCheck1, colCheck2;

    private TextView birthText, timeText, todayText;

    /**
     * Comparison date parts, starting at the device's current date; todayMonth is zero-based like
     * Calendar.MONTH and gets 1 added when sent.
     */
    private int todayYear, todayMonth, todayDay;

    private AppCompatButton resultButton;

    /**
     * Used for both date labels; for example, 1 January 1990 renders as "1990년 01월 01일".
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy년 MM월 dd일");

    /**
     * todayCalendar is read only once, in onCreateView, to seed the comparison date fields and
     * label.
     */
    private Calendar birthCalendar = Calendar.getInstance(), todayCalendar = Calendar.getInstance();

    /**
     * Fourteen choices are shown in the hour dialog. The dialog handler maps the chosen index to a
     * stored hour code, and updateViews maps the code back to this index, so both mappings and
     * this array must stay in step.
     */
    private CharSequence[] timeLabels = {
            "00시:00분 - 01시:30분 자시",
            "01시:31분 - 03시:30분 축시",
            "03시:31분 - 05시:30분 인시",
            "05시:31분 - 07시:30분 묘시",
            "07시:31분 - 09시:30분 진시",
            "09시:31분 - 11시:30분 사시",
            "11시:31분 - 13시:30분 오시",
            "13시:31분 - 15시:30분 미시",
            "15시:31분 - 17시:30분 신시",
            "17시:31분 - 19시:30분 유시",
            "19시:31분 - 21시:30분 술시",
            "21시:31분 - 23시:30분 해시",
            "23시:31분 - 24시:00분 야자시",
            "생시 모름"
    };

    public FortuneFragment() {
    }

    /**
     * The bundle is empty; it is set so that getArguments() returns a bundle rather than null.
     */
    public static FortuneFragment newInstance() {
        FortuneFragment fragment = new FortuneFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fortune, container, false);
        resultButton = (AppCompatButton) view.findViewById(R.id.result_btn);
        timeLayout = (LinearLayout) view.findViewById(R.id.time_linear);
        birthLayout = (LinearLayout) view.findViewById(R.id.birth_linear);
        sexCheck1 = (CheckBox) view.findViewById(R.id.sex_check1);
        sexCheck2 = (CheckBox) view.findViewById(R.id.sex_check2);
        colCheck1 = (CheckBox) view.findViewById(R.id.col_check1);
        colCheck2 = (CheckBox) view.findViewById(R.id.col_check2);
        solCheck1 = (CheckBox) view.findViewById(R.id.sol_check1);
        solCheck2 = (CheckBox) view.findViewById(R.id.sol_check2);
        birthText = (TextView) view.findViewById(R.id.birth_text);
        timeText = (TextView) view.findViewById(R.id.time_text);
        todayText = (TextView) view.findViewById(R.id.tday_text);
        todayLayout = (LinearLayout) view.findViewById(R.id.tday_linear);

        AdView mBannerViewBottom = (AdView) view.findViewById(R.id.BannerViewBottom);
        AdRequest adRequest = new AdRequest.Builder().build();
        mBannerViewBottom.loadAd(adRequest);

        // Each checkbox pair acts as a two-way choice. A click stores the option's code, and
        // updateViews re-checks one box and clears the other. A click on an already-checked box
        // therefore leaves it checked.
        sexCheck1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BlogUtils.setDay(activity, "sex", "1");
                updateViews();
            }
        });

        sexCheck2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BlogUtils.setDay(activity, "sex", "2");
                updateViews();
            }
        });

        solCheck1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BlogUtils.setDay(activity, "sol", "01");
                updateViews();
            }
        });

        solCheck2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BlogUtils.setDay(activity, "sol", "02");
                updateViews();
            }
        });

        colCheck1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BlogUtils.setDay(activity, "col", "01");
                updateViews();
            }
        });

        colCheck2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BlogUtils.setDay(activity, "col", "02");
                updateViews();
            }
        });



        // Restores the saved birth date, defaulting to year 1990, month 0 and day 1, which is 1
        // January 1990 because the month is stored zero-based as Calendar.MONTH expects; parseInt
        // throws if a stored value is not a whole number.
        birthCalendar.set(Calendar.YEAR, Integer.parseInt(BlogUtils.getDay(activity,"year","1990")));
        birthCalendar.set(Calendar.MONTH, Integer.parseInt(BlogUtils.getDay(activity,"month","0")));
        birthCalendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(BlogUtils.getDay(activity,"day","1")));
        // The comparison date starts as today and is held only in these fields, so it is not saved
        // through BlogUtils.
        todayYear = todayCalendar.get(Calendar.YEAR);
        todayMonth = todayCalendar.get(Calendar.MONTH);
        todayDay = todayCalendar.get(Calendar.DAY_OF_MONTH);

        birthText.setText(dateFormat.format(birthCalendar.getTime()));
        todayText.setText(dateFormat.format(todayCalendar.getTime()));

        birthLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The picker reports a zero-based month, which is stored unchanged; choosing 5
                // March 1995 stores "1995", "2" and "5".
                DatePickerDialog dialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        BlogUtils.setDay(activity, "year", String.valueOf(year));
                        BlogUtils.setDay(activity, "month", String.valueOf(month));
                        BlogUtils.setDay(activity, "day", String.valueOf(dayOfMonth));
                        DebugLog.print("!","!:" + BlogUtils.getDay(activity, "month", "0"));
                        // Reads the just-saved values back rather than using the callback
                        // arguments, so the label shows what getDay will later return to the
                        // request.
                        birthCalendar.set(Calendar.YEAR, Integer.parseInt(BlogUtils.getDay(activity, "year", "1990")));
                        birthCalendar.set(Calendar.MONTH, Integer.parseInt(BlogUtils.getDay(activity, "month", "0")));
                        birthCalendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(BlogUtils.getDay(activity, "day", "1")));
                        birthText.setText(dateFormat.format(birthCalendar.getTime()));

                    }
                }, Integer.parseInt(BlogUtils.getDay(activity, "year", "1990")),
                        Integer.parseInt(BlogUtils.getDay(activity, "month", "0")),
                        Integer.parseInt(BlogUtils.getDay(activity, "day", "1")));

                dialog.show();
            }
        });

        todayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens on the current comparison date and replaces the three fields with the
                // pick; nothing is persisted.
                DatePickerDialog dialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        todayYear = year;
                        todayMonth = month;
                        todayDay = dayOfMonth;
                        birthCalendar.set(Calendar.YEAR, year);
                        birthCalendar.set(Calendar.MONTH, month);
                        birthCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        todayText.setText(dateFormat.format(birthCalendar.getTime()));
                    }
                }, todayYear, todayMonth, todayDay);

                dialog.show();
            }
        });

        timeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("시간설정");
                // The switch turns the list index into an hour code: indexes 0 to 11 give the even
                // codes 0 to 22, index 12 gives "1" and index 13 gives "3". For example, picking
                // index 6 stores "12".
                builder.setItems(timeLabels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which)
                        {
                            case 0:
                                BlogUtils.setDay(activity, "hour", "0");
                                break;
                            case 1:
                                BlogUtils.setDay(activity, "hour", "2");
                                break;
                            case 2:
                                BlogUtils.setDay(activity, "hour", "4");
                                break;
                            case 3:
                                BlogUtils.setDay(activity, "hour", "6");
                                break;
                            case 4:
                                BlogUtils.setDay(activity, "hour", "8");
                                break;
                            case 5:
                                BlogUtils.setDay(activity, "hour", "10");
                                break;
                            case 6:
                                BlogUtils.setDay(activity, "hour", "12");
                                break;
                            case 7:
                                BlogUtils.setDay(activity, "hour", "14");
                                break;
                            case 8:
                                BlogUtils.setDay(activity, "hour", "16");
                                break;
                            case 9:
                                BlogUtils.setDay(activity, "hour", "18");
                                break;
                            case 10:
                                BlogUtils.setDay(activity, "hour", "20");
                                break;
                            case 11:
                                BlogUtils.setDay(activity, "hour", "22");
                                break;
                            case 12:
                                BlogUtils.setDay(activity, "hour", "1");
                                break;
                            case 13:
                                BlogUtils.setDay(activity, "hour", "3");
                                break;
                        }
                        // Refreshes timeText from the newly stored code before the dialog closes.
                        updateViews();
                        dialog.dismiss();
                    }
                });

                builder.show();
            }
        });

        resultButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every birth field comes from stored values, with the same defaults used
                // elsewhere in this class, while the comparison date comes from the fields.
                FortuneRequest mFortuneRequest = new FortuneRequest();
                mFortuneRequest.setCol(BlogUtils.getDay(activity,"col","01"));
                mFortuneRequest.setDay(BlogUtils.getDay(activity,"day","1"));
                mFortuneRequest.setHour(BlogUtils.getDay(activity,"hour","0"));
                // Converts the stored zero-based month to one-based, so a stored "0" is sent as
                // "1" and "11" as "12".
                mFortuneRequest.setMonth(String.valueOf(Integer.parseInt(BlogUtils.getDay(activity,"month","0")) + 1));
                mFortuneRequest.setSex(BlogUtils.getDay(activity,"sex","1"));
                mFortuneRequest.setSol(BlogUtils.getDay(activity,"sol","01"));
                mFortuneRequest.setTday(String.valueOf(todayDay));
                // Same zero-based to one-based shift for the comparison month; a December pick
                // (11) is sent as "12".
                mFortuneRequest.setTmonth(String.valueOf(todayMonth +1));
                mFortuneRequest.setTyear(String.valueOf(todayYear));
                mFortuneRequest.setYear(BlogUtils.getDay(activity,"year","1990"));
                // The fragment itself is passed as the first argument, and update is where results
                // tagged with this FortuneRequest are handled.
                activity.VolleyParser.SetPost(FortuneFragment.this, mFortuneRequest, mFortuneRequest.getUrl(), mFortuneRequest.GetParams());
            }
        });

        updateViews();

        return view;
    }

    /**
     * Rebuilds the three checkbox pairs and the hour label from stored values alone. Any stored
     * value other than the first option's code checks the second box.
     */
    private void updateViews() {

        if (BlogUtils.getDay(activity,"sex","1").equals("1")) {
            sexCheck1.setChecked(true);
            sexCheck2.setChecked(false);
        }
        else {
            sexCheck1.setChecked(false);
            sexCheck2.setChecked(true);
        }

        if (BlogUtils.getDay(activity,"sol","01").equals("01")) {
            solCheck1.setChecked(true);
            solCheck2.setChecked(false);
        }
        else {
            solCheck1.setChecked(false);
            solCheck2.setChecked(true);
        }

        if (BlogUtils.getDay(activity,"col","01").equals("01")) {
            colCheck1.setChecked(true);
            colCheck2.setChecked(false);
        }
        else {
            colCheck1.setChecked(false);
            colCheck2.setChecked(true);
        }


        // Each known hour code maps back to the label index picked in the dialog, for example "22"
        // to index 11 and "3" to index 13. A code outside the fourteen leaves timeText unchanged.
        if (BlogUtils.getDay(activity,"hour","0").equals("0"))
            timeText.setText(timeLabels[0]);
        else if (BlogUtils.getDay(activity,"hour","0").equals("2"))
            timeText.setText(timeLabels[1]);
        else if (BlogUtils.getDay(activity,"hour","0").equals("4"))
            timeText.setText(timeLabels[2]);
        else if (BlogUtils.getDay(activity,"hour","0").equals("6"))
            timeText.setText(timeLabels[3]);
        else if (BlogUtils.getDay(activity,"hour","0").equals("8"))
            timeText.setText(timeLabels[4]);
        else if (BlogUtils.getDay(activity,"hour","0").equals("10"))
            timeText.setText(timeLabels[5]);
        else if (BlogUtils.getDay(activity,"hour","0").equals("12"))
            timeText.setText(timeLabels[6]);
        else if (BlogUtils.getDay(activity,"hour","0").equals("14"))
            timeText.setText(timeLabels[7]);
        else if (BlogUtils.getDay(activity,"hour","0").equals("16"))
            timeText.setText(timeLabels[8]);
        else if (BlogUtils.getDay(activity,"hour","0").equals("18"))
            timeText.setText(timeLabels[9]);
        else if (BlogUtils.getDay(activity,"hour","0").equals("20"))
            timeText.setText(timeLabels[10]);
        else if (BlogUtils.getDay(activity,"hour","0").equals("22"))
            timeText.setText(timeLabels[11]);
        else if (BlogUtils.getDay(activity,"hour","0").equals("1"))
            timeText.setText(timeLabels[12]);
        else if (BlogUtils.getDay(activity,"hour","0").equals("3"))
            timeText.setText(timeLabels[13]);
    }

    /**
     * The observable holds the raw JSON, and data tells what produced it: either the
     * FortuneRequest sent by the result button or a Response_Error.
     */
    @Override
    public void update(Observable observable, Object data) {

        String json = ((ResultObservable) observable).getResult();
        DebugLog.print("Json", json);
        Intent intent;
        try {
            // A non-empty total field opens FortuneReadActivity, which receives the whole JSON
            // string under "json" rather than the parsed object. An empty total field shows the
            // network error toast instead.
            if (data instanceof FortuneRequest) {
                Response_Fortune mData = activity.GsonObject(json, Response_Fortune.class);
                if (!mData.getF_c_total().equals("")) {
                    intent = new Intent(activity, FortuneReadActivity.class);
                    intent.putExtra("json", json);
                    startActivity(intent);
                }
                else {
                    Toast.makeText(activity, activity.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                }
            }

            // Error results show the same network error toast as a failed reading.
            if (data instanceof Response_Error) {
                Toast.makeText(activity, activity.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            }
        }
        catch (Exception e) {
            // Any exception while parsing or reading the response falls back to the same network
            // error toast instead of leaving the fragment.
            Toast.makeText(activity, activity.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
        }
    }
}
