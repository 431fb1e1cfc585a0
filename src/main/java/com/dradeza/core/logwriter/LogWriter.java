/*
 * Appends timestamped single-line log records to hourly files grouped in per-day folders, and
 * packs selected days of those files into a ZIP. Callers on any thread pass records to output,
 * which stamps the event time and queues the write on one daemon writer thread. Only that thread
 * opens, rolls, writes and closes the shared current stream, so lines keep submission order. init
 * must set the root directory first; until then writes are dropped. Export runs on its own
 * single-thread executor: it turns a date range into day folder names, gathers their .log files,
 * zips them as day/file entries and reports through the callback.
 */
package com.dradeza.core.logwriter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 日志输出工具类。
 * <p>对外提供单例访问与线程安全的输出能力，内部通过工作线程
 * 将日志以“天文件夹 + 小时文件”格式写入 rootDir/LogWriter/。</p>
 *
 * <ul>
 *   <li>支持按天/小时分片，自动创建目录。</li>
 *   <li>提供 {@link EncryptCallback} 允许调用方在落盘前自定义加密。</li>
 *   <li>可选的 {@link ExportCallback} 支持异步导出日志 ZIP。</li>
 * </ul>
 */
public final class LogWriter {

    /**
     * encryptCallback 在写入文件前对消息进行加密。
     */
    public interface EncryptCallback {
        /**
         * 对原始日志消息执行加密
         *
         * @param mode    日志级别标识
         * @param message 原始日志内容
         * @return 加密后的字符串，返回 null 则使用原文
         */
        @Nullable
        String onEncrypt(String mode, String message);
    }

    /**
     * ExportCallback 日志导出结果回调
     */
    public interface ExportCallback {
        /**
         * 导出成功
         *
         * @param zipPath ZIP 文件绝对路径
         */
        void onSuccess(String zipPath);

        /**
         * 导出失败
         *
         * @param reason 失败原因
         */
        void onError(String reason);
    }

    /**
     * mRootDir 日志存储的根目录。
     */
    private volatile File mRootDir;
    /**
     * currentOut 当前正在写入的缓冲输出流。
     */
    private BufferedOutputStream currentOut;
    /**
     * currentBucket 当前写入的小时桶 key，用于滚动。
     */
    private String currentBucket;
    /**
     * encryptCallback 用户自定义的加密回调。
     */
    private volatile EncryptCallback encryptCallback;
    /**
     * isPrintLogcat 是否将日志回显到 Logcat。
     */
    private boolean isPrintLogcat;

    /**
     * LogWriter instance 单例实例（双重检查）。
     */
    private static volatile LogWriter sInstance;
    /**
     * Lock held only while the singleton is first created in getInstance.
     */
    private static final Object INSTANCE_LOCK = new Object();

    /**
     * LOG_SUBDIR 日志子目录名。
     */
    private static final String LOG_SUBDIR = "LogWriter";
    /**
     * ZIP_SUBDIR 导出目录名。
     */
    private static final String ZIP_SUBDIR = "log_zip";
    /**
     * BUFFER_SIZE IO 缓冲区大小。
     */
    private static final int BUFFER_SIZE = 32 * 1024;
    /**
     * 日期子目录格式。
     */
    private static final String DAY_PATTERN = "yyyy-MM-dd";
    /**
     * 小时文件名格式。
     */
    private static final String DATE_PATTERN = "yyyy-MM-dd_HH";

    /**
     * writer 单线程执行器，保证日志写入与滚动顺序。
     */
    private final ExecutorService writer = Executors.newSingleThreadExecutor(r -> {
        // A daemon thread does not keep the JVM alive, so writes still queued at exit are lost
        // unless shutdown has waited for them.
        Thread t = new Thread(r, "command-core-log-writer");
        t.setDaemon(true);
        return t;
    });

    /**
     * exporter 导出操作的线程池。
     */
    private final ExecutorService exporter = Executors.newSingleThreadExecutor(r -> {
        // Zipping runs on this separate thread so a large export never delays queued log writes.
        Thread t = new Thread(r, "command-core-log-exporter");
        t.setDaemon(true);
        return t;
    });

