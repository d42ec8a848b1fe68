/*
 * Checks four CFunction helpers: null-to-empty strings, overwriting a file in UTF-8, formatting
 * the current time, and the largest and smallest of three ints.
 */
package com.bririren.epbdeviceeth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

public class CFunctionTest {

    @Test
    public void getStringReplacesOnlyNull() {
        assertEquals("", CFunction.getString(null));
        // Only null is replaced; a blank string comes back unchanged.
        assertEquals(" ", CFunction.getString(" "));
    }

    @Test
    public void stringToFileOverwritesWithUtf8() throws Exception {
        File file = new File("cfunction.txt");
        CFunction.stringToFile(file.getPath(), "a longer text written first");
        // Writing a shorter text second shows that the file is replaced rather than appended to or
        // partly overwritten, and the byte comparison pins the encoding to UTF-8.
        CFunction.stringToFile(file.getPath(), "品名");
        assertArrayEquals("品名".getBytes("UTF-8"), Files.readAllBytes(file.toPath()));
    }

    @Test
    public void fGetTimeFormatsTheCurrentTime() {
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), CFunction.fGet_Time("yyyy-MM-dd"));
    }

    @Test
    public void fMaxAndFMinLookAtAllThree() {
        // Each group of three puts the extreme first, then second, then third, so each position is
        // checked.
        assertEquals(9, CFunction.fMax(9, 7, 5));
        assertEquals(7, CFunction.fMax(3, 7, 5));
        assertEquals(8, CFunction.fMax(3, 7, 8));
        assertEquals(2, CFunction.fMin(9, 2, 5));
        assertEquals(3, CFunction.fMin(3, 7, 5));
        assertEquals(1, CFunction.fMin(3, 7, 1));
    }
}
