/*
 * Models one travel request: start and end points, time, charge, gender preference and the
 * requesting user. It crosses the network as org.json with short keys such as startLa and reqType,
 * and crosses Android components as a Parcel. localId, originalId, createdTime, updatedTime,
 * flagged and statusMessage travel only in the Parcel. writeToParcel and the package-private
 * Parcel constructor must list fields in the same order.
 */
package com.dalrivel.sawaari.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalrivel.sawaari.Sawaari;
import com.dalrivel.sawaari.util.AppUtils;
import com.dalrivel.sawaari.util.DebugLog;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class TravelRequest implements Parcelable {

	public long localId;
	public long id;
	/**
	 * -1 marks no value for originalId and fulfilledPendingId, and toJson also skips a pending id
	 * of 0.
	 */
	public long originalId = -1;
	public long fulfilledPendingId = -1;
	public UserProfile user;
	public String status = "O";
	public String bookingStatus = "O";

	public Date startTime;
	public String startAddress;
	public Double startLatitude;
	public Double startLongitude;
	public String startAddressNote;

	public String endAddress;
	public Double endLatitude;
	public Double endLongitude;
	public String endAddressNote;
	public String requestType;
	public String mobileDeviceUniqueId;

	public Date createdTime;
	public Date updatedTime;
	public String desiredGender = "A";
	public String chargeType = "F";
	public Double chargeAmount = 0.0;
	public boolean flagged = false;
	public boolean alreadyRated = false;
	public String statusMessage;
	public String fulfilledUserName;

	public TravelRequest() {

	}

	public String getStartAddress() {
		return startAddress;
	}

	/**
	 * Boxes the primitive, so the result is never null and is -1 when unset.
	 */
	public Long getFulfilledPendingId() {
		return fulfilledPendingId;
	}

	public JSONObject toJson() {
		JSONObject json = new JSONObject();

		try {
			// An id of 0 is left out, as is a pending id of 0 or -1. The key spelling
			// fullfilledPendingId must match what fromJson reads.
			if (id != 0)
				json.put("id", id);
			if (fulfilledPendingId != 0 && fulfilledPendingId != -1)
				json.put("fullfilledPendingId", fulfilledPendingId);
			json.put("status", status);
			// startTime must be set, because a null throws NullPointerException, which escapes the
			// JSONException handler.
			json.put("startTime", startTime.getTime());
			json.put("startAddress", startAddress);
			json.put("startLa", startLatitude);
			json.put("startLo", startLongitude);
			json.put("startAddressNote", startAddressNote);

			json.put("endAddress", endAddress);
			json.put("endLa", endLatitude);
			json.put("endLo", endLongitude);
			json.put("endAddressNote", endAddressNote);
			json.put("reqType", requestType);
			json.put("mobileDeviceUniqueID", mobileDeviceUniqueId);
			json.put("desiredGender", desiredGender);
			json.put("chargeType", chargeType);
			json.put("chargeAmount", chargeAmount);

			if (user != null)
				json.put("user", user.toJson());
		} catch (JSONException e) {
			if (Sawaari.debug) {
				e.printStackTrace();
				DebugLog.error("sawaari", "was not able to convert to JSON: " + this);
			}
		}
		return json;

	}

	public void fromJson(JSONObject json) {
		try {
			// The id, address, coordinate and reqType keys are required. The first missing one
			// stops parsing, and the remaining fields keep their earlier values.
			id = json.getLong("id");
			fulfilledPendingId = json.optLong("fullfilledPendingId", -1);
			status = json.getString("status");
			// isNull is also true for an absent key, so a missing or null bookingStatus falls back
			// to O.
			bookingStatus = (json.isNull("bookingStatus") ? "O" : json.getString("bookingStatus"));
			startTime = AppUtils.dateFromMillis(json.optLong("startTime", -1));
			startAddress = json.getString("startAddress");
			startLatitude = json.getDouble("startLa");
			startLongitude = json.getDouble("startLo");
			startAddressNote = json.optString("startAddressNote");
			endAddress = json.getString("endAddress");
			endLatitude = json.getDouble("endLa");
			endLongitude = json.getDouble("endLo");
			endAddressNote = json.optString("endAddressNote");
			requestType = json.getString("reqType");
			mobileDeviceUniqueId = json.optString("mobileDeviceUniqueID");
			// optString yields an empty string for a missing key, so an absent desiredGender or
			// chargeType makes isValid return false.
			desiredGender = json.optString("desiredGender");
			chargeType = json.optString("chargeType");
			chargeAmount = json.isNull("chargeAmount") ? 0.0 : json.getDouble("chargeAmount");
			alreadyRated = json.optBoolean("alreadyRated", false);
			fulfilledUserName = json.optString("fullfilledUserName", "");

			// The profile is replaced before the nested object is read, so if user is missing the
			// request keeps a fresh, empty UserProfile.
			user = new UserProfile();
			user.fromJson(json.getJSONObject("user"));

		} catch (Exception e) {
			DebugLog.error("TravelRequest", e.getMessage());
		}

	}

	public boolean isValid() {
		// Requires the status, time, address, coordinate, type, charge type and gender fields to
		// be non-null, and the text ones non-empty. The two addresses must also differ ignoring
		// case, so Main St to main st is rejected. chargeAmount and bookingStatus are not checked.
		return status != null && startTime != null && startAddress != null && !startAddress.equalsIgnoreCase("")
				&& startLatitude != null && startLongitude != null && endAddress != null
				&& !endAddress.equalsIgnoreCase("") && endLatitude != null && endLongitude != null
				&& requestType != null && !requestType.equalsIgnoreCase("") && chargeType != null
				&& !chargeType.equalsIgnoreCase("") && desiredGender != null
				&& !desiredGender.equalsIgnoreCase("") && !startAddress.equalsIgnoreCase(endAddress);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public String toString() {
		return startAddress;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(localId);
		dest.writeLong(id);
		dest.writeLong(originalId);
		dest.writeLong(fulfilledPendingId);
		dest.writeParcelable(user, flags);
		dest.writeString(status);
		dest.writeString(bookingStatus);
		// Null dates are written as -1 and read back as null, so -1 is reserved as the empty
		// marker.
		if (startTime != null)
			dest.writeLong(startTime.getTime());
		else
			dest.writeLong(-1);
		dest.writeString(startAddress);
		// Coordinates and chargeAmount are unboxed here, so each must be non-null before
		// parcelling.
		dest.writeDouble(startLatitude);
		dest.writeDouble(startLongitude);
		dest.writeString(startAddressNote);
		dest.writeString(endAddress);
		dest.writeDouble(endLatitude);
		dest.writeDouble(endLongitude);
		dest.writeString(endAddressNote);
		dest.writeString(requestType);
		dest.writeString(mobileDeviceUniqueId);
		if (createdTime != null)
			dest.writeLong(createdTime.getTime());
		else
			dest.writeLong(-1);
		if (updatedTime != null)
			dest.writeLong(updatedTime.getTime());
		else
			dest.writeLong(-1);

		dest.writeString(desiredGender);
		dest.writeString(chargeType);
		dest.writeDouble(chargeAmount);
		// flagged and alreadyRated travel as one two-element array, and the reader allocates the
		// same length.
		dest.writeBooleanArray(new boolean[] {flagged, alreadyRated});
		dest.writeString(statusMessage);
		dest.writeString(fulfilledUserName);
	}

	TravelRequest(Parcel parcel) {
		localId = parcel.readLong();
		id = parcel.readLong();
		originalId = parcel.readLong();
		fulfilledPendingId = parcel.readLong();
		// Uses UserProfile's class loader so the nested profile can be rebuilt. A null user
		// written by writeParcelable reads back as null.
		user = parcel.readParcelable(UserProfile.class.getClassLoader());
		status = parcel.readString();
		bookingStatus = parcel.readString();
		long startTimeMillis = parcel.readLong();
		if (startTimeMillis != -1)
			startTime = new Date(startTimeMillis);
		startAddress = parcel.readString();
		startLatitude = parcel.readDouble();
		startLongitude = parcel.readDouble();
		startAddressNote = parcel.readString();
		endAddress = parcel.readString();
		endLatitude = parcel.readDouble();
		endLongitude = parcel.readDouble();
		endAddressNote = parcel.readString();
		requestType = parcel.readString();
		mobileDeviceUniqueId = parcel.readString();
		long createdTimeMillis = parcel.readLong();
		if (createdTimeMillis != -1)
			createdTime = new Date(createdTimeMillis);
		long updatedTimeMillis = parcel.readLong();
		if (updatedTimeMillis != -1)
			updatedTime = new Date(updatedTimeMillis);
		desiredGender = parcel.readString();
		chargeType = parcel.readString();
		chargeAmount = parcel.readDouble();
		boolean[] flags = new boolean[2];
		parcel.readBooleanArray(flags);
		flagged = flags[0];
		alreadyRated = flags[1];
		statusMessage = parcel.readString();
		fulfilledUserName = parcel.readString();
	}

	/**
	 * Android looks up this static CREATOR field by name to rebuild instances from a Parcel.
	 */
	public static final Parcelable.Creator<TravelRequest> CREATOR = new TravelRequestCreator();
}
