package com.beltador.xpu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** libxpu-util (src/main/c/xpu-util) loads inside Robolectric's sandbox and answers for this machine. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class XpuUtilTest {
    @Test
    public void nativeLibraryAnswers() {
        // The native library must have been loaded by the sandbox's class loader, the same one as
        // the test's.
        assertEquals(XpuUtil.class.getClassLoader(), getClass().getClassLoader());
        // The native count can be larger than availableProcessors, because the JVM may be limited
        // to fewer CPUs than the machine has.
        assertTrue(XpuUtil.getCpuCount() >= Runtime.getRuntime().availableProcessors());
        assertTrue(XpuUtil.getCpuFamily() >= XpuUtil.ANDROID_CPU_FAMILY_UNKNOWN
                && XpuUtil.getCpuFamily() < XpuUtil.ANDROID_CPU_FAMILY_MAX);
        assertTrue(XpuUtil.getCpuFreq() >= 0);
        assertTrue(XpuUtil.getCpuFreqFormat().endsWith("Hz"));
        assertEquals("software (no GL context)", XpuUtil.gpuGetString(0x1F01));
    }
}
