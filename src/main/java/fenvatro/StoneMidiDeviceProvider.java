/*
 * Builds a fixed list of MIDI devices from the current CoreMIDI setup for Java Sound's provider
 * lookup. The first successful construction fills static arrays with one StoneMidiTransmitter per
 * source, then one StoneMidiReceiver per destination, each paired by index with its Info. Every
 * instance answers from those same arrays. getDevice scans the pairs to map an Info back to its
 * device.
 */
package fenvatro;

import com.apple.audio.midi.MIDISetup;

import javax.sound.midi.MidiDevice;
import javax.sound.midi.spi.MidiDeviceProvider;

public class StoneMidiDeviceProvider extends MidiDeviceProvider {

    public static final String version = "Version 1.2";
    private static int invocations = 0;
    private static MidiDevice[] deviceArray;
    private static MidiDevice.Info[] infoArray;
    private static int deviceCount=0;
    private static MIDISetup coreAudioSetup;
    private static int numberOfSources;
    private static int numberOfDestinations;

    /**
     * Only the first instance whose enumeration succeeds enumerates CoreMIDI; later instances share
     * the static arrays, so endpoints added after that are never listed.
     */
    public StoneMidiDeviceProvider () {
        invocations++;
        if (invocations==1) {
            try {
                // count how many midi devices are available
                coreAudioSetup = MIDISetup.getCurrent();
                numberOfSources = coreAudioSetup.getNumberOfSources();
                numberOfDestinations = coreAudioSetup.getNumberOfDestinations();
                // Sources take the low indices and destinations follow: with 2 sources and 3
                // destinations, slots 0 and 1 hold transmitters and slots 2 to 4 hold receivers.
                deviceCount = numberOfSources + numberOfDestinations;
                deviceArray = new MidiDevice[deviceCount];
                infoArray = new MidiDevice.Info[deviceCount];
                int count = 0;
                for (int dev=0; dev<numberOfSources; dev++) {
                    deviceArray[count] = new StoneMidiTransmitter(dev);
                    infoArray[count] = deviceArray[count].getDeviceInfo();
                    count++;
                }
                for (int dev=0; dev<numberOfDestinations; dev++) {
                    deviceArray[count] = new StoneMidiReceiver(dev);
                    infoArray[count] = deviceArray[count].getDeviceInfo();
                    count++;
                }
            } catch (Exception e) {
                System.out.println("StoneMidiDeviceProvider () reports exception:");
                System.out.println(e);
                // List nothing, and enumerate again at the next construction.
                deviceCount = 0;
                infoArray = new MidiDevice.Info[0];
                invocations = 0;
            }
        }
    }
    public MidiDevice getDevice (MidiDevice.Info info) {
        for (int d = 0; d<deviceCount; d++) {
            // MidiDevice.Info.equals is identity, so only the exact Info objects handed out by
            // getDeviceInfo match; any other Info falls through to the exception.
            if (infoArray[d].equals(info)) {
                return deviceArray[d];
            } 
        }
        throw new IllegalArgumentException("FenvaTro - Unsupported device"+info.toString());
    }
    public MidiDevice.Info[] getDeviceInfo() {
        // The static array itself is returned, shared by every provider instance and every caller.
        return infoArray;
    }
}
