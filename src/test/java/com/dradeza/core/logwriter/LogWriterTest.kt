/*
 * Checks LogWriter end to end in a temporary folder. A warning written after init reaches today's
 * hour file with its newline turned into a space. An export of a two-day range then zips that file
 * together with a hand-seeded file from yesterday. Writing and exporting both run in the
 * background, so the test polls for the text and waits on a latch.
 */
package com.dradeza.core.logwriter

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.zip.ZipFile

class LogWriterTest {
    @get:Rule
    val tmp = TemporaryFolder()

    @Test
    fun writesHourFilesAndExportsADayRangeAsZip() {
        val day = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        val today = day.format(Date())
        val yesterday = day.format(Date(System.currentTimeMillis() - 86_400_000L))
        val root = tmp.root
        // Yesterday's folder and its date_hour.log file are created by hand so the exported range
        // has content on the earlier day.
        File(root, "LogWriter/$yesterday").mkdirs()
        File(root, "LogWriter/$yesterday/${yesterday}_23.log").writeText("old\n")
        val writer = LogWriter.getInstance()
        writer.init(root, false)
        writer.outputWarning("first\nline")
        val todayDir = File(root, "LogWriter/$today")
        val deadline = System.currentTimeMillis() + 5000
        // Checks every 20 ms, for up to five seconds, for a file in today's folder that holds the
        // flattened text.
        while (todayDir.listFiles().orEmpty().none { it.readText().contains("first line") } && System.currentTimeMillis() < deadline) Thread.sleep(20)

        var zipPath: String? = null
        val done = CountDownLatch(1)
        // A reversed range is swapped, so this covers yesterday and today.
        val range = LogExportTimeRange.builder().setStartDate(today).setEndDate(yesterday).build()
        writer.exportLogsAsync(range, object : LogWriter.ExportCallback {
            override fun onSuccess(path: String) { zipPath = path; done.countDown() }
            override fun onError(reason: String) = done.countDown()
        })
        // Both callbacks release the latch, so a failed export passes this check and fails at the
        // zipPath!! below.
        assertTrue(done.await(5, TimeUnit.SECONDS))

        // The zip is named after the swapped range, with the earlier day first.
        assertEquals("${yesterday}_to_$today.zip", File(zipPath!!).name)
        ZipFile(zipPath).use { zip ->
            val names = zip.entries().toList().map { it.name }
            assertTrue(names.contains("$yesterday/${yesterday}_23.log"))
            val todayEntry = zip.entries().toList().single { it.name.startsWith("$today/") }
            assertTrue(zip.getInputStream(todayEntry).reader().readText().contains("]:[Warning]: first line"))
        }
    }
}
