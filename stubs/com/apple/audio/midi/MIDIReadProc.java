// Stand-in for Apple's CoreMIDI Java classes (Mac OS X only): a plain loopback, not CoreMIDI.
package com.apple.audio.midi;

public interface MIDIReadProc {
    void execute(MIDIInputPort port, MIDIEndpoint source, MIDIPacketList list);
}
