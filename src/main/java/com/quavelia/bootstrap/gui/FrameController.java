/*
 * Builds the single undecorated, fixed-size window and fills it with a background panel that hosts
 * the header, progress and social panels. The constructor runs in a strict order. First the frame
 * is created and the background panel becomes its content pane. Next the frame is packed, centred
 * and shown. Only then are the child panels built and added. Each child receives this controller
 * and reaches back through its getters; for example, PanelProgress's timer repaints through
 * getPanelBackground().
 */
package com.quavelia.bootstrap.gui;

import com.quavelia.bootstrap.Bootstrap;
import com.quavelia.bootstrap.gui.component.FrameDragListener;
import com.quavelia.bootstrap.gui.panel.PanelBackground;
import com.quavelia.bootstrap.gui.panel.PanelHeader;
import com.quavelia.bootstrap.gui.panel.PanelProgress;
import com.quavelia.bootstrap.gui.panel.PanelSocial;
import com.quavelia.bootstrap.util.ResourcesUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.lang.reflect.Field;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class FrameController {
    private final JFrame frame;
    private final PanelBackground panelBackground;
    private final PanelHeader panelHeader;
    private final PanelProgress panelProgress;

    public FrameController() {
        this.frame = createFrame();

        // panelBackground must be assigned before any child panel exists, because PanelProgress
        // starts its timer in its own constructor and each tick repaints through
        // getPanelBackground().
        this.frame.setContentPane(this.panelBackground = new PanelBackground(this));
        this.showFrame();

        // These panels are added after the frame is shown, so the frame is laid out again after
        // them. PanelBackground has a null layout, so each one relies on its own setBounds.
        this.panelHeader = new PanelHeader(this);
        this.panelProgress = new PanelProgress(this);

        this.panelBackground.add(this.panelHeader);
        this.panelBackground.add(this.panelProgress);
        this.panelBackground.add(new PanelSocial(this));
        this.panelBackground.revalidate();
    }

    private void showFrame() {
        this.frame.pack();
        this.frame.setLocationRelativeTo(null);
        this.frame.setVisible(true);
    }

    private JFrame createFrame() {
        // Sets the AWT toolkit's private awtAppClassName field by reflection to the frame title.
        // Any failure, such as this toolkit class lacking that field, is caught and ignored, and
        // the frame is built anyway.
        try { //this section needed for hide swing app name in taskbar
            final Toolkit defaultToolKit = Toolkit.getDefaultToolkit();
            final Field awtAppClassNameField =
                    defaultToolKit.getClass().getDeclaredField("awtAppClassName");
            awtAppClassNameField.setAccessible(true);
            awtAppClassNameField.set(defaultToolKit, Bootstrap.getEnvironment().getFrameTitle());
        } catch (final Throwable t) {

        }

        final JFrame frame =  new JFrame();
        frame.setTitle(Bootstrap.getEnvironment().getFrameTitle());
        frame.setName(Bootstrap.getEnvironment().getFrameTitle());
        // pack() in showFrame sizes the window from this preferred size, giving 420 by 500 pixels
        // from the environment.
        frame.setPreferredSize(new Dimension(Bootstrap.getEnvironment().getFrameWidth(), Bootstrap.getEnvironment().getFrameHeight()));
        frame.setIconImage(ResourcesUtils.getOrCreateBufferedImage("/assets/icons/icon.png"));
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        // With no title bar, the window is moved by the drag listener registered below and closed
        // by the header's close button.
        frame.setUndecorated(true);
        frame.setResizable(false);
        frame.setBackground(new Color(  616585, true));
        // This placeholder content pane is replaced by the PanelBackground right after createFrame
        // returns.
        frame.setContentPane(new JPanel() {{ setOpaque(true); }});

        FrameDragListener frameDragListener = new FrameDragListener(frame);
        frame.addMouseListener(frameDragListener);
        frame.addMouseMotionListener(frameDragListener);

        return frame;
    }

    public JFrame getFrame() {
        return frame;
    }

    public PanelBackground getPanelBackground() {
        return panelBackground;
    }

    public PanelHeader getPanelHeader() {
        return panelHeader;
    }

    public PanelProgress getPanelProgress() {
        return panelProgress;
    }
}
