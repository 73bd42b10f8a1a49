/*
 * Holds the database name, version and fixed directory, along with a switchable debug logger. It
 * also seeds the app's database file from the bundled asset of the same name, and formats a
 * millisecond timestamp as a short time or a date-and-time label. All members are static and share
 * only the constants.
 */
package com.blog.base.db;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class BlogDbUtils
{
    public static final String DATABASE_NAME = "blog.db";
    public static final int DATABASE_VERSION = 1;
    public static final String ROOT_DIR = "/data/data/en.blogapp.annauniv/databases/";

    /**
     * Public and mutable, so setting it to false silences every BlogDbUtils.Log call.
     */
    public static boolean LogShow = true;

    public static void Log(String TAG, String msg)
    {
        if (LogShow) Log.d(TAG, msg);
    }

    /**
     * Copies the asset only when the target file is empty or missing, since File.length() returns
     * 0 for a missing file; an existing non-empty database is left as it is. The size comes from
     * available(), and the bytes are read in one call and written to a newly created file. An
     * IOException makes the method return without copying.
     */
    public static void CopyDB(Context context)
    {
        File root = new File(ROOT_DIR);
        if (!root.exists()) root.mkdirs();

        AssetManager amanager = context.getResources().getAssets();
        File file_db = new File(ROOT_DIR + DATABASE_NAME);

        try
        {
            InputStream istream = amanager.open(BlogDbUtils.DATABASE_NAME, AssetManager.ACCESS_BUFFER);
            int filesize = istream.available();

            if (file_db.length() <= 0)
            {
                byte[] tempdata = new byte[filesize];
                istream.read(tempdata);
                istream.close();
                file_db.createNewFile();

                FileOutputStream StreamTemp = new FileOutputStream(file_db);
                StreamTemp.write(tempdata);
                StreamTemp.close();

                return;
            }
            istream.close();
        }
        catch (IOException ex)
        {
            return;
        }
    }

    public static String convertDateFormat(long timestamp)
    {
        boolean isToday = false;

        // Zero is treated as no timestamp and gives an empty label.
        if (timestamp == 0) return "";

        SimpleDateFormat simpleDateFormat;

        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(timestamp);
        int day = date.get(Calendar.DATE);
        int month = date.get(Calendar.MONTH);
        int year = date.get(Calendar.YEAR);

        Calendar today = Calendar.getInstance();
        // Adding 1 to both months cancels out, so this compares day, month and year in the default
        // time zone.
        if (day == today.get(Calendar.DATE) && (month + 1) == (today.get(Calendar.MONTH) + 1) && year == today.get(Calendar.YEAR))
        {
            isToday = true;
        }

        Date time = new Date(timestamp);
        // Same-day times show only the time; for example, 15:05 becomes "PM 03:05" under
        // Locale.US. Other days show month/day, a line break, then that time.
        if (isToday)
        {
            String language = Locale.getDefault().getLanguage();
            // Only a Korean default language picks Locale.KOREA for the AM/PM marker; every other
            // language uses Locale.US.
            switch (language)
            {
                case "ko":
                    simpleDateFormat = new SimpleDateFormat("a hh:mm", Locale.KOREA);
                    break;
                default:
                    simpleDateFormat = new SimpleDateFormat("a hh:mm", Locale.US);
                    break;
            }
        }
        else
        {
            String language = Locale.getDefault().getLanguage();
            switch (language)
            {
                case "ko":
                    simpleDateFormat = new SimpleDateFormat("MM/dd\na hh:mm", Locale.KOREA);
                    break;
                default:
                    simpleDateFormat = new SimpleDateFormat("MM/dd\na hh:mm", Locale.US);
                    break;
            }
        }
        return simpleDateFormat.format(time);
    }
}
