// Stand-in for Apple's CoreMIDI Java classes (Mac OS X only): a plain loopback, not CoreMIDI.
package com.apple.audio.midi;

import java.util.ArrayList;
import java.util.List;

/**
 * Built once from the system property coremidi.buses: comma-separated buses, each "name" or
 * "name/manufacturer". Bus i is source i and destination i; what is sent to the destination
 * reaches the input ports connected to the source.
 */
public class MIDISetup {
    private static MIDISetup current;
    private final List<MIDIEndpoint> sources = new ArrayList<>();
    private final List<MIDIEndpoint> destinations = new ArrayList<>();

    private MIDISetup(String buses) {
        for (String bus : buses.split(",")) {
            bus = bus.trim();
            if (bus.isEmpty()) {
                continue;
            }
            String[] parts = bus.split("/", 2);
            String manufacturer = parts.length > 1 ? parts[1] : null;
            MIDIEndpoint source = new MIDIEndpoint(parts[0], manufacturer, null);
            sources.add(source);
            destinations.add(new MIDIEndpoint(parts[0], manufacturer, source));
        }
    }

    public static synchronized MIDISetup getCurrent() {
        if (current == null) {
            current = new MIDISetup(System.getProperty("coremidi.buses", ""));
        }
        return current;
    }

    public int getNumberOfSources() {
        return sources.size();
    }

    public int getNumberOfDestinations() {
        return destinations.size();
    }

    public MIDIEndpoint getSource(int index) {
        return sources.get(index);
    }

    public MIDIEndpoint getDestination(int index) {
        return destinations.get(index);
    }
}
