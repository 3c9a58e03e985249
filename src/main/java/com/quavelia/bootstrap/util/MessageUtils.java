package com.quavelia.bootstrap.util;

import javax.swing.JOptionPane;

public class MessageUtils {

    /**
     * Blocks the calling thread until the dialog is closed.
     */
    public static void printError(final String title, final String message) {
        JOptionPane.showMessageDialog(null, message, title, JOptionPane.ERROR_MESSAGE);
    }
}
