package com.hg.tv.common;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SQLHelperTest {

    @Test
    public void historyRowsAreKeptAndAVersionChangeDropsThem() {
        SQLHelper helper = new SQLHelper(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues row = new ContentValues();
        row.put("title", "t1");
        row.put("aid", "42");
        db.insert(SQLHelper.read_history_name, null, row);
        Cursor c = db.rawQuery("select aid from " + SQLHelper.read_history_name + " where title=?", new String[]{"t1"});
        c.moveToFirst();
        assertEquals("42", c.getString(0));
        c.close();

        helper.onUpgrade(db, SQLHelper.DB_VERSION, SQLHelper.DB_VERSION + 1);
        Cursor after = db.rawQuery("select count(*) from " + SQLHelper.read_history_name, null);
        after.moveToFirst();
        assertEquals(0, after.getInt(0));
        after.close();
        helper.close();
    }
}
