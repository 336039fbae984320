/*
 * Presents one CoreMIDI destination as a Java Sound output device that is also its own Receiver.
 * The constructor reads the endpoint's name and manufacturer to build the Info. The first open
 * creates a CoreMIDI client and output port, and send forwards messages through
 * StoneMidiMessageBuilder to that port while the device is open. close only clears the open flag,
 * so a later open reuses the same client and port.
 */
package fenvatro;

import com.apple.audio.midi.MIDIClient;
import com.apple.audio.midi.MIDIConstants;
import com.apple.audio.midi.MIDIEndpoint;
import com.apple.audio.midi.MIDIOutputPort;
import com.apple.audio.midi.MIDIPacketList;
import com.apple.audio.midi.MIDISetup;
import com.apple.audio.util.CAFString;

import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.Receiver;
import javax.sound.midi.Transmitter;
import java.util.List;

public class StoneMidiReceiver implements MidiDevice, Receiver {
    private static final String version = "Version 1.2";

    private MidiDevice.Info info;
    private MIDIClient client;
    private MIDIEndpoint destination;
    private MIDIOutputPort outputPort;
    private int deviceNumber;
    private boolean initialised;
    private boolean deviceOpen;
    /**
     * Held in microseconds, taken as milliseconds times 1000, so positions advance in steps of
     * 1000.
     */
    private long openTime;
    private String deviceName;
    private String manufacturer;

    public static class Info extends MidiDevice.Info {
        protected Info(String name, String vendor, String 
                       description, String version) {
            super(name,vendor,description,version);
        }
    }


    /**
     * Looks up destination num at construction; if any step throws, the error is printed and
     * fields such as info may stay null.
     */
    public StoneMidiReceiver (int num) {
        try {
            deviceOpen = false;
            initialised = false; // initialise on open ()
            deviceNumber = num;
            StringBuffer s = new StringBuffer();
            MIDISetup setup = MIDISetup.getCurrent();
            destination = setup.getDestination(num);
            deviceName = getStringProperty(destination, MIDIConstants.kMIDIPropertyName, "Unknown Output Device");
            s.append(deviceName);
            s.append(" (MidiOUT:");
            s.append(deviceNumber);
            s.append(")");
            // For destination 2 named Synth the name becomes "Synth (MidiOUT:2)" and the
            // description below "Midi OUT port:2".
            deviceName = s.toString();
            manufacturer = getStringProperty(destination, MIDIConstants.kMIDIPropertyManufacturer, "Unknown Manufacturer");
            s = new StringBuffer();
            s.append("Midi OUT port:");
            s.append(deviceNumber);
            info = new StoneMidiReceiver.Info(deviceName, manufacturer,
                                            s.toString(), version);
        } catch (Exception e) {
            System.out.println("StoneMidiReceiver () reports exception:");
            System.out.println(e);
        }
    }
    public String toString() {
            StringBuffer s = new StringBuffer();
            s.append(manufacturer);
            s.append(" ");
            s.append(deviceName);
        return s.toString();
    }
    public MidiDevice.Info getDeviceInfo() {
        return info;
    }
    public int getMaxReceivers() {
        return 1;
    }
    public int getMaxTransmitters() {
        return 0;
    }
    public long getMicrosecondPosition () {
        // Before the first open openTime is 0, so this gives the wall clock in microseconds rather
        // than the time since open.
        return 1000*System.currentTimeMillis()-openTime;
    }
    public Transmitter getTransmitter() {
        // Output-only: getMaxTransmitters is 0, and asking for a transmitter always throws.
        throw new IllegalArgumentException("Transmitter never available from "+
                                           info.toString());
    }
    /**
     * The device is its own single receiver: listed while open, gone once closed.
     */
    public List<Receiver> getReceivers() {
        return deviceOpen ? List.<Receiver>of(this) : List.<Receiver>of();
    }
    public List<Transmitter> getTransmitters() {
        return List.of();
    }
    public boolean isOpen() {
        return deviceOpen;
    }
    public void open() {
        try {
            // The client and port are created once; after close, open only resets the start time.
            // If creation throws, initialised stays false and the next open tries again.
            if (!initialised) {
                client = new MIDIClient(new CAFString("FenvaTro Client"), new StoneMidiClientCallBack());
                outputPort = client.outputPortCreate(new CAFString("MidiOut"+deviceNumber));
            }
            openTime = 1000*System.currentTimeMillis();
            initialised = true;
            deviceOpen = true;
        } catch (Exception e) {
            System.out.print("StoneMidiReceiver.open () reports exception");
            System.out.println(" associated with device "+info);
            System.out.println(e);
        }
	}
	/**
	 * Returned whether or not the device is open; send drops messages while closed.
	 */
	public Receiver getReceiver() {
		return this;
	}
	public void close() {
        deviceOpen = false;
	}
    /**
     * timeStamp is not used. Each message is adjusted by shortMessageCorrection, packed into a
     * packet list and sent to the destination. On failure the error is printed and the message is
     * lost.
     */
    public void send (MidiMessage m, long timeStamp) {
        MIDIPacketList list;
        if (deviceOpen) {
            try {
                list = StoneMidiMessageBuilder.makeMidiPacketList(StoneMidiMessageBuilder.shortMessageCorrection(m));
                outputPort.send(destination,list);
            } catch (Exception e) {
                System.out.print("StoneMidiReceiver.send () reports exception");
                System.out.println(" associated with device "+info);
                System.out.println(e);
            }
        }
    }
    /**
     * Any exception while reading the property, including a null result hitting toString, yields
     * def.
     */
    private String getStringProperty (MIDIEndpoint endpoint, CAFString property, String def) {
        String answer = def;
        try {
            answer = endpoint.getStringProperty(property).toString();
        } catch (Exception e) {
        }
        return answer;
    }
}
