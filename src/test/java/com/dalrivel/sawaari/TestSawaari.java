package com.dalrivel.sawaari;

/**
 * The app as the tests run it (robolectric.properties names it): the backend stand-in is started
 * and the settings point at it before the app reads them.
 */
public class TestSawaari extends Sawaari {
	@Override
	public void onCreate() {
		AppTestSupport.backend();
		super.onCreate();
	}
}
