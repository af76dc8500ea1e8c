/*
 * Fills a chat message from JSON. The text arrives URL-encoded and is decoded as UTF-8, so
 * hi+there%21 becomes hi there!.
 */
package com.dalrivel.sawaari.model;

import com.dalrivel.sawaari.util.AppUtils;
import com.dalrivel.sawaari.util.DebugLog;

import java.net.URLDecoder;
import java.util.Date;

import org.json.JSONObject;

public class ShortMessage {
	
	public String message;
	public String fromUserName;
	public String toUserName;
	public Date timeStamp;
	
	public void fromJson(JSONObject json) {
		try {
			message = URLDecoder.decode(json.getString("message"), "UTF-8");
			fromUserName = json.getString("fromUserName");
			toUserName = json.getString("toUserName");
			// A missing time stamp passes -1 through to dateFromMillis.
			timeStamp = AppUtils.dateFromMillis(json.optLong("timeStamp", -1));
		} catch (Exception e) {
			DebugLog.error("ShortMessage", e.getMessage());
		}
	}

}
