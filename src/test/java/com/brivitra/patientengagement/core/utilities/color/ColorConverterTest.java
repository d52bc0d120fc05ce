package com.brivitra.patientengagement.core.utilities.color;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** HUSL of a known color, and the lightness clamp's round trip back to a color. */
@RunWith(RobolectricTestRunner.class)
// The manifest names MyChartApplication, which is not in the build yet; the plain Application serves here.
@Config(application = Application.class)
public class ColorConverterTest {

    @Test
    public void convertsToHuslAndBack() {
        HuslColor red = ColorConverter.toHusl(Color.RED);
        assertEquals(12.177, red.getHue(), 0.01);
        assertEquals(100.0, red.getSaturation(), 0.01);
        assertEquals(53.237, red.getLightness(), 0.01);

        int color = Color.rgb(0x2E, 0x86, 0xC1);
        assertEquals(color, ColorConverter.fromHusl(ColorConverter.toHusl(color)));
    }
}
