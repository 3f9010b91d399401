/*
 * Defines a fixed set of achievements, each pairing a name key and a description key with an
 * integer requirement, exposed through read-only getters.
 */
package com.example.portablefurnace.achievements;

public enum Achievement {
    /**
     * The key strings are written out rather than built from name(), so renaming a constant leaves
     * its keys unchanged.
     */
    FIRST_SMELT("achievement.FIRST_SMELT.name", "achievement.FIRST_SMELT.description", 1),
    APPRENTICE("achievement.APPRENTICE.name", "achievement.APPRENTICE.description", 100),
    EXPERT("achievement.EXPERT.name", "achievement.EXPERT.description", 1000),
    MASTER("achievement.MASTER.name", "achievement.MASTER.description", 10000),
    /**
     * These last two constants have a requirement of 0, while the first four rise tenfold, from 1
     * to 10000.
     */
    FUEL_EFFICIENT("achievement.FUEL_EFFICIENT.name", "achievement.FUEL_EFFICIENT.description", 0),
    SPEED_DEMON("achievement.SPEED_DEMON.name", "achievement.SPEED_DEMON.description", 0);
    
    private final String nameKey;
    private final String descriptionKey;
    /**
     * These fields are set once in the constructor and have no setters, so each constant's values
     * stay fixed.
     */
    private final int requirement;
    
    Achievement(String nameKey, String descriptionKey, int requirement) {
        this.nameKey = nameKey;
        this.descriptionKey = descriptionKey;
        this.requirement = requirement;
    }
    
    public String getNameKey() {
        return nameKey;
    }
    
    public String getDescriptionKey() {
        return descriptionKey;
    }
    
    public int getRequirement() {
        return requirement;
    }
}
