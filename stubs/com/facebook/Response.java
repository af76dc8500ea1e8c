/*
 * Stand-in for the Facebook SDK's Response (plain sign-in stand-in): the outcome handed to a
 * request's callback; error is null when the session was open.
 */
package com.facebook;

public class Response {
	private final String error;

	Response(String error) {
		this.error = error;
	}

	public String getError() {
		return error;
	}

	@Override
	public String toString() {
		return "Response{error=" + error + "}";
	}
}
