/*
 * Prints the name, vendor and description of every MIDI device while picking the output and input
 * whose names end in the bus-0 suffixes. It then opens both devices, attaches a printing receiver
 * to the input's transmitter, pushes messages through the output's receiver and closes both. The
 * receiver is attached before the first send, so it is in place for every message.
 */
import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Receiver;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.SysexMessage;

/** Lists the MIDI devices, then sends four messages out of "(MidiOUT:0)" and prints what "(MidiIN:0)" gets. */
public class Loopback {
    public static void main(String[] args) throws Exception {
        MidiDevice out = null, in = null;
        for (MidiDevice.Info info : MidiSystem.getMidiDeviceInfo()) {
            System.out.println(info.getName() + " | " + info.getVendor() + " | " + info.getDescription());
            // When several names end with the same suffix, the last one listed wins.
            if (info.getName().endsWith("(MidiOUT:0)")) out = MidiSystem.getMidiDevice(info);
            if (info.getName().endsWith("(MidiIN:0)")) in = MidiSystem.getMidiDevice(info);
        }
        if (out == null || in == null) {
            System.out.println("No (MidiOUT:0) and (MidiIN:0) devices listed: give buses with -Dcoremidi.buses");
            return;
        }
        in.open();
        out.open();
        in.getTransmitter().setReceiver(new Receiver() {
            public void send(MidiMessage m, long timeStamp) {
                StringBuilder s = new StringBuilder("received");
                // Masking with 0xFF gives 0 to 255, so a status byte of 0x90 prints as 90.
                for (byte b : m.getMessage()) s.append(String.format(" %02X", b & 0xFF));
                System.out.println(s + " at " + timeStamp + " us");
            }
            public void close() {
            }
        });
        Receiver receiver = out.getReceiver();
        receiver.send(new ShortMessage(ShortMessage.NOTE_ON, 0, 60, 100), -1);
        receiver.send(new ShortMessage(ShortMessage.NOTE_OFF, 0, 60, 64), -1);
        receiver.send(new ShortMessage(ShortMessage.PROGRAM_CHANGE, 0, 5, 0), -1);
        // 7D is the manufacturer ID that MIDI sets aside for non-commercial use; F0 opens the
        // message and F7 closes it.
        byte[] sysex = {(byte) 0xF0, 0x7D, 0x01, 0x02, (byte) 0xF7};
        receiver.send(new SysexMessage(sysex, sysex.length), -1);
        out.close();
        in.close();
    }
}
