// Stand-in for Apple's CoreMIDI Java classes (Mac OS X only): a plain loopback, not CoreMIDI.
package com.apple.audio.midi;

public class MIDIOutputPort {
    MIDIOutputPort() {
    }

    /** Hands the list, on the caller's thread, to every input port connected to the bus's source. */
    public void send(MIDIEndpoint destination, MIDIPacketList list) {
        MIDIEndpoint source = destination.loopSource;
        // CoreMIDI itself runs read procs on another thread.
        for (MIDIInputPort port : source.connectedPorts) {
            port.deliver(source, list);
        }
    }
}
