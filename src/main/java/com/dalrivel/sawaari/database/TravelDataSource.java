/*
 * Reads and writes recent addresses, favorite addresses and travel requests in the SQLite database
 * from DatabaseHelper. open must be called before any other method because it sets database, and
 * close releases it through the helper. Each insert builds ContentValues, inserts, then queries
 * the new row back by _id, so the caller gets the stored copy with its local id. It gets null
 * instead when the insert fails or, for addresses, when a row with the same addressNote already
 * exists. The read helpers map cursor columns by position, so each column array fixes the index
 * order they rely on.
 */
package com.dalrivel.sawaari.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalrivel.sawaari.Sawaari;
import com.dalrivel.sawaari.model.FavoriteAddress;
import com.dalrivel.sawaari.model.TravelRequest;
import com.dalrivel.sawaari.util.DebugLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TravelDataSource {

	// Database fields
	private SQLiteDatabase database;
	private DatabaseHelper dbHelper;
	/**
	 * Order matters: readRecentAddress reads index 0 as _id through index 4 as latitude.
	 */
	private String[] recentAddressColumns = { "_id", "createdDate", "addressNote", "longitude", "latitude" };
    /**
     * This query order differs from the table's declaration order; readFavoriteAddress follows
     * this array, with favoriteName at index 2.
     */
    private String[] favoriteAddressColumns = { "_id", "createdDate", "favoriteName", "addressNote", "longitude",
                                                "latitude" };
    /**
     * readTravelRequest depends on this exact order: _id at index 0 becomes the local id and
     * travel_request_id at index 13 becomes id.
     */
    private String[] travelRequestColumns = { "_id", "createdDate", "status", "startTime", "startAddress", "startLa",
                                              "startLo", "startAddressNote", "endAddress", "endLa", "endLo",
                                              "endAddressNote", "reqType", "travel_request_id", "desiredGender",
                                              "chargeType", "chargeAmount"
                                             };

	public TravelDataSource(Context context) {
		dbHelper = new DatabaseHelper(context);
	}

	public void open() {
		// Until this runs database is null, so every insert and query needs open first.
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	/**
	 * Dates are stored as milliseconds from getTime, so createdTime and startTime must be
	 * non-null. Returns null when SQLiteDatabase.insert reports failure with -1, for example when
	 * the (startTime, startLa) pair already exists.
	 */
	public TravelRequest insertTravelRequest(TravelRequest travelRequest) {
		long insertId = -1;
		Cursor cursor = null;
		TravelRequest dbTravelRequest = null;
		ContentValues values = new ContentValues();
		values.put("createdDate", travelRequest.createdTime.getTime());
		values.put("status", travelRequest.status);
		values.put("startTime", travelRequest.startTime.getTime());
		values.put("startAddress", travelRequest.startAddress);
		values.put("startLa", travelRequest.startLatitude);
		values.put("startLo", travelRequest.startLongitude);
		values.put("startAddressNote", travelRequest.startAddressNote);
		values.put("endAddress", travelRequest.endAddress);
		values.put("endLa", travelRequest.endLatitude);
		values.put("endLo", travelRequest.endLongitude);
		values.put("endAddressNote", travelRequest.endAddressNote);
		values.put("reqType", travelRequest.requestType);
		values.put("travel_request_id", travelRequest.id);
		values.put("desiredGender", travelRequest.desiredGender);
		values.put("chargeType", travelRequest.chargeType);
		values.put("chargeAmount", travelRequest.chargeAmount);

		try {
			// Any exception is swallowed, so insertId stays -1 and the failure branch below logs
			// it.
			insertId = database.insert("travel_request", null, values);
		} catch (Exception err) {
			if (Sawaari.debug) {
				err.printStackTrace();
			}
		}

		if (insertId == -1) {
			DebugLog.error("SawaariDataSource", "was unable to insert TravelRequest: " + travelRequest);
		} else {
			DebugLog.info("SawaariDataSource", "TravelRequest inserted with id: " + insertId);
			// Reading the row back returns what SQLite stored, including the generated _id as
			// localId.
			cursor = database.query("travel_request", travelRequestColumns, "_id = " + insertId, null, null, null, null);
			cursor.moveToFirst();
			dbTravelRequest = readTravelRequest(cursor);
			cursor.close();
		}
		return dbTravelRequest;
	}

	/**
	 * Returns null both when a recent address with the same addressNote already exists and when
	 * the insert fails, so callers cannot tell the two cases apart.
	 */
	public FavoriteAddress insertRecentAddress(FavoriteAddress recentAddress) {
		long insertId = -1;
		Cursor cursor = null;
		FavoriteAddress dbAddress = null;
		ContentValues values = new ContentValues();
		values.put("createdDate", recentAddress.createdDate.getTime());
		values.put("addressNote", recentAddress.addressNote);
		values.put("longitude", recentAddress.longitude);
		values.put("latitude", recentAddress.latitude);

		try {
			// The duplicate check binds addressNote as an argument, so notes containing quotes
			// need no escaping.
			cursor = database.query("recent_address", recentAddressColumns, "addressNote = ?",
					new String[] { recentAddress.addressNote }, null, null, null);
			if (cursor.moveToFirst()) {
				cursor.close();
				return null;
			}
			cursor.close();
			insertId = database.insert("recent_address", null, values);
		} catch (Exception err) {
			if (Sawaari.debug) {
				err.printStackTrace();
			}
		}

		if (insertId == -1) {
			DebugLog.error("SawaariDataSource", "was unable to insert recent address: " + recentAddress);
		} else {
			DebugLog.info("SawaariDataSource", "recent address inserted with id: " + insertId);
			cursor = database.query("recent_address", recentAddressColumns, "_id = " + insertId, null, null, null, null);
			cursor.moveToFirst();
			dbAddress = readRecentAddress(cursor);
			cursor.close();
		}
		return dbAddress;
	}

	/**
	 * Same flow as insertRecentAddress against favorite_address; favoriteName may be null because
	 * that column allows it.
	 */
	public FavoriteAddress insertFavoriteAddress(FavoriteAddress favoriteAddress) {
		long insertId = -1;
		Cursor cursor = null;
		FavoriteAddress dbAddress = null;
		ContentValues values = new ContentValues();
		values.put("createdDate", favoriteAddress.createdDate.getTime());
		values.put("favoriteName", favoriteAddress.favoriteName);
		values.put("addressNote", favoriteAddress.addressNote);
		values.put("longitude", favoriteAddress.longitude);
		values.put("latitude", favoriteAddress.latitude);

		try {
			cursor = database.query("favorite_address", favoriteAddressColumns, "addressNote = ?",
					new String[] { favoriteAddress.addressNote }, null, null, null);
			if (cursor.moveToFirst()) {
				cursor.close();
				return null;
			}
			cursor.close();
			insertId = database.insert("favorite_address", null, values);
		} catch (Exception err) {
			if (Sawaari.debug) {
				err.printStackTrace();
			}
		}

		if (insertId == -1) {
			DebugLog.error("SawaariDataSource", "was unable to insert favorite address: " + favoriteAddress);
		} else {
			DebugLog.info("SawaariDataSource", "FavoriteAddress inserted with id: " + insertId);
			cursor = database.query("favorite_address", favoriteAddressColumns, "_id = " + insertId, null, null, null,
					null);
			cursor.moveToFirst();
			dbAddress = readFavoriteAddress(cursor);
			cursor.close();
		}
		return dbAddress;
	}

	/**
	 * Returns every favorite in whatever order SQLite yields, with no sort. An empty table gives
	 * an empty list, because isAfterLast is true on an empty cursor.
	 */
	public List<FavoriteAddress> getFavoriteAddresses() {
		List<FavoriteAddress> addresses = new ArrayList<FavoriteAddress>();

		Cursor cursor = database.query("favorite_address", favoriteAddressColumns, null, null, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			FavoriteAddress address = readFavoriteAddress(cursor);
			addresses.add(address);
			cursor.moveToNext();
		}
		cursor.close();
		return addresses;
	}

	public List<FavoriteAddress> getRecentAddresses() {
		List<FavoriteAddress> addresses = new ArrayList<FavoriteAddress>();

		// Distinct rows grouped by addressNote, newest createdDate first, limited to 10. Example:
		// with 15 stored notes, the 10 most recently created are returned.
		Cursor cursor = database.query(true, "recent_address", recentAddressColumns, null, null, "addressNote", null,
				"createdDate desc", "10");
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			FavoriteAddress address = readRecentAddress(cursor);
			addresses.add(address);
			cursor.moveToNext();
		}
		cursor.close();
		return addresses;
	}

	private FavoriteAddress readRecentAddress(Cursor cursor) {
		FavoriteAddress address = new FavoriteAddress();
		address.id = cursor.getLong(0);
		address.createdDate = new Date(cursor.getLong(1));
		address.addressNote = cursor.getString(2);
		address.longitude = cursor.getDouble(3);
		address.latitude = cursor.getDouble(4);
		return address;
	}

	private FavoriteAddress readFavoriteAddress(Cursor cursor) {
		FavoriteAddress address = new FavoriteAddress();
		address.id = cursor.getLong(0);
		address.createdDate = new Date(cursor.getLong(1));
		address.favoriteName = cursor.getString(2);
		address.addressNote = cursor.getString(3);
		address.longitude = cursor.getDouble(4);
		address.latitude = cursor.getDouble(5);
		return address;
	}

	private TravelRequest readTravelRequest(Cursor cursor) {
		TravelRequest req = new TravelRequest();
		// The local row id goes to localId, while the server's travel_request_id is read into id
		// further down.
		req.localId = cursor.getLong(0);
		req.createdTime = new Date(cursor.getLong(1));
		req.status = cursor.getString(2);
		req.startTime = new Date(cursor.getLong(3));
		req.startAddress = cursor.getString(4);
		req.startLatitude = cursor.getDouble(5);
		req.startLongitude = cursor.getDouble(6);
		req.startAddressNote = cursor.getString(7);
		req.endAddress = cursor.getString(8);
		req.endLatitude = cursor.getDouble(9);
		req.endLongitude = cursor.getDouble(10);
		req.endAddressNote = cursor.getString(11);
		req.requestType = cursor.getString(12);
		req.id = cursor.getLong(13);
		req.desiredGender = cursor.getString(14);
		req.chargeType = cursor.getString(15);
		req.chargeAmount = cursor.getDouble(16);
		return req;
	}
}
