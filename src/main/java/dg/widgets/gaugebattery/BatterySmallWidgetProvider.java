package dg.widgets.gaugebattery;

/**
 * Starts WidgetService as the large one does. It is its own receiver, so UIManager can send the
 * small views to it alone.
 */
public class BatterySmallWidgetProvider extends BatteryLargeWidgetProvider {
}
