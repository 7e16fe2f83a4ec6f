// Stand-in for com.ano.gshell.AnoApplication, the base Application of an app protection shell (not
// available): a plain android.app.Application. The shell's own work (unpacking and checks) is not
// done; attachBaseContext, onCreate and onTerminate are the Application's own.
package com.ano.gshell;

import android.app.Application;
import android.content.Context;

public class AnoApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}
