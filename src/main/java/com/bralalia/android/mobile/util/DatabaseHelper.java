/*
 * Caches server responses as text in a local SQLite database named adserver.db, whose schema
 * version comes from an integer resource. A lazily created single helper is shared, and the read
 * and save methods go through that instance. Each save counts rows first, then inserts into an
 * empty table or overwrites the rows already there, so reads return the text of the first row.
 * onCreate builds seven tables; onUpgrade drops only the three response caches before rerunning
 * onCreate, so the remaining tables and their rows survive a version bump.
 */
package com.bralalia.android.mobile.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.white.sony.hamari_ak.R;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Set by the first getInstance call; later calls return it and ignore their Context.
     */
    private static DatabaseHelper instance;
    private static String createEpgTableSql = "create table if not exists epg_response_table (response text)";
    private static String createNotificationTableSql = "create table if not exists notification_response_table (response text)";
    private static String createSearchSuggestionTableSql = "create table if not exists search_suggestion_table (suggestion text)";
    private static String createChannelTableSql = "create table if not exists channel_response_table (channel_list text)";

    protected AppPreferences preferences;

    public static DatabaseHelper getInstance(Context context) {
        if (instance == null)
            instance = new DatabaseHelper(context);
        return instance;
    }

    private DatabaseHelper(Context context) {
        // Raising SQLITE_DB_VERSION in resources is what triggers onUpgrade on devices that
        // already have the file.
        super(context, "adserver.db", null, context.getResources().getInteger(R.integer.SQLITE_DB_VERSION));
        preferences = AppPreferences.getInstance(context);
    }

    /**
     * Returns the first row's channel list, or null when the table is empty.
     */
    public String getChannelResponse() {
        // Queries all columns, but only column 0 of the first row is returned; the table has one
        // column.
        Cursor cursor = instance.getReadableDatabase()
                .query("channel_response_table", null, null, null, null, null, null);
        if (cursor != null) {
            // On an empty table moveToFirst returns false, and the count check below then skips
            // getString.
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                String lastResponse = cursor.getString(0);
                cursor.close();
                return lastResponse;
            }
            cursor.close();
        }
        return null;
    }

    public void saveChannelResponse(String channelResponse) {
        ContentValues values = new ContentValues();
        values.put("channel_list", channelResponse);

        // The count picks the write: insert when the table is empty, otherwise an update with no
        // WHERE clause that overwrites the text in every existing row.
        Cursor cursor = instance.getReadableDatabase()
                .rawQuery("SELECT COUNT(*) FROM channel_response_table", null);
        if (cursor != null && cursor.moveToFirst()) {
            if (cursor.getInt(0) == 0) {
                instance.getWritableDatabase().insert("channel_response_table", null, values);
            } else {
                instance.getWritableDatabase().update("channel_response_table", values, null, null);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    public String getNotificationResponse() {
        // Same read pattern as getChannelResponse, on the response column; returns null when the
        // table is empty.
        Cursor cursor = instance.getReadableDatabase()
                .query("notification_response_table", null, null, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                String lastResponse = cursor.getString(0);
                cursor.close();
                return lastResponse;
            }
            cursor.close();
        }
        return null;
    }

    public void saveNotificationResponse(String notificationResponse) {
        ContentValues values = new ContentValues();
        values.put("response", notificationResponse);

        // Same insert-or-overwrite choice as saveChannelResponse, based on this table's row count.
        Cursor cursor = instance.getReadableDatabase()
                .rawQuery("SELECT COUNT(*) FROM notification_response_table", null);
        if (cursor != null && cursor.moveToFirst()) {
            if (cursor.getInt(0) == 0) {
                instance.getWritableDatabase().insert("notification_response_table", null, values);
            } else {
                instance.getWritableDatabase().update("notification_response_table", values, null, null);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every statement here uses "if not exists", so onUpgrade can rerun onCreate while these
        // first three tables, which it does not drop, still exist.
        db.execSQL("create table if not exists game_details(add_id VARCHAR(50),gamelevel VARCHAR(50));");
        db.execSQL("create table if not exists program_gamification(program_name VARCHAR(50),question VARCHAR(100),status VARCHAR(50),button_id VARCHAR(150));");
        db.execSQL("create table if not exists app_user_program_ads_stat(stats VARCHAR(500));");
        db.execSQL(createEpgTableSql);
        db.execSQL(createNotificationTableSql);
        db.execSQL(createSearchSuggestionTableSql);
        db.execSQL(createChannelTableSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only the response caches are dropped, so their cached text is lost on upgrade;
        // search_suggestion_table is kept.
        db.execSQL("DROP TABLE IF EXISTS epg_response_table");
        db.execSQL("DROP TABLE IF EXISTS channel_response_table");
        db.execSQL("DROP TABLE IF EXISTS notification_response_table");

        // Recreates the dropped tables; the kept ones are skipped by "if not exists".
        onCreate(db);
    }

}
