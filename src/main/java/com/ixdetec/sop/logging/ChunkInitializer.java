/*
 * Prepares an EventLogger's chunk directory on the logging thread. If the directory already
 * existed, it then replays the leftover chunks and resumes numbering after the highest ".bqev"
 * index still on disk.
 */
package com.ixdetec.sop.logging;

import com.ixdetec.baseframe.utils.FileUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is meant to run on the callback thread.
 */
class ChunkInitializer implements Runnable {

    final EventLogger logger;

    ChunkInitializer(EventLogger logger) {
        this.logger = logger;
    }

    @Override
    public void run() {
        if (!logger.dir.exists()) {
            logger.dirReady = logger.dir.mkdirs();
        } else if (!logger.dir.isDirectory()) {
            logger.dirReady = FileUtils.deleteFile(logger.dir);
            logger.dirReady = logger.dirReady && logger.dir.mkdirs();
        }
        // dirReady is true only when mkdirs just created the directory; replay and the index scan
        // are then skipped, and the indices stay at -1 and 0.
        if (logger.dirReady) {
            return;
        }

        // Replay and delete chunks left over in the directory.
        logger.flushChunks();

        // Continue numbering after the highest remaining chunk index.
        String[] chunks = logger.dir.list();
        List<Long> chunkIndices = new ArrayList<>();
        for (String s : chunks) {
            String[] sp = s.split("\\.");
            if (sp.length == 2 && sp[1].equals("bqev")) {
                try {
                    long n = Long.parseLong(sp[0]);
                    chunkIndices.add(n);
                } catch (Exception e) {
                    continue;
                }
            }
        }
        for (long n : chunkIndices) {
            if (n > logger.lastChunkIndex) {
                logger.lastChunkIndex = n;
            }
        }
        // Files left after the flush are ones that replay did not delete. For example, with
        // "3.bqev" and "5.bqev" left, lastChunkIndex becomes 5 and writing resumes in chunk 6.
        logger.currentChunkIndex = logger.lastChunkIndex + 1;
    }

}
