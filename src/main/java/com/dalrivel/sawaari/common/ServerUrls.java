package com.dalrivel.sawaari.common;

import org.json.JSONObject;

public class ServerUrls {
	private static ServerUrls instance;
	private static String baseUrl = "http://server.example";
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
	
	public String getUserPath() {
		return userPath;
	}
	
	public String getTravelRequestPath() {
		return travelRequestPath;
	}
	
	public String getRecentPath() {
		return recentPath;
	}
	
	public String getUserTravelRequestPath() {
		return userTravelRequestPath;
	}
	
	public String getTravelRequestsPath() {
		return travelRequestsPath;
	}
	
	public String getUserAvailablePath() {
		return userAvailablePath;
	}
	
	public String getUserPasswordPath() {
		return userPasswordPath;
	}
	
	public String getForgotPasswordPath() {
		return forgotPasswordPath;
	}
	
	public String getConfirmedPasswordPath() {
		return confirmedPasswordPath;
	}
	
	public String getUploadPicPath() {
		return uploadPicPath;
	}
	
	public String getPendingRequestPath() {
		return pendingRequestPath;
	}
	
	public String getPendingRequestMessagesPath() {
		return pendingRequestMessagesPath;
	}
	
	public String getUserPendingRequestPath() {
		return userPendingRequestPath;
	}
	
	public String getFavoriteAddressPath() {
		return favoriteAddressPath;
	}
	
	public String getPendingTravelRequestPath() {
		return pendingTravelRequestPath;
	}
	
	public String getUnregisterNotificationPath() {
		return unregisterNotificationPath;
	}
}
