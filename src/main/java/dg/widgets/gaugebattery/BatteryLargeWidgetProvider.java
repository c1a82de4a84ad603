/*
 * App widget provider for the large gauge; the small provider inherits it, so both sizes start the
 * same drawing service whenever the launcher updates them.
 */
package dg.widgets.gaugebattery;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

public class BatteryLargeWidgetProvider extends AppWidgetProvider {

    /**
     * WidgetService draws every placed widget, so placing one only has to start it. A service
     * already running redraws from onStart.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        context.startService(new Intent(context, WidgetService.class));
    }
}
