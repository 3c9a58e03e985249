/*
 * Builds the real window and, once the event thread has run the pending layout, checks several
 * things: the window is shown undecorated at 420×500; the header, progress and social panels
 * appear in that order; the header's first component is 48×48; and there are three 25×25 social
 * buttons. It then sends a press and a drag to the frame and checks that the frame moved by the
 * pointer's travel.
 */
package com.quavelia.bootstrap.gui;

import com.quavelia.bootstrap.gui.panel.PanelHeader;
import com.quavelia.bootstrap.gui.panel.PanelProgress;
import com.quavelia.bootstrap.gui.panel.PanelSocial;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class FrameControllerTest {

    @Test
    void windowShowsItsPanelsAndMovesWhenDragged() throws Exception {
        final FrameController controller = new FrameController();
        final JFrame frame = controller.getFrame();
        try {
            // revalidate off the event thread queues itself, and then the layout, on that thread.
            SwingUtilities.invokeAndWait(() -> { });
            SwingUtilities.invokeAndWait(() -> { });
            assertTrue(frame.isShowing() && frame.isUndecorated());
            assertEquals(new Dimension(420, 500), frame.getSize());
            final Component[] panels = controller.getPanelBackground().getComponents();
            // Exact classes are compared, so a subclass of one of the panels would not match.
            assertEquals(List.of(PanelHeader.class, PanelProgress.class, PanelSocial.class),
                    Arrays.stream(panels).map(Object::getClass).collect(Collectors.toList()));
            assertEquals(new Dimension(48, 48), ((Container) panels[0]).getComponent(0).getSize());
            assertEquals(List.of(new Dimension(25, 25), new Dimension(25, 25), new Dimension(25, 25)),
                    Arrays.stream(((Container) panels[2]).getComponents()).map(Component::getSize).collect(Collectors.toList()));

            final Point start = frame.getLocation();
            // The press lands at (10,10) inside the frame, which becomes the offset kept until the
            // drag.
            frame.dispatchEvent(new MouseEvent(frame, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK,
                    10, 10, start.x + 10, start.y + 10, 1, false, MouseEvent.BUTTON1));
            // The pointer moves to screen point start + (40,30), so the new location is start +
            // (40,30) − (10,10) = start + (30,20).
            frame.dispatchEvent(new MouseEvent(frame, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_DOWN_MASK,
                    40, 30, start.x + 40, start.y + 30, 1, false, MouseEvent.BUTTON1));
            assertEquals(new Point(start.x + 30, start.y + 20), frame.getLocation());
        } finally {
            // Disposed in finally so the window is freed even when an assertion fails.
            frame.dispose();
        }
    }
}
