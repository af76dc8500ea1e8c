/*
 * Models a user account and its preferences, with JSON and Parcel forms that differ. fromJson and
 * toJson use server key spellings such as vehicalNo and emailId1, and writeToParcel and the Parcel
 * constructor must keep the same field order. password goes into the JSON but not into the Parcel
 * or copyTo. numRatings is read from JSON but not written to it. fromJson logs its input with the
 * password stripped before parsing.
 */
package com.dalrivel.sawaari.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalrivel.sawaari.Sawaari;
import com.dalrivel.sawaari.util.DebugLog;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class UserProfile implements Parcelable {
	/**
	 * Starts at -1, but fromJson sets 0 when the id key is absent, since optLong defaults to 0.
	 */
	public long id = -1;
	public String userName;
	public String firstName;
	public String lastName;
	public String gender = "A";

	/**
	 * Null on a new instance, and writeToParcel unboxes it, so it must be set first; fromJson
	 * always sets it when it reaches this key.
	 */
	public Integer age;
	public Boolean hasLicense = false;
	public String licenseNumber;
	public String status;
	public String vehicleNo;
	public String extraInfo;
	public Date lastLogin;
	public Date lastUpdated;
	public String vehicleType;
	public String primaryEmail;
	public String secondaryEmail;
	public String notificationId;
	public String profileImageUrl;
	public String phoneNumber;
	public Boolean ownVehicle = false;
	public String genderPref = "A";
	public Boolean acceptsCalls = true;
	public String unitPref = "M";
	public int rating;
	public int numRatings;

	public String password;

	public UserProfile() {

	}

	public String getFullName() {
		// A missing name part appears as the text null, so a profile with no last name gives the
		// first name followed by null.
		return firstName + " " + lastName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setUnitPref(String unitPref) {
		this.unitPref = unitPref;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public void setUserEmail(String primaryEmail) {
		this.primaryEmail = primaryEmail;
	}

	public void setLicense(String licenseNumber) {
		this.licenseNumber = licenseNumber;
	}

	public void setHasLicense(boolean hasLicense) {
		this.hasLicense = hasLicense;
	}

	public void setOwnVehicle(boolean ownVehicle) {
		this.ownVehicle = ownVehicle;
	}

	public void setAcceptsCalls(boolean acceptsCalls) {
		this.acceptsCalls = acceptsCalls;
	}

	public void setUserPhoto(String profileImageUrl) {
		this.profileImageUrl = profileImageUrl;
	}

	public void copyTo(UserProfile userProfile) {
		// Shallow copy of every field except password, and the Date objects are shared, not
		// cloned.
		userProfile.id = this.id;
		userProfile.userName = this.userName;
		userProfile.firstName = this.firstName;
		userProfile.lastName = this.lastName;
		userProfile.gender = this.gender;
		userProfile.age = this.age;
		userProfile.hasLicense = this.hasLicense;
		userProfile.licenseNumber = this.licenseNumber;
		userProfile.status = this.status;
		userProfile.vehicleNo = this.vehicleNo;
		userProfile.extraInfo = this.extraInfo;
		userProfile.lastLogin = this.lastLogin;
		userProfile.lastUpdated = this.lastUpdated;
		userProfile.vehicleType = this.vehicleType;
		userProfile.primaryEmail = this.primaryEmail;
		userProfile.secondaryEmail = this.secondaryEmail;
		userProfile.notificationId = this.notificationId;
		userProfile.profileImageUrl = this.profileImageUrl;
		userProfile.phoneNumber = this.phoneNumber;
		userProfile.ownVehicle = this.ownVehicle;
		userProfile.genderPref = this.genderPref;
		userProfile.acceptsCalls = this.acceptsCalls;
		userProfile.unitPref = this.unitPref;
		userProfile.rating = this.rating;
		userProfile.numRatings = this.numRatings;
	}

	// copy of the json for logging, with the password left out
	private static String withoutPassword(JSONObject json) {
		// Copies by reparsing the text, so removing password leaves the caller's object intact. A
		// null input returns the text null, and a parse failure returns an empty string.
		if (json == null)
			return "null";
		try {
			JSONObject copy = new JSONObject(json.toString());
			copy.remove("password");
			return copy.toString();
		} catch (JSONException e) {
			return "";
		}
	}

	public void fromJson(JSONObject json) {
		DebugLog.info("UserProfile", "UserProfile json: " + withoutPassword(json));
		try {
			// userName, firstName and lastName are required. A missing one throws, fields after it
			// keep their old values, and the catch only logs.
			userName = json.getString("userName");
			status = json.isNull("status") ? null : json.getString("status");
			firstName = json.getString("firstName");
			lastName = json.getString("lastName");
			// optInt returns 0 for a non-number, so age is 0 whenever it is absent, null or
			// unreadable.
			age = json.isNull("age") ? 0 : json.optInt("age");
			gender = json.isNull("gender") ? "A" : json.getString("gender");
			hasLicense = json.isNull("license") ? false : json.getBoolean("license");
			licenseNumber = json.isNull("licenseNumber") ? null : json.optString("licenseNumber");
			vehicleNo = json.isNull("vehicalNo") ? null : json.optString("vehicalNo");
			vehicleType = json.isNull("vehicalType") ? null : json.optString("vehicalType");
			// Unlike emailId2, an absent emailId1 becomes an empty string rather than null,
			// because optString defaults to empty.
			primaryEmail = json.optString("emailId1");
			secondaryEmail = json.isNull("emailId2") ? null : json.optString("emailId2");
			notificationId = json.isNull("notificationId") ? null : json.optString("notificationId");
			id = json.optLong("id");
			profileImageUrl = json.isNull("profileImageUrl") ? null : json.getString("profileImageUrl");
			phoneNumber = json.isNull("phoneNumber") ? null : json.getString("phoneNumber");
			// Booleans read with optBoolean keep a default when missing: ownVehicle false,
			// acceptsCalls true.
			ownVehicle = json.optBoolean("ownVehical", false);
			genderPref = json.isNull("genderPref") ? "A" : json.getString("genderPref");
			acceptsCalls = json.optBoolean("acceptsCalls", true);
			unitPref = json.isNull("unitPref") ? "M" : json.getString("unitPref");
			password = json.isNull("password") ? null : json.optString("password");
			rating = json.optInt("rating", 0);
			numRatings = json.optInt("numRatings", 0);
		} catch (Exception e) {
			DebugLog.error("UserProfile", e.getMessage());
		}
	}

	public JSONObject toJson() {
		JSONObject json = new JSONObject();

		try {
			// A null field, such as age on a new instance, removes its key rather than writing a
			// JSON null, because org.json's put drops null values.
			json.put("id", id);
			json.put("userName", userName);
			json.put("status", status);
			json.put("firstName", firstName);
			json.put("lastName", lastName);
			json.put("age", age);
			json.put("gender", gender);
			json.put("license", hasLicense);
			json.put("licenseNumber", licenseNumber);
			json.put("vehicalNo", vehicleNo);
			json.put("vehicalType", vehicleType);
			json.put("emailId1", primaryEmail);
			json.put("emailId2", secondaryEmail);
			json.put("notificationId", notificationId);
			json.put("profileImageUrl", profileImageUrl);
			json.put("phoneNumber", phoneNumber);
			json.put("ownVehical", ownVehicle);
			json.put("genderPref", genderPref);
			json.put("acceptsCalls", acceptsCalls);
			json.put("unitPref", unitPref);
			json.put("password", password);
			json.put("rating", rating);
		} catch (JSONException e) {
			if (Sawaari.debug) {
				e.printStackTrace();
				DebugLog.error("sawaari", "was not able to convert to JSON: " + this);
			}
		}
		return json;

	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public String toString() {
		// Leaves out password and contact details, so the log line in toJson's handler shows no
		// password.
		return " the user name: " + userName + " the first name: "
				+ firstName + " the user has license: " + hasLicense + " the rating: " + rating + " the numRatings: " + numRatings;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeString(userName);
		dest.writeString(firstName);
		dest.writeString(lastName);
		dest.writeString(gender);
		// age, hasLicense, ownVehicle and acceptsCalls are unboxed, so a null in any of them
		// throws NullPointerException here.
		dest.writeInt(age);
		// The three flags are packed in this order and unpacked by index in the constructor.
		dest.writeBooleanArray(new boolean[] { hasLicense, ownVehicle, acceptsCalls });
		dest.writeString(licenseNumber);
		dest.writeString(status);
		dest.writeString(vehicleNo);
		dest.writeString(extraInfo);
		// Null dates become -1, which the constructor turns back into null.
		if (lastLogin != null)
			dest.writeLong(lastLogin.getTime());
		else
			dest.writeLong(-1);
		if (lastUpdated != null)
			dest.writeLong(lastUpdated.getTime());
		else
			dest.writeLong(-1);
		dest.writeString(vehicleType);
		dest.writeString(primaryEmail);
		dest.writeString(secondaryEmail);
		dest.writeString(notificationId);
		dest.writeString(profileImageUrl);
		dest.writeString(phoneNumber);
		dest.writeString(genderPref);
		dest.writeString(unitPref);
		dest.writeInt(rating);
		dest.writeInt(numRatings);
	}

	/**
	 * Reads fields in exactly the order writeToParcel wrote them. password is not in the stream,
	 * so a parcelled profile arrives with a null password.
	 */
	UserProfile(Parcel parcel) {
		id = parcel.readLong();
		userName = parcel.readString();
		firstName = parcel.readString();
		lastName = parcel.readString();
		gender = parcel.readString();
		age = parcel.readInt();
		// The length must equal the three flags written, or readBooleanArray rejects the array.
		boolean[] booleans = new boolean[3];
		parcel.readBooleanArray(booleans);
		hasLicense = booleans[0];
		ownVehicle = booleans[1];
		acceptsCalls = booleans[2];
		licenseNumber = parcel.readString();
		status = parcel.readString();
		vehicleNo = parcel.readString();
		extraInfo = parcel.readString();
		long lastLoginMillis = parcel.readLong();
		if (lastLoginMillis != -1)
			lastLogin = new Date(lastLoginMillis);
		long lastUpdatedMillis = parcel.readLong();
		if (lastUpdatedMillis != -1)
			lastUpdated = new Date(lastUpdatedMillis);
		vehicleType = parcel.readString();
		primaryEmail = parcel.readString();
		secondaryEmail = parcel.readString();
		notificationId = parcel.readString();
		profileImageUrl = parcel.readString();
		phoneNumber = parcel.readString();
		genderPref = parcel.readString();
		unitPref = parcel.readString();
		rating = parcel.readInt();
		numRatings = parcel.readInt();
	}

	/**
	 * Android finds this field by name when recreating profiles from a Parcel.
	 */
	public static final Parcelable.Creator<UserProfile> CREATOR = new UserProfileCreator();
}
