/*
 * Opens the system live wallpaper picker in a new task and shows a long toast built from two
 * strings placed around the app name. It then finishes at once, so the activity only passes
 * control on to the picker.
 */
package com.synoria.wall.SunriseOceanFree;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

public class OpenLiveWallpaperList extends Activity
{
   @Override
   public void onCreate(Bundle bundle)
   {
      super.onCreate(bundle);

      Intent intent = new Intent();
      // The picker is addressed by explicit package and class name, not by an action.
      intent.setClassName("com.android.wallpaper.livepicker", "com.android.wallpaper.livepicker.LiveWallpaperListActivity");
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      startActivity(intent);

      Toast.makeText(this, getResources().getString(R.string.app_chooseF) + getResources().getString(R.string.app_name) + getResources().getString(R.string.app_chooseB), Toast.LENGTH_LONG).show();

      // Finishing right after the launch keeps this empty activity off the back stack.
      finish();
   }
}
