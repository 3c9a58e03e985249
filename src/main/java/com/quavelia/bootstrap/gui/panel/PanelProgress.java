/*
 * Draws the status screen directly, without child components: a heading, a progress bar, a
 * percentage below the bar and a faint description line. The bar has two modes. In bouncing mode a
 * Swing timer slides a fixed-width block back and forth. In determinate mode the fill width
 * follows the last setProgress value. The panel starts out bouncing, and the first setProgress
 * call stops the timer unless setBouncing(true) is called again. Each setter repaints the
 * background panel, which also repaints this child.
 */
package com.quavelia.bootstrap.gui.panel;

import com.quavelia.bootstrap.Bootstrap;
import com.quavelia.bootstrap.gui.FrameController;
import com.quavelia.bootstrap.util.ResourcesUtils;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;

import javax.swing.AbstractAction;
import javax.swing.Timer;

public class PanelProgress extends AbstractPanel {

    private final Font labelStatusFont = ResourcesUtils.getOrCreateFont("Montserrat-Medium", 32F);
    private final Font labelPercentFont = ResourcesUtils.getOrCreateFont("Montserrat-ExtraBold", 32F);
    private final Font labelDescriptionFont = ResourcesUtils.getOrCreateFont("Montserrat-Medium", 16F);

    private final Color labelStatusColor = Color.decode("#FFFFFF");
    private final Color labelDescriptionColor = new Color(255, 255, 255, 80);

    /**
     * Bar geometry in panel pixels: 320 wide, 18 tall, with its top edge at y 102. The bouncing
     * block is 76 wide, so it travels between offsets 0 and 244.
     */
    private final int progressPrefWidth = 320;
    private final int progressPrefHeight = 18;
    private final int progressBouncerPrefWidth = 76;
    private final int progressBarPosY = 102;

    /**
     * Initial heading and description, shown while the bar bounces and before any setter is
     * called.
     */
    private String labelStatus = "Поиск обновлений";
    private String labelPercent = "";
    private String labelDescription = "Это займет пару мгновений...";

    /**
     * The completion fraction is expected in 0 to 1, and setProgress raises the stored value to at
     * least 0.05.
     */
    private double progress = 0.0D;
    private boolean bouncing = false;
    private boolean bouncingReverse = false;
    /**
     * The bouncing block's offset from the bar's left edge. It is reset to 0 on every mode change,
     * so in determinate mode the fill starts at the bar's left edge.
     */
    private int platformPosX = 0;

    /**
     * The timer fires every 10 ms on the event dispatch thread and moves the block 4 pixels per
     * tick. A full 244-pixel sweep therefore takes 61 ticks, about 0.6 seconds.
     */
    private final Timer timer = new Timer(10, new AbstractAction() {
        public void actionPerformed(ActionEvent e) {

            if(!bouncingReverse){
                // Clamping to the end position guarantees the equality check below is reached even
                // when the step does not divide the range evenly.
                platformPosX = Math.min(platformPosX + 4, progressPrefWidth - progressBouncerPrefWidth);
                if(platformPosX == progressPrefWidth - progressBouncerPrefWidth)
                    bouncingReverse = true;
            }else {
                platformPosX = Math.max(platformPosX - 4, 0);
                if(platformPosX == 0)
                    bouncingReverse = false;
            }
            // Repaints through the background panel, so FrameController must have set
            // panelBackground before this timer's first tick.
            getFrameController().getPanelBackground().repaint();
        }
    });

    public PanelProgress(FrameController frameController) {
        super(frameController);
        this.setLayout(null);
        this.setBackground(null);
        // Centred horizontally: 420 / 2 - 175 = 35, so the 350-wide panel spans x 35 to 385 and
        // starts at y 140 with a height of 250.
        this.setBounds(Bootstrap.getEnvironment().getFrameWidth() / 2 - 175, 140, 350, 250);
        setBouncing(true);
    }

