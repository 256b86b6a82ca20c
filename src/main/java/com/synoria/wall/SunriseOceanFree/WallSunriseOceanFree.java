/*
 * Wallpaper service that hands the system a new SunriseEngine each time one is requested; its
 * other overrides only call super.
 */
package com.synoria.wall.SunriseOceanFree;

import android.service.wallpaper.WallpaperService;

public class WallSunriseOceanFree extends WallpaperService
{
   @Override
   public void onCreate()
   {
      super.onCreate();
   }

   @Override
   public Engine onCreateEngine()
   {
      return new SunriseEngine(this);
   }
   
   @Override
   public void onDestroy()
   {
      super.onDestroy();
   }
}
