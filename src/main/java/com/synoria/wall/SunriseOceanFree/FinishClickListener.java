/*
 * Finishes the DrawDialog activity on click; the which argument is ignored, so any button it is
 * attached to closes the activity.
 */
package com.synoria.wall.SunriseOceanFree;

import android.content.DialogInterface;

final class FinishClickListener implements DialogInterface.OnClickListener
{
   private DrawDialog dialog = null;

   FinishClickListener(DrawDialog d)
   {
      dialog = d;
   }

   @Override
   public final void onClick(final DialogInterface dialogInterface, final int which)
   {
      dialog.finish();
   }
}
