/*
 * Draws a clickable image button that swaps between a regular and a hover picture as the pointer
 * enters and leaves it. The component listens to its own mouse events. Enter and exit flip a hover
 * flag and request a repaint, and painting picks the picture from that flag. Subclasses supply
 * only the click behaviour.
 */
package com.quavelia.bootstrap.gui.panel.header;

import com.quavelia.bootstrap.util.ResourcesUtils;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

public abstract class ButtonControl extends JComponent implements MouseListener {

    private final BufferedImage imageRegular;
    private final BufferedImage imageHover;

    private boolean hovered = false;

    /**
     * The type string selects both pictures: a type of "close" loads button-close.png and
     * button-close-hover.png from the buttons assets folder. The preferred size is 48 by 48
     * pixels.
     */
    public ButtonControl(final String type) {
        this.setPreferredSize(new Dimension(48, 48));
        this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        this.imageRegular = ResourcesUtils.getOrCreateBufferedImage("/assets/buttons/button-" + type + ".png");
        this.imageHover = ResourcesUtils.getOrCreateBufferedImage("/assets/buttons/button-" + type + "-hover.png");
        this.addMouseListener(this);
    }

    @Override
    public abstract void mouseClicked(MouseEvent e);

    @Override
    protected void paintComponent(final Graphics g) {
        final Graphics2D graphics2D = (Graphics2D) g;
        // Bilinear interpolation smooths the image when it is scaled to the button's size.
        graphics2D.setRenderingHint(
                RenderingHints.KEY_INTERPOLATION,
                RenderingHints.VALUE_INTERPOLATION_BILINEAR
        );
        // The chosen picture is stretched to the component's current width and height, not to its
        // preferred size.
        graphics2D.drawImage(hovered ? imageHover : imageRegular, 0, 0, getWidth(), getHeight(), null);
        graphics2D.dispose();
    }

    @Override
    public void mousePressed(MouseEvent e) {

    }

    @Override
    public void mouseReleased(MouseEvent e) {

    }

    @Override
    public void mouseEntered(MouseEvent e) {
        hovered = true;
        repaint();
    }

    @Override
    public void mouseExited(MouseEvent e) {
        hovered = false;
        repaint();
    }
}
