/*
 * Keeps three request lists and a staleness flag per list name, using the keys "All", "Waiting"
 * and "Confirmed".
 */
package com.dalrivel.sawaari.database;

import android.annotation.SuppressLint;

import com.dalrivel.sawaari.model.TravelRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("UseSparseArrays")
public class RequestFilter {

	public  List <TravelRequest> allRequests = new ArrayList<TravelRequest>();
    public  List <TravelRequest> waitingRequests  = new ArrayList<TravelRequest>();
    public  List <TravelRequest> confirmedRequests = new ArrayList<TravelRequest>();
    /**
     * Static, so the flags are shared by every RequestFilter instance.
     */
    public static HashMap<String, Boolean> staleFlags = new HashMap<String, Boolean>();
    
    public void resetFilters() {
    	staleFlags.put("All", true);
    	staleFlags.put("Waiting", true);
    	staleFlags.put("Confirmed", true);
    }
    
    public void notifyListChanged(String listName, boolean stale) {
    	staleFlags.put(listName, stale);
    }
    
    public boolean isStale(String listName) {
    	// The stored Boolean is unboxed, so the name must already have a flag, set by resetFilters
    	// or notifyListChanged.
    	return (staleFlags.get(listName));
    }
    
    public void markUpdated() {
    	// Marks every list stale, exactly as resetFilters does.
    	resetFilters();
    }
    
    public void clear() {
    	allRequests.clear();
    	waitingRequests.clear();
    	confirmedRequests.clear();
    	resetFilters();
    }
}
