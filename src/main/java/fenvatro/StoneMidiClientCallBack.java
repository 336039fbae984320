/*
 * Answers CoreMIDI's setup-change notice by printing one line to standard output; the client
 * argument goes unused and no device list is rebuilt.
 */
package fenvatro;

import com.apple.audio.midi.MIDIClient;
import com.apple.audio.midi.MIDINotifyProc;

/**
 * The notify proc of the devices' MIDI clients. The provider lists the endpoints only once, so a
 * change of the MIDI setup is only reported.
 */
public class StoneMidiClientCallBack implements MIDINotifyProc {
    public void setupChanged(MIDIClient client) {
        System.out.println("StoneMidiClientCallBack reports that the MIDI setup changed");
    }
}
