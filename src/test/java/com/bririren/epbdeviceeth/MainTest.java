/*
 * Runs Main.main with no arguments while capturing System.out, and expects the e-tag sample to
 * print why it failed.
 */
package com.bririren.epbdeviceeth;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class MainTest {

    @Test
    public void etagSamplePrintsWhyItFailed() {
        PrintStream stdout = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            Main.main(new String[0]);
        } finally {
            // Restored in finally so that later tests print normally even if main throws.
            System.setOut(stdout);
        }
        assertTrue(printed.toString(), printed.toString().contains("error message:no protocol: /shopweb/integration"));
    }
}
