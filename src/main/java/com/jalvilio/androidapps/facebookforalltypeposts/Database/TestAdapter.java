package com.jalvilio.androidapps.facebookforalltypeposts.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local database of text posts: the categories (MSG_CAT) and their posts (MSG). Callers open,
 * query and close, and read the cursor after close, so every query fills its cursor before it
 * returns.
 */
public class TestAdapter {

    private static final String DB_NAME = "posts.db";

    // Category rows: NAME, img (a drawable name).
    private static final String[][] CATEGORIES = {
            {"منشورات حب", "cat_1"},
            {"منشورات حكم", "cat_2"},
            {"منشورات صباح", "cat_3"},
            {"منشورات مساء", "cat_1"},
            {"منشورات صداقة", "cat_2"},
            {"منشورات أمل", "cat_3"},
    };

    // Post rows: category number (1-based, as in CATEGORIES), MESSAGE.
    private static final String[][] POSTS = {
            {"1", "الحب هو أن تجد في قلب غيرك مكانا لا يشبهه مكان."},
            {"1", "من أحب بصدق لا ينسى ولو مرت السنين."},
            {"1", "القلوب الصادقة تلتقي ولو بعدت المسافات."},
            {"2", "من جد وجد ومن زرع حصد."},
            {"2", "الصبر مفتاح الفرج."},
            {"2", "العقل زينة والعلم نور."},
            {"3", "صباح الخير لكل من يبدأ يومه بابتسامة."},
            {"3", "صباح جديد وأمل جديد."},
            {"3", "اجعل صباحك تفاؤلا وعملا."},
            {"4", "مساء الخير لكل القلوب الطيبة."},
            {"4", "المساء هدوء بعد يوم طويل."},
            {"5", "الصديق وقت الضيق."},
            {"5", "الصداقة كنز لا يفنى."},
            {"6", "لا تيأس فبعد العسر يسر."},
            {"6", "الأمل نور في آخر الطريق."},
    };

    private final DataBaseHelper mDbHelper;
    private SQLiteDatabase mDb;

    public TestAdapter(Context context) {
        mDbHelper = new DataBaseHelper(context);
    }

    /**
     * Creates the tables and their first rows when the database does not exist yet.
     */
    public TestAdapter createDatabase() {
        mDbHelper.getWritableDatabase();
        mDbHelper.close();
        return this;
    }

    public TestAdapter open() {
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        mDbHelper.close();
    }

    public Cursor getMSG_CAT() {
        return filled(mDb.rawQuery("SELECT ID, NAME, img FROM MSG_CAT ORDER BY ID", null));
    }

    public Cursor getDataByCat(String categoryId) {
        return filled(mDb.rawQuery("SELECT ID, MESSAGE, FAV FROM MSG WHERE CAT_ID = ? ORDER BY ID", new String[]{categoryId}));
    }

    public Cursor getLikes() {
        return filled(mDb.rawQuery("SELECT ID, MESSAGE, FAV FROM MSG WHERE FAV = ? ORDER BY ID", new String[]{"1"}));
    }

    public void setLike(String id, int fav) {
        ContentValues values = new ContentValues();
        values.put("FAV", fav);
        mDb.update("MSG", values, "ID = ?", new String[]{id});
    }

    // Reading the count fills the cursor's window, which stays readable after the database closes.
    private static Cursor filled(Cursor cursor) {
        cursor.getCount();
        return cursor;
    }

    private static class DataBaseHelper extends SQLiteOpenHelper {

        DataBaseHelper(Context context) {
            super(context, DB_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE MSG_CAT (ID INTEGER PRIMARY KEY, NAME TEXT, img TEXT)");
            db.execSQL("CREATE TABLE MSG (ID INTEGER PRIMARY KEY, MESSAGE TEXT, CAT_ID INTEGER, FAV INTEGER DEFAULT 0)");
            for (String[] category : CATEGORIES) {
                db.execSQL("INSERT INTO MSG_CAT (NAME, img) VALUES (?, ?)", category);
            }
            for (String[] post : POSTS) {
                db.execSQL("INSERT INTO MSG (CAT_ID, MESSAGE) VALUES (?, ?)", post);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
