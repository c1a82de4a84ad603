/*
 * The provider form resolves to the per-id form over the widgets placed for that provider. Each
 * size's views therefore land only on its own widgets, and nothing happens when none is placed.
 */
package dg.widgets.gaugebattery;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.widget.RemoteViews;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * Stand-in for the home screen that hosts the widgets, for the tests and the start (HomeScreen).
 * Robolectric's AppWidgetManager drops updateAppWidget(ComponentName, RemoteViews), the form
 * UIManager uses; a launcher applies the views to every placed widget of that provider, so this
 * does the same. robolectric.properties registers it.
 */
@Implements(AppWidgetManager.class)
public class ShadowWidgetHost extends ShadowAppWidgetManager {

    @Implementation
    protected void updateAppWidget(ComponentName provider, RemoteViews views) {
        updateAppWidget(getAppWidgetIds(provider), views);
    }
}
