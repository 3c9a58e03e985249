package com.quavelia.bootstrap.service.update;

import com.quavelia.bootstrap.gui.panel.PanelProgress;
import com.quavelia.bootstrap.util.FilesUtils;

import java.util.concurrent.atomic.AtomicLong;

import javax.swing.Timer;

/**
 * While open, shows on the progress panel the share of the bytes downloaded so far and their sizes.
 */
public class ResourceDownloadAnimator implements AutoCloseable {

    private final PanelProgress panelProgress;
    private final AtomicLong downloadedBytes = new AtomicLong();
    private final Timer timer = new Timer(100, event -> show());
    private long totalBytes;

    public ResourceDownloadAnimator(PanelProgress panelProgress) {
        this.panelProgress = panelProgress;
    }

    public void start(long totalBytes) {
        this.totalBytes = totalBytes;
        this.timer.start();
    }

    /**
     * Called by the downloader for each chunk written.
     */
    public void addDownloadedBytes(long bytes) {
        downloadedBytes.addAndGet(bytes);
    }

    private void show() {
        final long downloaded = downloadedBytes.get();
        panelProgress.setProgress(totalBytes == 0 ? 0 : (double) downloaded / totalBytes);
        panelProgress.setLabelDescription(FilesUtils.transformToHumanSize(downloaded) + " из " + FilesUtils.transformToHumanSize(totalBytes));
    }

    /**
     * Stops the animation after showing the final count.
     */
    @Override
    public void close() {
        timer.stop();
        show();
    }
}
