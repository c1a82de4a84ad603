/*
 * Draws both battery widgets from static state that WidgetService writes: level, status and a
 * blink flag. updateBatteryView turns the level into a needle angle and draws a rotated copy of
 * each hand bitmap. It picks an icon from the charging state or level thresholds, links taps to
 * the power usage screen, and pushes both RemoteViews to every widget of each provider.
 */
package dg.widgets.gaugebattery;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.RemoteViews;

import dg.lib.util.Logger;

public class UIManager {
	
	/**
	 * batteryLevel holds the level from the battery broadcast, read as 0–100; while charging, step
	 * flips on every redraw to make the needle and icon blink.
	 */
	public static int batteryLevel = 0;
	public static Boolean step = false;
	public static float chargingLevel = 0f;
	public static String batteryStatus = "";
	
	public static void updateBatteryView(Context ctx) {
		AppWidgetManager wm = AppWidgetManager.getInstance(ctx);		
		RemoteViews viewLarge = new RemoteViews(ctx.getPackageName(), R.layout.battery_large_layout);
		RemoteViews viewSmall = new RemoteViews(ctx.getPackageName(), R.layout.battery_small_layout);
		
		boolean charging = batteryStatus.equalsIgnoreCase(WidgetService.BATTERY_CHARGING);
		
		try {
            // While charging, every other redraw draws the needle 3 points lower. At level 50 the
            // drawn levels go 50, 47, 50, 47 as step flips.
            float level = !charging ? batteryLevel : (batteryLevel - (step ? 3 : 0));
            if(charging)
                step = !step;
					            
            // Maps the level onto a 122-degree sweep centred on upright: 0 gives -61, 50 gives 0,
            // 100 gives 61.
            float degree = 122 * level / 100 - 61;
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            Logger.log("Degree: %s", degree);
            
            Bitmap bmpOriLarge = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.battery_hand_large);
            // The hand is drawn onto a blank bitmap of the same size and rotated about its centre,
            // so the pivot stays in place in the ImageView.
            Bitmap bmpRstLarge = Bitmap.createBitmap (bmpOriLarge.getWidth(), bmpOriLarge.getHeight(), Bitmap.Config.ARGB_8888);       	
            Canvas canvas = new Canvas(bmpRstLarge);
            int xpoint = bmpOriLarge.getWidth()/2;
            int ypoint = bmpOriLarge.getHeight()/2;
            canvas.save();
            canvas.rotate(degree, xpoint, ypoint);
            canvas.drawBitmap(bmpOriLarge, 0, 0, paint);            	
            
            Bitmap bmpOriSmall = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.battery_hand_small);
            Bitmap bmpRstSmall = Bitmap.createBitmap (bmpOriSmall.getWidth(), bmpOriSmall.getHeight(), Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bmpRstSmall);
            xpoint = bmpOriSmall.getWidth()/2;
            ypoint = bmpOriSmall.getHeight()/2;
            canvas.save();
            canvas.rotate(degree, xpoint, ypoint);
            canvas.drawBitmap(bmpOriSmall, 0, 0, paint);
            
            Intent intentBatteryUsage = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);        
            // With request code 0 and FLAG_UPDATE_CURRENT, each redraw reuses the same
            // PendingIntent rather than creating new ones.
            PendingIntent pendingIntentClick = PendingIntent.getActivity(ctx, 0, intentBatteryUsage, PendingIntent.FLAG_UPDATE_CURRENT);                           
            viewLarge.setOnClickPendingIntent(R.id.imgBatteryOver, pendingIntentClick);
            viewSmall.setOnClickPendingIntent(R.id.imgBatteryOver, pendingIntentClick);
    
            viewLarge.setImageViewBitmap(R.id.imgHand, bmpRstLarge);
            viewSmall.setImageViewBitmap(R.id.imgHand, bmpRstSmall);
            
            // step has already been flipped above, so the green icon shows on redraws where the
            // needle is not lowered. When not charging, above 30 shows white, 15 to 30 orange, and
            // below 15 red; a level of 20 shows orange.
            if(charging) {
            	viewLarge.setImageViewResource(R.id.imgIcon, step ? R.drawable.battery_icon_green_large : R.drawable.battery_icon_white_large);
            	viewSmall.setImageViewResource(R.id.imgIcon, step ? R.drawable.battery_icon_green_small : R.drawable.battery_icon_white_small);
            } else {
            	if(level > 30) {	            		
            		viewSmall.setImageViewResource(R.id.imgIcon, R.drawable.battery_icon_white_small);
            		viewLarge.setImageViewResource(R.id.imgIcon, R.drawable.battery_icon_white_large);
            	} else if(level <= 30 && level >= 15) {
            		viewSmall.setImageViewResource(R.id.imgIcon, R.drawable.battery_icon_orange_small);
            		viewLarge.setImageViewResource(R.id.imgIcon, R.drawable.battery_icon_orange_large);
            	} else {
            		viewSmall.setImageViewResource(R.id.imgIcon, R.drawable.battery_icon_red_small);
            		viewLarge.setImageViewResource(R.id.imgIcon, R.drawable.battery_icon_red_large);
            	}
            }
		
		} catch(Exception ex) {
            Logger.log(ex.getMessage());
		}
		
		wm.updateAppWidget(new ComponentName(ctx, BatteryLargeWidgetProvider.class), viewLarge);
        wm.updateAppWidget(new ComponentName(ctx, BatterySmallWidgetProvider.class), viewSmall);
	}
}
