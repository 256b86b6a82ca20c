/*
 * Settings screen that binds the preference XML to the private preferences file the engine reads,
 * so edits reach a running wallpaper through the engine's listener. Clicks are inspected before
 * default handling. A reset entry writes fixed animation values, and any entry whose key starts
 * with "market" builds a store search query and opens it. The query's base keyword depends on a
 * stored paid flag, and known keys append a title or keyword string. The activity also registers
 * itself as a change listener, but its handler does nothing.
 */
package com.synoria.wall.SunriseOceanFree;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

public class WallpaperSettings extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener
{
   @Override
   protected void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      
      // This must come before addPreferencesFromResource, so the inflated preferences read and
      // write this file instead of the default one.
      getPreferenceManager().setSharedPreferencesName("com.synoria.wall.SunriseOceanFree.settings");
      
      addPreferencesFromResource(R.xml.settings);

      getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
   }
   
   @Override
   protected void onDestroy()
   {
      getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
      
      super.onDestroy();
   }
   
   @Override
   public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference)
   {
      if(preference.getKey() != null)
      {
         if(preference.getKey().equals("animereset_key"))
         {
            // Writes to the same file the preference manager uses; commit saves synchronously, so
            // the speed is back to 50 and the two stop values to 20 and 8 once it returns.
            SharedPreferences sp = getSharedPreferences("com.synoria.wall.SunriseOceanFree.settings", Context.MODE_PRIVATE);
            SharedPreferences.Editor spe = sp.edit();
            spe.putInt("animespeed_key", 50);
            spe.putInt("animestop1_key", 20);
            spe.putInt("animestop2_key", 8);
            spe.commit();
         }
         else if(preference.getKey().startsWith("market"))
         {
            // A missing flag reads as false, which selects the free keyword.
            boolean mPaid = getSharedPreferences("com.synoria.wall.SunriseOceanFree.settings", Context.MODE_PRIVATE).getBoolean("mPaid_key", false);
            String strSearch = null;
            if(mPaid == false)
            {
               strSearch = "market://search?q=pub:\"Sample Publisher\"" + " " + getResources().getString(R.string.marketFree_keyword);
            }
            else
            {
               strSearch = "market://search?q=pub:\"Sample Publisher\"" + " " + getResources().getString(R.string.marketPaid_keyword);
            }
            // A market key that matches none of the branches below still opens a search with just
            // the publisher and the base keyword.
            if(preference.getKey().equals("marketDolphin_key"))
            {
               strSearch = strSearch + " " + getResources().getString(R.string.marketDolphin_title);
            }
            else if(preference.getKey().equals("marketDragon_key"))
            {
               strSearch = strSearch + " " + getResources().getString(R.string.marketDragon_title);
            }
            else if(preference.getKey().equals("marketTiger_key"))
            {
               strSearch = strSearch + " " + getResources().getString(R.string.marketTiger_title);
            }
            else if(preference.getKey().equals("marketDinosaur_key"))
            {
               strSearch = strSearch + " " + getResources().getString(R.string.marketDinosaur_title);
            }
            else if(preference.getKey().equals("marketBonji_key"))
            {
               strSearch = strSearch + " " + getResources().getString(R.string.marketBonji_title);
            }
            else if(preference.getKey().equals("marketOther_key"))
            {
               strSearch = strSearch + " " + getResources().getString(R.string.marketOther_keyword);
            }
            else if(preference.getKey().equals("marketJapan_key"))
            {
               strSearch = strSearch + " " + getResources().getString(R.string.marketJapan_keyword);
            }
            // Example: for marketTiger_key with no paid flag, the URI is the publisher query, a
            // space, the free keyword, a space and the tiger title.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(strSearch)));
         }
      }
      
      // Runs for every click, including the ones handled above, so the default handling still
      // applies to them.
      return super.onPreferenceTreeClick(preferenceScreen, preference);
   }

   @Override
   protected void onResume()
   {
      super.onResume();
   }

   /**
    * Registered in onCreate and removed in onDestroy, but it takes no action on any change.
    */
   public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
   {
   }
}
