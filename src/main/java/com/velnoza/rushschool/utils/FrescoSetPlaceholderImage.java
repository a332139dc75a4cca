/*
 * Static helpers for a Fresco SimpleDraweeView. Three of them fetch the view's hierarchy, set a
 * placeholder from a bitmap or a drawable resource along with the loaded image's scale type, and
 * set the hierarchy back. The fourth renders the view's current drawable into a new bitmap of the
 * view's size.
 */
package com.velnoza.rushschool.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Helpers for setting placeholder images and scale types on Fresco views.
 */
public class FrescoSetPlaceholderImage
{

    public  static void  setPalceholderImage(SimpleDraweeView simpleDraweeView,Bitmap bitmap)
    {
        GenericDraweeHierarchy hierarchy = simpleDraweeView.getHierarchy();
        //set the placeholder bitmap
        Drawable drawable = new BitmapDrawable(bitmap);
        //scale type
        hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
        // FIT_XY stretches the loaded image to the view bounds on both axes, so its aspect ratio
        // is not kept.
        hierarchy.setPlaceholderImage(drawable);
        // set the settings to the view
        simpleDraweeView.setHierarchy(hierarchy);
    }

    public  static void  setDrawablePalceholderImmage(SimpleDraweeView simpleDraweeView,int drawableID)
    {
        GenericDraweeHierarchy hierarchy = simpleDraweeView.getHierarchy();
        //scale type
        hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
        hierarchy.setPlaceholderImage(drawableID);
        // set the settings to the view
        simpleDraweeView.setHierarchy(hierarchy);
    }

    public  static void  setCropDrawablePalceholderImage(SimpleDraweeView simpleDraweeView,int drawableID)
    {
        // Unlike the two setters above, this keeps the loaded image's aspect ratio and crops it to
        // fill the view around the hierarchy's focus point.
        GenericDraweeHierarchy hierarchy = simpleDraweeView.getHierarchy();
        //scale type
        hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FOCUS_CROP);
        hierarchy.setPlaceholderImage(drawableID);
        // set the settings to the view
        simpleDraweeView.setHierarchy(hierarchy);
    }

    public static Bitmap getPlaceholderBitmap(SimpleDraweeView frescoImageView){
        Drawable drawable = frescoImageView.getDrawable();
        int w = frescoImageView.getWidth();
        int h = frescoImageView.getHeight();
        // Opaque drawables get the smaller RGB_565 and all others get ARGB_8888 to keep alpha. w
        // and h must be above zero because createBitmap throws on a zero size, so call this after
        // layout.
        Bitmap bitmap = Bitmap.createBitmap(w, h, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // Bounds that match the bitmap scale the drawable to fill it.
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }
}
