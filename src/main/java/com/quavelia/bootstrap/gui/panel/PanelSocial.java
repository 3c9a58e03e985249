/*
 * Places a row of three link buttons near the bottom of the window, centred with 15-pixel gaps.
 * Each button's click handler exits the JVM with status 0.
 */
package com.quavelia.bootstrap.gui.panel;

import com.quavelia.bootstrap.Bootstrap;
import com.quavelia.bootstrap.gui.FrameController;
import com.quavelia.bootstrap.gui.panel.social.ButtonSocialNetworkLink;

import java.awt.FlowLayout;
import java.awt.LayoutManager;
import java.awt.event.MouseEvent;

public class PanelSocial extends AbstractPanel {

    public PanelSocial(FrameController frameController) {
        super(frameController);
        this.setBackground(null);
        this.setLayout(createLayoutManager());
        // These bounds are in the background panel's coordinates: x 5, y 500 - 60 = 440, width 420
        // - 20 = 400, height 25.
        this.setBounds(5, Bootstrap.getEnvironment().getFrameHeight() - 60, Bootstrap.getEnvironment().getFrameWidth() - 20, 25);

        // The flow layout shows the buttons from left to right in the order they are added here.
        this.add(new ButtonSocialNetworkLink("vk") {
            @Override
            public void mouseClicked(MouseEvent e) {
                System.exit(0);
            }
        });

        this.add(new ButtonSocialNetworkLink("discord") {
            @Override
            public void mouseClicked(MouseEvent e) {
                System.exit(0);
            }
        });

        this.add(new ButtonSocialNetworkLink("youtube") {
            @Override
            public void mouseClicked(MouseEvent e) {
                System.exit(0);
            }
        });


    }

    private LayoutManager createLayoutManager() {
        // A zero vertical gap keeps the buttons at the top of the 25-pixel strip, and the 15-pixel
        // horizontal gap also pads both ends of the row.
        FlowLayout flowLayout = new FlowLayout(FlowLayout.CENTER);
        flowLayout.setVgap(0);
        flowLayout.setHgap(15);
        flowLayout.setAlignOnBaseline(false);
        return flowLayout;
    }
}
