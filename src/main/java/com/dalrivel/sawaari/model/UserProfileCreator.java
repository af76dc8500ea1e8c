/*
 * Parcel factory for UserProfile: createFromParcel uses the package-private Parcel constructor,
 * and newArray allocates an all-null array of the requested size.
 */
package com.dalrivel.sawaari.model;

import android.os.Parcel;
import android.os.Parcelable;

class UserProfileCreator implements Parcelable.Creator<UserProfile> {
    @Override
    public UserProfile createFromParcel(Parcel in) {
        return new UserProfile(in);
    }

    public UserProfile[] newUserProfileArray(int size) {
        return new UserProfile[size];
    }

    @Override
    public UserProfile[] newArray(int size) {
        return newUserProfileArray(size);
    }

}
