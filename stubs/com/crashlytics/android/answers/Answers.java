// Stand-in for the analytics library: takes events and sends nothing.
package com.crashlytics.android.answers;

public class Answers {

	private static final Answers INSTANCE = new Answers();

	public static Answers getInstance() {
		return INSTANCE;
	}

	public void logContentView(ContentViewEvent event) {
	}
}
