/*
 * Stand-in for the Facebook SDK's SessionState (plain sign-in stand-in): the states a Session of
 * this stand-in goes through.
 */
package com.facebook;

public enum SessionState {
	CREATED, OPENED, CLOSED;

	public boolean isOpened() {
		return this == OPENED;
	}
}
