/*
 * Actions that fragments ask their hosting activity to perform, such as onRequestCreated.
 */
package com.dalrivel.sawaari.fragments;

public interface FragmentCallbacks {
    void showDateTimePicker();

    void showNewRideForm();

    void showTravelPrefs();

    void onRequestCreated();

    void showAddressEntry(int addressType);

    void showReview();
}
