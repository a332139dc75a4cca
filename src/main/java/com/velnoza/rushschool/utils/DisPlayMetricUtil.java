/*
 * Keeps one process-wide instance whose DisplayMetrics are filled from the default display of the
 * activity given to the first getInstance call. getWidth and getHeight return those stored pixel
 * sizes.
 */
package com.velnoza.rushschool.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Screen size of the device, read once from the first activity passed to getInstance.
 */
public class DisPlayMetricUtil
{
   private static  DisPlayMetricUtil disPlayMetricUtil;
    private static Activity activity;
    private static DisplayMetrics metrics;
    private static int width;
    private static  int height;


    private DisPlayMetricUtil(Activity activity)
    {
        DisPlayMetricUtil.activity=activity;
    }

    public static DisPlayMetricUtil getInstance(Activity activity)
    {

        // Later calls skip this block, so their activity argument is ignored and the size is never
        // read again, even after rotation.
        if(disPlayMetricUtil==null)
        {
            disPlayMetricUtil=new DisPlayMetricUtil(activity);

            metrics=new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        }
        return  disPlayMetricUtil;
    }

    public int getWidth()
    {

        return metrics.widthPixels;
    }

    public int getHeight()
    {


        return metrics.heightPixels;
    }


}
