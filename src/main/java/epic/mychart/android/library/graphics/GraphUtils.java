package epic.mychart.android.library.graphics;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Locale;

/**
 * Helper methods for comparing, formatting and drawing graph values.
 */
final class GraphUtils
{
    static boolean approxEquals(double d1, double d2)
    {
        // Both equality and near-zero checks use this fixed 1e-5 tolerance regardless of the
        // values' size.
        return Math.abs(d1 - d2) < 1e-5;
    }

    static boolean isNearZero(double value)
    {
        return approxEquals(value, 0);
    }

    /**
     * Formats a value as an abbreviated string. A value whose magnitude is about 1,000,000,000 or
     * 1,000,000 becomes "1B" or "1M" (or "-1B", "-1M"); a larger magnitude becomes ">1B" or ">1M"
     * (or "<-1B", "<-1M"). Otherwise, if the magnitude is at least 1,000, the value is divided by
     * 1,000 and a "K" marks the number as being thousands.
     *
     * @param val The value to be formatted.
     * @param decimalPlaces The maximum number of decimal places to show.
     * @return A String representing the tick.
     */
    static String formatAbbreviated(double val, int decimalPlaces)
    {
        final int[] bounds = new int[] { 1000000000, 1000000 };
        final String[] abbrev = new String[] { "B", "M" };

        // Compare magnitudes so negative numbers are abbreviated too.
        double vabs = Math.abs(val);

        // Billions are checked before millions, so 2,000,000,000 becomes ">1B", not ">1M".
        for (int i = 0; i < bounds.length; i++)
        {
            int b = bounds[i];

            // Only about exactly 1B or 1M gives a plain "1B" or "1M"; any value above the bound
            // becomes the ">1" form.
            if (approxEquals(vabs, b))
            {
                return (val >= 0 ? "1" : "-1") + abbrev[i];
            }

            if (vabs > b)
            {
                return (val >= 0 ? ">1" : "<-1") + abbrev[i];
            }
        }

        Locale cur = Locale.getDefault();
        // The default locale is set to US so the format uses a dot decimal separator, and restored
        // before returning.
        Locale.setDefault(Locale.US);
        StringBuilder format = new StringBuilder("0");
        // With no decimal places the pattern is just "0", so values round to whole numbers.
        if (decimalPlaces > 0)
        {
            format.append(".");
        }

        for (int i = 0; i < decimalPlaces; i++)
        {
            format.append("#");
        }

        DecimalFormat tickFormat = new DecimalFormat(format.toString());
        tickFormat.setRoundingMode(RoundingMode.HALF_UP);

        String tickStr;

        // Thousands.
        if (vabs >= 1e3)
        {
            // Example: 1500 with one decimal place gives "1.5K"; 999 gives "999".
            tickStr = tickFormat.format(val / 1e3) + "K";
        }
        else
        {
            tickStr = tickFormat.format(val);
        }

        Locale.setDefault(cur);
        return tickStr;
    }

    /**
     * Determines if a character sequence is blank.
     *
     * @param str A sequence of characters to check.
     * @return True if {@code str} is null, an empty string, or all whitespace characters,
     * false otherwise.
     */
    public static boolean isBlank(CharSequence str)
    {
        return str == null || str.toString().trim().isEmpty();
    }

    /**
     * Draws a polygon path on {@code canvas}.
     *
     * @param canvas The canvas to draw the polygon path on.
     * @param xCenter The x-center point of the polygon.
     * @param yCenter The y-center point of the polygon.
     * @param radius The radius in pixels of the polygon path.
     * @param cornerCount The number of corners the polygon path will have.
     * @param color The color to be used to fill the polygon path.
     */
    public static void drawPolygon(Canvas canvas, double xCenter, double yCenter,
                               float radius, int cornerCount, int color)
    {
        // Example: 4 corners gives a slice of pi/2, so the corners fall at the top, right, bottom
        // and left.
        final double slice = (2 * Math.PI) / cornerCount;
        Path polyPath = new Path();
        // Starts at the top point; the loop's last corner (angle 2*pi) returns to it.
        polyPath.moveTo((float)xCenter, (float)yCenter - radius);
        for (int i = 1; i <= cornerCount; i++)
        {
            final double angle = slice * i;
            polyPath.lineTo((float)(xCenter + radius * Math.sin(angle)),
                    (float)(yCenter - radius * Math.cos(angle)));
        }
        polyPath.close();

        Paint pathFill = new Paint(Paint.ANTI_ALIAS_FLAG);
        pathFill.setColor(color);
        pathFill.setStyle(Paint.Style.FILL);
        canvas.drawPath(polyPath, pathFill);
    }
}
