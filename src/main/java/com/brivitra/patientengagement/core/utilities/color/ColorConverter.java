/*
 * Converts an Android color int to HUSL and back through the chain sRGB, linear RGB, CIE XYZ, LUV,
 * LCH, HUSL, and the reverse; each step is a commented block in toHusl and fromHusl. HUSL
 * saturation is chroma as a percentage of maxChroma, the largest chroma that stays inside the RGB
 * gamut at that lightness and hue. Both directions therefore share maxChroma and the same
 * near-white and near-black cutoffs, which must stay equal for a round trip to hold.
 */
package com.brivitra.patientengagement.core.utilities.color;

import android.graphics.Color;

/**
 * Converts between Android color ints and HUSL (sRGB, D65 white point, CIE LUV). The alpha of the
 * input is dropped; results are opaque.
 */
public class ColorConverter {
    /**
     * Rows map XYZ to linear RGB for fromHusl and maxChroma; M_INV is the reverse mapping used by
     * toHusl.
     */
    private static final double[][] M = {
            {3.240969941904521, -1.537383177570093, -0.498610760293},
            {-0.96924363628087, 1.87596750150772, 0.041555057407175},
            {0.055630079696993, -0.20397695888897, 1.056971514242878}
    };
    private static final double[][] M_INV = {
            {0.41239079926595, 0.35758433938387, 0.18048078840183},
            {0.21263900587151, 0.71516867876775, 0.072192315360733},
            {0.019330818715591, 0.11919477979462, 0.95053215224966}
    };
    /**
     * Subtracted from u' and v' in toHusl and added back in fromHusl, so both directions must use
     * the same pair.
     */
    private static final double REF_U = 0.19783000664283;
    private static final double REF_V = 0.46831999493879;
    /**
     * Shared by yToL, lToY and maxChroma to choose between the linear branch and the cube branch.
     */
    private static final double KAPPA = 903.2962962;
    private static final double EPSILON = 0.0088564516;

    public static HuslColor toHusl(int color) {
        double[] rgb = {Color.red(color) / 255.0, Color.green(color) / 255.0, Color.blue(color) / 255.0};
        double[] xyz = new double[3];
        for (int i = 0; i < 3; i++) {
            // The channels are linearized before the dot product; the array is rebuilt on each of
            // the three passes.
            xyz[i] = dot(M_INV[i], new double[]{toLinear(rgb[0]), toLinear(rgb[1]), toLinear(rgb[2])});
        }

        // XYZ -> LUV
        double l = yToL(xyz[1]);
        double u = 0;
        double v = 0;
        // Black gives l = 0 and a zero divider, so u and v stay 0 instead of dividing by zero.
        if (l != 0) {
            double divider = xyz[0] + 15 * xyz[1] + 3 * xyz[2];
            u = 13 * l * (4 * xyz[0] / divider - REF_U);
            v = 13 * l * (9 * xyz[1] / divider - REF_V);
        }

        // LUV -> LCH
        double c = Math.sqrt(u * u + v * v);
        double h = 0;
        // Near-zero chroma is a grey with no meaningful angle, so its hue stays 0.
        if (c >= 0.00000001) {
            h = Math.toDegrees(Math.atan2(v, u));
            if (h < 0) {
                h += 360;
            }
        }

        // LCH -> HUSL
        if (l > 99.9999999) {
            return new HuslColor(h, 0, 100);
        }
        if (l < 0.00000001) {
            return new HuslColor(h, 0, 0);
        }
        // For example, a chroma of 40 where maxChroma is 80 gives saturation 50.
        return new HuslColor(h, c / maxChroma(l, h) * 100, l);
    }

    public static int fromHusl(HuslColor husl) {
        double h = husl.getHue();
        double l = husl.getLightness();

        // HUSL -> LCH
        double c;
        if (l > 99.9999999) {
            l = 100;
            c = 0;
        } else if (l < 0.00000001) {
            l = 0;
            c = 0;
        } else {
            // Inverse of the saturation formula in toHusl: saturation 50 with a maxChroma of 80
            // gives chroma 40.
            c = maxChroma(l, h) / 100 * husl.getSaturation();
        }

        // LCH -> LUV
        double hRad = Math.toRadians(h);
        double u = Math.cos(hRad) * c;
        double v = Math.sin(hRad) * c;

        // LUV -> XYZ
        double[] xyz = {0, 0, 0};
        // With l = 0 the XYZ values stay zero, which maps to black.
        if (l != 0) {
            double varU = u / (13 * l) + REF_U;
            double varV = v / (13 * l) + REF_V;
            double y = lToY(l);
            double x = 0 - (9 * y * varU) / ((varU - 4) * varV - varU * varV);
            double z = (9 * y - (15 * varV * y) - (varV * x)) / (3 * varV);
            xyz = new double[]{x, y, z};
        }

        // XYZ -> RGB
        int[] rgb = new int[3];
        for (int i = 0; i < 3; i++) {
            double channel = fromLinear(dot(M[i], xyz));
            // Out-of-gamut channels are clamped before scaling, so 1.02 gives 255 and -0.01 gives
            // 0.
            rgb[i] = (int) Math.round(Math.max(0, Math.min(1, channel)) * 255);
        }
        return Color.rgb(rgb[0], rgb[1], rgb[2]);
    }

    /**
     * Each RGB row bounds the gamut at channel value 0 and at channel value 1 (t), which gives six
     * lines as slope and intercept. length is where the hue ray meets each line, and the nearest
     * non-negative meeting limits the chroma. If none is non-negative, the result stays
     * Double.MAX_VALUE.
     */
    private static double maxChroma(double l, double h) {
        double hRad = Math.toRadians(h);
        double min = Double.MAX_VALUE;
        double sub1 = Math.pow(l + 16, 3) / 1560896;
        // The same cube-versus-linear split as yToL, keyed on EPSILON.
        double sub2 = sub1 > EPSILON ? sub1 : l / KAPPA;
        for (double[] m : M) {
            for (int t = 0; t < 2; t++) {
                double top1 = (284517 * m[0] - 94839 * m[2]) * sub2;
                double top2 = (838422 * m[2] + 769860 * m[1] + 731718 * m[0]) * l * sub2 - 769860 * t * l;
                double bottom = (632260 * m[2] - 126452 * m[1]) * sub2 + 126452 * t;
                double slope = top1 / bottom;
                double intercept = top2 / bottom;
                double length = intercept / (Math.sin(hRad) - slope * Math.cos(hRad));
                if (length >= 0) {
                    min = Math.min(min, length);
                }
            }
        }
        return min;
    }

    private static double dot(double[] a, double[] b) {
        return a[0] * b[0] + a[1] * b[1] + a[2] * b[2];
    }

    /**
     * sRGB transfer curve; the linear segment below 0.04045 avoids the power curve near zero, and
     * fromLinear is its inverse.
     */
    private static double toLinear(double c) {
        return c > 0.04045 ? Math.pow((c + 0.055) / 1.055, 2.4) : c / 12.92;
    }

    private static double fromLinear(double c) {
        return c <= 0.0031308 ? 12.92 * c : 1.055 * Math.pow(c, 1 / 2.4) - 0.055;
    }

    private static double yToL(double y) {
        return y <= EPSILON ? y * KAPPA : 116 * Math.pow(y, 1.0 / 3.0) - 16;
    }

    private static double lToY(double l) {
        // The threshold 8 matches yToL's: 8 / KAPPA is about 0.0088565, which is EPSILON, so both
        // directions switch branch at the same point.
        return l <= 8 ? l / KAPPA : Math.pow((l + 16) / 116, 3);
    }
}
