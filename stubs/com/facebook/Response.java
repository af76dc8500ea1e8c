/*
 * Stand-in for the Facebook SDK's Response (plain sign-in stand-in): the outcome handed to a
 * request's callback. The app reads nothing from it.
 */
package com.facebook;

public class Response {
	Response() {
	}
}
