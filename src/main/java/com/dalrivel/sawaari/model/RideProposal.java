/*
 * Bundles a proposal between two users and their two travel requests, with a status and a message
 * from each side, and serializes it to org.json. The id starts at -1 and is never written to the
 * JSON.
 */
package com.dalrivel.sawaari.model;

import com.dalrivel.sawaari.Sawaari;
import com.dalrivel.sawaari.util.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

public class RideProposal {

	//status constants
	public static final String PENDING = "P";
	
	public long id = -1;
	public String status = RideProposal.PENDING;
	public String messageFromByUser;
	public String messageFromToUser;

	public UserProfile proposer;
	public UserProfile forUser;
	public TravelRequest byTravelRequest;
	public TravelRequest toTravelRequest;

	public JSONObject toJson() {
		JSONObject json = new JSONObject();

		try {
			json.put("status", status);
			json.put("messageFromByUser", messageFromByUser);
			json.put("messageFromToUser", messageFromToUser);
			// All four references must be set, because a null here throws NullPointerException and
			// the JSONException handler does not catch it. The proposer goes under the key user.
			json.put("user", proposer.toJson());
			json.put("forUser", forUser.toJson());
			json.put("byTravelRequest", byTravelRequest.toJson());
			json.put("toTravelRequest", toTravelRequest.toJson());

		} catch (JSONException e) {
			if (Sawaari.debug) {
				e.printStackTrace();
				DebugLog.error("sawaari", "was not able to convert to JSON: " + this);
			}
		}
		return json;

	}

}
