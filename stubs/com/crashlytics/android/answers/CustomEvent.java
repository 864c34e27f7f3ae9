package com.crashlytics.android.answers;

/**
 * Stand-in for an Answers analytics event: a name.
 */
public class CustomEvent {
    private final String name;

    public CustomEvent(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
