/*
 * Stand-in for the Facebook SDK's LoginButton (plain sign-in stand-in): a plain Button. A click
 * reports the active session, if a test or run has opened one, to the registered status
 * callbacks; with no open session a click does nothing.
 */
package com.facebook.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.Session;

import java.util.List;

public class LoginButton extends Button {

	public LoginButton(Context context) {
		this(context, null);
	}

	public LoginButton(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.buttonStyle);
	}

	public LoginButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (getText().length() == 0) {
			setText("Log in with Facebook");
		}
	}

	public void setReadPermissions(List<String> permissions) {
		// the stand-in's users carry all their fields, so there is nothing to ask for
	}

	@Override
	public boolean performClick() {
		super.performClick();
		Session.reportActive();
		return true;
	}
}
