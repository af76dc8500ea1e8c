package com.dalrivel.sawaari.fragments;

/**
 * Implemented by the activity hosting these fragments. CreateRequestTask casts to it.
 */
public interface FragmentCallbacks {
    void refreshList();

    void showLoading();

    void hideLoading();

    void onRequestCreated();

    void showTab(int tabIndex);

    void showReview();
}
