/*
 * Checks the dg.lib.util helpers under Robolectric with native graphics, so bitmap pixels and
 * colour conversions behave as on a device. It covers recolouring of bitmaps and single colours,
 * integer parsing with a default, key-value settings that outlive the object, and formatted debug
 * logging.
 */
package dg.lib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LibraryTest {

    /**
     * Hue in degrees, from 0 to below 360, as Android's HSV conversion gives it.
     */
    private static float hue(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        return hsv[0];
    }

    @Test
    public void colorizeRecoloursACopyAndKeepsAlpha() {
        Bitmap source = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        source.setPixel(0, 0, Color.RED);
        source.setPixel(1, 0, Color.argb(128, 0, 0, 255));

        // Both pixels come out at hue 270, red from hue 0 and blue from 240, so the hue argument
        // sets the hue rather than shifting it, and -90 wraps to 270.
        Bitmap result = BitmapUtil.colorize(source, -90, 0, 0);
        assertEquals(Color.RED, source.getPixel(0, 0));
        assertEquals(270, hue(result.getPixel(0, 0)), 1);
        assertEquals(270, hue(result.getPixel(1, 0)), 1);
        assertEquals(128, Color.alpha(result.getPixel(1, 0)));
        // The half-transparent pixel keeps its full value; the delta of 2 allows for rounding when
        // the bitmap stores the colour together with its alpha.
        assertEquals(255, Math.max(Color.red(result.getPixel(1, 0)), Color.blue(result.getPixel(1, 0))), 2);

        // sat and val are added to each pixel's own; 200 is taken mod 180.
        int darker = BitmapUtil.colorize(source, 200, 0, -0.5f).getPixel(0, 0);
        assertEquals(20, hue(darker), 1);
        // Red has value 1; adding -0.5 leaves 0.5, so the brightest channel is about 128.
        assertEquals(128, Math.max(Color.red(darker), Color.green(darker)), 1);
    }

    @Test
    public void changeHueKeepsSaturationValueAndAlpha() {
        int color = BitmapUtil.changeHue(Color.argb(100, 128, 0, 0), -90);
        assertEquals(270, hue(color), 1);
        assertEquals(100, Color.alpha(color));
        // Dark red has value 128/255. At hue 270 the blue channel carries that value and green is
        // zero.
        assertEquals(128, Math.max(Color.red(color), Color.blue(color)), 1);
        assertEquals(0, Color.green(color));
    }

    @Test
    public void parseIntFallsBackOnBadOrNullText() {
        assertEquals(Integer.valueOf(42), DataTypeUtil.parseInt("42", 7));
        assertEquals(Integer.valueOf(7), DataTypeUtil.parseInt("4x2", 7));
        assertEquals(Integer.valueOf(7), DataTypeUtil.parseInt(null, 7));
    }

    @Test
    public void settingsStoreReadAndDeleteValues() {
        Settings settings = new Settings(RuntimeEnvironment.getApplication());
        assertFalse(settings.contains("size"));
        assertNull(settings.getValue("size"));
        settings.setValue("size", "large");
        // A second instance sees the value, so it is stored outside the object rather than held in
        // it.
        assertTrue(new Settings(RuntimeEnvironment.getApplication()).contains("size"));
        assertEquals("large", settings.getValue("size"));
        settings.deleteValue("size");
        assertFalse(settings.contains("size"));
    }

    @Test
    public void loggerFormatsItsArguments() {
        Logger.log("Degree: %s at %d%%", 1.5f, 50);
        ShadowLog.LogItem item = ShadowLog.getLogs().get(ShadowLog.getLogs().size() - 1);
        assertEquals("Degree: 1.5 at 50%", item.msg);
        assertEquals(Log.DEBUG, item.type);
    }
}
