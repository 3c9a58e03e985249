/*
 * Serves as the base for the window's panels. It keeps the FrameController passed at construction,
 * so subclasses can reach the frame and sibling panels through it.
 */
package com.quavelia.bootstrap.gui.panel;

import com.quavelia.bootstrap.gui.FrameController;

import javax.swing.JPanel;

public abstract class AbstractPanel extends JPanel {

    private final FrameController frameController;

    public AbstractPanel(FrameController frameController) {
        this.frameController = frameController;
    }

    public FrameController getFrameController() {
        return frameController;
    }
}
