/*
 * Defines the local SQLite schema for recent addresses, favorite addresses and travel requests.
 * SQLiteOpenHelper calls onCreate when the database file is first made and onUpgrade when the
 * stored version is below DATABASE_VERSION.
 */
package com.dalrivel.sawaari.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalrivel.sawaari.util.DebugLog;

public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Raising this number makes existing installs run onUpgrade, which drops all three tables.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "sawaari.db";
	
	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		
		DebugLog.info(DatabaseHelper.class.getName(), "executing the db create statements");
        // addressNote is unique, so a second row with the same note is rejected; TravelDataSource
        // checks for an existing note before inserting into either address table.
        db.execSQL("CREATE TABLE recent_address ( " +
            "_id integer primary key autoincrement, " +
            "addressNote text unique NOT NULL, " +
            "createdDate integer NOT NULL, " +
            "longitude real NOT NULL, " +
            "latitude real NOT NULL" +
            "); ");

        db.execSQL("CREATE TABLE favorite_address ( " +
            "_id integer primary key autoincrement, " +
            "addressNote text unique NOT NULL, " +
            "createdDate integer NOT NULL, " +
            "favoriteName text, " +
            "longitude real NOT NULL, " +
            "latitude real NOT NULL" +
            "); ");

		// The unique pair (startTime, startLa) rejects a second request with the same start time
		// and start latitude. Times are stored as integer milliseconds taken from Date.getTime.
		db.execSQL("CREATE TABLE travel_request ( " +
            "_id integer primary key autoincrement, " +
            "travel_request_id real, " +
			"status text NOT NULL, " +
			"createdDate integer NOT NULL, " +
			"startTime integer NOT NULL, " +
			"startAddress text NOT NULL, " +
			"startLa real NOT NULL, " +
			"startLo real NOT NULL, " +
			"startAddressNote text, " +
			"endAddress text NOT NULL, " +
			"endLa real NOT NULL, " +
			"endLo real NOT NULL, " +
			"endAddressNote text, " +
			"reqType text NOT NULL, " +
            "desiredGender text NOT NULL, " +
            "chargeType text NOT NULL, " +
            "chargeAmount real, " +
			"unique (startTime, startLa ) " +
			"); ");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		DebugLog.verbose(DatabaseHelper.class.getName(),
            "Upgrading database from version " + oldVersion + " to "
            + newVersion + ", which will destroy all old data");
        // Drops every table and rebuilds them through onCreate, so all stored addresses and
        // requests are lost and nothing is carried over.
        db.execSQL("DROP TABLE IF EXISTS recent_address");
        db.execSQL("DROP TABLE IF EXISTS favorite_address");
        db.execSQL("DROP TABLE IF EXISTS travel_request");
        onCreate(db);
	}

}
