/*
 * Builds the splash screen: a Facebook login button, user name and password fields, and underlined
 * forgot-password and register links. Each tap is handled by a small listener that reads the
 * package-visible fields userNameField and passwordField back from this fragment. That listener
 * then reports to the hosting activity, which it casts to SplashFragmentListener.
 */
package com.dalrivel.sawaari.fragments;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.widget.LoginButton;
import com.dalrivel.sawaari.R;
import com.dalrivel.sawaari.util.DebugLog;

import java.util.Arrays;

public class SplashFragment extends Fragment {

	private Button submitButton;
	private TextView forgotPasswordView;
	private TextView registerView;
	EditText userNameField;
	EditText passwordField;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.splash, container, false);
		LoginButton authButton = (LoginButton) view
				.findViewById(R.id.login_button);
		// Asks Facebook login only for read access to the email address.
		authButton.setReadPermissions(Arrays.asList("email"));
		userNameField = (EditText) view.findViewById(R.id.userNameText);
		passwordField = (EditText) view.findViewById(R.id.passwordText);
		forgotPasswordView = (TextView) view
				.findViewById(R.id.forgotPasswordTextView);
		registerView = (TextView) view.findViewById(R.id.registerTextView);
		// underline the text views
		forgotPasswordView.setPaintFlags(forgotPasswordView.getPaintFlags()
				| Paint.UNDERLINE_TEXT_FLAG);
		// OR-ing the flag keeps the view's existing paint flags and adds only the underline.
		registerView.setPaintFlags(registerView.getPaintFlags()
				| Paint.UNDERLINE_TEXT_FLAG);
		submitButton = (Button) view.findViewById(R.id.submitButton);
		// Each listener keeps a reference to this fragment and reads the fields above when it is
		// tapped, so they must be assigned before any tap can happen.
		submitButton.setOnClickListener(new LoginClickListener(this));
		forgotPasswordView
				.setOnClickListener(new ForgotPasswordClickListener(this));
		registerView.setOnClickListener(new RegisterClickListener(this));

		DebugLog.info("SplashFragment", "create view of the splash fragment");
		return view;
	}

}
