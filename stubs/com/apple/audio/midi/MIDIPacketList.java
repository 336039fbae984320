// Stand-in for Apple's CoreMIDI Java classes (Mac OS X only): a plain loopback, not CoreMIDI.
package com.apple.audio.midi;

import java.util.ArrayList;
import java.util.List;

public class MIDIPacketList {
    private final List<MIDIPacket> packets = new ArrayList<>();

    public void add(byte[] data) {
        packets.add(new MIDIPacket(data));
    }

    public int numPackets() {
        return packets.size();
    }

    public MIDIPacket getPacket(int index) {
        return packets.get(index);
    }
}
