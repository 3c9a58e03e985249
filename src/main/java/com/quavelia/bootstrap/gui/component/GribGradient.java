/*
 * Builds a diagonal linear gradient from the top-left corner to the point (width, height), with
 * four fixed stops. Because the default no-cycle mode is used, the area before the first stop and
 * after the last stop takes the end colours.
 */
package com.quavelia.bootstrap.gui.component;

import java.awt.Color;
import java.awt.LinearGradientPaint;
import java.awt.geom.Point2D;

public class GribGradient {

    public static LinearGradientPaint createLinear(int width, int height) {
        Point2D start = new Point2D.Float(0, 0);
        Point2D end = new Point2D.Float(width, height);

        // The fractions must strictly increase and match the colour count, or the
        // LinearGradientPaint constructor throws.
        float[] fractions = new float[]{
                0.0963f,
                0.3354f,
                0.5262f,
                0.8899f
        };

        Color[] buttonEndColor = new Color[]{
                Color.decode("#FFA42A"),
                Color.decode("#E30053"),
                Color.decode("#AA00AA"),
                Color.decode("#2AABEE")
        };

        return new LinearGradientPaint(start, end, fractions, buttonEndColor);
    }
}
