/*
 * Holds the server base URL and the relative endpoint paths the app requests, exposed through a
 * lazily created singleton. Every getter reads a static field, so each instance returns the same
 * values. The path getters return only the path and do not prefix it with getBaseUrl.
 */
package com.dalrivel.sawaari.common;

import org.json.JSONObject;

public class ServerUrls {
	/**
	 * Created on the first getInstance call; the synchronized method keeps two threads from
	 * creating separate instances.
	 */
	private static ServerUrls instance;
	// The system property sawaari.baseUrl points the app at another server, such as a local stand-in.
	private static String baseUrl = System.getProperty("sawaari.baseUrl", "http://server.example");
	private static String userPath = "/user";
	private static String travelRequestsPath = "/travelRequests";
    private static String recentPath = "/recent";
    private static String travelRequestPath = "/travelRequest";
    private static String userTravelRequestPath = "/user/travelRequest";
    private static String userAvailablePath = "/user/isAvailable";
    private static String uploadPicPath = "/user/uploadPic";
    private static String userPasswordPath = "/user/password";
    private static String forgotPasswordPath = "/email/forgotPassword";
    private static String confirmedPasswordPath = "/email/confirmedPassword";
    private static String pendingRequestPath = "/pendingRequest";
    private static String pendingRequestMessagesPath = "/pendingRequest/messages";
    private static String userPendingRequestPath = "/user/pendingRequest";
    private static String pendingTravelRequestPath = "/pendingRequest/travelRequest";
    private static String favoriteAddressPath = "/user/favoriteAddress";
    private static String registerNotificationPath = "/notifications/register";
    private static String unregisterNotificationPath = "/notifications/unregister";
    private static String checkInNotificationPath = "/notifications/checkIn";
    
    private JSONObject json = null;
    
	public static synchronized ServerUrls getInstance() {
		if (instance == null) {
			instance = new ServerUrls();
		}
		
		return instance;
	}
	
	public String getBaseUrl() {
		return baseUrl;
	}
	
	public String getUserUrl() {
		return userPath;
	}
	
	public String getTravelRequestUrl() {
		return travelRequestPath;
	}
	
	public String getRecentUrl() {
		return recentPath;
	}
	
	/**
	 * Returns the user travel-request path, not the plain travel-request path that
	 * getTravelRequestUrl returns.
	 */
	public String getRequestsUrl() {
		return userTravelRequestPath;
	}
	
	/**
	 * Returns the plural travel-requests path.
	 */
	public String getOffersUrl() {
		return travelRequestsPath;
	}
	
	/**
	 * The email availability check uses the user isAvailable path.
	 */
	public String getEmailCheckUrl() {
		return userAvailablePath;
	}
	
	public String getPasswordUrl() {
		return userPasswordPath;
	}
	
	public String getForgotPasswordUrl() {
		return forgotPasswordPath;
	}
	
	public String getConfirmedPasswordUrl() {
		return confirmedPasswordPath;
	}
	
	public String getImageUploadPath() {
		return uploadPicPath;
	}
	
	/**
	 * Confirmation uses the base pending-request path; the messages, status and finished getters
	 * below use paths built around the same pending-request segment.
	 */
	public String getConfirmUrl() {
		return pendingRequestPath;
	}
	
	public String getMessagesUrl() {
		return pendingRequestMessagesPath;
	}
	
	public String getStatusUrl() {
		return userPendingRequestPath;
	}
	
	public String getFavoriteAddressUrl() {
		return favoriteAddressPath;
	}
	
	public String getFinishedUrl() {
		return pendingTravelRequestPath;
	}
	
	public String getGcmUnregisterPath() {
		return unregisterNotificationPath;
	}
}
