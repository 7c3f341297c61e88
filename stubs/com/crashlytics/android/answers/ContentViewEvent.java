// Stand-in for the analytics library: an event whose values go nowhere.
package com.crashlytics.android.answers;

public class ContentViewEvent {

	public ContentViewEvent putContentName(String contentName) {
		return this;
	}

	public ContentViewEvent putContentType(String contentType) {
		return this;
	}

	public ContentViewEvent putContentId(String contentId) {
		return this;
	}
}
