package com.quavelia.bootstrap.gui.panel.social;

import com.quavelia.bootstrap.gui.panel.header.ButtonControl;

import java.awt.Dimension;

/**
 * A ButtonControl sized for the 25 px social row; type "vk" draws "button-vk.png" and
 * "button-vk-hover.png".
 */
public abstract class ButtonSocialNetworkLink extends ButtonControl {

    public ButtonSocialNetworkLink(final String type) {
        super(type);
        this.setPreferredSize(new Dimension(25, 25));
    }
}
