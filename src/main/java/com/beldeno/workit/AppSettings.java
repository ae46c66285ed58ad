package com.beldeno.workit;

public class AppSettings {
    /**
     * Units that the app will be using
     */
    public static enum Units{
        STANDARD, METRIC
    }

    /**
     * Held in a static field, so every new process starts with STANDARD.
     */
    private static Units units = Units.STANDARD;

    public static Units getUnits(){
        return units;
    }

    public static void setUnits(Units unit){
        units = unit;
    }
}
