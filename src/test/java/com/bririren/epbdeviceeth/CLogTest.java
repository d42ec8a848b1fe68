/*
 * Checks that CLog.fLogToFile appends a timestamp line and then the message line, each ending in
 * CRLF, to the log file named for today.
 */
package com.bririren.epbdeviceeth;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

public class CLogTest {
    private static final String STAMP = "\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\r\n";

    @Test
    public void appendsTimestampAndMessageToTheDaysFile() throws Exception {
        File log = new File("log", new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".log");
        // Earlier entries of the same day are skipped by reading only past the file's old length.
        int before = log.exists() ? (int) log.length() : 0;
        CLog.fLogToFile("first");
        CLog.fLogToFile("second");
        byte[] all = Files.readAllBytes(log.toPath());
        String added = new String(all, before, all.length - before, "UTF-8");
        assertTrue(added, added.matches(STAMP + "first\r\n" + STAMP + "second\r\n"));
    }
}
