/*
 * Checks that launching this activity opens the system live wallpaper picker in a new task, tells
 * the user which entry to choose in a toast, and then finishes.
 */
package com.synoria.wall.SunriseOceanFree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OpenLiveWallpaperListTest
{
   @Test
   public void opensThePickerSaysWhatToChooseAndFinishes()
   {
      OpenLiveWallpaperList activity = Robolectric.buildActivity(OpenLiveWallpaperList.class).setup().get();
      Intent intent = shadowOf(activity).getNextStartedActivity();
      // The class name is the system's live wallpaper list screen.
      assertEquals("com.android.wallpaper.livepicker.LiveWallpaperListActivity", intent.getComponent().getClassName());
      // The flags must be exactly this one flag, with nothing else set.
      assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags());
      assertEquals("Choose Sunrise Ocean Free from the list", ShadowToast.getTextOfLatestToast());
      assertTrue(activity.isFinishing());
   }
}
