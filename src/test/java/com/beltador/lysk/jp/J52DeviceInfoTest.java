package com.beltador.lysk.jp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Build;

import com.talrarex.getdeviceinfo.GetGpuInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

/** J52: DeviceInfoManager's getters, and the GPU strings that GetGpuInfo reads once its GL surface exists. */
@RunWith(RobolectricTestRunner.class)
public class J52DeviceInfoTest {

    private static final String MANAGER = "com.talrarex.getdeviceinfo.DeviceInfoManager.";

    @Test
    public void gettersAndGpuStrings() throws Exception {
        GameHost host = new GameHost(System.out);
        host.start();
        assertEquals(Build.MODEL, host.call(MANAGER + "GetMODEL"));
        // The two ABIs are joined by "|"; CPU_ABI2 may be empty.
        assertEquals(Build.CPU_ABI + "|" + Build.CPU_ABI2, host.call(MANAGER + "GetCpuABI"));
        assertTrue((Integer) host.call(MANAGER + "getNumCores") >= 1);
        assertNotNull(host.call(MANAGER + "getSystemVersion"));
        // Only the length of two is fixed here, not the values.
        assertEquals(2, ((long[]) host.call(MANAGER + "getRomMemory")).length);
        // The value is the MemTotal line with its figure in kB.
        assertTrue(((String) host.call(MANAGER + "getTotalMemory")).matches("MemTotal:\\s+\\d+ kB"));

        // Null until GetGpuInfo has run.
        assertNull(host.call(MANAGER + "GetGpuRender"));
        host.call(MANAGER + "StartDeviceInfo");
        // The host only logs the start. The activity is built by hand below so its renderer can be
        // reached.
        String started = host.await(m -> m.startsWith("activity started") && m.contains("GetGpuInfo"), 1000);
        assertNotNull(started);

        // The activity the intent names resolves from the manifest; its renderer reads the strings from the GL
        // context (here a GL10 that answers by name) and the activity then finishes.
        Intent intent = new Intent(host.activity(), GetGpuInfo.class);
        assertNotNull(host.activity().getPackageManager().resolveActivity(intent, 0));
        // setup() takes it through create and resume, which makes the GL view and its renderer.
        GetGpuInfo gpu = Robolectric.buildActivity(GetGpuInfo.class, intent).setup().get();
        Field view = GetGpuInfo.class.getDeclaredField("mGLView");
        view.setAccessible(true);
        Field renderer = GLSurfaceView.class.getDeclaredField("mRenderer");
        renderer.setAccessible(true);
        // glGetString answers by constant: renderer, vendor and version each have a value, and any
        // other name gets the extensions string. Every other method returns null.
        GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class},
                (proxy, method, args) -> method.getName().equals("glGetString")
                        ? ((Integer) args[0] == GL10.GL_RENDERER ? "Test Renderer" : (Integer) args[0] == GL10.GL_VENDOR
                        ? "Test Vendor" : (Integer) args[0] == GL10.GL_VERSION ? "OpenGL ES 3.2" : "GL_EXT_a GL_EXT_b")
                        : null);
        ((GLSurfaceView.Renderer) renderer.get(view.get(gpu))).onSurfaceCreated(gl, null);
        // onSurfaceCreated both reads the strings and finishes the activity.
        assertTrue(gpu.isFinishing());
        // DeviceInfoManager now returns what the renderer read, so the strings outlive the
        // finished activity.
        assertEquals("Test Renderer", host.call(MANAGER + "GetGpuRender"));
        assertEquals("Test Vendor", host.call(MANAGER + "GetGpuVendor"));
        assertEquals("OpenGL ES 3.2", host.call(MANAGER + "GetGpuVersion"));
        assertEquals("GL_EXT_a GL_EXT_b", host.call(MANAGER + "GetGpuExtensions"));
    }
}