    /**
     * Calling this with true while already bouncing resets the block to the left edge but does not
     * restart the timer.
     */
    public void setBouncing(boolean bouncing) {
        this.bouncing = bouncing;
        this.platformPosX = 0;

        if(bouncing) {
            if(!this.timer.isRunning())
                this.timer.start();
        } else this.timer.stop();
    }

    public void setProgress(double progress) {
        // The first progress value ends bouncing, which also resets platformPosX to 0.
        if(bouncing)
            setBouncing(false);

        // The fill uses the raised value but the label uses the raw one. For example, 0.0 shows
        // "0%" with a 0.05 × 320 = 16 pixel fill, and 0.42 shows "42%" with (int) 134.4 = 134
        // pixels.
        this.progress = Math.max(progress, 0.05);
        this.setLabelPercent((int) Math.min(progress * 100, 100) + "%");
    }

    public void setLabelStatus(String status) {
        this.labelStatus = status;
        this.getFrameController().getPanelBackground().repaint();
    }

    public void setLabelPercent(String percent) {
        this.labelPercent = percent;
        this.getFrameController().getPanelBackground().repaint();
    }

    public void setLabelDescription(String description) {
        this.labelDescription = description;
        this.getFrameController().getPanelBackground().repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        // Works on a copy of the Graphics so the hints, fonts and paints set below stay local to
        // this panel; the copy is disposed at the end.
        Graphics2D g2d = (Graphics2D) g.create();
        g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

        drawProgressBar(g2d);
        // Baselines at y 76 and y 210 put the heading above the bar and the description below the
        // percentage.
        drawCenteredString(g2d, this.labelStatus, this.labelStatusFont, this.labelStatusColor, 76);
        drawCenteredString(g2d, this.labelDescription, this.labelDescriptionFont, this.labelDescriptionColor, 210);
        drawProgressBarString(g2d);

        g2d.dispose();
    }

    private void drawProgressBar(Graphics2D g2d) {
        // Centres the 320-pixel bar in the panel; with the 350-pixel width set in the constructor,
        // posX = 175 - 160 = 15.
        int posX = this.getWidth() / 2 - this.progressPrefWidth / 2;

        Rectangle2D.Double barRectangle = new Rectangle2D.Double(posX, progressBarPosY, progressPrefWidth, progressPrefHeight);
        g2d.setColor(Color.BLACK);
        g2d.fill(new Area(barRectangle));

        // In bouncing mode a fixed 76-pixel block is drawn at platformPosX; otherwise the width is
        // 320 × progress, truncated to an int.
        int progressWidth = bouncing ? this.progressBouncerPrefWidth : (int)(this.progressPrefWidth * this.progress);

        Rectangle2D.Double progressRectangle = new Rectangle2D.Double(posX + platformPosX, progressBarPosY, progressWidth, this.progressPrefHeight);

        g2d.setPaint(new Color(0xBDFF));
        g2d.fill(new Area(progressRectangle));
    }

    /**
     * Centres the text within this panel's width; y is the baseline, not the top of the text.
     */
    public void drawCenteredString(Graphics2D g2d, String text, Font font, Paint paint, int y) {
        FontMetrics metrics = g2d.getFontMetrics(font);
        g2d.setPaint(paint);
        g2d.setFont(font);
        g2d.drawString(text, (this.getWidth() - metrics.stringWidth(text)) / 2, y);
    }

    private void drawProgressBarString(Graphics2D g2d) {
        FontMetrics metrics = g2d.getFontMetrics(this.labelPercentFont);

        g2d.setFont(this.labelPercentFont);
        // The gradient runs between two identical white colours, so the percentage renders in
        // solid white.
        g2d.setPaint(new GradientPaint(280, 0, Color.decode("#FFFFFF"), 0, 0, Color.decode("#FFFFFF"), false));
        // The baseline sits below the bar: font height plus the bar's top plus its height.
        g2d.drawString(this.labelPercent, (this.getWidth() - metrics.stringWidth(this.labelPercent)) / 2, metrics.getHeight() + progressBarPosY + progressPrefHeight);
    }

}
