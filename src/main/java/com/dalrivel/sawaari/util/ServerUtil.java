/*
 * Wraps the app's server calls: each public call builds an address from Sawaari.serverUrls' base
 * URL plus an endpoint path, usually adding the URL-encoded user name or email and ids, then calls
 * HttpUtils. Calls returning boolean succeed only when the answer is the text "true", ignoring
 * case. Refresh methods parse JSON arrays into TravelRequest lists, replace the matching list in
 * Sawaari.requestFilter while holding that list's lock, then notify listeners by list name. Public
 * methods returning void hand the work to AsyncTask subclasses and return at once, while those
 * returning a value make the request on the calling thread. Most calls need a logged-in profile
 * for the user name.
 */
package com.dalrivel.sawaari.util;

import android.graphics.Bitmap;

import com.dalrivel.sawaari.Sawaari;
import com.dalrivel.sawaari.model.FavoriteAddress;
import com.dalrivel.sawaari.model.RideProposal;
import com.dalrivel.sawaari.model.ShortMessage;
import com.dalrivel.sawaari.model.TravelRequest;
import com.dalrivel.sawaari.model.UserProfile;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main API for server interactions
 *
 */
public class ServerUtil {
    /**
     * Path segments naming a status: COMPLETED_STATUS ends the confirmed and finished fetch
     * addresses and PENDING_STATUS the waiting one, and refreshWaitingRequests also compares each
     * side's returned status with COMPLETED_STATUS.
     */
    public static final String COMPLETED_STATUS = "F";
    public static final String PENDING_STATUS = "P";
    /**
     * Saves the given travel request on the server and returns its id
     * @param travelRequest
     * @return
     */
    public static long postTravelRequest(final TravelRequest travelRequest) {
        // Stays -1 whenever the call throws, including a null or non-numeric answer, because
        // Long.valueOf then throws NumberFormatException.
        long result = -1;
        String reqUrl = Sawaari.serverUrls.getBaseUrl() + Sawaari.serverUrls.getRequestsUrl();
        try {
            // The owner's user name is appended to the path and the request JSON is the body; the
            // answer is read as the new id in decimal text, e.g. "42" gives 42.
            String resultStr = HttpUtils.postJson(reqUrl + "/" + travelRequest.user.userName,
                    travelRequest.toJson().toString());
            result = Long.valueOf(resultStr);
        } catch (Exception ex) {
            DebugLog.error("ServerUtil", ex.getMessage());
        }

        // Listeners of the "All" list are notified whether or not the post succeeded.
        Sawaari.requestFilter.notifyListChanged("All", true);

        return result;
    }

    /**
     * Get a travel request for a given id
     * @param id
     * @return
     */
    public static TravelRequest getTravelRequest(final Long id) {
        TravelRequest travelRequest = null;
        // The address is the travel-request endpoint, a slash and the id, e.g. id 7 ends the path
        // in /7.
        String reqUrl = Sawaari.serverUrls.getBaseUrl() + Sawaari.serverUrls.getTravelRequestUrl();
        String result = HttpUtils.httpGet(reqUrl + "/" + id);
        DebugLog.info("ServerUtil", "the result: " + result);

        // Any non-null answer yields a TravelRequest object even if the JSON fails to parse, since
        // it is created before fromJson runs; only a null answer returns null.
        if (result != null) {
            travelRequest = new TravelRequest();
            try {
                travelRequest.fromJson(new JSONObject(result));
            } catch (Exception ex) {
                DebugLog.error("ServerUtil", ex.getMessage());
            }
        }
        return travelRequest;
    }

