// Stand-in for Apple's CoreMIDI Java classes (Mac OS X only): a plain loopback, not CoreMIDI.
package com.apple.audio.midi;

/** A client's notify proc; the stand-in's setup never changes, so it is never called. */
public interface MIDINotifyProc {
    void setupChanged(MIDIClient client);
}
