package com.quavelia.bootstrap.gui.component;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;

/**
 * Moves the undecorated frame by as much as the pointer moved since it was pressed.
 */
public class FrameDragListener extends MouseAdapter {

    private final JFrame frame;
    private Point pressedOffset;

    public FrameDragListener(JFrame frame) {
        this.frame = frame;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        pressedOffset = e.getPoint();
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        final Point pointer = e.getLocationOnScreen();
        frame.setLocation(pointer.x - pressedOffset.x, pointer.y - pressedOffset.y);
    }
}
