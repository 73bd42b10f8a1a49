/*
 * Stores and reads post rows in SQLite tables whose name each caller passes in, keyed by Pidx and
 * holding columns such as Phash, Ptitle and Pcontent. Each query and write method opens the
 * database with openDatabase and releases it with closeDatabase. Those two share one lazily built
 * helper and a counter, so the connection closes only when the last outstanding open is released.
 * Both insert methods first call DataSelectIdx to skip a Pidx already present, then write inside a
 * transaction. Readers map cursor rows onto Response_DataBase objects, while the count and Pidx
 * lookups return text.
 */
package com.blog.base.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.blog.base.response.Response_DataBase;

import java.util.ArrayList;

public class BlogDatabaseManager
{
    /**
     * Built on the first openDatabase and reused after that; closeDatabase closes it but keeps the
     * reference, so a later open asks the same helper for a database again.
     */
    private BlogDatabaseHelper dbHelper;
    /**
     * Used only to build the helper, so it must be set before the first openDatabase.
     */
    private Context context = null;

    // Number of openDatabase calls not yet matched by closeDatabase
    private int openCount = 0;

    public BlogDatabaseManager(Context context)
    {
        this.context = context;
    }

    /**
     * Writes a post unless DataSelectIdx already finds its Pidx. Pidx is used only for that check
     * and is not put into the row, and Pchannel and PLikes appear only in the log lines.
     */
    public boolean DataInsertWise(String Pidx, String Pcat, String Phash, String Pchannel, String Ptitle, String Pcontent, String Pimage, String Pdate, String Pregdate, String Psubcat, String Ptime, String Pview, String PLikes, String PimageCount, String TableName)
    {
        Log.d("Data", "Pidx:" + Pidx);
        Log.d("Data", "Pcat:" + Pcat);
        Log.d("Data", "Phash:" + Phash);
        Log.d("Data", "Pchannel:" + Pchannel);
        Log.d("Data", "Ptitle:" + Ptitle);
        Log.d("Data", "Pcontent:" + Pcontent);
        Log.d("Data", "Pimage:" + Pimage);
        Log.d("Data", "Pdate:" + Pdate);
        Log.d("Data", "Pregdate:" + Pregdate);
        Log.d("Data", "Psubcat:" + Psubcat);
        Log.d("Data", "Ptime:" + Ptime);
        Log.d("Data", "Pview:" + Pview);
        Log.d("Data", "Plikes:" + PLikes);
        Log.d("Data", "PimageCount:" + PimageCount);

        boolean stored = true;
        // The lookup opens and closes the database on its own. When no other caller holds it, the
        // count drops back to zero and the helper is closed before the insert below reopens it.
        if (DataSelectIdx(TableName,Pidx).getPidx()==null)
        {
            SQLiteDatabase db = openDatabase();

            try
            {
                try
                {
                    // setTransactionSuccessful runs only after insert returns, so a thrown
                    // SQLiteException reaches endTransaction without it and the transaction is
                    // rolled back.
                    db.beginTransaction();

                    ContentValues values = new ContentValues();
                    values.put("Pcat", Pcat);
                    values.put("Phash", Phash);
                    values.put("Ptitle", Ptitle);
                    values.put("Pcontent", Pcontent);
                    values.put("Pimage", Pimage);
                    values.put("Pdate", Pdate);
                    values.put("Pregdate", Pregdate);
                    values.put("Psubcat", Psubcat);
                    values.put("Ptime", Ptime);
                    values.put("Pview", Pview);
                    values.put("PimageCount", PimageCount);

                    // insert reports a failure by returning -1 rather than throwing.
                    stored = db.insert(TableName, null, values) != -1;
                    db.setTransactionSuccessful();
                }
                catch (SQLiteException e)
                {
                    stored = false;
                }
                finally
                {
                    db.endTransaction();
                }
            }
            catch (Exception ex)
            {

            }
            // Any other exception is swallowed above, so this release always runs and the open
            // count stays balanced.
            closeDatabase(db);

            BlogDbUtils.Log("DataInsert", "DataInsert");
        }
        // False only when the insert failed; a duplicate is skipped and counts as stored.
        return stored;
    }



