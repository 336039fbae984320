/*
 * Presents one CoreMIDI source as a Java Sound input device that is also its own Transmitter and
 * the CoreMIDI read callback. The first open creates a client and an input port that calls back
 * into execute, connects the port to the source and makes a StoneMidiMessageBuilder. While the
 * device is open, each incoming packet list goes packet by packet to the builder, together with
 * the receiver set by setReceiver. close just clears the flag, so the port stays connected and
 * packets are dropped until the next open.
 */
package fenvatro;

import com.apple.audio.midi.MIDIClient;
import com.apple.audio.midi.MIDIConstants;
import com.apple.audio.midi.MIDIEndpoint;
import com.apple.audio.midi.MIDIInputPort;
import com.apple.audio.midi.MIDIPacketList;
import com.apple.audio.midi.MIDIReadProc;
import com.apple.audio.midi.MIDISetup;
import com.apple.audio.util.CAFString;

import javax.sound.midi.MidiDevice;
import javax.sound.midi.Receiver;
import javax.sound.midi.Transmitter;
import java.util.List;

public class StoneMidiTransmitter implements MidiDevice, Transmitter, MIDIReadProc {
    private static final String version = "Version 1.2";
    
    private MidiDevice.Info info;
    private Receiver theReceiver;
    /**
     * Created at the end of the first successful setup in open, before the open flag is set, so
     * execute never sees it null while open.
     */
    StoneMidiMessageBuilder messageBuilder;
    private MIDIClient client;
    private MIDIEndpoint source;
    private MIDIInputPort inputPort;
    private int deviceNumber;
    private boolean initialised;
    private boolean deviceOpen;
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
     * Reads source num at construction; a failure is printed and leaves info and the names unset.
     */
    public StoneMidiTransmitter (int num) {
        try {
            theReceiver = null;
            deviceOpen = false;
            initialised = false; // initialise on open ()
            deviceNumber = num;
            StringBuffer s = new StringBuffer();
            MIDISetup setup = MIDISetup.getCurrent();
            source = setup.getSource(num);
            deviceName = getStringProperty(source, MIDIConstants.kMIDIPropertyName, "Unknown input device");
            s.append(deviceName);
            s.append(" (MidiIN:");
            s.append(deviceNumber);
            s.append(")");
            // For source 1 named Keys this gives "Keys (MidiIN:1)", with the description "Midi IN
            // port:1".
            deviceName = s.toString();
            manufacturer = getStringProperty (source, MIDIConstants.kMIDIPropertyManufacturer, "Unknown Manufacturer");
            s = new StringBuffer();
            s.append("Midi IN port:");
            s.append(deviceNumber);
            info = new StoneMidiTransmitter.Info(deviceName,manufacturer,
                                               s.toString(), version);
        } catch (Exception e) {
            System.out.println("StoneMidiTransmitter () reports exception:");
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
        return 0;
    }
    public int getMaxTransmitters() {
        // Input-only: the device is its single transmitter and has no receivers.
        return 1;
    }
    public long getMicrosecondPosition () {
        return 1000*System.currentTimeMillis()-openTime;
    }
    public Transmitter getTransmitter() {
        return this;
    }
    /**
     * The device is its own single transmitter: listed while open, gone once closed.
     */
    public List<Transmitter> getTransmitters() {
        return deviceOpen ? List.<Transmitter>of(this) : List.<Transmitter>of();
    }
    public List<Receiver> getReceivers() {
        return List.of();
    }
    public boolean isOpen() {
        return deviceOpen;
    }
    public void open() {
        try {
            if (!initialised) {
                client = new MIDIClient(new CAFString("FenvaTro Client"), new StoneMidiClientCallBack());
                // The port gets this object as its read procedure, so incoming data arrives in
                // execute.
                inputPort = client.inputPortCreate(new CAFString("MidiIn"+deviceNumber),this);
                inputPort.connectSource(source);
                messageBuilder = new StoneMidiMessageBuilder();
            }
            // Stored in microseconds; reopening restarts this clock without recreating the port.
            openTime = 1000*System.currentTimeMillis();
            initialised = true;
            deviceOpen = true;
        } catch (Exception e) {
            System.out.print("StoneMidiTransmitter.open () reports exception");
            System.out.println(" associated with device "+info);
            System.out.println(e);
        }
    }
    public void close() {
        deviceOpen = false;
    }
    public Receiver getReceiver () {
        // Null until setReceiver is called.
        return theReceiver;
    }
    public void setReceiver (Receiver r) {
        theReceiver = r;
    }
    public void execute(MIDIInputPort port, MIDIEndpoint endpoint, MIDIPacketList list) {
        int numPackets;
        long now;
        
        if (deviceOpen) {
            // Computed once per packet list, so every packet in it shares one timestamp: opened at
            // 1,000 ms and called at 1,500 ms gives now = 500,000 microseconds.
            now = 1000*System.currentTimeMillis()-openTime;
            numPackets = list.numPackets();
            for (int i=0; i<numPackets; i++) {
                // Read once and checked per packet; with no receiver set, packets are discarded.
                Receiver r = theReceiver;
                if (r!= null) {
                    messageBuilder.sendMessagePacket(list.getPacket(i), r,now);
                }
            }
        }
    }
    private String getStringProperty (MIDIEndpoint endpoint, CAFString property, String def) {
        // A property that is missing or cannot be read falls back to def.
        String answer = def;
        try {
            answer = endpoint.getStringProperty(property).toString();
        } catch (Exception e) { 
        }
        return answer;
    }
}
