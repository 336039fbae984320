// Stand-in for Apple's CoreMIDI Java classes (Mac OS X only): a plain loopback, not CoreMIDI.
package com.apple.audio.midi;

public class MIDIInputPort {
    private final MIDIReadProc readProc;

    MIDIInputPort(MIDIReadProc readProc) {
        this.readProc = readProc;
    }

    public void connectSource(MIDIEndpoint source) {
        source.connectedPorts.add(this);
    }

    void deliver(MIDIEndpoint source, MIDIPacketList list) {
        readProc.execute(this, source, list);
    }
}
