// Stand-in for Apple's CoreMIDI Java classes (Mac OS X only): a plain loopback, not CoreMIDI.
package com.apple.audio.midi;

import com.apple.audio.util.CAFString;

public class MIDIConstants {
    public static final CAFString kMIDIPropertyName = new CAFString("name");
    public static final CAFString kMIDIPropertyManufacturer = new CAFString("manufacturer");
}
