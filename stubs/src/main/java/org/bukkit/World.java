// Stand-in for the Paper server API (no reachable registry serves it): only what PortableFurnace calls.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

public class World {
    private final String name;
    private final List<String> particles = new ArrayList<>();

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY,
                              double offsetZ, double extra) {
        particles.add(count + " " + particle + " at " + location);
    }

    /** What this world showed its players, oldest first. */
    public List<String> getParticles() {
        return particles;
    }
}
