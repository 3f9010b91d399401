// Stand-in for the Paper server API (no reachable registry serves it): only what PortableFurnace calls.
package org.bukkit;

public class Location {
    private final World world;
    private double x;
    private double y;
    private double z;

    public Location(World world, double x, double y, double z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Location add(double dx, double dy, double dz) {
        x += dx;
        y += dy;
        z += dz;
        return this;
    }

    @Override
    public String toString() {
        return world.getName() + "(" + x + ", " + y + ", " + z + ")";
    }
}
