/*
 * Application subclass that stores itself in a static field during onCreate, so getInstance can
 * reach it from anywhere. It also sets the shared logging tag.
 */
package dg.widgets.gaugebattery;

import android.app.Application;

import dg.lib.util.Logger;

public class Global extends Application {

    public final static String LOG_TAG = "Gauge Battery";
    private static Global instance = null;

    /**
     * Throws until onCreate has run and set the instance.
     */
    public static Global getInstance() {
        if(instance == null)
            throw new IllegalStateException("Application not created yet!");
        else
            return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        
        Logger.setTag(LOG_TAG);
    }
	
}
