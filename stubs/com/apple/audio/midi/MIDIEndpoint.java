// Stand-in for Apple's CoreMIDI Java classes (Mac OS X only): a plain loopback, not CoreMIDI.
package com.apple.audio.midi;

import com.apple.audio.util.CAFString;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MIDIEndpoint {
    private final String name;
    private final String manufacturer;
    /** For a destination, the source of the same bus; null for a source. */
    final MIDIEndpoint loopSource;
    /** For a source, the input ports connected to it. */
    final List<MIDIInputPort> connectedPorts = new CopyOnWriteArrayList<>();

    MIDIEndpoint(String name, String manufacturer, MIDIEndpoint loopSource) {
        this.name = name;
        this.manufacturer = manufacturer;
        this.loopSource = loopSource;
    }

    /** The name or the manufacturer; null where the endpoint has no such property. */
    public CAFString getStringProperty(CAFString property) {
        String value = null;
        if (property.toString().equals(MIDIConstants.kMIDIPropertyName.toString())) {
            value = name;
        } else if (property.toString().equals(MIDIConstants.kMIDIPropertyManufacturer.toString())) {
            value = manufacturer;
        }
        return value == null ? null : new CAFString(value);
    }
}
