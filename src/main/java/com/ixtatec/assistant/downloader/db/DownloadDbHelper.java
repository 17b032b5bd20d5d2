/*
 * Creates the SQLite database file terra.db at schema version 6 with two tables: ggdownload_tb,
 * whose rows carry thread_id, start, end and finished for each thread, and ggdownload_task_tb,
 * whose rows carry the task-level totals and notification and network status. Both tables share
 * download_id, game_id, status and the file columns, and each has an autoincrement _id. Any
 * version increase drops both tables and builds them again, so stored download records do not
 * survive an upgrade.
 */
package com.ixtatec.assistant.downloader.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class DownloadDbHelper extends SQLiteOpenHelper {

    public DownloadDbHelper(Context context) {
        // Raising the version number 6 is what triggers onUpgrade on existing installs.
        super(context, "terra.db", null, 6);
    }

    /**
     * Shared by onCreate and onUpgrade so a fresh database and an upgraded one get the same two
     * tables.
     */
    private static void createTables(SQLiteDatabase db) {
        db.execSQL("create table ggdownload_tb(_id integer primary key autoincrement, "
                + "thread_id integer, " +
                "uri TEXT," +
                "start long," +
                "end long," +
                "finished long," +
                "folder TEXT," +
                "download_id BIG INTEGER," +
                "game_id TEXT," +
                "status INTEGER," +
                "file_name TEXT," +
                "current_progress BIG INT," +
                "down_speed INTEGER," +
                "is_plugin_app INTEGER," +
                "extend_json_field TEXT," +
                "extend_data BOLB," +
                "cannotification INTEGER," +
                "download_file_type INTEGER," +
                "column_down_update_time LONG" +
                ")");

        db.execSQL("create table ggdownload_task_tb(_id integer primary key autoincrement, " +
                "uri TEXT," +
                "folder TEXT," +
                "download_id BIG INTEGER," +
                "game_id TEXT," +
                "status INTEGER," +
                "file_name TEXT," +
                "current_progress BIG INT," +
                "down_speed INTEGER," +
                "is_plugin_app INTEGER," +
                "extend_data BOLB," +
                "cannotification INTEGER," +
                "column_show_notification_status INTEGER," +
                "column_network_status INTEGER," +
                "column_current_finished long," +
                "column_file_total long," +
                "download_file_type INTEGER," +
                "column_download_type_way INTEGER," +
                "column_down_update_time LONG," +
                "column_LAST_DOWNLOAD_SIZE LONG" +
                ")");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // SQLiteOpenHelper calls onUpgrade only when the stored version is lower than the
        // requested one, so this check always passes here.
        if (newVersion > oldVersion){
            // Both tables are dropped before createTables runs, because the create statements have
            // no "if not exists" and would fail on an existing table.
            db.execSQL("drop table if exists ggdownload_tb");
            db.execSQL("drop table if exists ggdownload_task_tb");
            createTables(db);
        }
    }
}