    /**
     * Same as DataInsertWise except that the given Pidx is also written into the row, so the
     * stored row keeps the key the duplicate check used. Pchannel and PLikes again reach only the
     * log.
     */
    public boolean DataInsert(String Pidx, String Pcat, String Phash, String Pchannel, String Ptitle, String Pcontent, String Pimage, String Pdate, String Pregdate, String Psubcat, String Ptime, String Pview, String PLikes, String PimageCount, String TableName)
    {

        Log.d("Data", "Pidx:" + Pidx);
        Log.d("Data", "Pcat:" + Pcat);
        Log.d("Data", "Phash:" + Phash);
        Log.d("Data", "Pchannel:" + Pchannel);
        Log.d("Data", "Ptitle:" + Ptitle);
        Log.d("Data", "Pcontent:" + Pcontent);
        Log.d("Data", "Pimage:" + Pimage);
        Log.d("Data", "Pdate:" + Pdate);
        Log.d("Data", "Pregdate:" + Pregdate);
        Log.d("Data", "Psubcat:" + Psubcat);
        Log.d("Data", "Ptime:" + Ptime);
        Log.d("Data", "Pview:" + Pview);
        Log.d("Data", "Plikes:" + PLikes);
        Log.d("Data", "PimageCount:" + PimageCount);

        boolean stored = true;
        if (DataSelectIdx(TableName,Pidx).getPidx()==null)
        {
            SQLiteDatabase db = openDatabase();

            try
            {
                try
                {
                    db.beginTransaction();

                    ContentValues values = new ContentValues();
                    values.put("Pidx", Pidx);
                    values.put("Pcat", Pcat);
                    values.put("Phash", Phash);
                    values.put("Ptitle", Ptitle);
                    values.put("Pcontent", Pcontent);
                    values.put("Pimage", Pimage);
                    values.put("Pdate", Pdate);
                    values.put("Pregdate", Pregdate);
                    values.put("Psubcat", Psubcat);
                    values.put("Ptime", Ptime);
                    values.put("Pview", Pview);
                    values.put("PimageCount", PimageCount);

                    // Example: if Pidx "42" is absent, the check passes, insert returns the new
                    // row id and stored stays true; a constraint failure makes insert return -1
                    // and stored becomes false.
                    stored = db.insert(TableName, null, values) != -1;
                    db.setTransactionSuccessful();
                }
                catch (SQLiteException e)
                {
                    stored = false;
                }
                finally
                {
                    db.endTransaction();
                }
            }
            catch (Exception ex)
            {

            }
            closeDatabase(db);

            BlogDbUtils.Log("DataInsert", "DataInsert");
        }
        return stored;
    }

    /**
     * Returns at most limit rows, highest Pidx first. An empty table gives an empty list.
     */
    public ArrayList<Response_DataBase> DataSelect(String TableName,String limit)
    {
        SQLiteDatabase db = openDatabase();

        String strSQL;
        Cursor cursor;
        ArrayList<Response_DataBase> result = new ArrayList<Response_DataBase>();

        // TableName is joined into the SQL text because table names cannot be bound. The row count
        // is the bound value after offset 0, so limit "20" yields up to 20 rows.
        strSQL = "Select * from " + TableName+" order by Pidx DESC limit 0,?";
        cursor = db.rawQuery(strSQL, new String[]{String.valueOf(limit)});
        if (cursor.moveToFirst())
        {
            do
            {
                // A fresh object per row keeps list entries independent. Columns are looked up by
                // name, so their order in the table does not matter.
                Response_DataBase tempData = new Response_DataBase();
                tempData.setPidx(cursor.getString(cursor.getColumnIndex("Pidx")));
                tempData.setPcat(cursor.getString(cursor.getColumnIndex("Pcat")));
                tempData.setPhash(cursor.getString(cursor.getColumnIndex("Phash")));
                tempData.setPtitle(cursor.getString(cursor.getColumnIndex("Ptitle")));
                tempData.setPcontent(cursor.getString(cursor.getColumnIndex("Pcontent")));
                tempData.setPimage(cursor.getString(cursor.getColumnIndex("Pimage")));
                tempData.setPdate(cursor.getString(cursor.getColumnIndex("Pdate")));
                tempData.setPregdate(cursor.getString(cursor.getColumnIndex("Pregdate")));
                tempData.setPsubcat(cursor.getString(cursor.getColumnIndex("Psubcat")));
                tempData.setPtime(cursor.getString(cursor.getColumnIndex("Ptime")));
                tempData.setPview(cursor.getString(cursor.getColumnIndex("Pview")));
                tempData.setPimageCount(cursor.getString(cursor.getColumnIndex("PimageCount")));
                result.add(tempData);
            }
            while (cursor.moveToNext());
        }
        // The cursor is closed before closeDatabase, which may close the connection the cursor
        // reads from.
        cursor.close();

        closeDatabase(db);

        return result;

    }

