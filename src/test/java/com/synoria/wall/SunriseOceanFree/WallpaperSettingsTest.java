/*
 * Checks that resetting in the settings screen writes the three animation defaults back to the
 * settings file, and that the store entry opens a store search. Both tests click a preference row
 * the way the list does.
 */
package com.synoria.wall.SunriseOceanFree;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WallpaperSettingsTest
{
   private final WallpaperSettings activity = Robolectric.buildActivity(WallpaperSettings.class).setup().get();

   /**
    * The same file the wallpaper engine reads its settings from.
    */
   private final SharedPreferences preferences = activity.getSharedPreferences("com.synoria.wall.SunriseOceanFree.settings", Context.MODE_PRIVATE);

   /** Clicks the entry with key in the settings list. */
   private void click(final String key)
   {
      ListView list = activity.getListView();
      for(int i = 0; i < list.getCount(); i++)
      {
         // The comparison is by identity, so only the row that holds this exact preference object
         // is clicked.
         if(list.getItemAtPosition(i) == activity.findPreference(key))
         {
            list.performItemClick(null, i, i);
         }
      }
   }

   @Test
   public void resetRestoresTheAnimationDefaults()
   {
      // Non-default values are written first, so the reset can be seen to replace them.
      preferences.edit().putInt("animespeed_key", 90).putInt("animestop1_key", 3).putInt("animestop2_key", 4).commit();
      click("animereset_key");
      assertEquals(50, preferences.getInt("animespeed_key", 0));
      assertEquals(20, preferences.getInt("animestop1_key", 0));
      assertEquals(8, preferences.getInt("animestop2_key", 0));
   }

   @Test
   public void marketEntrySearchesByPublisherFreeKeywordAndTitle()
   {
      click("marketDolphin_key");
      // The query combines the publisher name, the word free and a keyword.
      assertEquals("market://search?q=pub:\"Sample Publisher\" free Dolphin", shadowOf(activity).getNextStartedActivity().getDataString());
   }
}
