/*
 * Appends timestamped messages to a per-day file in a log folder under the process working
 * directory. The base path is resolved once at class load from the user.dir property; each call
 * derives the file name from today's date, creates the folder when missing, and appends a time
 * line and then the message line, each ended with CRLF. Failures are printed to standard output
 * and never reach the caller.
 */
package com.bririren.epbdeviceeth;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CLog {
    private static final String SYSTEM_PROPERTY_FILE_SEPARATOR = "file.separator";
    private static final String SYSTEM_PROPERTY_USER_DIR = "user.dir";
    private static final String USERDIRPATH = System.getProperty(SYSTEM_PROPERTY_USER_DIR);
    private static final File USERDIR = new File(USERDIRPATH);
    private static final String TEMPDIRPATH = USERDIR.getAbsolutePath();
    /**
     * The date-only format names the file, so all messages written on one day go to the same file,
     * while the full format stamps each entry.
     */
    private static final SimpleDateFormat DATETIMEFORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static final SimpleDateFormat DATEFORMAT = new SimpleDateFormat("yyyy-MM-dd");
    private static final String FOLDER_LOG = "log";
    //------------:寫入系統日誌
    public static void fLogToFile(String messageInput) {
        try {
            Date dCur = new Date();
            dCur.getTime();
            String sFileName = DATEFORMAT.format(dCur) + ".log";
            // Ends with a separator so the file name can be concatenated directly, giving the
            // working directory, then log, then the dated file.
            String logPath = TEMPDIRPATH + System.getProperty(SYSTEM_PROPERTY_FILE_SEPARATOR) + FOLDER_LOG + System.getProperty(SYSTEM_PROPERTY_FILE_SEPARATOR);
            String sLog_File = logPath + sFileName;
            File logFolder = new File(logPath);
            if (!logFolder.exists()) {
                // The result of mkdirs is not checked; if the folder cannot be created, opening
                // the stream below throws and lands in the catch.
                logFolder.mkdirs();
            }
	    // The true flag opens in append mode, so entries already written that day are kept.
	    FileOutputStream stream = new FileOutputStream(sLog_File, true);
	    OutputStreamWriter write = new OutputStreamWriter(stream, "UTF-8");
	    BufferedWriter writer= new BufferedWriter(write);
            try {
                writer.write(DATETIMEFORMAT.format(dCur));
                writer.write("\r\n");
                writer.write(messageInput);
                writer.write("\r\n");
                writer.close();
            } finally {
                // Closing the writer leaves the file open when its last flush fails.
                stream.close();
            }
        } catch (Exception ex) {
            // Any failure, including a null message, which makes write throw, is caught here so
            // logging never interrupts the caller.
            System.out.println("CLog.fLogToFile(): " + ex.toString());
        }
    }
    //------------------:Main Program
    public static void main(String[] args) {
        
    }
}
