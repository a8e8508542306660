/*
 * Appends lines to one log file in the directory given by LogEntity and rotates it once it grows
 * past the configured maximum size. Rotation closes the writer, gzips the file into an archive
 * named by the log's start and end times, and adds an entry for that archive to LogEntity's upload
 * cache list. It then deletes the log and reopens an empty one. The lazily created singleton
 * shares fileWriter and logFile between write and flush.
 */
package io.rong.common.fwlog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 负责进行日志记录
 */
public class LogWriter {

    /**
     * 使用单例模式
     */
    private LogWriter() {
        // The file is opened in append mode, so lines already in it are kept.
        openLogFile();
    }

    public void write(String message) {
        try {
            if (fileWriter != null) {
                fileWriter.write(message + "\n");
                fileWriter.flush();
            }
            // Checked after every write; with a maximum of 1000 bytes, a file reaching 1001 bytes
            // is rotated through the no-argument flush.
            if (logFile.length() > LogEntity.getInstance().getFileMaxSize()) {
                flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static class SingletonHolder {
        /**
         * Built on the first getInstance call, when the JVM initializes this holder class.
         */
        public static LogWriter instance = new LogWriter();

        public SingletonHolder() {}
    }

    /**
     * @return LogWriter
     */
    public static LogWriter getInstance() {
        return SingletonHolder.instance;
    }

    public static final String LOG_FILENAME = "rong_sdk.log";

    public static LogWriter instance;
    public FileWriter fileWriter;
    public File logFile;

    private void closeLogFile() {
        try {
            if (fileWriter != null) {
                fileWriter.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void openLogFile() {
        logFile =
                new File(
                        LogEntity.getInstance().getLogDir()
                                + File.separator
                                + LOG_FILENAME);
        try {
            // On failure the exception is only printed and fileWriter keeps its old value, which
            // is null when called from the constructor, so write then skips writing.
            this.fileWriter = new FileWriter(logFile, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void flush() {
        this.flush(LogEntity.getInstance().getSdkVer(),
                LogEntity.getInstance().getAppKey(),
                LogEntity.getInstance().getUserId(),
                LogEntity.getInstance().getToken());
    }

    public synchronized void flush(final String sdkVer, final String appKey, final String userId, final String token) {
        logFile =
                new File(
                        LogEntity.getInstance().getLogDir()
                                + File.separator
                                + LOG_FILENAME);
        // A missing or empty file has nothing to archive, so the current writer stays open.
        if (!logFile.exists() || logFile.length() == 0) {
            return;
        }

        // Closing first flushes buffered output to disk before gzipping and deleting.
        this.closeLogFile();

        long startLogTime = LogEntity.getInstance().getStartLogTime();
        long endLogTime = logFile.lastModified();

        // lastModified returns 0 when the time cannot be read.
        if (endLogTime == 0) {
            endLogTime = System.currentTimeMillis();
        }
        /**
         * 文件名规则： 开始日志时间+结束日志时间.gz
         */
        final String zipFilename = startLogTime + "_" + endLogTime + ".gz";
        String sourePath = logFile.getAbsolutePath();
        String filePath =
                LogEntity.getInstance().getLogDir() + File.separator + zipFilename;

        // If gzipping fails, the same file is reopened for appending and no cache entry is added.
        if (!LogZipper.gzipFile(sourePath, filePath)) {
            this.openLogFile();
            return;
        }

        // 获取 cache
        LogEntity.getInstance().handleUploadCacheList(new LogEntity.IUploadCacheListHandler() {
            @Override
            public JSONArray process(JSONArray logFileArray) {
                if (logFileArray == null) {
                    logFileArray = new JSONArray();
                }
                JSONObject jo = new JSONObject();
                try {
                    jo.put("filename", zipFilename);
                    jo.put("sdkVer", sdkVer);
                    jo.put("appKey", appKey);
                    jo.put("userId", userId);
                    jo.put("token", token);

                    logFileArray.put(jo);
                } catch (JSONException e) {
                    FwLog.write(
                            1,
                            512,
                            "G-crash-E",
                            "stacks",
                            new Object[]{FwLog.stackToString(e)});
                    e.printStackTrace();
                }

                return logFileArray;
            }
        });

        // A new file is opened and the start time reset, so the next archive name begins here.
        logFile.delete();
        this.openLogFile();
        LogEntity.getInstance().setStartLogTime(System.currentTimeMillis());
    }
}
