/*
 * Records one CSV row per world frame while the client option flag read in record stays set. The
 * rows are written to a file in the logs folder when the flag clears or when 360 frames are
 * reached. record drives the whole cycle: a rising edge of the flag starts a run, and start and
 * finish reset and flush the static row list. All the state is unsynchronised static fields shared
 * by the three methods.
 */
package com.zalvovo.mods.waypoints.client.render;

import com.zalvovo.mods.waypoints.TOBIsWaypoints;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;

final class WaypointWorldFrameDiagnostics {
    private static final int MAX_FRAMES = 360;
    private static final List<String> rows = new ArrayList<>();
    private static boolean f3WasOpen;
    private static boolean active;
    private static long startedNanos;
    private static long previousNanos;
    private static int frameSequence;

    static void record(Minecraft minecraft, long projectionSequence, int candidates,
                       int labelsDrawn, boolean batchSubmitted) {
        boolean f3Open = minecraft.f_91066_.f_92063_;
        // A run starts only on a rising edge, so after SAMPLE_LIMIT ends a run the flag must be
        // cleared and set again before another run starts.
        if (f3Open && !f3WasOpen && !active) start();
        else if (!f3Open && active) finish(minecraft, "F3_CLOSED");
        f3WasOpen = f3Open;
        if (!active) return;

        long now = System.nanoTime();
        // The first row of each run has an interval of 0.
        long interval = previousNanos == 0L ? 0L : now - previousNanos;
        previousNanos = now;
        // The columns match the header that finish writes.
        rows.add(frameSequence + ","
                + (now - startedNanos) + ',' + interval + ','
                + projectionSequence + ',' + candidates + ',' + labelsDrawn + ','
                + batchSubmitted);
        frameSequence++;
        if (frameSequence >= MAX_FRAMES) finish(minecraft, "SAMPLE_LIMIT");
    }

    private static void start() {
        active = true;
        startedNanos = System.nanoTime();
        previousNanos = 0L;
        frameSequence = 0;
        rows.clear();
        TOBIsWaypoints.LOGGER.info("v19 world-label frame counters started");
    }

    private static void finish(Minecraft minecraft, String reason) {
        if (!active) return;
        active = false;
        // Each run overwrites this same file.
        Path output = minecraft.f_91069_.toPath().resolve("logs")
                .resolve("tobis-waypoints-v19-frame-counters.csv");
        List<String> outputRows = new ArrayList<>(rows.size() + 2);
        // The leading comment row records why the run ended and how many frames it captured.
        outputRows.add("# completion_reason=" + reason + ",frames=" + frameSequence);
        outputRows.add("world_frame_sequence,elapsed_ns,interval_ns,projection_sequence,"
                + "candidate_labels,labels_drawn,batch_submitted");
        outputRows.addAll(rows);
        try {
            Files.createDirectories(output.getParent());
            Files.write(output, outputRows, StandardCharsets.UTF_8,
                    StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING,
                    StandardOpenOption.WRITE);
            TOBIsWaypoints.LOGGER.info("v19 world-label frame counters completed: {}", output);
        } catch (IOException exception) {
            TOBIsWaypoints.LOGGER.error("Could not write v19 world-label frame counters", exception);
        } finally {
            // Rows are cleared even when writing fails; a failed write is logged rather than
            // thrown.
            rows.clear();
        }
    }

    private WaypointWorldFrameDiagnostics() {}
}