    /**
     * dayFormat 用于生成日子目录名称。
     */
    private final SimpleDateFormat dayFormat = new SimpleDateFormat(DAY_PATTERN, Locale.US);
    /**
     * bucketFormat 用于生成小时文件名。
     */
    private final SimpleDateFormat bucketFormat = new SimpleDateFormat(DATE_PATTERN, Locale.US);
    /**
     * lineTimeFormat 用于写入行首的毫秒级时间。
     */
    private final SimpleDateFormat lineTimeFormat = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US);

    /**
     * 打印方法
     *
     * @param mode    日志等级
     * @param message 输出内容
     */
    public void output(String mode, String message) {
        // The time is taken on the caller's thread, so the line stamp reflects when output was
        // called rather than when the queued task runs.
        long eventTimeMillis = System.currentTimeMillis();
        // A null message becomes empty, and writeLine then drops it without writing any line.
        String safeMessage = message == null ? "" : message;
        String safeMode = mode == null ? "Print" : mode;

        LogRecord record = new LogRecord(eventTimeMillis, safeMode, safeMessage);

        // Everything inside runs on the writer thread. If the executor has been shut down,
        // submitTask discards the record silently.
        submitTask(() -> {
            try {
                if (isPrintLogcat) {
                    LogUtils.d("LogWriter --> ", record.toString());
                }

                writeLine(record);
            } catch (IOException ignored) {
                // The failed stream is closed and nulled, so the next write reopens the hour file
                // through ensureOutputStream.
                closeStreamQuietly();
            }
        });
    }

    /**
     * 打印输出方法
     *
     * @param message 输出内容
     */
    public void output(String message) {
        output("Print", message);
    }

    /**
     * 打印输出方法
     *
     * @param message 输出内容
     */
    public void outputWarning(String message) {
        output("Warning", message);
    }

    /**
     * 初始化
     *
     * @param rootDir 指定日志根目录
     */
    public void init(File rootDir, boolean isPrintLogcat) {
        // An already open stream keeps writing under the old root until the hour bucket changes,
        // because ensureOutputStream reopens only on a new bucket or a null stream.
        this.mRootDir = rootDir;
        this.isPrintLogcat = isPrintLogcat;
    }

    /**
     * 打印异常
     *
     * @param exception 异常信息
     */
    public void output(Throwable exception) {
        // The trace is multi-line, but writeLine flattens line breaks to spaces, so the whole
        // trace ends up on one file line.
        output("Exception", encodeExceptionInfo(exception));
    }

    /**
     * 注册加密回调，可在任意线程调用。
     *
     * @param callback 加密实现，传入 null 可取消。
     */
    public void setEncryptCallback(@Nullable EncryptCallback callback) {
        // The field is volatile, so the writer thread sees the new callback on its next write.
        this.encryptCallback = callback;
    }

    private void submitExportTask(Runnable task) {
        try {
            // A task rejected after shutdown is dropped without calling the export callback.
            exporter.execute(task);
        } catch (RejectedExecutionException ignored) {
        }
    }

    private void submitTask(Runnable task) {
        try {
            writer.execute(task);
        } catch (RejectedExecutionException ignored) {
        }
    }

    /**
     * Builds "Class: message", then one tab-indented "method(File.java:42)" per frame; frame class
     * names are not included. A null throwable yields "null".
     */
    private String encodeExceptionInfo(Throwable ex) {
        if (ex == null) {
            return "null";
        }
        try {
            StackTraceElement[] traceElements = ex.getStackTrace();
            StringBuilder builder = new StringBuilder();
            builder.append(ex.getClass().getName()).append(": ").append(ex.getLocalizedMessage());
            builder.append('\n');
            for (StackTraceElement item : traceElements) {
                String line = item.getMethodName() + "(" + item.getFileName() + ":" + item.getLineNumber() + ")";
                builder.append('\t').append(line).append('\n');
            }
            return builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "exception read error";
    }

    private String formatDay(Date date) {
        // SimpleDateFormat is not thread-safe, and formatDay is called from both the writer and
        // exporter threads, so each formatter is locked while in use.
        synchronized (dayFormat) {
            return dayFormat.format(date);
        }
    }

    private String formatBucket(Date date) {
        synchronized (bucketFormat) {
            return bucketFormat.format(date);
        }
    }

    private String formatLineTime(long eventTimeMillis) {
        synchronized (lineTimeFormat) {
            return lineTimeFormat.format(new Date(eventTimeMillis));
        }
    }

    /**
     * Makes each record exactly one file line: "a\r\nb" becomes "a  b", with two spaces.
     */
    private static String normalizeOneLine(String message) {
        if (message == null) return "";
        return message.replace('\r', ' ').replace('\n', ' ');
    }

    /**
     * 私有构造函数，仅供单例使用。
     */
    private LogWriter() {
    }

    /**
     * 在工作线程内调用，将消息写入当前小时桶；遇到新桶会自动滚动文件。
     *
     * @param record 日志记录
     */
    private void writeLine(LogRecord record) throws IOException {
        // Empty messages, including a null passed to output, neither open a file nor write a line.
        if (record == null || record.message == null || record.message.isEmpty()) return;
        ensureOutputStream();
        // currentOut stays null when no root is set or a folder cannot be created; the record is
        // then dropped.
        if (currentOut == null) return;

        // Encryption runs before flattening, so line breaks in the callback's output are flattened
        // too.
        String safeMessage = normalizeOneLine(applyEncryptCallback(record.mode, record.message));
        String timeToken = formatLineTime(record.eventTimeMillis);

        // Produces lines such as "[14:03:07.512]:[Warning]: disk low".
        String line = String.format(Locale.US, "[%s]:[%s]: %s", timeToken, record.mode, safeMessage);

        byte[] bytes = line.getBytes(StandardCharsets.UTF_8);
        currentOut.write(bytes);
        currentOut.write('\n');
        // Flushing after every line pushes each record to the file at once, so the buffer only
        // gathers the pieces of a single line.
        currentOut.flush();
    }

    /**
     * 按需创建或滚动输出文件。
     * <p>结构为 root/LogWriter/yyyy-MM-dd/yyyy-MM-dd_HH.log，
     * 目录不存在时自动创建。</p>
     */
    private void ensureOutputStream() throws IOException {
        // The volatile root is read once, so the whole method uses one value even if init runs at
        // the same time.
        File rootDir = mRootDir;
        if (rootDir == null) {
            return;
        }
        // The bucket comes from the time of writing, not from record.eventTimeMillis. A record
        // queued just before the hour turns can land in the next hour's file.
        Date now = new Date();
        final String dayKey = formatDay(now);
        final String bucket = formatBucket(now);
        if (currentOut != null && bucket.equals(currentBucket)) {
            return;
        }

        // currentBucket is updated before the folders are made. If mkdirs fails, currentOut stays
        // null, so the next call retries instead of taking the fast path.
        closeStreamQuietly();
        currentBucket = bucket;
        File rootLog = new File(rootDir, LOG_SUBDIR);
        if (!rootLog.exists() && !rootLog.mkdirs()) {
            currentOut = null;
            return;
        }
        File dayDir = new File(rootLog, dayKey);
        if (!dayDir.exists() && !dayDir.mkdirs()) {
            currentOut = null;
            return;
        }

        File out = new File(dayDir, bucket + ".log");
        // The file is opened in append mode, so reopening the same hour after an error or a
        // restart extends the file instead of truncating it.
        FileOutputStream fos = new FileOutputStream(out, true);
        currentOut = new BufferedOutputStream(fos, BUFFER_SIZE);
    }

    /**
     * 将日志内容交给自定义加密回调处理，若无回调或回调返回 null 则直接返回原文。
     */
    private String applyEncryptCallback(String mode, String message) {
        // The callback is read once, so a concurrent setEncryptCallback cannot swap it between the
        // null check and the call.
        EncryptCallback cb = encryptCallback;
        if (cb == null) {
            return message;
        }
        try {
            String encrypted = cb.onEncrypt(mode, message);
            return encrypted == null ? message : encrypted;
        } catch (Throwable ignore) {
            return message;
        }
    }

    /**
     * 关闭输出流并吞噬 IO 异常，防止流泄漏。
     */
    private void closeStreamQuietly() {
        if (currentOut != null) {
            try {
                currentOut.flush();
                currentOut.close();
            } catch (IOException ignored) {
            } finally {
                // Nulling in finally lets ensureOutputStream reopen even when flush or close
                // failed.
                currentOut = null;
            }
        }
    }

    /**
     * 解析指定日期范围并异步导出对应的日志文件，生成 ZIP。
     * <p>若导出过程中出现错误，将通过回调返回失败原因。</p>
     *
     * @param timeRange 时间范围，可为空
     * @param callback  导出回调
     */
    public void exportLogsAsync(
            @Nullable LogExportTimeRange timeRange,
            @Nullable ExportCallback callback
    ) {
        // Callbacks are invoked on the exporter thread, and a caller that needs another thread
        // must switch itself.
        submitExportTask(() -> {
            // Export does not coordinate with the writer thread. The current hour's file is read
            // as it stands, which includes every line writeLine has completed, since each line is
            // flushed.
            File rootDir = mRootDir;
            if (rootDir == null) {
                notifyExportError(callback, "Log root directory is null");
                return;
            }

            File logRoot = new File(rootDir, LOG_SUBDIR);
            List<String> exportDays = resolveExportDays(timeRange);
            if (exportDays.isEmpty()) {
                notifyExportError(callback, "No valid date found to export");
                return;
            }

            List<File> files = collectLogFiles(logRoot, exportDays);
            if (files.isEmpty()) {
                notifyExportError(callback, "No log files found in selected date range");
                return;
            }

            // The ZIP folder sits beside the day folders. collectLogFiles only opens folders named
            // by date, so earlier ZIPs are never gathered.
            File zipDir = new File(logRoot, ZIP_SUBDIR);
            if (!zipDir.exists() && !zipDir.mkdirs()) {
                notifyExportError(callback, "Failed to create zip directory: " + zipDir.getAbsolutePath());
                return;
            }

            String zipName = buildZipName(exportDays);
            File zipFile = new File(zipDir, zipName);
            // A previous ZIP for the same range is replaced, and the export fails if the old file
            // cannot be deleted.
            if (zipFile.exists() && zipFile.isFile() && !zipFile.delete()) {
                notifyExportError(callback, "Failed to delete old zip: " + zipFile.getAbsolutePath());
                return;
            }

            try {
                zipFilesWithDayFolder(files, zipFile);
                notifyExportSuccess(callback, zipFile.getAbsolutePath());
            } catch (IOException e) {
                notifyExportError(callback, "Export logs failed: " + e.getMessage());
            }
        });
    }

    /**
     * 导出当天的日志。
     *
     * @param callback 导出回调
     */
    public void exportTodayLogsAsync(@Nullable ExportCallback callback) {
        // resolveExportDays maps a range whose two dates are both absent or unparsable to today
        // alone.
        exportLogsAsync(LogExportTimeRange.builder().build(), callback);
    }

    /**
     * 根据导出日期列表收集待导出的日志文件。
     */
    private List<File> collectLogFiles(File logRoot, List<String> exportDays) {
        List<File> files = new ArrayList<>();
        for (String day : exportDays) {
            File dayDir = new File(logRoot, day);
            if (!dayDir.exists() || !dayDir.isDirectory()) continue;
            // Only files ending in .log are taken, and subfolders are ignored. listFiles returns
            // no defined order, so ZIP entries are not sorted.
            File[] dayFiles = dayDir.listFiles((dir, name) -> name.endsWith(".log"));
            if (dayFiles == null) continue;
            for (File file : dayFiles) {
                if (file != null && file.isFile()) {
                    files.add(file);
                }
            }
        }
        return files;
    }

    private void zipFilesWithDayFolder(List<File> files, File zipFile) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        try (ZipOutputStream zipOut = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile)))) {
            for (File file : files) {
                if (file == null || !file.isFile()) continue;

                File dayDir = file.getParentFile();
                // The entry name keeps the day folder, giving paths of the form
                // "yyyy-MM-dd/yyyy-MM-dd_HH.log".
                String dayFolder = dayDir == null ? "unknown_day" : dayDir.getName();
                String entryName = dayFolder + "/" + file.getName();
                zipOut.putNextEntry(new ZipEntry(entryName));

                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(file);
                    int count;
                    while ((count = fis.read(buffer)) != -1) {
                        zipOut.write(buffer, 0, count);
                    }
                } finally {
                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (IOException ignored) {
                        }
                    }
                    // closeEntry sits in finally so the entry is ended even when reading fails,
                    // before the IOException propagates.
                    zipOut.closeEntry();
                }
            }
            zipOut.flush();
        }
    }

    /**
     * 根据导出日期构造 ZIP 文件名。
     */
    private String buildZipName(List<String> exportDays) {
        // exportDays is non-empty and ascending here, because exportLogsAsync rejects an empty
        // list and resolveExportDays swaps reversed bounds. The result is "A.zip" or "A_to_B.zip".
        if (exportDays.size() == 1) {
            return exportDays.get(0) + ".zip";
        }
        return exportDays.get(0) + "_to_" + exportDays.get(exportDays.size() - 1) + ".zip";
    }

    /**
     * 解析导出日期范围（包含开始/结束日期本身）。
     */
    private List<String> resolveExportDays(@Nullable LogExportTimeRange range) {
        // A null range is treated like a default-built one.
        LogExportTimeRange safeRange = range == null ? LogExportTimeRange.builder().build() : range;
        Date start = parseDay(safeRange.getStartDate());
        Date end = parseDay(safeRange.getEndDate());
        if (start == null && end == null) {
            // When neither bound is usable, only today's folder is exported.
            return Collections.singletonList(formatDay(new Date()));
        }
        // When only one bound is usable, the range collapses to that single day.
        if (start == null) {
            start = end;
        }
        if (end == null) {
            end = start;
        }
        if (start == null || end == null) {
            return Collections.emptyList();
        }
        // A reversed range is swapped rather than rejected.
        if (start.after(end)) {
            Date temp = start;
            start = end;
            end = temp;
        }

        List<String> days = new ArrayList<>();
        // The Calendar, parseDay and formatDay all use the default time zone. Parsed dates sit at
        // midnight, so stepping one day at a time from the 1st to the 3rd yields three names, both
        // ends included.
        Calendar cursor = Calendar.getInstance();
        cursor.setTime(start);
        while (!cursor.getTime().after(end)) {
            days.add(formatDay(cursor.getTime()));
            cursor.add(Calendar.DATE, 1);
        }
        return days;
    }

    /**
     * 解析 ISO 格式日期字符串。
     */
    private Date parseDay(@Nullable String value) {
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        // A new parser per call needs no lock. Non-lenient parsing rejects values such as month 13
        // instead of rolling them into the next year.
        SimpleDateFormat parser = new SimpleDateFormat(DAY_PATTERN, Locale.US);
        parser.setLenient(false);
        try {
            return parser.parse(value);
        } catch (ParseException e) {
            // An unparsable date counts as absent, so one bad bound falls back to the other.
            return null;
        }
    }

    private void notifyExportSuccess(@Nullable ExportCallback callback, String zipPath) {
        if (callback != null) {
            callback.onSuccess(zipPath);
        }
    }

    private void notifyExportError(@Nullable ExportCallback callback, String reason) {
        if (callback != null) {
            callback.onError(reason);
        }
    }

    /**
     * 主动刷新当前缓冲区。
     */
    public void flush() {
        // The flush is queued so it runs after earlier writes and touches the stream only from the
        // writer thread.
        submitTask(() -> {
            if (currentOut != null) {
                try {
                    currentOut.flush();
                } catch (IOException ignored) {
                }
            }
        });
    }

    /**
     * Double-checked locking. Because sInstance is volatile, the fully built instance is published
     * to every thread. The instance has no root directory until init is called.
     */
    public static LogWriter getInstance(){
        if(sInstance == null){
            synchronized (INSTANCE_LOCK){
                if(sInstance == null){
                    sInstance = new LogWriter();
                }
            }
        }
        return sInstance;
    }

    /**
     * 关闭 writer 线程：
     * <ol>
     *   <li>提交最后一个任务确保缓冲刷盘；</li>
     *   <li>shutdown 待完成任务；</li>
     *   <li>awaitTermination 阻塞等待 5 秒（确保尽量写完磁盘）；</li>
     * </ol>
     */
    public void shutdown() {
        // The close is queued before the executors shut down, so it runs after all pending writes.
        // After this point, output calls are rejected and dropped.
        submitTask(this::closeStreamQuietly);
        writer.shutdown();
        exporter.shutdown();
        try {
            // Each executor gets up to 5 seconds, so shutdown can block for 10 seconds in total.
            // On timeout, shutdownNow interrupts the running task and discards queued ones.
            if (!writer.awaitTermination(5, TimeUnit.SECONDS)) {
                writer.shutdownNow();
            }
            if (!exporter.awaitTermination(5, TimeUnit.SECONDS)) {
                exporter.shutdownNow();
            }
        } catch (InterruptedException ignore) {
            writer.shutdownNow();
            exporter.shutdownNow();
            // Restores the interrupt flag that awaitTermination cleared, so the caller can still
            // see it.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * 日志记录模型。
     * 包含事件时间、级别及最终消息。
     */
    public static final class LogRecord {
        /**
         * eventTimeMillis 输出事件发生的毫秒时间戳。
         */
        private final long eventTimeMillis;
        /**
         * mode 日志级别。
         */
        private final String mode;
        /**
         * message 实际输出文本。
         */
        private final String message;

        /**
         * Records are only created in output, with mode and message already replaced by non-null
         * values.
         */
        private LogRecord(long eventTimeMillis, String mode, String message) {
            this.eventTimeMillis = eventTimeMillis;
            this.mode = mode;
            this.message = message;
        }

        @Override
        @NonNull
        public String toString() {
            // Used for the Logcat echo. It shows the raw message as given to output, before
            // encryption and flattening.
            return "LogRecord{" +
                    "eventTimeMillis=" + eventTimeMillis +
                    ", mode='" + mode + '\'' +
                    ", message='" + message + '\'' +
                    '}';
        }
    }
}