    /**
     * Returns the smallest Pidx as text, or "" when the table is empty or the query throws; with
     * limit 1 the loop runs at most once.
     */
    public String DataSelectASC(String TableName)
    {
        String Pidx="";
        SQLiteDatabase db = openDatabase();

        String strSQL;
        Cursor cursor;

        try
        {
            strSQL = "Select Pidx from " + TableName + " order by Pidx ASC limit 0,1";
            cursor = db.rawQuery(strSQL, null);
            if (cursor.moveToFirst())
            {
                do
                {
                    Pidx = cursor.getString(cursor.getColumnIndex("Pidx"));

                }
                while (cursor.moveToNext());
            }
            cursor.close();
        }

        catch (Exception e)
        {

        }

        // Reached after success and after a swallowed exception alike, so the open stays paired
        // with a release.
        closeDatabase(db);

        return Pidx;
    }


    /**
     * Removes every row whose Pidx matches. No match removes nothing, and errors are swallowed, so
     * callers get no signal of failure.
     */
    public void DataDelete( String TableName,String Pidx)
    {
        SQLiteDatabase db = openDatabase();

        try
        {
            String strSQL = "DELETE from " + TableName +" where Pidx=?";
            db.execSQL(strSQL, new Object[]{String.valueOf(Pidx)});
        }
        catch (Exception e)
        {

        }

        closeDatabase(db);

    }


    /**
     * Like DataDelete but matches on Phash, so all rows sharing that hash are removed together.
     */
    public void DataDeleteWise( String TableName,String Phash)
    {
        SQLiteDatabase db = openDatabase();

        try
        {
            String strSQL = "DELETE from " + TableName +" where Phash=?";
            db.execSQL(strSQL, new Object[]{String.valueOf(Phash)});
        }
        catch (Exception e)
        {

        }

        closeDatabase(db);

    }

    /**
     * Counts rows whose Pidx equals the given Pidx, or every row when it is null. Returns the count
     * as text, or "" if the query fails.
     */
    public String DataSelectCount(String TableName,String Pidx)
    {
        String PidxCount = "";

        SQLiteDatabase db = openDatabase();

        String strSQL;
        String[] args = null;
        Cursor cursor;
        try
        {
            if(Pidx!=null) {
                strSQL = "Select count(*) as cnt from " + TableName+" where Pidx=?";
                args = new String[]{Pidx};
            }
            else
            {
                strSQL = "Select count(*) as cnt from " + TableName;
            }

            // args stays null in the unfiltered case because that SQL has no placeholder to bind.
            cursor = db.rawQuery(strSQL, args);

            if (cursor.moveToFirst())
            {
                do
                {
                    // count(*) yields one row, read here as text; for example, three matches give
                    // "3".
                    PidxCount = cursor.getString(cursor.getColumnIndex("cnt"));

                }
                while (cursor.moveToNext());
            }
            cursor.close();
        }
        catch (Exception e)
        {

        }



        closeDatabase(db);

        return PidxCount;

    }


    /**
     * Counts rows with the given Phash, or every row when Hash is null. Returns the count as text,
     * or "" if the query fails.
     */
    public String DataSelectCountWise(String TableName,String Hash)
    {
        String PidxCount = "";

        SQLiteDatabase db = openDatabase();

        String strSQL;
        String[] args = null;
        Cursor cursor;
        try
        {
            if(Hash!=null) {
                strSQL = "Select count(*) as cnt from " + TableName+" where Phash=?";
                args = new String[]{Hash};
            }
            else
            {
                strSQL = "Select count(*) as cnt from " + TableName;
            }

            cursor = db.rawQuery(strSQL, args);

            if (cursor.moveToFirst())
            {
                do
                {
                    PidxCount = cursor.getString(cursor.getColumnIndex("cnt"));

                }
                while (cursor.moveToNext());
            }
            cursor.close();
        }
        catch (Exception e)
        {

        }



        closeDatabase(db);

        return PidxCount;

    }



