package com.synoria.wall.SunriseOceanFree;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class OpenMarketClickListener implements DialogInterface.OnClickListener
{
   private DrawDialog dialog = null;

   OpenMarketClickListener(DrawDialog d)
   {
      dialog = d;
   }

   @Override
   public final void onClick(final DialogInterface dialogInterface, final int which)
   {
      // Opens the store listing for com.synoria.wall.SunriseOcean, a different package from this one,
      // then finishes the trial activity.
      Uri uri = Uri.parse("market://details?id=com.synoria.wall.SunriseOcean");
      Intent intent = new Intent(Intent.ACTION_VIEW, uri);
      dialog.startActivity(intent);
      dialog.finish();
   }
}
