/*
 * Adapts the wallpaper engine lifecycle to a WallpaperRenderer: each framework callback calls its
 * super method first and then forwards its values to the renderer. Settings come from a private
 * preferences file that the engine listens to from construction until onDestroy unregisters it.
 * The renderer starts when a surface is created and stops when the surface or the engine is
 * destroyed. On each visibility change, the renderer decides whether the trial dialog activity is
 * launched.
 */
package com.synoria.wall.SunriseOceanFree;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.synoria.wall.Library.WallpaperRenderer;

final class SunriseEngine extends WallpaperService.Engine implements SharedPreferences.OnSharedPreferenceChangeListener
{
   private WallSunriseOceanFree wallpaper = null;

   private SharedPreferences preferences = null;

   private WallpaperRenderer renderer = null;
   
   public SunriseEngine(WallSunriseOceanFree w)
   {
      // Engine is an inner class of WallpaperService, so the outer service instance is bound with
      // this qualified super call.
      w.super();

      this.wallpaper = w;

      // settings

      preferences = w.getSharedPreferences("com.synoria.wall.SunriseOceanFree.settings", Context.MODE_PRIVATE);
      // The renderer has to exist before the listener is registered and before the handler is
      // first called below.
      renderer = new WallpaperRenderer(this, w.getResources(), preferences, w.getPackageName());
      preferences.registerOnSharedPreferenceChangeListener(this);
      // Calls the handler once with a null key, so the renderer is told about the settings at
      // construction rather than only after the first change.
      this.onSharedPreferenceChanged(preferences, null);
   }

   @Override
   public final Bundle onCommand(final String action, final int x, final int y, final int z, final Bundle extras, final boolean resultRequested)
   {
      renderer.handleCommand(action);

      return super.onCommand(action, x, y, z, extras, resultRequested);
   }

   @Override
   public final void onCreate(final SurfaceHolder surfaceHolder)
   {
      super.onCreate(surfaceHolder);

      // Without this, the framework does not deliver onTouchEvent below.
      this.setTouchEventsEnabled(true);
   }

   @Override
   public final void onDestroy()
   {
      super.onDestroy();

      preferences.unregisterOnSharedPreferenceChangeListener(this);
      // stop is also called in onSurfaceDestroyed, so it can run twice for one engine.
      renderer.stop();
   }

   @Override
   public final void onOffsetsChanged(final float xOffset, final float yOffset, final float xOffsetStep, final float yOffsetStep, final int xPixelOffset, final int yPixelOffset)
   {
      super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);

      // yOffset and yPixelOffset are not passed on; only the horizontal position and both step
      // values reach the renderer.
      renderer.setOffsets(xOffset, xOffsetStep, yOffsetStep, xPixelOffset);
   }

   public final void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key)
   {
      renderer.updatePreference(key);
   }

   @Override
   public final void onSurfaceChanged(final SurfaceHolder surfaceHolder, final int format, final int width, final int height)
   {
      super.onSurfaceChanged(surfaceHolder, format, width, height);

      renderer.setSurfaceSize(width, height);
   }

   @Override
   public final void onSurfaceCreated(final SurfaceHolder surfaceHolder)
   {
      super.onSurfaceCreated(surfaceHolder);

      renderer.start();
   }

   @Override
   public final void onSurfaceDestroyed(final SurfaceHolder surfaceHolder)
   {
      super.onSurfaceDestroyed(surfaceHolder);

      renderer.stop();
   }

   @Override
   public final void onTouchEvent(MotionEvent event)
   {
      super.onTouchEvent(event);

      renderer.handleTouch(event);
   }

   @Override
   public final void onVisibilityChanged(boolean visible)
   {
      super.onVisibilityChanged(visible);

      // true when the trial dialog should be shown
      if(renderer.handleVisibilityChange(visible) == false)
      {
         return;
      }
      
      Intent drawDialogIntent = new Intent();
      drawDialogIntent.setClassName("com.synoria.wall.SunriseOceanFree", "com.synoria.wall.SunriseOceanFree.DrawDialog");
      // The activity is started from the service context rather than an activity, which requires a
      // new task; it is launched on every visibility change for which the renderer returns true.
      drawDialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      this.wallpaper.startActivity(drawDialogIntent);                  
   }
}
