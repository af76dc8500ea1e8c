package com.dalrivel.sawaari.fragments;

import com.dalrivel.sawaari.model.TravelRequest;

/**
 * receives a selected travel request
 * 
 */
public interface TravelRequestCallback {

	/**
	 * indicates the selection of a travel request
	 * 
	 * @param request the selected travel request
	 */
	public void onTravelRequestSelected(TravelRequest request);

}
