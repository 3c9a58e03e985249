/*
 * Runs UpdateService end to end against the local server, with the same panel wiring that
 * Bootstrap uses. One server and one window serve every test, and each test gets its own
 * user.home, so the bin folder and config stores start empty. The update helper starts the
 * service, closes the expected number of error dialogs, then waits for the callback.
 * RecordingPanel keeps every progress value and description passed to the panel for later checks.
 */
package com.quavelia.bootstrap.service;

import com.quavelia.bootstrap.StubServer;
import com.quavelia.bootstrap.config.GameBoostrapConfig;
import com.quavelia.bootstrap.config.LauncherBoostrapConfig;
import com.quavelia.bootstrap.gui.FrameController;
import com.quavelia.bootstrap.gui.panel.PanelProgress;
import com.quavelia.bootstrap.service.bootstrap.process.ProcessData;
import com.quavelia.bootstrap.service.update.mapper.ResourceMapper;
import com.quavelia.bootstrap.util.OSUtils;
import com.quavelia.bootstrap.util.ProgramUtils;

import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

/**
 * Runs UpdateService on the window's progress panel, as Bootstrap joins them, against the stand-in
 * update server, each test in a fresh user home.
 */
class UpdateServiceTest {
    /**
     * The runtime archive name for the machine running the tests, e.g. runtime-linux-amd64; the
     * list test expects its .tar.gz form.
     */
    private static final String RUNTIME = "runtime-" + OSUtils.getSystemIdWithArch();

    /**
     * Shared by every test and closed in stopServer.
     */
    private static StubServer server;
    /**
     * Every RecordingPanel is built on this one controller.
     */
    private static FrameController frameController;

    @TempDir
    Path home;
    private Path bin;

    @BeforeAll
    static void startServer() throws Exception {
        server = StubServer.start();
        // A jar bootstrap, which a program run from its classes folder skips, and another system's runtime.
        Files.write(server.folder.resolve("bootstrap.jar"), new byte[]{1});
        Files.write(server.folder.resolve("runtime-plan9-none.zip"), new byte[]{1});
        frameController = new FrameController();
    }

    @AfterAll
    static void stopServer() {
        server.close();
        frameController.getFrame().dispose();
    }

    @BeforeEach
    void useFreshHome() {
        // Set before each test because getStoragePath reads user.home on every call; bin is
        // computed afterwards so that it points into this test's folder.
        System.setProperty("user.home", home.toString());
        bin = ProgramUtils.getStoragePath().resolve("bin/bootstrap");
    }

    @Test
    void listKeepsThisSystemsRuntimeAndNoBootstrapOfAnotherFileType() throws Exception {
        final UpdateService service = new UpdateService(new RecordingPanel());
        // 0 means the run must end without any error dialog.
        update(service, 0);
        // The jar bootstrap and the other system's runtime must be absent, leaving only these
        // three in this order.
        assertEquals(List.of("LauncherResource launcher.jar", "CompressedRuntimeResource " + RUNTIME + ".tar.gz", "UpdaterResource updater.jar"),
                service.getResources().stream()
                        .map(resource -> resource.getClass().getSimpleName() + " " + resource.getName())
                        .collect(Collectors.toList()));
    }

    @Test
    void unreachableServerShowsListError() throws Exception {
        // A port that was just freed has no listener, so every request through the proxy fails to
        // connect.
        System.setProperty("http.proxyPort", String.valueOf(StubServer.freePort()));
        try {
            assertEquals(List.of("Не удалось получить список обновлений."), update(new UpdateService(new RecordingPanel()), 1));
        } finally {
            // Restored in finally so later tests still reach the server if this one fails.
            System.setProperty("http.proxyPort", String.valueOf(server.port));
        }
    }

    @Test
    void downloadEndsRecordedProcessesAndMovesTheBar() throws Exception {
        // Two sleep processes that would last 60 s act as a recorded game and launcher, and only
        // their pids are written to the two stores.
        final Process game = new ProcessBuilder("sleep", "60").start();
        final Process launcher = new ProcessBuilder("sleep", "60").start();
        final GameBoostrapConfig games = new GameBoostrapConfig();
        games.getProcesses().add(ProcessData.builder().processId(game.pid()).build());
        games.writeToDisk();
        final LauncherBoostrapConfig launchers = new LauncherBoostrapConfig();
        launchers.getProcesses().add(ProcessData.builder().processId(launcher.pid()).build());
        launchers.writeToDisk();
        final RecordingPanel panel = new RecordingPanel();

        update(new UpdateService(panel), 0);

        // Both ending within 10 s shows that the service stopped them, rather than their sleep
        // running out.
        assertTrue(game.waitFor(10, TimeUnit.SECONDS) && launcher.waitFor(10, TimeUnit.SECONDS));
        games.readFromDisk();
        launchers.readFromDisk();
        // The game store must be empty, while the launcher store may hold a new record as long as
        // the old pid is gone.
        assertTrue(games.getProcesses().isEmpty());
        assertFalse(launchers.getProcesses().stream().anyMatch(data -> data.getProcessId() == launcher.pid()));
        assertEquals(-1, Files.mismatch(server.folder.resolve("launcher.jar"), bin.resolve("launcher.jar")));
        // The bar's first value must be 0.0 and its last 1.0.
        assertEquals(0.0, panel.progress.get(0));
        assertEquals(1.0, panel.progress.get(panel.progress.size() - 1));
        // At least one description must read as two sizes with a К, М or Г unit joined by " из ";
        // on failure the supplier prints every description.
        assertTrue(panel.descriptions.stream().anyMatch(text -> text.matches(".+ [КМГ]Б из .+ [КМГ]Б")), panel.descriptions::toString);
    }

