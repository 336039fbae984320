/*
 * Checks the device provider through MidiSystem. Of the devices whose descriptions start with
 * "Midi ", inputs must come before outputs, in bus order, with exact name, vendor and description
 * strings. Each Info must map to a device that returns that same Info object, and the provider
 * must refuse an Info it did not issue.
 */
package fenvatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;
import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiSystem;
import org.junit.Test;

public class StoneMidiDeviceProviderTest {
    @Test
    public void midiSystemListsAndHandsOutTheDevices() throws Exception {
        List<String> listed = new ArrayList<>();
        for (MidiDevice.Info info : MidiSystem.getMidiDeviceInfo()) {
            if (info.getDescription().startsWith("Midi ")) {
                listed.add(info.getName() + "|" + info.getVendor() + "|" + info.getDescription());
                assertSame(info, MidiSystem.getMidiDevice(info).getDeviceInfo());
            }
        }
        assertEquals(List.of("IAC Bus 1 (MidiIN:0)|Unknown Manufacturer|Midi IN port:0",
                "Synth (MidiIN:1)|Roland|Midi IN port:1",
                "IAC Bus 1 (MidiOUT:0)|Unknown Manufacturer|Midi OUT port:0",
                "Synth (MidiOUT:1)|Roland|Midi OUT port:1"), listed);
    }

    @Test(expected = IllegalArgumentException.class)
    public void foreignInfoIsRefused() throws Exception {
        // The software synthesizer's Info comes from another provider, so getDevice must throw
        // IllegalArgumentException.
        new StoneMidiDeviceProvider().getDevice(MidiSystem.getSynthesizer().getDeviceInfo());
    }
}
