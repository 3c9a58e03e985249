package com.quavelia.bootstrap;

import com.quavelia.bootstrap.environment.BootstrapEnvironment;
import com.quavelia.bootstrap.gui.FrameController;
import com.quavelia.bootstrap.logger.SimpleLogger;
import com.quavelia.bootstrap.service.UpdateService;

/**
 * Opens the window and runs the update service on its progress panel; the program ends once the
 * update work is over.
 */
public class Bootstrap {
    private static final BootstrapEnvironment environment = new BootstrapEnvironment();
    private static final SimpleLogger logger = new SimpleLogger();

    public static void main(String[] args) {
        final FrameController frameController = new FrameController();
        final UpdateService updateService = new UpdateService(frameController.getPanelProgress());
        updateService.setCallback(() -> System.exit(0));
        updateService.start();
    }

    public static BootstrapEnvironment getEnvironment() {
        return environment;
    }

    public static SimpleLogger getLogger() {
        return logger;
    }
}
