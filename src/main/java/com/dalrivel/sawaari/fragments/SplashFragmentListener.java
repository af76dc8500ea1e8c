/*
 * Callbacks that a host activity of the splash screen implements to receive register, login and
 * forgot-password requests.
 */
package com.dalrivel.sawaari.fragments;

public interface SplashFragmentListener {
    public void onRegisterRequested();

    public void onLogin(String userName, String password);

    public void onForgotPassword(String userName);
}
