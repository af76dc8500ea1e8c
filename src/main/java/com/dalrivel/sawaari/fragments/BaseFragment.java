/*
 * Common superclass that gives the app's fragments SherlockFragment action-bar access.
 */
package com.dalrivel.sawaari.fragments;

import com.actionbarsherlock.app.SherlockFragment;

public class BaseFragment extends SherlockFragment {

}
