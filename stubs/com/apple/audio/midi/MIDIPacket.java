// Stand-in for Apple's CoreMIDI Java classes (Mac OS X only): a plain loopback, not CoreMIDI.
package com.apple.audio.midi;

public class MIDIPacket {
    private final byte[] data;

    MIDIPacket(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data.clone();
    }
}
