/*
 * Tests the widget end to end through the HomeScreen helpers. Each test places widgets, starts the
 * service and sends battery broadcasts, then inspects the drawables the views show, the hand
 * bitmap or the debug log. Timed behaviour is checked by advancing the main looper's clock. The
 * log serves as a count of redraws, since each drawn frame writes a Degree line.
 */
package dg.widgets.gaugebattery;

import static dg.widgets.gaugebattery.HomeScreen.battery;
import static dg.widgets.gaugebattery.HomeScreen.iconShown;
import static dg.widgets.gaugebattery.HomeScreen.place;
import static dg.widgets.gaugebattery.HomeScreen.shown;
import static dg.widgets.gaugebattery.HomeScreen.startService;
import static dg.widgets.gaugebattery.HomeScreen.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.BatteryManager;
import android.view.View;
import android.widget.ImageView;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    private static final int DISCHARGING = BatteryManager.BATTERY_STATUS_DISCHARGING;
    private static final int CHARGING = BatteryManager.BATTERY_STATUS_CHARGING;

    /**
     * The hand is set as a drawn bitmap, not a resource, so its pixels and size are read directly.
     */
    private static Bitmap hand(View widget) {
        return ((BitmapDrawable) ((ImageView) widget.findViewById(R.id.imgHand)).getDrawable()).getBitmap();
    }

    /**
     * Checks one size at a time: the background, icon and glass resources must belong to that
     * size, and the hand bitmap must be handWidth wide, 160 for large and 80 for small.
     */
    private static void assertGauge(Class<? extends AppWidgetProvider> provider, int layout,
            int back, int icon, int glass, int handWidth) {
        int id = place(provider, layout);
        startService();
        // Level 80 is above the orange band, so the expected icon is white.
        battery(80, DISCHARGING);
        View widget = view(id);
        assertEquals(back, shown(widget, R.id.imgBatteryBack));
        assertEquals(icon, iconShown(widget));
        assertEquals(glass, shown(widget, R.id.imgBatteryOver));
        assertEquals(handWidth, hand(widget).getWidth());
    }

    @Test
    public void largeWidgetShowsTheLargeGauge() {
        assertGauge(BatteryLargeWidgetProvider.class, R.layout.battery_large_layout, R.drawable.battery_back_large,
                R.drawable.battery_icon_white_large, R.drawable.battery_glass_large, 160);
    }

    @Test
    public void smallWidgetShowsTheSmallGauge() {
        assertGauge(BatterySmallWidgetProvider.class, R.layout.battery_small_layout, R.drawable.battery_back_small,
                R.drawable.battery_icon_white_small, R.drawable.battery_glass_small, 80);
    }

    @Test
    public void levelAndStatusRedrawBothSizesUntilTheServiceStops() {
        int large = place(BatteryLargeWidgetProvider.class, R.layout.battery_large_layout);
        int small = place(BatterySmallWidgetProvider.class, R.layout.battery_small_layout);
        ServiceController<WidgetService> service = startService();
        // Each row holds a level and the large and small icons expected for it. The levels sit on
        // both sides of the 30/31 and 14/15 edges, so orange covers 15 to 30.
        int[][] cases = {
                {31, R.drawable.battery_icon_white_large, R.drawable.battery_icon_white_small},
                {30, R.drawable.battery_icon_orange_large, R.drawable.battery_icon_orange_small},
                {15, R.drawable.battery_icon_orange_large, R.drawable.battery_icon_orange_small},
                {14, R.drawable.battery_icon_red_large, R.drawable.battery_icon_red_small}};
        for (int[] c : cases) {
            battery(c[0], DISCHARGING);
            assertEquals("level " + c[0], c[1], iconShown(view(large)));
            assertEquals("level " + c[0], c[2], iconShown(view(small)));
        }

        // Full, after charging, counts as discharging and shows the level colour.
        battery(14, CHARGING);
        battery(80, BatteryManager.BATTERY_STATUS_FULL);
        // UIManager.batteryStatus is static, so it can be read directly after the broadcast.
        assertEquals(WidgetService.BATTERY_DISCHARGING, UIManager.batteryStatus);
        assertEquals(R.drawable.battery_icon_white_large, iconShown(view(large)));

        // After destroy, a level of 10, which would show red, leaves the white icon in place, so
        // the service no longer listens.
        service.destroy();
        battery(10, DISCHARGING);
        assertEquals(R.drawable.battery_icon_white_large, iconShown(view(large)));
    }

    /**
     * Native graphics, so getPixel reads the pixels actually drawn.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void handTurnsWithTheLevel() {
        int id = place(BatteryLargeWidgetProvider.class, R.layout.battery_large_layout);
        startService();
        // The hand image is 160 square with a bar from the centre upwards; a point 40 above the
        // centre goes round it by the hand's angle.
        battery(50, DISCHARGING);
        // At level 50 the degree is 122*50/100-61 = 0, so the bar covers (80, 40).
        assertTrue(hand(view(id)).getPixel(80, 40) != 0);
        battery(100, DISCHARGING);
        Bitmap turned = hand(view(id));
        // At 100 the degree is 61: (80, 40) is empty, and the point turned 61 degrees clockwise,
        // about (115, 61), is drawn.
        assertEquals(0, turned.getPixel(80, 40));
        assertTrue(turned.getPixel(80 + Math.round(40 * (float) Math.sin(Math.toRadians(61))),
                80 - Math.round(40 * (float) Math.cos(Math.toRadians(61)))) != 0);
    }

    /**
     * Scans from the newest entry back. With no Degree line the index runs below zero and the test
     * fails with an exception.
     */
    private static String lastDegree() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(Global.LOG_TAG);
        for (int i = logs.size() - 1; ; i--)
            if (logs.get(i).msg.startsWith("Degree"))
                return logs.get(i).msg;
    }

    /** Nothing is logged, so nothing is redrawn, in the next second. */
    private static void assertNoTickFor1s() {
        // Relies on every redraw writing to the log under Global.LOG_TAG.
        int logged = ShadowLog.getLogsForTag(Global.LOG_TAG).size();
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals(logged, ShadowLog.getLogsForTag(Global.LOG_TAG).size());
    }

    @Test
    public void chargingWobblesEvery500msUntilUnpluggedOrStopped() {
        int id = place(BatteryLargeWidgetProvider.class, R.layout.battery_large_layout);
        ServiceController<WidgetService> service = startService();
        battery(50, DISCHARGING);
        // Sets UIManager.step before charging starts; the checks below expect the first frame to
        // be green at Degree 0.0.
        UIManager.step = false;
        battery(50, CHARGING);
        assertEquals(R.drawable.battery_icon_green_large, iconShown(view(id)));
        assertEquals("Degree: 0.0", lastDegree());

        // One frame later the icon is white and the degree is 122*47/100-61, about -3.66, so the
        // hand has moved off level 50's position.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(R.drawable.battery_icon_white_large, iconShown(view(id)));
        assertEquals("Degree: " + (122 * 47f / 100 - 61), lastDegree());
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(R.drawable.battery_icon_green_large, iconShown(view(id)));
        assertEquals("Degree: 0.0", lastDegree());

        // Stopped while charging, no tick runs on; a new service takes the wobble up again.
        service.destroy();
        assertNoTickFor1s();
        // Built without an intent and only created, so onCreate alone takes up the wobble again,
        // from the sticky charging broadcast.
        Robolectric.buildService(WidgetService.class).create();
        ShadowLooper.idleMainLooper();
        String drawn = lastDegree();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // A different degree after 500 ms shows that the tick is running again.
        assertNotEquals(drawn, lastDegree());

        // Unplugging at 20 shows orange and stops the ticks.
        battery(20, DISCHARGING);
        assertEquals(R.drawable.battery_icon_orange_large, iconShown(view(id)));
        assertNoTickFor1s();
    }

    @Test
    public void tapOnEitherWidgetOpensBatteryUsage() {
        int large = place(BatteryLargeWidgetProvider.class, R.layout.battery_large_layout);
        int small = place(BatterySmallWidgetProvider.class, R.layout.battery_small_layout);
        startService();
        for (int id : new int[] {large, small}) {
            // For each size, the tap is set on the glass image.
            view(id).findViewById(R.id.imgBatteryOver).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only its own
            // tap.
            Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_POWER_USAGE_SUMMARY, opened.getAction());
        }
    }

    @Test
    public void globalIsTheApplicationAndTagsTheLog() {
        assertSame(RuntimeEnvironment.getApplication(), Global.getInstance());
        dg.lib.util.Logger.log("hello");
        // The literal pins the tag text; get(0) expects this to be the first line logged under
        // that tag in the test.
        assertEquals("hello", ShadowLog.getLogsForTag("Gauge Battery").get(0).msg);
    }
}
