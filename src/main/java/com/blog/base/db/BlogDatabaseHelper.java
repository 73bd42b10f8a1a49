package com.blog.base.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens blog.db and creates the likes table "data" when no copied database exists. Pidx has no
 * constraint: DataInsertWise leaves it NULL.
 */
public class BlogDatabaseHelper extends SQLiteOpenHelper
{
    public BlogDatabaseHelper(Context context)
    {
        super(context, BlogDbUtils.DATABASE_NAME, null, BlogDbUtils.DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        db.execSQL("CREATE TABLE IF NOT EXISTS data (Pidx TEXT, Pcat TEXT, Phash TEXT, Ptitle TEXT, Pcontent TEXT,"
                + " Pimage TEXT, Pdate TEXT, Pregdate TEXT, Psubcat TEXT, Ptime TEXT, Pview TEXT, PimageCount TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    }
}