    /**
     * Get user profile for the given email and password
     *
     * @param email
     * @param password
     * @return
     */
    public static UserProfile getUserProfile(final String email, final String password) {
        String reqUrl = Sawaari.serverUrls.getBaseUrl() + Sawaari.serverUrls.getUserUrl();

        try {
            // The email is URL-encoded into the path; Java always supports UTF-8, so the catch
            // only prints a trace.
            reqUrl += "/" + URLEncoder.encode(email, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The password goes in the body, not the URL. A refused sign-in answers text, not JSON.
        String result = HttpUtils.postJson(reqUrl, passwordJson(password));
        DebugLog.info("ServerUtil", "the result: " + result);
        // The profile is created only after the answer parses as a JSON object, so a text answer
        // or a null answer both leave it null.
        UserProfile userProfile = null;

        if (result != null) {
            try {
                final JSONObject json = new JSONObject(result);
                userProfile = new UserProfile();
                userProfile.fromJson(json);
            } catch (Exception ex) {
                DebugLog.error("ServerUtil", ex.getMessage());
            }
        }
        return userProfile;
    }

    /**
     * Returns all requests that match the logged in user
     * @return
     */
    public static List<TravelRequest> getRecentRequests() {
        String reqUrl = Sawaari.serverUrls.getBaseUrl() + Sawaari.serverUrls.getOffersUrl() + Sawaari.serverUrls.getRecentUrl();
        // Without a logged-in user the address stops at the recent-offers path, with no user name
        // segment.
        if (Sawaari.isLoggedIn()) {
            try {
                reqUrl += "/" + URLEncoder.encode(Sawaari.getUserProfile().userName, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        String result = HttpUtils.httpGet(reqUrl);
        // parseTravelRequests turns a null answer into an empty list, never null.
        return parseTravelRequests(result);
    }

    /**
     * Update the user profile with the given data
     *
     * @param bitmap
     */
    public static void updateUserProfile(final Bitmap bitmap) {
        // Without a profile nothing is sent; with one the upload runs in the background, and a
        // null bitmap still sends the profile without a picture.
        if (Sawaari.getUserProfile() != null) {
            new ProfileImageUploader(bitmap).execute();
        }
    }

    /**
     * Saves the given favourite address on the server
     *
     * @param favoriteAddress
     */
    public static void postFavoriteAddress(final FavoriteAddress favoriteAddress) {
        String reqUrl = Sawaari.serverUrls.getBaseUrl() + Sawaari.serverUrls.getFavoriteAddressUrl();
        reqUrl += "/" + favoriteAddress.user.userName;
        // ServerRequestTask receives the address and the address JSON as its two parameters and
        // runs in the background; no result reaches the caller.
        new ServerRequestTask().execute(reqUrl, favoriteAddress.toJson().toString());
    }

    /**
     * Confirms that the new offer has been accepted
     */
    public static void confirmMatch(final RideProposal rideProposal, final FlagListener listener) {
        String reqUrl = Sawaari.serverUrls.getBaseUrl() + Sawaari.serverUrls.getConfirmUrl();
        // ConfirmMatchTask posts the proposal JSON in the background and later calls the
        // listener's onMatchConfirmed.
        new ConfirmMatchTask(listener).execute(reqUrl, rideProposal.toJson().toString());
    }

    /**
     * Marks a request as being finished
     * @param id
     */
    public static void markFinished(final Long id, final FlagListener listener) {
        String reqUrl = Sawaari.serverUrls.getBaseUrl() + Sawaari.serverUrls.getStatusUrl();
        try {
            // The path becomes status/<encoded user>/<id>/F, e.g. user "a b" and id 9 give
            // .../a+b/9/F, since URLEncoder turns a space into a plus.
            reqUrl += "/" + URLEncoder.encode(Sawaari.getUserProfile().userName, "UTF-8");
            reqUrl += "/" + id + "/F";
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Returns at once; the outcome reaches the listener's onTravelFinished.
        new FinishTravelTask(listener).execute(reqUrl);
    }

    /**
     * Sends a message for the given request
     * @param id
     */
    public static void sendMessage(final Long id, final String message, final FlagListener listener) {
        String reqUrl = Sawaari.serverUrls.getBaseUrl() + Sawaari.serverUrls.getStatusUrl();
        try {
            reqUrl += "/" + URLEncoder.encode(Sawaari.getUserProfile().userName, "UTF-8");
            // The message is URL-encoded into the path, so no body is sent; fetchRequests likewise
            // URL-decodes the status messages it reads.
            reqUrl += "/" + id + "/message/" + URLEncoder.encode(message, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        new SendMessageTask(listener).execute(reqUrl);
    }

    /** The request body that carries a password, so that it stays out of the URL. */
    private static String passwordJson(final String password) {
        // JSONObject.quote adds the surrounding quotes and escapes quotes and backslashes, e.g.
        // ab"c becomes {"password":"ab\"c"}.
        return "{\"password\":" + JSONObject.quote(password) + "}";
    }

    /**
     * @param reqUrl
     * @param list
     */
    private static void fetchRequests(final String reqUrl, final List<TravelRequest> list) {
        // Each array element holds a byTravelRequest and a toTravelRequest, the pairing's id and
        // one message per side.
        String result = HttpUtils.httpGet(reqUrl);
        DebugLog.info("ServerUtil", "reqUrl: " + reqUrl + " the result: " + result);

        if (result != null) {
            try {
                JSONArray array = new JSONArray(result);
                int totalCount = array.length();
                for (int i = 0; i < totalCount; i++) {
                    JSONObject newObj = array.getJSONObject(i);
                    TravelRequest request = new TravelRequest();
                    request.fromJson(newObj.getJSONObject("byTravelRequest"));
                    // originalId takes the element's own id, -1 when it has none, not the id
                    // inside byTravelRequest.
                    request.originalId = newObj.optLong("id", -1);
                    request.flagged = false;
                    // A JSON null message becomes the empty string; otherwise it is URL-decoded,
                    // e.g. hi%20there or hi+there becomes "hi there".
                    request.statusMessage = newObj.isNull("messageFromByUser") ? "" : URLDecoder.decode(newObj.optString("messageFromByUser"), "UTF-8");

                    // if it was this user's flagged request then show the info for the other user
                    if (request.user.userName.equalsIgnoreCase(Sawaari.getUserProfile().userName)) {
                        // The name match ignores case; the entry is rebuilt wholesale from
                        // toTravelRequest, flagged true and carrying messageFromToUser instead.
                        request = new TravelRequest();
                        request.fromJson(newObj.getJSONObject("toTravelRequest"));
                        request.originalId = newObj.optLong("id", -1);
                        request.flagged = true;
                        request.statusMessage = newObj.isNull("messageFromToUser") ? "" : URLDecoder.decode(newObj.optString("messageFromToUser"), "UTF-8");
                    }

                    list.add(request);
                }
            } catch (Exception ex) {
                // Any exception ends the loop, so the elements added before the bad one stay in
                // the list.
                ex.printStackTrace();
            }
            // Logged only when an answer arrived; a null answer leaves the list untouched.
            DebugLog.info("ServerUtil", "received some waiting travel reqs from remote db, size: " + list.size());
        }
    }

    /**
     * Posts the given user profile to the server; returns true if the server accepted it
     * @param userProfile
     * @return
     */
    public static boolean postUserProfile(final UserProfile userProfile) {
        boolean verified = false;
        String result = null;

        try {
            // The whole profile JSON is posted to the user endpoint, with no user segment in the
            // path.
            String reqUrl = Sawaari.serverUrls.getBaseUrl() + Sawaari.serverUrls.getUserUrl();
            result = HttpUtils.postJson(reqUrl, userProfile.toJson().toString());
        } catch (Exception ex) {
            DebugLog.error("ServerUtil", ex.getMessage());
        }
        // The result stays null when the post throws, which gives false like any answer other than
        // "true".
        if (result != null && result.equalsIgnoreCase("true")) {
            verified = true;
        }
        return verified;
    }

    /**
     * Allows the passenger to rate the given driver on his performance
     * @param sourceReqId the original request this flag originated from
     */
    public static boolean rateUser(final Long sourceReqId, final Integer rating) {
        String reqUrl = Sawaari.serverUrls.getBaseUrl() + Sawaari.serverUrls.getStatusUrl();
        try {
            reqUrl += "/" + URLEncoder.encode(Sawaari.getUserProfile().userName, "UTF-8");
            // The path becomes status/<encoded user>/<sourceReqId>/rating/<rating>, e.g. rating 4
            // on id 12 ends .../12/rating/4, and the post has no body.
            reqUrl += "/" + sourceReqId + "/rating/" + rating;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String result = HttpUtils.postJson(reqUrl, null);

        boolean updateSuccessful = false;
        if (result != null && result.equalsIgnoreCase("true")) {
            updateSuccessful = true;
            // Only a successful rating marks the request filter updated.
            Sawaari.requestFilter.markUpdated();
        }
        return updateSuccessful;
    }

    /**
     * Sets the booking status of the given request, e.g. "Z" to cancel it
     */
    public static boolean setBookingStatus(final Long reqId, final String bookingStatus) {
        String reqUrl = Sawaari.serverUrls.getBaseUrl() + Sawaari.serverUrls.getRequestsUrl();
        String result = null;
        boolean successful = false;
        try {
            // The status is encoded into the path after the id and sent as a body-less PUT, e.g.
            // id 5 and "Z" end the path in /5/Z.
            result = HttpUtils.putJson(reqUrl + "/" + reqId + "/" + URLEncoder.encode(bookingStatus, "UTF-8"), null);
        } catch (Exception e) {
            DebugLog.error("ServerUtil", e.getMessage());
        }
        if (result != null && result.equalsIgnoreCase("true")) {
           successful = true;
           Sawaari.requestFilter.markUpdated();
        }

        return successful;
    }

    /**
     * Verifies whether a register request can be made with the given info.
     * @param email
     * @return
     */
    public static boolean isEmailAvailable(final String email) {
        // Only the answer "true" means available; a failed or null answer reports false, the same
        // as unavailable.
        String reqUrl = Sawaari.serverUrls.getBaseUrl() + Sawaari.serverUrls.getEmailCheckUrl();
        try {
            reqUrl += "/" + URLEncoder.encode(email, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String result = HttpUtils.httpGet(reqUrl);
        DebugLog.info("ServerUtil", "the result: " + result);

        boolean available = false;
        if (result != null && result.equalsIgnoreCase("true")) {
            available = true;
        }
        return available;
    }

    /**
     * Gets all the travel requests from the remote db
     *
     * @return a list of travel requests
     */
    public static List<TravelRequest> refreshAllRequests() {
        String reqUrl = Sawaari.serverUrls.getBaseUrl() + Sawaari.serverUrls.getRequestsUrl();
        // Needs a logged-in profile, whose user name is encoded into the path below.
        DebugLog.info("ServerUtil", "the current logged in user: " + Sawaari.getUserProfile());

        try {
            reqUrl += "/" + URLEncoder.encode(Sawaari.getUserProfile().userName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String result = HttpUtils.httpGet(reqUrl);
        DebugLog.info("ServerUtil", "the result: " + result);

        // Parsed before the cache is touched; a non-null answer that is not a JSON array yields an
        // empty list, which then empties the cache.
        List<TravelRequest> list = parseTravelRequests(result);

        // A failed fetch (null) keeps the cached requests.
        if (result != null) {
            // Clear and addAll run under the list's own lock, so no thread that also locks it sees
            // a half-filled list.
            synchronized (Sawaari.requestFilter.allRequests) {
                Sawaari.requestFilter.allRequests.clear();
                Sawaari.requestFilter.allRequests.addAll(list);
            }
        }
        // Listeners hear about the "All" list even when a null answer left the cache as it was.
        Sawaari.requestFilter.notifyListChanged("All", false);
        return list;
    }

    /**
     * Posts the given request's JSON to the offers endpoint under the current user and returns the
     * offers sent back, an empty list when there is no answer.
     */
    public static List<TravelRequest> getMatchingOffers(final TravelRequest travelRequest) {
        String reqUrl = Sawaari.serverUrls.getBaseUrl() + Sawaari.serverUrls.getOffersUrl();
        try {
            reqUrl += "/" + URLEncoder.encode(Sawaari.getUserProfile().userName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String result = HttpUtils.postJson(reqUrl, travelRequest.toJson().toString());
        return parseTravelRequests(result);
    }


    /**
     * Gets the saved favourite addresses of the given user.
     * @param profile
     * @return
     */
    public static List<FavoriteAddress> getFavoriteAddresses(final UserProfile profile) {
        String reqUrl = Sawaari.serverUrls.getBaseUrl() + Sawaari.serverUrls.getFavoriteAddressUrl();
        // Always returned, so callers get an empty list rather than null when the fetch or parse
        // fails.
        List<FavoriteAddress> addresses = new ArrayList<FavoriteAddress>();

        try {
            // Uses the given profile's user name, not the logged-in one.
            reqUrl += "/" + URLEncoder.encode(profile.userName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String result = HttpUtils.httpGet(reqUrl);
        DebugLog.info("ServerUtil", "the result: " + result);

        if (result != null) {
            JSONArray array;
            try {
                array = new JSONArray(result);
                int totalCount = array.length();
                for (int i = 0; i < totalCount; i++) {
                    JSONObject newObj = array.getJSONObject(i);
                    FavoriteAddress address = new FavoriteAddress();
                    address.fromJson(newObj);
                    addresses.add(address);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            DebugLog.info("ServerUtil", "received some travel reqs from remote db");
        }
        return addresses;
    }

    public static List<ShortMessage> getMessages(final Long reqId) {
        // Stays null only when no answer arrived; an answer holding no messages gives an empty
        // list.
        List<ShortMessage> result = null;
        String reqUrl = Sawaari.serverUrls.getBaseUrl() + Sawaari.serverUrls.getMessagesUrl();

        String resultString = HttpUtils.httpGet(reqUrl + "/" + reqId);
        DebugLog.info("ServerUtil", "the result: " + resultString);

        if (resultString != null) {
            result = new ArrayList<ShortMessage>();
            try {
                JSONArray array = new JSONArray(resultString);
                int totalCount = array.length();
                for (int i = 0; i < totalCount; i++) {
                    JSONObject newObj = array.getJSONObject(i);
                    ShortMessage message = new ShortMessage();
                    message.fromJson(newObj);
                    result.add(message);
                }
            } catch (JSONException e) {
                // A parse error ends the loop and keeps the messages read so far; the stack trace
                // is printed only in debug mode, but the message is always logged.
                if (Sawaari.debug) {
                    e.printStackTrace();
                }
                DebugLog.error("ServerUtil", e.getMessage());
            }
        }

        return result;
    }

    /**
     * Tells the server that the given request has been cancelled.
     * @param id
     */
    public static void markCancelled(final Long id, final FlagListener listener) {
        String reqUrl = Sawaari.serverUrls.getBaseUrl() + Sawaari.serverUrls.getStatusUrl();
        try {
            reqUrl += "/" + URLEncoder.encode(Sawaari.getUserProfile().userName, "UTF-8");
            // Same path shape as markFinished but ending in /X; the call returns at once and the
            // outcome goes to onTravelCancelled.
            reqUrl += "/" + id + "/X";
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        new CancelTravelTask(listener).execute(reqUrl);
    }


    /**
     * Asks the server to mail a temporary password to the given account; true when it did.
     * @param email
     * @return
     */
    public static boolean mailTempPassword(final String email) {
        // The email goes in the path of a GET; only the answer "true" counts as mailed.
        String reqUrl = Sawaari.serverUrls.getBaseUrl() + Sawaari.serverUrls.getForgotPasswordUrl();
        try {
            reqUrl += "/" + URLEncoder.encode(email, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String result = HttpUtils.httpGet(reqUrl);
        boolean mailed = false;

        DebugLog.info("ServerUtil", "the result: " + result);

        if (result != null && result.equalsIgnoreCase("true")) {
            mailed = true;
        }
        return mailed;
    }

    /**
     * Verifies whether the given password is the temporary one mailed to the account.
     * @param email
     * @param password
     * @return
     */
    public static boolean isTemporaryPassword(final String email, final String password) {
        String reqUrl = Sawaari.serverUrls.getBaseUrl() + Sawaari.serverUrls.getConfirmedPasswordUrl();
        try {
            reqUrl += "/" + URLEncoder.encode(email, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The candidate password travels in the JSON body built by passwordJson, with only the
        // email in the path.
        String result = HttpUtils.postJson(reqUrl, passwordJson(password));
        DebugLog.info("ServerUtil", "the result: " + result);

        boolean verified = false;
        if (result != null && result.equalsIgnoreCase("true")) {
            verified = true;
        }
        return verified;
    }

    /**
     * Get user profile for the given user id
     *
     * @param email
     * @return
     */
    public static UserProfile getUserProfileByEmail(final String email) {
        // Same user endpoint as getUserProfile, but read with a GET and no password body.
        String reqUrl = Sawaari.serverUrls.getBaseUrl() + Sawaari.serverUrls.getUserUrl();

        try {
            reqUrl += "/" + URLEncoder.encode(email, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String result = HttpUtils.httpGet(reqUrl);
        DebugLog.info("ServerUtil", "the result: " + result);
        UserProfile userProfile = null;

        // Unlike getUserProfile, the profile exists before parsing, so any non-null answer returns
        // a profile object even if fromJson failed.
        if (result != null) {
            userProfile = new UserProfile();
            try {
                userProfile.fromJson(new JSONObject(result));
            } catch (Exception ex) {
                DebugLog.error("ServerUtil", ex.getMessage());
            }
        }
        return userProfile;
    }

    /**
     * Get all the current requests that have been confirmed by the other party
     * @return
     */
    public static List<TravelRequest> refreshConfirmedRequests() {
        String reqUrl = Sawaari.serverUrls.getBaseUrl() + Sawaari.serverUrls.getConfirmUrl();
        List<TravelRequest> newRequests = new ArrayList<TravelRequest>();

        try {
            reqUrl += "/" + URLEncoder.encode(Sawaari.getUserProfile().userName, "UTF-8");
            // The path ends in /F, taken from COMPLETED_STATUS.
            reqUrl += "/" + COMPLETED_STATUS;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        fetchRequests(reqUrl, newRequests);
        // The cache is replaced even when fetchRequests got no answer, so a failed fetch empties
        // the confirmed list, unlike refreshAllRequests.
        synchronized (Sawaari.requestFilter.confirmedRequests) {
            Sawaari.requestFilter.confirmedRequests.clear();
            Sawaari.requestFilter.confirmedRequests.addAll(newRequests);
        }
        Sawaari.requestFilter.notifyListChanged("Confirmed", false);

        return newRequests;
    }

    /**
     * Get the pending offers for the given request.
     * @return
     */
    public static List<TravelRequest> getPendingOffers(final TravelRequest request) {
        String reqUrl = Sawaari.serverUrls.getBaseUrl() + Sawaari.serverUrls.getStatusUrl();
        List<TravelRequest> newRequests = new ArrayList<TravelRequest>();

        try {
            reqUrl += "/" + URLEncoder.encode(Sawaari.getUserProfile().userName, "UTF-8");
            // Uses the request's own id followed by /P; the result goes only to the caller and no
            // cached list changes.
            reqUrl += "/" + request.id + "/P";
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        fetchRequests(reqUrl, newRequests);

        return newRequests;
    }

    /**
     * Allows the passenger / driver to reject the current offer for the given request
     * @param sourceReqId the original request this flag originated from
     */
    public static void markRejected(final Long sourceReqId, final FlagListener listener) {
        String reqUrl = Sawaari.serverUrls.getBaseUrl() + Sawaari.serverUrls.getStatusUrl();
        try {
            reqUrl += "/" + URLEncoder.encode(Sawaari.getUserProfile().userName, "UTF-8");
            // The path ends in /R after the source id; RejectRequestTask sends it in the
            // background and reports to the listener.
            reqUrl += "/" + sourceReqId + "/R";
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        new RejectRequestTask(listener).execute(reqUrl);
    }

    /**
     * Sets the password of the given account
     */
    public static boolean updatePassword(final String email, final String pwd) {
        String reqUrl = Sawaari.serverUrls.getBaseUrl() + Sawaari.serverUrls.getPasswordUrl();
        try {
            reqUrl += "/" + URLEncoder.encode(email, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String resultStr = null;

        try {
            // The new password goes in the JSON body; an exception is logged and leaves the result
            // null, which gives false.
            resultStr = HttpUtils.postJson(reqUrl, passwordJson(pwd));
            DebugLog.info("ServerUtil", "the result: " + resultStr);
        } catch (Exception ex) {
            DebugLog.error("ServerUtil", "Error: " + ex.getMessage());
        }

        boolean  updated = false;
        if (resultStr != null && resultStr.equalsIgnoreCase("true")) {
            updated = true;
        }

        return updated;
    }

    /**
     * Get all the requests for this user that are pending driver confirmation.
     * @return
     */
    public static List<TravelRequest> refreshWaitingRequests() {
        String reqUrl = Sawaari.serverUrls.getBaseUrl() + Sawaari.serverUrls.getConfirmUrl();
        List<TravelRequest> newRequests = new ArrayList<TravelRequest>();

        try {
            reqUrl += "/" + URLEncoder.encode(Sawaari.getUserProfile().userName, "UTF-8");
            reqUrl += "/" + PENDING_STATUS;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Unlike refreshConfirmedRequests, the pairs are parsed here so they can be filtered by
        // status before the side swap.
        String result = HttpUtils.httpGet(reqUrl);
        DebugLog.info("ServerUtil", "getAllWaitingRequests -- reqUrl: " + reqUrl + " the result: " + result);

        if (result != null) {
            JSONArray array;
            try {
                array = new JSONArray(result);
                int totalCount = array.length();
                for (int i = 0; i < totalCount; i++) {
                    JSONObject newObj = array.getJSONObject(i);
                    JSONObject byTR = newObj.getJSONObject("byTravelRequest");
                    JSONObject toTR = newObj.getJSONObject("toTravelRequest");
                    
                    // A pair is kept only when neither side's status equals F, ignoring case; e.g.
                    // by P with to F is skipped. A missing status makes getString throw, which
                    // ends the loop.
                    if (!byTR.getString("status").equalsIgnoreCase(COMPLETED_STATUS) &&  
                    	!toTR.getString("status").equalsIgnoreCase(COMPLETED_STATUS))
                    {                    
	                    TravelRequest request = new TravelRequest();
	                    request.fromJson(byTR);
	                    request.originalId = newObj.optLong("id", -1);
	                    request.flagged = false;
	                    request.statusMessage = newObj.isNull("messageFromByUser") ? "" : URLDecoder.decode(newObj.optString("messageFromByUser"), "UTF-8");
	
	                    // if it was this user's flagged request then show the info for the other user
	                    if (request.user.userName.equalsIgnoreCase(Sawaari.getUserProfile().userName)) {
	                        // Same side swap as fetchRequests: when the current user made the by
	                        // side, the to side is shown, flagged true, with messageFromToUser.
	                        request = new TravelRequest();
	                        request.fromJson(toTR);
	                        request.originalId = newObj.optLong("id", -1);
	                        request.flagged = true;
	                        request.statusMessage = newObj.isNull("messageFromToUser") ? "" : URLDecoder.decode(newObj.optString("messageFromToUser"), "UTF-8");
	                    }
	                    newRequests.add(request);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            DebugLog.info("ServerUtil", "received some waiting travel reqs from remote db, size: " + newRequests.size());
        }

        // Replaced under the list's lock even when the answer was null, so a failed fetch clears
        // the waiting list before listeners are told.
        synchronized (Sawaari.requestFilter.waitingRequests) {
            Sawaari.requestFilter.waitingRequests.clear();
            Sawaari.requestFilter.waitingRequests.addAll(newRequests);
        }
        Sawaari.requestFilter.notifyListChanged("Waiting", false);

        return newRequests;
    }

    /**
     * Gets the completed proposals of the given request.
     * @return
     */
    public static List<TravelRequest> getFinishedRequests(final TravelRequest travelRequest) {
        String reqUrl = Sawaari.serverUrls.getBaseUrl() + Sawaari.serverUrls.getFinishedUrl();
        List<TravelRequest> newRequests = new ArrayList<TravelRequest>();

        // Unlike the other status paths, no user name is added: the address is the finished
        // endpoint, the request id, then /F.
        reqUrl += "/" + travelRequest.id;
        reqUrl += "/" + COMPLETED_STATUS;

        fetchRequests(reqUrl, newRequests);

        return newRequests;
    }

    /**
     * @param objectStr
     * @return
     */
    private static List<TravelRequest> parseTravelRequests(final String objectStr) {
        // Returned even for a null answer, so callers never get null.
        List<TravelRequest> newReqs = new ArrayList<TravelRequest>();

        if (objectStr != null) {
            JSONArray  array;
            try {
                array = new JSONArray(objectStr);
                int totalCount = array.length();
                for (int i = 0; i < totalCount; i++) {
                    JSONObject newObj = array.getJSONObject(i);
                    TravelRequest request = new TravelRequest();
                    request.fromJson(newObj);
                    newReqs.add(request);
                }
            } catch (JSONException e) {
                // A JSONException stops parsing, and the requests read before it stay in the list.
                e.printStackTrace();
            }
            DebugLog.info("ServerUtil", "received some travel reqs from remote db, size: " + newReqs.size());
        }
        return newReqs;
    }

}
