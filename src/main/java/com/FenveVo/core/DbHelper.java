/*
 * Creates the single table SaveData keeps its progress row in, and on a schema version change
 * drops it and creates it again.
 */
package com.FenveVo.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class DbHelper extends SQLiteOpenHelper {
    final SaveData saveData;

    public DbHelper(final SaveData saveData, final Context context, final String s, final SQLiteDatabase.CursorFactory cursorFactory, final int n) {
        super(context, s, cursorFactory, n);
        this.saveData = saveData;
    }

    @Override
    public void onCreate(final SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS GTZXbfgame (_id INTEGER PRIMARY KEY,layer INTEGR,layers INTEGR,bomb INTEGR,score INTEGR,moon INTEGR,isold INTEGR,other VARCHAR )");
    }

    @Override
    public void onUpgrade(final SQLiteDatabase sqLiteDatabase, final int oldVersion, final int newVersion) {
        // Dropping first discards the stored row, so SaveData.load then finds an empty table and
        // inserts its default row.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS GTZXbfgame");
        this.onCreate(sqLiteDatabase);
    }
}
