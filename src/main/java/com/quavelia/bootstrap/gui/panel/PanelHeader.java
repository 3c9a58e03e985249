/*
 * Lays out a strip near the top of the window holding one right-aligned close button; clicking it
 * exits the JVM with status 0.
 */
package com.quavelia.bootstrap.gui.panel;

import com.quavelia.bootstrap.Bootstrap;
import com.quavelia.bootstrap.gui.FrameController;
import com.quavelia.bootstrap.gui.panel.header.ButtonControl;

import java.awt.FlowLayout;
import java.awt.LayoutManager;
import java.awt.event.MouseEvent;

public class PanelHeader extends AbstractPanel {
    public PanelHeader(FrameController frameController) {
        super(frameController);
        this.setLayout(createLayoutManager());
        this.setBackground(null);
        // These bounds are in the background panel's coordinates: x 5, y 20, width 420 - 25 = 395,
        // height 48.
        this.setBounds(5, 20, Bootstrap.getEnvironment().getFrameWidth() - 25, 48);
        this.add(new ButtonControl("close") {
            @Override
            public void mouseClicked(MouseEvent e) {
                System.exit(0);
            }
        });
    }

    private LayoutManager createLayoutManager() {
        // A right-aligned flow with zero gaps keeps the button flush against the strip's right
        // edge.
        FlowLayout flowLayout = new FlowLayout(FlowLayout.RIGHT);
        flowLayout.setVgap(0);
        flowLayout.setHgap(0);
        flowLayout.setAlignOnBaseline(false);
        return flowLayout;
    }

}
