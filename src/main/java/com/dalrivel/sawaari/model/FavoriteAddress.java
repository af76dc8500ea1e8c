/*
 * Plain holder for a named saved location, converted to and from org.json objects. toJson writes
 * only the name, the note and the coordinates. fromJson also reads a creation time in
 * milliseconds. Neither method carries id or user.
 */
package com.dalrivel.sawaari.model;

import com.dalrivel.sawaari.Sawaari;
import com.dalrivel.sawaari.util.AppUtils;
import com.dalrivel.sawaari.util.DebugLog;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteAddress {

	public long id;
	public UserProfile user;
	public String favoriteName;
	public String addressNote;
	public Double latitude;
	public Double longitude;
	public Date createdDate;

	public void setUser(UserProfile user) {
		this.user = user;
	}

	public String getAddressNote() {
		return addressNote;
	}

	public void setAddressNote(String addressNote) {
		this.addressNote = addressNote;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}

	public JSONObject toJson() {
		JSONObject json = new JSONObject();

		try {
			json.put("favoriteName", favoriteName);
			json.put("addressNote", addressNote);
			// A null Double here leaves the key out, because org.json's put removes a key that is
			// given null.
			json.put("longitude", longitude);
			json.put("latitude", latitude);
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
			// Keys are read in order and the first missing one throws, so fields read before it
			// take the new values and the rest keep their old ones.
			favoriteName = json.getString("favoriteName");
			addressNote = json.getString("addressNote");
			longitude = json.getDouble("longitude");
			latitude = json.getDouble("latitude");
			createdDate = AppUtils.dateFromMillis(json.getLong("createdDate"));
		} catch (JSONException e) {
			if (Sawaari.debug) {
				e.printStackTrace();
				DebugLog.error("sawaari", "was not able to populate from JSON: " + json);
			}

		}

	}

	@Override
	public String toString() {
		// Shows the note text, or null if none was set.
		return addressNote;
	}
}