    @Test
    void failedDownloadShowsUpdateErrorAndTheLauncherCannotStart() throws Exception {
        // A directory at launcher.jar's path makes writing the download fail, which must give the
        // update error and then the launch error.
        Files.createDirectories(bin.resolve("launcher.jar"));
        assertEquals(List.of("Не удалось обновить программу.", "Не удалось запустить лаунчер."),
                update(new UpdateService(new RecordingPanel()), 2));
    }

    @Test
    void unpackedRuntimeIsRecordedSoTheNextStartDownloadsNothing() throws Exception {
        update(new UpdateService(new RecordingPanel()), 0);
        // The runtime is expected to unpack into a folder named after the archive without its
        // extension.
        final Path java = bin.resolve("runtime/" + RUNTIME + "/bin/java");
        // Shows that the tar execute bit survived unpacking.
        assertTrue(Files.isExecutable(java));
        // The downloaded archive must not remain after unpacking.
        assertFalse(Files.exists(bin.resolve("runtime/" + RUNTIME + ".tar.gz")));
        final ResourceMapper mapper = new ResourceMapper(RUNTIME);
        mapper.readFromDisk();
        // The mapper under the runtime's id must hold java with its current size.
        assertTrue(mapper.contains(java, Files.size(java)));

        final RecordingPanel second = new RecordingPanel();
        update(new UpdateService(second), 0);
        // An empty progress list on the second run means nothing was downloaded.
        assertTrue(second.progress.isEmpty());
    }

    @Test
    void launcherStartsUnderTheUnpackedJavaAndItsPidIsRecorded() throws Exception {
        update(new UpdateService(new RecordingPanel()), 0);
        final LauncherBoostrapConfig launchers = new LauncherBoostrapConfig();
        launchers.readFromDisk();
        // Exactly one record is expected: the launcher that was just started.
        assertEquals(1, launchers.getProcesses().size());
        final Path log = bin.resolve("launcher.log");
        // Polls up to 100 × 100 ms = 10 s for the launcher's log.
        for (int i = 0; i < 100 && !Files.exists(log); i++) {
            Thread.sleep(100);
        }
        // launched=true and a java.home inside the unpacked runtime show that the launcher ran
        // under that JVM with the system parameter set.
        assertEquals("Лаунчер запущен: pid=" + launchers.getProcesses().get(0).getProcessId() + ", launched=true, java.home="
                + bin.resolve("runtime/" + RUNTIME) + ", аргументы=[]\n", Files.readString(log));
    }

    @Test
    void listWithoutLauncherShowsLaunchError() throws Exception {
        final Path launcher = server.folder.resolve("launcher.jar");
        final Path aside = server.folder.resolve("launcher.aside");
        // With launcher.jar moved aside the server has no launcher to serve, and only the launch
        // error dialog is expected.
        Files.move(launcher, aside);
        try {
            assertEquals(List.of("Не удалось запустить лаунчер."), update(new UpdateService(new RecordingPanel()), 1));
        } finally {
            // Moved back in finally so the shared folder is whole again for later tests.
            Files.move(aside, launcher);
        }
    }

    /**
     * Runs the service to its callback, closing the given number of error dialogs on the way, and
     * returns their messages.
     */
    private static List<String> update(UpdateService service, int dialogs) throws Exception {
        // Released by the service's callback, the same hook that Bootstrap uses for System.exit.
        final CountDownLatch over = new CountDownLatch(1);
        service.setCallback(over::countDown);
        service.start();
        final List<String> messages = new ArrayList<>();
        // Each expected dialog is closed before the latch is awaited, and the messages keep the
        // order in which the dialogs appeared.
        for (int i = 0; i < dialogs; i++) {
            messages.add(closeDialog());
        }
        // The run must end within 60 s after the last dialog is closed.
        assertTrue(over.await(60, TimeUnit.SECONDS));
        return messages;
    }

    private static String closeDialog() throws Exception {
        // Scans all windows for a showing JDialog every 100 ms, for up to 600 tries, or 60 s.
        for (int i = 0; i < 600; i++) {
            for (Window window : Window.getWindows()) {
                if (window instanceof JDialog && window.isShowing()) {
                    // A JOptionPane dialog holds the option pane as its content pane's first
                    // component, and the message is read from it.
                    final JOptionPane pane = (JOptionPane) ((JDialog) window).getContentPane().getComponent(0);
                    // invokeAndWait returns only after dispose has run on the event thread, so the
                    // next search won't find this dialog again.
                    SwingUtilities.invokeAndWait(window::dispose);
                    return (String) pane.getMessage();
                }
            }
            Thread.sleep(100);
        }
        // fail always throws; its generic return type lets it stand as the return value.
        return fail("no error dialog");
    }

    private static class RecordingPanel extends PanelProgress {
        /**
         * Copy-on-write lists, because the panel is called on threads other than the test's while
         * the test reads them.
         */
        final List<Double> progress = new CopyOnWriteArrayList<>();
        final List<String> descriptions = new CopyOnWriteArrayList<>();

        RecordingPanel() {
            // Every recording panel joins the shared frame controller.
            super(frameController);
        }

        @Override
        public void setProgress(double progress) {
            // Records the value, then keeps the real panel's behaviour.
            this.progress.add(progress);
            super.setProgress(progress);
        }

        @Override
        public void setLabelDescription(String description) {
            descriptions.add(description);
            super.setLabelDescription(description);
        }
    }
}
