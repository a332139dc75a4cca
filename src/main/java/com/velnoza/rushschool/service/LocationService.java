/*
 * A started service that runs the LocationHelper singleton and passes on each location fix.
 * onStartCommand sets this service as the helper's listener and starts it. Each callback puts
 * longitude, latitude and province into an Intent, saves them through SPUtils and sends an
 * in-process broadcast. onDestroy stops the helper.
 */
package com.velnoza.rushschool.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.velnoza.rushschool.utils.LocationHelper;
import com.velnoza.rushschool.utils.SPUtils;

public class LocationService extends Service implements LocationHelper.LocationLinstener
{
    private LocalBroadcastManager localBroadcastManager;
    public static final String ACTION_LOCATION_STRING="com.velnoza.rushschool.action";
    @Override
    public void onCreate()
    {
        // The manager is obtained in onCreate, which runs before onStartCommand, so it exists
        // before any location callback.
        localBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // Every start command registers this service again and calls start again on the same
        // shared helper instance.
        LocationHelper.getInstance(getApplicationContext()).setLocationLinstener(this);
        LocationHelper.getInstance(getApplicationContext()).start();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        // Binding throws, so the service can only be used through startService.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onDestroy()
    {
        LocationHelper.getInstance(getApplicationContext()).stop();
        super.onDestroy();
    }

    @Override
    public void locationLinstener(double longitude, double latitude, String province)
    {

        Intent intentLocation = new Intent(ACTION_LOCATION_STRING);
        intentLocation.putExtra("longitude",longitude);
        intentLocation.putExtra("latitude",latitude);
        intentLocation.putExtra("province",province);
        // The coordinates are stored as strings, and province is stored as given.
        SPUtils.put(this, "latitude", String.valueOf(latitude));
        SPUtils.put(this, "longitude", String.valueOf(longitude));
        SPUtils.put(this, "province", province);
        // Only receivers registered with LocalBroadcastManager for ACTION_LOCATION_STRING get this
        // broadcast.
        localBroadcastManager.sendBroadcast(intentLocation);
    }

}
