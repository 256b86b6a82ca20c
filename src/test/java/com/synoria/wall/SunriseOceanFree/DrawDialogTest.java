/*
 * Checks that the buy button, the no-thanks button and cancelling each finish the trial prompt
 * activity, and that only buying opens a store page.
 */
package com.synoria.wall.SunriseOceanFree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DrawDialogTest
{
   /**
    * setup takes the activity through to resumed, so its dialog is already shown when the field
    * below reads the latest dialog, which makes this field order required.
    */
   private final DrawDialog activity = Robolectric.buildActivity(DrawDialog.class).setup().get();

   private final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();

   private void click(final int button)
   {
      dialog.getButton(button).performClick();
      // Idling the main looper runs the work the click posted before the test asserts.
      shadowOf(Looper.getMainLooper()).idle();
   }

   @Test
   public void buyOpensTheFullVersionsStorePageAndFinishes()
   {
      click(AlertDialog.BUTTON_POSITIVE);
      // The package in the store link has no "Free" ending, so the link leads to the full build.
      assertEquals("market://details?id=com.synoria.wall.SunriseOcean", shadowOf(activity).getNextStartedActivity().getDataString());
      assertTrue(activity.isFinishing());
   }

   @Test
   public void noThanksFinishes()
   {
      click(AlertDialog.BUTTON_NEGATIVE);
      assertNull(shadowOf(activity).getNextStartedActivity());
      assertTrue(activity.isFinishing());
   }

   @Test
   public void cancelFinishes()
   {
      dialog.cancel();
      shadowOf(Looper.getMainLooper()).idle();
      assertTrue(activity.isFinishing());
   }
}
