package com.dalrivel.sawaari.util;

import android.content.Context;
import android.location.Address;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Looks addresses up through a JSON geocoding web service, by name and by coordinates. The
 * service URL can be set with the system property sawaari.geocoderUrl.
 */
public class Geocoder {
    private static final String GEOCODER_URL = System.getProperty("sawaari.geocoderUrl",
            "http://maps.googleapis.com/maps/api/geocode/json");

    /**
     * Thrown when the service reports that the query limit has been reached.
     */
    public static class LimitExceededException extends Exception {
        public LimitExceededException(final String message) {
            super(message);
        }
    }

    public Geocoder(final Context context) {
    }

    public List<Address> getFromLocationName(final String locationName, final int maxResults)
            throws IOException, LimitExceededException {
        return lookup("address=" + URLEncoder.encode(locationName, "UTF-8"), maxResults);
    }

    public List<Address> getFromLocation(final double latitude, final double longitude, final int maxResults)
            throws IOException, LimitExceededException {
        return lookup("latlng=" + latitude + "," + longitude, maxResults);
    }

    /**
     * No answer, an unreadable answer or an error status gives an IOException. Each address has
     * the coordinates, the formatted address split at ", " as its lines, and the first line as its
     * feature name.
     */
    private List<Address> lookup(final String query, final int maxResults) throws IOException, LimitExceededException {
        final String result = HttpUtils.httpGet(GEOCODER_URL + "?" + query + "&sensor=false");
        if (result == null) {
            throw new IOException("No answer from the geocoding service");
        }
        final List<Address> addresses = new ArrayList<Address>();
        try {
            final JSONObject json = new JSONObject(result);
            final String status = json.getString("status");
            if (status.equals("OVER_QUERY_LIMIT")) {
                throw new LimitExceededException("The geocoding query limit has been reached");
            } else if (!status.equals("OK") && !status.equals("ZERO_RESULTS")) {
                throw new IOException("Geocoding failed: " + status);
            }
            final JSONArray results = json.optJSONArray("results");
            for (int i = 0; results != null && i < results.length() && addresses.size() < maxResults; i++) {
                final JSONObject found = results.getJSONObject(i);
                final JSONObject location = found.getJSONObject("geometry").getJSONObject("location");
                final Address address = new Address(Locale.getDefault());
                address.setLatitude(location.getDouble("lat"));
                address.setLongitude(location.getDouble("lng"));
                final String[] lines = found.getString("formatted_address").split(", ");
                for (int line = 0; line < lines.length; line++) {
                    address.setAddressLine(line, lines[line]);
                }
                address.setFeatureName(lines[0]);
                addresses.add(address);
            }
        } catch (JSONException e) {
            throw new IOException("Unreadable answer from the geocoding service: " + e.getMessage());
        }
        return addresses;
    }
}
