/*
 * Immutable value holding one HUSL color, created by ColorConverter.toHusl and read by fromHusl;
 * the constructor stores the values as given and checks no ranges.
 */
package com.brivitra.patientengagement.core.utilities.color;

/**
 * A color in HUSL terms: hue 0-360, saturation and lightness 0-100.
 */
public class HuslColor {
    private final double hue;
    private final double saturation;
    private final double lightness;

    public HuslColor(double hue, double saturation, double lightness) {
        this.hue = hue;
        this.saturation = saturation;
        this.lightness = lightness;
    }

    public double getHue() {
        return hue;
    }

    public double getSaturation() {
        return saturation;
    }

    public double getLightness() {
        return lightness;
    }
}
