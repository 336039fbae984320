// Stand-in for Apple's CoreMIDI Java classes (Mac OS X only): a plain loopback, not CoreMIDI.
package com.apple.audio.util;

public class CAFString {
    private final String value;

    public CAFString(String value) {
        this.value = value;
    }

    public String toString() {
        return value;
    }
}
