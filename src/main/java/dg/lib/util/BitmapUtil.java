/*
 * Recolors bitmaps and single colors by replacing their HSV hue while keeping each pixel's alpha.
 * colorize works on a mutable ARGB_8888 copy of the source, so the caller's bitmap is left as it
 * was. It also adds the sat and val offsets to every pixel. changeHue does the same hue
 * replacement for one packed color.
 */
package dg.lib.util;

import android.graphics.Bitmap;
import android.graphics.Color;

public class BitmapUtil {
    public static Bitmap colorize(Bitmap source, float hue, float sat, float val) {
        Bitmap result = source.copy(Bitmap.Config.ARGB_8888, true);
        int color, alpha;
        // The hue keeps its sign while its magnitude is reduced modulo 180, and a negative result
        // is then moved up by 360. For example, 250 becomes 70, and -200 becomes -20 and then 340.
        hue = Math.signum(hue)*(Math.abs(hue) % 180);
        if(hue < 0 && hue >= -180)
            hue += 360;
        for(int x=0;x<result.getWidth();++x) {
            for(int y=0;y<result.getHeight(); ++y) {
                color = result.getPixel(x, y);
                float[] hsv = new float[3];
                Color.colorToHSV(color, hsv);
                hsv[0] = hue;
                // These are offsets, not target values: each pixel keeps its own saturation and
                // brightness, shifted by sat and val.
                hsv[1] += sat;
                hsv[2] += val;
                alpha = Color.alpha(color);
                color = Color.HSVToColor(alpha, hsv);
                result.setPixel(x, y, color);
            }
        }
        return result;
    }
    
    public static int changeHue(int color, float hue) {
        hue = Math.signum(hue)*(Math.abs(hue) % 180);
        if(hue < 0 && hue >= -180)
            hue += 360;
        
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);			
        hsv[0] = hue;			
        int alpha = Color.alpha(color);
        return Color.HSVToColor(alpha, hsv);		
    }
}
