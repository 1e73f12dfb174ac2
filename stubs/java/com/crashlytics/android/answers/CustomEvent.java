// Stand-in for com.crashlytics.android.answers.CustomEvent (Crashlytics Answers SDK, not served).
package com.crashlytics.android.answers;

public class CustomEvent {

    public CustomEvent(String eventName) {
    }
}
