/*
 * Every helper works on the one Robolectric application and its AppWidgetManager, so the calls
 * share state within a test. Order matters: place runs the provider's onUpdate, which queues the
 * service intent that startService then takes. battery has an effect only once the service is
 * running. view and shown read back what the service last pushed to the launcher.
 */
package dg.widgets.gaugebattery;

import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.view.View;
import android.widget.ImageView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: plays the home screen and the phone around the app under Robolectric. It places one
 * widget of each size, starts the service that the providers asked for, sends the battery state
 * given by -Dlevel and -Dcharging, runs a few 500 ms frames and draws both widgets to
 * target/battery_large.png and target/battery_small.png. Surefire's default pattern skips it:
 * mvn -q test -Dtest=HomeScreen -Dlevel=42 -Dcharging=false
 * The tests place widgets and send the battery state through the same helpers.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeScreen {

    /**
     * The shadow is looked up on each call; with ShadowWidgetHost registered, provider-wide
     * updates reach the placed widgets too.
     */
    static ShadowAppWidgetManager launcher() {
        return shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
    }

    /** Places a widget as the launcher does, which runs the provider's onUpdate. */
    static int place(Class<? extends AppWidgetProvider> provider, int layout) {
        return launcher().createWidget(provider, layout);
    }

    static View view(int widgetId) {
        return launcher().getViewFor(widgetId);
    }

    /** Creates and starts the service that a provider asked for. */
    static ServiceController<WidgetService> startService() {
        // Takes the oldest queued start intent; with two widgets placed, two intents are queued
        // and only one is used here.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // create runs onCreate, then startCommand delivers the intent with flags 0 and start id 1.
        return Robolectric.buildService(WidgetService.class, intent).create().startCommand(0, 1);
    }

    /** Sends the phone's sticky battery broadcast and delivers it. */
    static void battery(int level, int status) {
        // The broadcast is sticky, so a receiver registered later, such as a newly created
        // service, still gets the latest state.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_STATUS, status));
        // Runs the queued receivers now, so the widgets are redrawn before the caller checks them.
        ShadowLooper.idleMainLooper();
    }

    /** The drawable resource that an ImageView of the widget shows. */
    static int shown(View widget, int id) {
        // Works only when the drawable was set from a resource id; the hand is a plain bitmap and
        // is read another way.
        return shadowOf(((ImageView) widget.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static int iconShown(View widget) {
        return shown(widget, R.id.imgIcon);
    }

    @Test
    public void run() throws IOException {
        int large = place(BatteryLargeWidgetProvider.class, R.layout.battery_large_layout);
        int small = place(BatterySmallWidgetProvider.class, R.layout.battery_small_layout);
        startService();
        // Integer.getInteger falls back to 50 when -Dlevel is absent. Boolean.getBoolean is true
        // only for the text true, so charging is off by default.
        battery(Integer.getInteger("level", 50), Boolean.getBoolean("charging")
                ? BatteryManager.BATTERY_STATUS_CHARGING : BatteryManager.BATTERY_STATUS_DISCHARGING);
        // Two seconds of main-looper time, which is four 500 ms frames.
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        draw(view(large), "battery_large");
        draw(view(small), "battery_small");
    }

    private static void draw(View widget, String name) throws IOException {
        // An unspecified measure lets the layout take its natural size, since no launcher cell
        // bounds it.
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        widget.measure(unspecified, unspecified);
        widget.layout(0, 0, widget.getMeasuredWidth(), widget.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(widget.getWidth(), widget.getHeight(), Bitmap.Config.ARGB_8888);
        widget.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(name + ": icon " + widget.getResources().getResourceEntryName(iconShown(widget))
                + ", written to target/" + name + ".png");
    }
}
