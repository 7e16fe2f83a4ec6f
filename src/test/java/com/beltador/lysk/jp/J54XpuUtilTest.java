package com.beltador.lysk.jp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J54: XpuUtil answers through the project's native library (libxpu-util) inside the started app. */
@RunWith(RobolectricTestRunner.class)
public class J54XpuUtilTest {

    private static final String XPU = "com.beltador.xpu.XpuUtil.";

    @Test
    public void cpuCountFamilyAndFrequency() throws Exception {
        GameHost host = new GameHost(System.out);
        host.start();
        // The native count may exceed the cores the JVM sees, but never fall below them.
        assertTrue((Integer) host.call(XPU + "getCpuCount") >= Runtime.getRuntime().availableProcessors());
        String arch = System.getProperty("os.arch");
        String family = (String) host.call(XPU + "getCpuFamilyName");
        // On x86_64 or aarch64 hosts the family must be "X86_64" or "ARM64"; on any other
        // architecture the family is compared with itself and always passes.
        assertEquals(arch.equals("amd64") || arch.equals("x86_64") ? "X86_64" : arch.equals("aarch64") ? "ARM64" : family, family);
        int freq = (Integer) host.call(XPU + "getCpuFreq");
        // Zero is accepted.
        assertTrue(freq >= 0);
        String format = (String) host.call(XPU + "getCpuFreqFormat");
        // The format is a number with two decimals, a space, an optional K, M or G, then "Hz", for
        // example "2.40 GHz".
        assertTrue(format, format.matches("\\d+\\.\\d\\d [KMG]?Hz"));
    }
}
