/*
 * Appends each WRITE_ENTRY event as one line to its EventLogger's current chunk file on the
 * logging thread. It rolls to a new chunk when the current one is full and flushes pending chunks
 * once more than two accumulate.
 */
package com.ixdetec.sop.logging;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;

/**
 * This class is meant to run on the callback thread.
 */
class ChunkWriterHandler extends Handler {

    static final int WRITE_ENTRY = 100;

    final EventLogger logger;

    ChunkWriterHandler(EventLogger logger, Looper looper) {
        super(looper);
        this.logger = logger;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == WRITE_ENTRY) {
            String e = (String) msg.obj;
            // Example starting from lastChunkIndex -1: the first rollover reaches chunk 1 with no
            // flush. The second reaches chunk 2, which replays chunks 0 and 1 and sets
            // lastChunkIndex to 1.
            if (logger.eventsInChunk == logger.eventsPerChunk) {
                logger.currentChunkIndex += 1;
                logger.eventsInChunk = 0;

                // Replay older chunks once more than two are pending.
                if (logger.currentChunkIndex - logger.lastChunkIndex > 2) {
                    logger.flushChunks();
                }
            }
            BufferedWriter out = null;
            try {
                out = new BufferedWriter(new FileWriter(logger.chunkFile(logger.currentChunkIndex), true));
                // Line breaks are stripped because replay treats each line of a chunk as one
                // event.
                out.write(e.replaceAll("[\r\n]+", ""));
                out.newLine();
                logger.eventsInChunk += 1;
            } catch (IOException err) {
                err.printStackTrace();
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException err) {
                        err.printStackTrace();
                    }
                }
            }
        }
        msg.obj = null;
    }
}
