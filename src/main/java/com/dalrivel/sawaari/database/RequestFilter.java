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
    public static HashMap<String, Boolean> filterStates = new HashMap<String, Boolean>();
    
    public void resetFilters() {
    	filterStates.put("All", true);
    	filterStates.put("Waiting", true);
    	filterStates.put("Confirmed", true);
    }
    
    public void notifyListChanged(String filter, boolean state) {
    	filterStates.put(filter, state);
    }
    
    public boolean isStale(String filter) {
    	return (filterStates.get(filter));
    }
    
    public void markUpdated() {
    	resetFilters();
    }
    
    public void clear() {
    	allRequests.clear();
    	waitingRequests.clear();
    	confirmedRequests.clear();
    	resetFilters();
    }
}
