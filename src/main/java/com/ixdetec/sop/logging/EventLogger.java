/*
 * Base for loggers that store string events in numbered ".bqev" files under the cache directory's
 * "log_chunks/<name>" and later pass each stored line to the subclass's processEvent. logEvent
 * only posts a message. Setup and writing both run on one shared background HandlerThread, so
 * index, count and directory state change there in message order.
 */
package com.ixdetec.sop.logging;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.util.Log;

import com.ixdetec.bqmmsdk.sdk.BQMM;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Arrays;

public abstract class EventLogger {

    /**
     * Started in the static initializer because getLooper returns null for a thread that has not
     * been started.
     */
    static final HandlerThread callbackThread = new HandlerThread("bqmm-gif-callback-logging", Process.THREAD_PRIORITY_BACKGROUND);
    static {
        callbackThread.start();
    }

    private static final File logDirectory = new File(
            BQMM.getInstance().getApplicationContext().getCacheDir(), "log_chunks");

    final private Handler handler = new ChunkWriterHandler(this, callbackThread.getLooper());

    File dir;

    /**
     * Chunks lastChunkIndex+1 through currentChunkIndex are pending; -1 together with 0 means none
     * has been replayed yet.
     */
    long lastChunkIndex = -1;
    long currentChunkIndex = 0;
    int eventsInChunk = 0;
    int eventsPerChunk;

    boolean dirReady = false;

    protected EventLogger(String name, int eventsPerChunk) {
        dir = new File(logDirectory, name);
        // Posted before any logEvent from this instance, so directory setup and index recovery run
        // ahead of the first write.
        handler.post(new ChunkInitializer(this));
        this.eventsPerChunk = eventsPerChunk;
    }

    File chunkFile(long index) {
        return chunkFile(dir, index);
    }

    private static File chunkFile(File directory, long index) {
        return new File(directory, index + ".bqev");
    }

    public void logEvent(String event) {
        handler.sendMessage(handler.obtainMessage(ChunkWriterHandler.WRITE_ENTRY, event));
    }

    protected void flushChunks() {
        replayChunks(dir, lastChunkIndex, currentChunkIndex, this);
        lastChunkIndex = currentChunkIndex - 1;
    }

    /**
     * Reads previously written chunks, passes each line to the processor and deletes the chunk.
     */

    private static void replayChunks(File dir, long lastChunk, long currentChunk, EventLogger processor) {
        ArrayList<File> chunkFiles = new ArrayList<>();
        // currentChunk is still 0 when ChunkInitializer flushes at startup, so every file in the
        // directory is replayed. Otherwise, for example with lastChunk 1 and currentChunk 4,
        // indices 2 to 4 are checked and missing files are skipped.
        if (currentChunk != 0) {
            for (long i = lastChunk + 1; i <= currentChunk; i++) {
                File f = chunkFile(dir, i);
                if (f.exists()) {
                    chunkFiles.add(f);
                }
            }
        } else {
            chunkFiles.addAll(Arrays.asList(dir.listFiles()));
        }
        for (File chunkFile : chunkFiles) {
            try {
                BufferedReader in = null;
                String line;
                try {
                    in = new BufferedReader(new FileReader(chunkFile));
                    line = in.readLine();
                    while (line != null) {
                        try {
                            processor.processEvent(line);
                        } catch (Exception e) {}
                        line = in.readLine();
                    }
                } finally {
                    if (in != null) in.close();
                }
                // Deletion happens only after a full read; if reading throws, the file stays on
                // disk.
                if (!chunkFile.delete()) {
                    Log.e("event", "Unable to delete event log chunk.");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected abstract void processEvent(String event);

}
