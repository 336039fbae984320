/*
 * Converts between Java Sound messages and CoreMIDI packet lists: outgoing messages become
 * one-packet lists, and incoming packets are parsed byte by byte into messages passed to a
 * Receiver. The sysex field carries an unfinished system-exclusive message from one
 * sendMessagePacket call to the next. So one source's packets must reach the same builder in
 * arrival order.
 */
package fenvatro;

import com.apple.audio.midi.MIDIPacket;
import com.apple.audio.midi.MIDIPacketList;

import java.io.ByteArrayOutputStream;
import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.Receiver;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.SysexMessage;

/**
 * Turns Java Sound messages into CoreMIDI packet lists and CoreMIDI packets back into messages.
 * A system-exclusive message may be split over several packets, so each transmitter has a builder
 * of its own that keeps what has come so far.
 */
public class StoneMidiMessageBuilder {
    private ByteArrayOutputStream sysex; // null outside a system-exclusive message

    /**
     * A ShortMessage comes back with exactly the data bytes its status byte calls for, so C0 05 00
     * becomes C0 05; any other message comes back unchanged.
     */
    public static MidiMessage shortMessageCorrection(MidiMessage m) throws InvalidMidiDataException {
        if (!(m instanceof ShortMessage)) {
            return m;
        }
        ShortMessage s = (ShortMessage) m;
        ShortMessage corrected = new ShortMessage();
        // setMessage takes the length from the status byte, so F8 05 06 becomes F8.
        corrected.setMessage(s.getStatus(), s.getData1(), s.getData2());
        return corrected;
    }

    /**
     * One packet holding the message's bytes, to go out at once.
     */
    public static MIDIPacketList makeMidiPacketList(MidiMessage m) {
        MIDIPacketList list = new MIDIPacketList();
        list.add(m.getMessage());
        return list;
    }

    /**
     * Sends each message of the packet to receiver in order. Real-time bytes (F8 to FF) go out at
     * once, even inside a system-exclusive message, which goes out whole when its F7 arrives.
     */
    public void sendMessagePacket(MIDIPacket packet, Receiver receiver, long timeStamp) {
        byte[] data = packet.getData();
        int i = 0;
        try {
            while (i < data.length) {
                int status = data[i] & 0xFF;
                // Checked first, so a real-time byte passes through an open system-exclusive
                // message: F0 7D F8 01 sends F8 at once and keeps 01.
                if (status >= 0xF8) {
                    ShortMessage m = new ShortMessage();
                    m.setMessage(status);
                    receiver.send(m, timeStamp);
                    i++;
                } else if (status == 0xF0 || sysex != null) {
                    // While one is open, every non-real-time byte joins it, status bytes included;
                    // a second F0 starts over and drops the bytes gathered so far.
                    if (status == 0xF0) {
                        sysex = new ByteArrayOutputStream();
                    }
                    sysex.write(status);
                    i++;
                    if (status == 0xF7) {
                        SysexMessage m = new SysexMessage(sysex.toByteArray(), sysex.size());
                        // Cleared before send, so a receiver that throws still leaves the builder
                        // ready for the next F0.
                        sysex = null;
                        receiver.send(m, timeStamp);
                    }
                } else if (status >= 0x80 && status != 0xF7) {
                    int length = dataLength(status);
                    // The message's last byte sits at i + length; if that is beyond the packet,
                    // the rest is dropped, so 90 3C at a packet's end is lost.
                    if (i + length >= data.length) {
                        break;
                    }
                    ShortMessage m = new ShortMessage();
                    // A data byte of 80 or more is negative here and makes setMessage throw, which
                    // ends the packet at the catch.
                    m.setMessage(status, length > 0 ? data[i + 1] : 0, length > 1 ? data[i + 2] : 0);
                    receiver.send(m, timeStamp);
                    i += 1 + length;
                } else {
                    i++;
                }
            }
        } catch (InvalidMidiDataException e) {
            System.out.println("StoneMidiMessageBuilder.sendMessagePacket () reports exception:");
            System.out.println(e);
        }
    }

    /**
     * The number of data bytes that the status byte calls for.
     */
    private static int dataLength(int status) {
        // Keyed on the high nibble, so 0x93 gives 2 and 0xC5 gives 1; of the system bytes, F2
        // gives 2, F1 and F3 give 1, and the rest give 0.
        switch (status & 0xF0) {
            case 0xC0:
            case 0xD0:
                return 1;
            case 0xF0:
                return status == 0xF2 ? 2 : (status == 0xF1 || status == 0xF3) ? 1 : 0;
            default:
                return 2;
        }
    }
}
