/*
 * Runs the update sequence on its own worker thread. It fetches the resource list, downloads and
 * installs whatever is out of date, hands over to an external updater when the bootstrap itself
 * changed, and finally starts the launcher. Progress and status text go to a shared progress panel
 * along the way. Failures in each stage are logged and reported through MessageUtils. Cancellation
 * works by thread interrupt, and the optional callback runs on every cancel, including the one at
 * the normal end of the run. The resource list is filled by the first stage and read by the later
 * ones.
 */
package com.quavelia.bootstrap.service;

import com.quavelia.bootstrap.Bootstrap;
import com.quavelia.bootstrap.config.UpdaterConfig;
import com.quavelia.bootstrap.gui.panel.PanelProgress;
import com.quavelia.bootstrap.service.bootstrap.exception.BootstrapException;
import com.quavelia.bootstrap.service.bootstrap.process.ProcessParams;
import com.quavelia.bootstrap.service.http.exception.BadRequestException;
import com.quavelia.bootstrap.service.http.exception.ServerException;
import com.quavelia.bootstrap.service.update.ResourceDownloadAnimator;
import com.quavelia.bootstrap.service.update.ResourceDownloader;
import com.quavelia.bootstrap.service.update.ResourceFactory;
import com.quavelia.bootstrap.service.update.exception.CancelledException;
import com.quavelia.bootstrap.service.update.exception.ConnectionException;
import com.quavelia.bootstrap.service.update.exception.ResourceFileException;
import com.quavelia.bootstrap.service.update.resource.AbstractResource;
import com.quavelia.bootstrap.service.update.resource.BootstrapResource;
import com.quavelia.bootstrap.service.update.resource.CompressedResource;
import com.quavelia.bootstrap.service.update.resource.CompressedRuntimeResource;
import com.quavelia.bootstrap.service.update.resource.LauncherResource;
import com.quavelia.bootstrap.service.update.resource.UpdaterResource;
import com.quavelia.bootstrap.util.MessageUtils;
import com.quavelia.bootstrap.util.OSUtils;
import com.quavelia.bootstrap.util.ProcessUtils;
import com.quavelia.bootstrap.util.ProgramUtils;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class UpdateService {

    private final LauncherBootstrapService launcherBootstrapService;
    private final PanelProgress panelProgress;
    private final ResourceFactory factory;
    /**
     * Created in the constructor but running only after start. A Thread can be started only once.
     */
    private final Thread thread;

    private Runnable callback;
    /**
     * Null until prepareResources has run on the worker thread.
     */
    private List<AbstractResource> resources;

    public UpdateService(final PanelProgress panelProgress) {
        this.panelProgress = panelProgress;
        this.thread = new Thread(this::process);
        this.thread.setName("UpdaterService Thread");
        this.factory = new ResourceFactory();
        this.launcherBootstrapService = new LauncherBootstrapService();
    }

    /**
     * True once cancel has interrupted the worker thread, until something clears the interrupt
     * flag, such as a sleep that catches the interrupt.
     */
    public boolean isCancelled() {
        return thread.isInterrupted();
    }

    public void start() {
        thread.start();
    }

    /**
     * The callback runs on the calling thread before the interrupt is set.
     */
    public void cancel() {
        if (callback != null) {
            callback.run();
        }
        thread.interrupt();
    }

    private void process() {
        try {
            prepareResources();
        } catch (ServerException | BadRequestException | IOException e) {
            Bootstrap.getLogger().error("Failed to prepare resources", e);
            MessageUtils.printError("Произошла ошибка", "Не удалось получить список обновлений.");
            // Without the list there is nothing to update or start.
            cancel();
            return;
        }
        // A failed update does not stop the run: the launcher is still started with whatever files
        // are present.
        try {
            findAndUpdateInvalidResources();
        } catch (CancelledException | ResourceFileException | ConnectionException | BootstrapException e) {
            Bootstrap.getLogger().error("Failed to update resources", e);
            MessageUtils.printError("Произошла ошибка", "Не удалось обновить программу.");
        }
        try {
            startLauncher();
        } catch (BootstrapException | ResourceFileException e) {
            Bootstrap.getLogger().error("Failed to start launcher", e);
            MessageUtils.printError("Произошла ошибка", "Не удалось запустить лаунчер.");
        }
        // Called here as well, so the callback also runs after a normal finish.
        cancel();
    }

    /**
     * Runtime resources are kept only when they are applicable to the current process; every other
     * kind passes through. Errors from the finder reach process, which then stops without updating
     * or starting anything.
     */
    private void prepareResources() throws ServerException, BadRequestException, IOException {
        resources = factory
                .getResourceFinder().buildResources()
                .stream()
                .filter(resource -> {
                    if (resource instanceof CompressedRuntimeResource) {
                        return ((CompressedRuntimeResource) resource).isApplicableForCurrentProcess();
                    }
                    return true;
                })
                .collect(Collectors.toList());
    }

    private void findAndUpdateInvalidResources() throws CancelledException, ResourceFileException, ConnectionException, BootstrapException {
        final List<AbstractResource> invalidResources = resources.stream()
                .filter(AbstractResource::isInvalid)
                .collect(Collectors.toList());
        // Nothing is downloaded or extracted when every resource is valid, and the bootstrap check
        // below then finds nothing.
        if (!invalidResources.isEmpty()) {
            panelProgress.setBouncing(true);
            panelProgress.setLabelStatus("Подготовка...");
            panelProgress.setLabelPercent("");
            panelProgress.setLabelDescription("Это займет пару мгновений...");
            // Running launcher and client processes are killed before any file is replaced,
            // followed by a one-second pause. An interrupt during that pause ends the stage with
            // CancelledException.
            launcherBootstrapService.destroyLauncherProcesses();
            pauseUpdate();
            List<CompressedResource> invalidCompressedResources = new ArrayList<>();
            panelProgress.setProgress(0.0);
            panelProgress.setLabelStatus("Обновление...");
            panelProgress.setLabelDescription("");
            try (final ResourceDownloadAnimator animator = new ResourceDownloadAnimator(panelProgress)) {
                // The progress total is the size of the invalid resources, the ones downloaded.
                animator.start(invalidResources.stream().mapToLong(AbstractResource::getSize).sum());
                // Each resource is downloaded in turn through the shared animator. For example,
                // invalid resources of 3 MB and 5 MB report against a total of 8 MB. Compressed
                // ones are collected for extraction afterwards.
                for (final AbstractResource invalidResource : invalidResources) {
                    final ResourceDownloader downloader = new ResourceDownloader(animator, invalidResource, this);
                    downloader.process();
                    if (invalidResource instanceof CompressedResource) {
                        invalidCompressedResources.add((CompressedResource) invalidResource);
                    }
                }
            }
            // Extraction starts only after every download has finished and the animator is closed,
            // and it runs in download order.
            panelProgress.setBouncing(true);
            panelProgress.setLabelStatus("Установка...");
            panelProgress.setLabelPercent("");
            panelProgress.setLabelDescription("Это займет пару мгновений...");
            for (final CompressedResource invalidCompressedResource : invalidCompressedResources) {
                invalidCompressedResource.extract();
            }
        }
        // When the bootstrap itself was among the updated resources, control passes to the
        // external updater.
        final Optional<BootstrapResource> bootstrapResource = invalidResources.stream()
                .filter(abstractResource -> abstractResource instanceof BootstrapResource)
                .map(abstractResource -> (BootstrapResource) abstractResource)
                .findFirst();
        if (bootstrapResource.isPresent()) {
            startUpdater(bootstrapResource.get());
        }
    }

    /**
     * Turns an interrupt from cancel into CancelledException so the update stage stops.
     */
    private void pauseUpdate() throws CancelledException {
        try {
            Thread.sleep(1000);
        } catch (InterruptedException ignored) {
            throw new CancelledException();
        }
    }

    private void startUpdater(final BootstrapResource bootstrapResource) throws BootstrapException {
        panelProgress.setLabelStatus("Запуск обновления...");
        UpdaterResource updaterResource = null;
        // If the list holds several updater resources, the last one is used.
        for (final AbstractResource resource : resources) {
            if (resource instanceof UpdaterResource) {
                updaterResource = (UpdaterResource) resource;
            }
        }
        if (updaterResource == null) {
            throw new BootstrapException("Updater not found!");
        }
        // The current time in milliseconds names the config file; a key of 12345 gives 12345.json
        // in the updater's folder. The same key goes to the updater process as a system parameter.
        final String configKey = String.valueOf(System.currentTimeMillis());
        final UpdaterConfig config = new UpdaterConfig(Paths.get(updaterResource.getPath().getParent() + "/" + configKey + ".json"));
        // Records the downloaded bootstrap path as the source and this program's path as the
        // target.
        config.setPathFrom(bootstrapResource.getPath());
        config.setPathTo(ProgramUtils.getProgramPath());
        try {
            config.writeToDisk();
        } catch (IOException e) {
            throw new BootstrapException(e);
        }
        try {
            // Falls back to the plain java command when no JRE path is found.
            final Optional<Path> jrePath = ProcessUtils.findJrePath();
            final ProcessBuilder updaterBuilder = new ProcessBuilder()
                    .command(
                            new ProcessParams()
                                    .put(jrePath.map(Path::toString).orElse("java"))
                                    .systemParam("configKey", configKey)
                                    .put("-jar")
                                    .put(updaterResource.getPath().toString())
                                    .build()
                    )
                    .redirectErrorStream(true)
                    .directory(updaterResource.getPath().getParent().toFile());
            // The updater is started without waiting for it, and then ProgramUtils.haltProgram is
            // called.
            updaterBuilder.start();
            ProgramUtils.haltProgram();
        } catch (IOException e) {
            throw new BootstrapException(e);
        }
    }

    private void startLauncher() throws ResourceFileException, BootstrapException {
        panelProgress.setLabelStatus("Запуск...");
        LauncherResource launcherResource = null;
        CompressedRuntimeResource runtimeResource = null;
        // For each kind, later matches in the list replace earlier ones.
        for (final AbstractResource resource : resources) {
            if (resource instanceof LauncherResource) {
                launcherResource = (LauncherResource) resource;
            } else if (resource instanceof CompressedRuntimeResource) {
                runtimeResource = (CompressedRuntimeResource) resource;
            }
        }
        if (launcherResource == null) {
            throw new BootstrapException("Launcher not found!");
        }
        // A missing runtime is accepted only on Windows, and there the finder receives null.
        if (runtimeResource == null && !OSUtils.isWindows()) {
            throw new BootstrapException("Runtime not found!");
        }
        factory.getResourceFinder().setCompressedRuntimeResource(runtimeResource);
        // The runtime path comes from the finder after it has been given the chosen runtime
        // resource.
        launcherBootstrapService.startLauncher(launcherResource.getPath(), factory.getResourceFinder().getRuntimePath());
    }

    public LauncherBootstrapService getLauncherBootstrapService() {
        return launcherBootstrapService;
    }

    public PanelProgress getPanelProgress() {
        return panelProgress;
    }

    public ResourceFactory getFactory() {
        return factory;
    }

    public Thread getThread() {
        return thread;
    }

    public Runnable getCallback() {
        return callback;
    }

    public List<AbstractResource> getResources() {
        return resources;
    }

    public void setCallback(Runnable callback) {
        this.callback = callback;
    }
}
