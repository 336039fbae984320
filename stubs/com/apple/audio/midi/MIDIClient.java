// Stand-in for Apple's CoreMIDI Java classes (Mac OS X only): a plain loopback, not CoreMIDI.
package com.apple.audio.midi;

import com.apple.audio.util.CAFString;

public class MIDIClient {
    /** notifyProc is not kept: the stand-in's setup never changes. */
    public MIDIClient(CAFString name, MIDINotifyProc notifyProc) {
    }

    public MIDIOutputPort outputPortCreate(CAFString name) {
        return new MIDIOutputPort();
    }

    public MIDIInputPort inputPortCreate(CAFString name, MIDIReadProc readProc) {
        return new MIDIInputPort(readProc);
    }
}
