package com.dalrivel.sawaari;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

import backend.BackendServer;

/**
 * Shared by the tests: one backend stand-in per test JVM, pointed at by the app's settings before
 * the app's classes read them, and a wait that runs the main looper until background work lands.
 */
public final class AppTestSupport {
	private static BackendServer backend;

	private AppTestSupport() {
	}

	public static synchronized BackendServer backend() {
		if (backend == null) {
			backend = BackendServer.start();
			System.setProperty("sawaari.baseUrl", backend.baseUrl());
			System.setProperty("sawaari.geocoderUrl", backend.geocoderUrl());
		}
		return backend;
	}

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in time");
			}
			Thread.sleep(20);
		}
	}
}
