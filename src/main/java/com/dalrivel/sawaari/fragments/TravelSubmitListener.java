/*
 * Callback a host activity implements to learn that a travel request was posted successfully.
 */
package com.dalrivel.sawaari.fragments;

public interface TravelSubmitListener {
    public void onTravelRequestSubmitted();
}