    /**
     * Looks a post up by Phash. With no match it returns an object with no fields set; with
     * several matches each row overwrites the one before, so the last row the cursor returns wins.
     */
    public Response_DataBase DataSelectHash( String Table, String Phash)
    {
        SQLiteDatabase db = openDatabase();

        String strSQL;
        Cursor cursor;
        Response_DataBase result = new Response_DataBase();

        strSQL = "Select * from " + Table + " where Phash=?";
        cursor = db.rawQuery(strSQL, new String[]{String.valueOf(Phash)});

        if (cursor.moveToFirst())
        {
            do
            {
                result.setPidx(cursor.getString(cursor.getColumnIndex("Pidx")));
                result.setPcat(cursor.getString(cursor.getColumnIndex("Pcat")));
                result.setPhash(cursor.getString(cursor.getColumnIndex("Phash")));
                result.setPtitle(cursor.getString(cursor.getColumnIndex("Ptitle")));
                result.setPcontent(cursor.getString(cursor.getColumnIndex("Pcontent")));
                result.setPimage(cursor.getString(cursor.getColumnIndex("Pimage")));
                result.setPdate(cursor.getString(cursor.getColumnIndex("Pdate")));
                result.setPregdate(cursor.getString(cursor.getColumnIndex("Pregdate")));
                result.setPsubcat(cursor.getString(cursor.getColumnIndex("Psubcat")));
                result.setPtime(cursor.getString(cursor.getColumnIndex("Ptime")));
                result.setPview(cursor.getString(cursor.getColumnIndex("Pview")));
                result.setPimageCount(cursor.getString(cursor.getColumnIndex("PimageCount")));

            }
            while (cursor.moveToNext());
        }
        cursor.close();

        closeDatabase(db);

        return result;

    }

    /**
     * Same mapping as DataSelectHash but keyed on Pidx. The insert methods read a null getPidx()
     * on this result as meaning no such row exists.
     */
    public Response_DataBase DataSelectIdx( String TableName, String Pidx)
    {
        SQLiteDatabase db = openDatabase();

        String strSQL;
        Cursor cursor;
        Response_DataBase result = new Response_DataBase();

        strSQL = "Select * from " + TableName + " where Pidx=?";
        cursor = db.rawQuery(strSQL, new String[]{String.valueOf(Pidx)});

        if (cursor.moveToFirst())
        {
            do
            {
                result.setPidx(cursor.getString(cursor.getColumnIndex("Pidx")));
                result.setPcat(cursor.getString(cursor.getColumnIndex("Pcat")));
                result.setPhash(cursor.getString(cursor.getColumnIndex("Phash")));
                result.setPtitle(cursor.getString(cursor.getColumnIndex("Ptitle")));
                result.setPcontent(cursor.getString(cursor.getColumnIndex("Pcontent")));
                result.setPimage(cursor.getString(cursor.getColumnIndex("Pimage")));
                result.setPdate(cursor.getString(cursor.getColumnIndex("Pdate")));
                result.setPregdate(cursor.getString(cursor.getColumnIndex("Pregdate")));
                result.setPsubcat(cursor.getString(cursor.getColumnIndex("Psubcat")));
                result.setPtime(cursor.getString(cursor.getColumnIndex("Ptime")));
                result.setPview(cursor.getString(cursor.getColumnIndex("Pview")));
                result.setPimageCount(cursor.getString(cursor.getColumnIndex("PimageCount")));

            }
            while (cursor.moveToNext());
        }
        cursor.close();

        closeDatabase(db);

        return result;

    }

    /**
     * Every call must be paired with exactly one closeDatabase. All calls share one helper, and each
     * increments the count.
     */
    public synchronized SQLiteDatabase openDatabase()
    {
        // The helper is created once and reused by every later call.
        if (dbHelper == null) dbHelper = new BlogDatabaseHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // The count rises only after getWritableDatabase returns, so a throw there leaves nothing
        // to release.
        openCount++;
        return db;
    }

    /**
     * Releases one open. Only the release that brings the count to zero closes the helper and the
     * database; for example, nested opens take the count 1→2→1 and keep it open, and the final 1→0
     * closes it.
     */
    public synchronized void closeDatabase(SQLiteDatabase db)
    {
        openCount--;

        if (openCount == 0)
        {
            if (dbHelper != null)
            {
                dbHelper.close();
            }

            if (db != null && db.isOpen())
            {
                db.close();
            }
        }
    }
}
