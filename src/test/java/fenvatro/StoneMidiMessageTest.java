/*
 * Tests the message path. A bus's output device sends to its input device while another bus's
 * input stays silent, and a transmitter's read proc is driven with a hand-made packet list. The
 * length correction is checked on raw ShortMessages, and one builder is fed three packets that
 * split a system-exclusive message. Recorder keeps the bytes and timestamps delivered, while bytes
 * and packet build input from int literals.
 */
package fenvatro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.apple.audio.midi.MIDIPacket;
import com.apple.audio.midi.MIDIPacketList;
import java.util.ArrayList;
import java.util.List;
import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Receiver;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.SysexMessage;
import org.junit.Test;

public class StoneMidiMessageTest {
    /** Keeps each message's bytes and the timestamps it was handed. */
    static class Recorder implements Receiver {
        final List<byte[]> messages = new ArrayList<>();
        final List<Long> timeStamps = new ArrayList<>();

        public void send(MidiMessage m, long timeStamp) {
            messages.add(m.getMessage());
            timeStamps.add(timeStamp);
        }

        public void close() {
        }
    }

    static byte[] bytes(int... values) {
        byte[] b = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            b[i] = (byte) values[i];
        }
        return b;
    }

    /**
     * MIDIPacket's constructor is package-private, so a packet is made by adding the bytes to a
     * list and taking packet 0.
     */
    static MIDIPacket packet(int... values) {
        MIDIPacketList list = new MIDIPacketList();
        list.add(bytes(values));
        return list.getPacket(0);
    }

    /**
     * Needs an exact name match and fails the test when no device has it.
     */
    static MidiDevice device(String name) throws Exception {
        for (MidiDevice.Info info : MidiSystem.getMidiDeviceInfo()) {
            if (info.getName().equals(name)) {
                return MidiSystem.getMidiDevice(info);
            }
        }
        throw new AssertionError(name + " not listed");
    }

    @Test
    public void messagesSentOutOfABusComeBackInOnItsSource() throws Exception {
        MidiDevice out = device("IAC Bus 1 (MidiOUT:0)");
        MidiDevice in = device("IAC Bus 1 (MidiIN:0)");
        MidiDevice otherIn = device("Synth (MidiIN:1)");
        Recorder received = new Recorder();
        Recorder other = new Recorder();
        in.open();
        otherIn.open();
        out.open();
        in.getTransmitter().setReceiver(received);
        otherIn.getTransmitter().setReceiver(other);
        // The assertion demands that an open output device list itself as its one receiver, before
        // getReceiver is called.
        assertEquals(List.of(out), out.getReceivers());

        Receiver receiver = out.getReceiver();
        receiver.send(new ShortMessage(0x90, 0x3C, 0x64), -1);
        // The anonymous subclass reaches the protected byte-array constructor, which keeps all
        // three bytes though a program change takes one data byte; the correction must trim it to
        // C0 05.
        receiver.send(new ShortMessage(bytes(0xC0, 0x05, 0x00)) { }, -1);
        receiver.send(new SysexMessage(bytes(0xF0, 0x7D, 0x01, 0x02, 0xF7), 5), -1);
        out.close();
        // Sent after out.close(), this must be dropped without an exception, so only three
        // messages arrive.
        receiver.send(new ShortMessage(0x90, 0x3C, 0x64), -1);
        in.close();
        otherIn.close();

        assertEquals(3, received.messages.size());
        assertArrayEquals(bytes(0x90, 0x3C, 0x64), received.messages.get(0));
        assertArrayEquals(bytes(0xC0, 0x05), received.messages.get(1));
        assertArrayEquals(bytes(0xF0, 0x7D, 0x01, 0x02, 0xF7), received.messages.get(2));
        // Messages sent with -1 must arrive with a timestamp of zero or more.
        for (long timeStamp : received.timeStamps) {
            assertTrue(timeStamp >= 0);
        }
        // The other bus's input must get nothing.
        assertEquals(0, other.messages.size());
        assertEquals(List.of(), out.getReceivers());
    }

    @Test
    public void aReceiverClearedWhileAPacketIsReadStillGetsIt() {
        StoneMidiTransmitter in = new StoneMidiTransmitter(0);
        Recorder r = new Recorder();
        // getPacket clears the receiver mid-delivery, so r gets the message only if the
        // transmitter took its receiver before reading the packets.
        MIDIPacketList list = new MIDIPacketList() {
            public MIDIPacket getPacket(int index) {
                in.setReceiver(null); // as another thread may do while the packet is read
                return super.getPacket(index);
            }
        };
        list.add(bytes(0x90, 0x3C, 0x64));
        in.open();
        in.setReceiver(r);
        // The read proc is called directly with a null port and source, which it must accept.
        in.execute(null, null, list);
        in.close();

        assertEquals(1, r.messages.size());
    }

    @Test
    public void correctionKeepsTheDataBytesTheStatusCallsFor() throws Exception {
        // Each pair is a status byte and the length the correction must leave: 90 keeps three
        // bytes, C0 keeps two and F8 keeps one.
        int[][] cases = {{0x90, 3}, {0xC0, 2}, {0xF8, 1}};
        for (int[] c : cases) {
            MidiMessage m = new ShortMessage(bytes(c[0], 0x05, 0x06)) { };
            assertEquals(c[1], StoneMidiMessageBuilder.shortMessageCorrection(m).getLength());
        }
        SysexMessage sysex = new SysexMessage(bytes(0xF0, 0x01, 0xF7), 3);
        assertSame(sysex, StoneMidiMessageBuilder.shortMessageCorrection(sysex));
    }

    @Test
    public void packetsAreSplitIntoMessages() {
        StoneMidiMessageBuilder builder = new StoneMidiMessageBuilder();
        Recorder r = new Recorder();
        builder.sendMessagePacket(packet(0x90, 0x3C, 0x64, 0x80, 0x3C, 0x40), r, 7);
        // F0 7D opens a system-exclusive message; F8 goes out at once with timestamp 8, and 01
        // waits.
        builder.sendMessagePacket(packet(0xF0, 0x7D, 0xF8, 0x01), r, 8);
        builder.sendMessagePacket(packet(0x02, 0xF7, 0xF2, 0x01, 0x02, 0xC0, 0x05), r, 9);

        assertEquals(6, r.messages.size());
        assertArrayEquals(bytes(0x90, 0x3C, 0x64), r.messages.get(0));
        assertArrayEquals(bytes(0x80, 0x3C, 0x40), r.messages.get(1));
        assertArrayEquals(bytes(0xF8), r.messages.get(2));
        assertArrayEquals(bytes(0xF0, 0x7D, 0x01, 0x02, 0xF7), r.messages.get(3));
        assertArrayEquals(bytes(0xF2, 0x01, 0x02), r.messages.get(4));
        assertArrayEquals(bytes(0xC0, 0x05), r.messages.get(5));
        // The system-exclusive message takes 9, the timestamp of the packet holding its F7.
        assertEquals(List.of(7L, 7L, 8L, 9L, 9L, 9L), r.timeStamps);
    }
}
