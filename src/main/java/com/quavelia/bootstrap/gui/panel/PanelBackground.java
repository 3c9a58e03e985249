/*
 * Acts as the frame's content pane. It loads a background image and a logo image once at
 * construction and paints them beneath its child panels. Its null layout means the header,
 * progress and social panels must place themselves with setBounds.
 */
package com.quavelia.bootstrap.gui.panel;

import com.quavelia.bootstrap.Bootstrap;
import com.quavelia.bootstrap.gui.FrameController;
import com.quavelia.bootstrap.util.ResourcesUtils;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

public class PanelBackground extends AbstractPanel {
    private final BufferedImage imageLogo;
    private final BufferedImage imageBackground;

    public PanelBackground(FrameController frameController) {
        super(frameController);
        this.setBackground(null);
        this.setLayout(null);

        this.imageLogo = ResourcesUtils.getOrCreateBufferedImage("/assets/images/logo.png");
        this.imageBackground = ResourcesUtils.getOrCreateBufferedImage("/assets/images/background.png");
    }

    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;

        // Drawn at the frame's size.
        g2d.drawImage(imageBackground, 0, 0, Bootstrap.getEnvironment().getFrameWidth(), Bootstrap.getEnvironment().getFrameHeight(), this);
        // Bilinear interpolation is set after the background is drawn, so it applies only to the
        // scaled logo.
        g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        // The logo is 332 by 130 pixels and is centred by subtracting half its width (166) from
        // the panel's centre. In the 420-pixel window it starts at x = 210 - 166 = 44, y = 45.
        g2d.drawImage(imageLogo, this.getWidth() / 2 - 166, 45, 332, 130, this);

        super.paintComponent(g);
    }

    public BufferedImage getImageLogo() {
        return imageLogo;
    }

    public BufferedImage getImageBackground() {
        return imageBackground;
    }
}
