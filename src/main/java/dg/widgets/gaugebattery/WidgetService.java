/*
 * Service that listens for battery broadcasts, copies the level and status into UIManager's static
 * fields, and redraws the widgets. While the status is charging, a Handler runnable redraws every
 * 500 ms, which drives the blinking in UIManager. The receiver is registered in onCreate.
 * onDestroy unregisters it, cancels the loop and clears the stored status.
 */
package dg.widgets.gaugebattery;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.IBinder;

import dg.lib.util.Logger;

public class WidgetService extends Service {

    public static final String BATTERY_CHARGING = "Charging";
    public static final String BATTERY_DISCHARGING = "DisCharging";    

    private Context _context;
    private Handler _batteryHandler = new Handler();  
    
    /**
     * Runs only when the status changes, so each switch to charging starts one 500 ms loop and a
     * switch away removes any pending run.
     */
    private void updateBatteryStatus() {
    	if(UIManager.batteryStatus.equalsIgnoreCase(BATTERY_CHARGING))
    		_batteryHandler.postDelayed(_chargingTimer, 500);
    	else
    		_batteryHandler.removeCallbacks(_chargingTimer);
        
        UIManager.updateBatteryView(_context);
    }

	private BroadcastReceiver _batteryReceiver = new BroadcastReceiver() {	        
		
        @Override
        public void onReceive(Context ctx, Intent intent) {
			if(intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
				// A missing level extra counts as 0.
				int newLevelValue = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);					
				int newStatusValue = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
	            String newStatus;
	            if(newStatusValue == BatteryManager.BATTERY_STATUS_CHARGING)
	                newStatus = BATTERY_CHARGING;
	            else {
	            	newStatus = BATTERY_DISCHARGING;
	                // Outside charging, chargingLevel is reset to the last known level.
	                UIManager.chargingLevel = UIManager.batteryLevel;
	            }
	            
	            Logger.log("Status: %s", newStatus);
	            
	            // Comparing references works because newStatus is always one of the two constants,
	            // and batteryStatus only ever holds one of them or the cleared empty string.
	            if(newStatus != UIManager.batteryStatus) {
	            	UIManager.batteryStatus = newStatus;
	                updateBatteryStatus();
	            }
	            
	            if(newLevelValue != UIManager.batteryLevel) {
	            	UIManager.batteryLevel = newLevelValue;
	                UIManager.updateBatteryView(_context);
	            }
	        }
        }
	};
    
	Runnable _chargingTimer = new Runnable() {			
		@Override
		public void run() {
			// Rounds chargingLevel to the nearest ten and adds ten: 43 gives 50. It is capped at
			// 100 and raised to at least batteryLevel. After the redraw, a value of 100 wraps back
			// to 0.
			UIManager.chargingLevel = Math.round(UIManager.chargingLevel * 0.1) * 10 + 10;
			if(UIManager.chargingLevel > 100)
		    	UIManager.chargingLevel = 100f;						    	
		        if(UIManager.chargingLevel < UIManager.batteryLevel)
		        	UIManager.chargingLevel = UIManager.batteryLevel;					    	
		            
		    UIManager.updateBatteryView(_context);
		        
		    if(UIManager.chargingLevel == 100)
		    	UIManager.chargingLevel = 0f;

		    // Reschedules itself only while still charging, so the loop ends on its own once the
		    // status changes.
		    if(UIManager.batteryStatus.equalsIgnoreCase(BATTERY_CHARGING))
		    	_batteryHandler.postDelayed(_chargingTimer, 500);
		}
	};
	
    private void initBatteryService() {
        Logger.log("BatteryService.Init");

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        // ACTION_BATTERY_CHANGED is sticky, so registering delivers the current battery state to
        // the receiver right away.
        registerReceiver(_batteryReceiver, filter);    

        UIManager.updateBatteryView(_context);
    }
	
	/**
	 * Repeated start requests only redraw; the receiver is registered once, in onCreate.
	 */
	@Override
    public void onStart(Intent intent, int startId)
    {
        Logger.log("BatteryService.Start");        
        UIManager.updateBatteryView(_context);
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        
        // Must be set before initBatteryService, which draws with this context.
        _context = this;        
        
        initBatteryService();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        
        unregisterReceiver(_batteryReceiver);
        _batteryHandler.removeCallbacks(_chargingTimer);
        // Forgets the status, so the next service's first battery broadcast starts the loop again.
        UIManager.batteryStatus = "";
    }
 
	@Override
	public IBinder onBind(Intent intent) {	
		// Binding is not supported, so clients can only start the service.
		return null;
	}
}
