/*
 * Rebuilds TravelRequest objects for Android's Parcel machinery. createFromParcel calls the
 * package-private Parcel constructor, and newArray returns an array of the given size whose slots
 * are all null.
 */
package com.dalrivel.sawaari.model;

import android.os.Parcel;
import android.os.Parcelable;

class TravelRequestCreator implements Parcelable.Creator<TravelRequest> {
    @Override
    public TravelRequest createFromParcel(Parcel in) {
        return new TravelRequest(in);
    }

    public TravelRequest[] newTravelRequestArray(int size) {
        return new TravelRequest[size];
    }

    @Override
    public TravelRequest[] newArray(int size) {
        return newTravelRequestArray(size);
    }
}
