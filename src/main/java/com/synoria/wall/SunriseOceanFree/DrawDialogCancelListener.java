/*
 * Finishes the DrawDialog activity when its prompt is cancelled, so the host activity ends
 * together with the dismissed dialog.
 */
package com.synoria.wall.SunriseOceanFree;

import android.content.DialogInterface;

final class DrawDialogCancelListener implements DialogInterface.OnCancelListener
{
   private DrawDialog dialog = null;

   DrawDialogCancelListener(DrawDialog d)
   {
      dialog = d;
   }

   @Override
   public final void onCancel(final DialogInterface dialogInterface)
   {
      dialog.finish();
   }
}
