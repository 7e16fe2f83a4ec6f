/*
 * Activity whose job is to get an OpenGL context. onCreate installs a GLSurfaceView with
 * ClearRenderer as the content. When the surface is created, the renderer logs the GL strings on
 * the GL thread, stores vendor, renderer, version and extensions in DeviceInfoManager's static
 * fields, and calls finish. onDrawFrame clears to the chosen colour for any frames drawn before
 * the activity closes.
 */
package com.talrarex.getdeviceinfo;

import android.app.Activity;
import android.opengl.GLES30;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.Log;

import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GetGpuInfo extends Activity {
    private GLSurfaceView mGLView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.e("GetGpuInfo", "GetGpuInfo Activity: onCreate" );
        super.onCreate(savedInstanceState);
        mGLView = new GLSurfaceView(this);
        mGLView.setRenderer(new ClearRenderer());
        setContentView(mGLView);

    }
    class ClearRenderer implements GLSurfaceView.Renderer {
        Random       random;

        public ClearRenderer() {
            random = new Random();
        }

        public void onSurfaceCreated( GL10 gl , EGLConfig config ) {
            // A random opaque clear colour, used by onDrawFrame.
            gl.glClearColor( random.nextFloat( ) , random.nextFloat( ) , random.nextFloat( ) , 1 );


            Log.e("GetGpuInfo", "onSurfaceCreated" );
            // These GLES30 queries and the GL10 ones below read the same current context; only the
            // GL10 results are stored.
            Log.d("SystemInfo", "GL_RENDERER = " + GLES30.glGetString(GLES30.GL_RENDERER));
            Log.d("SystemInfo", "GL_VENDOR = " + GLES30.glGetString(GLES30.GL_VENDOR));
            Log.d("SystemInfo", "GL_VERSION = " + GLES30.glGetString(GLES30.GL_VERSION));
            Log.i("SystemInfo", "GL_EXTENSIONS = " + GLES30.glGetString(GLES30.GL_EXTENSIONS));
            DeviceInfoManager.gpu_vendor=gl.glGetString(GL10.GL_VENDOR);
            DeviceInfoManager.gpu_renderer=gl.glGetString(GL10.GL_RENDERER);
            DeviceInfoManager.gpu_version=gl.glGetString(GL10.GL_VERSION);
            DeviceInfoManager.gpu_extensions=gl.glGetString(GL10.GL_EXTENSIONS);
            // Closes the activity as soon as the strings are stored; the surface is needed only to
            // get the context.
            finish();
        }

        public void onSurfaceChanged( GL10 gl , int width , int height ) {
        }

        public void onDrawFrame( GL10 gl ) {

            gl.glClear( GL10.GL_COLOR_BUFFER_BIT );

        }
    }
}
