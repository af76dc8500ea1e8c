/*
 * Stand-in for the Facebook SDK's GraphUser (plain sign-in stand-in): the signed-in user's
 * profile. GraphUser.Simple builds one for tests and runs.
 */
package com.facebook.model;

import java.util.HashMap;
import java.util.Map;

public interface GraphUser {

	String getUsername();

	String getFirstName();

	String getLastName();

	/** A profile field by its name, e.g. "email" or "gender"; null if not set. */
	Object getProperty(String name);

	/** A user made of plain fields: username, first_name, last_name plus any set with setProperty. */
	final class Simple implements GraphUser {
		private final Map<String, Object> properties = new HashMap<String, Object>();

		public Simple(String username, String firstName, String lastName) {
			properties.put("username", username);
			properties.put("first_name", firstName);
			properties.put("last_name", lastName);
		}

		public Simple setProperty(String name, Object value) {
			properties.put(name, value);
			return this;
		}

		@Override
		public String getUsername() {
			return (String) properties.get("username");
		}

		@Override
		public String getFirstName() {
			return (String) properties.get("first_name");
		}

		@Override
		public String getLastName() {
			return (String) properties.get("last_name");
		}

		@Override
		public Object getProperty(String name) {
			return properties.get(name);
		}

		@Override
		public String toString() {
			return "GraphUser" + properties;
		}
	}
}
