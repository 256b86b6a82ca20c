/*
 * Shows a cancelable trial prompt as soon as the activity is created; the activity draws nothing
 * itself and exists only to host the dialog. The positive button hands off to the store-opening
 * listener, while the negative button and cancelling both just finish the activity.
 */
package com.synoria.wall.SunriseOceanFree;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

public class DrawDialog extends Activity
{
   @Override
   public void onCreate(Bundle bundle)
   {
      super.onCreate(bundle);

      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setTitle(getResources().getString(R.string.trial_title));
      builder.setMessage(getResources().getString(R.string.trial_text));
      builder.setPositiveButton(getResources().getString(R.string.trial_ok), new OpenMarketClickListener(this));
      builder.setNegativeButton(getResources().getString(R.string.trial_cancel), new FinishClickListener(this));
      // Without this, backing out of the dialog would dismiss it but leave the empty activity
      // open.
      builder.setOnCancelListener(new DrawDialogCancelListener(this));
      builder.setCancelable(true);
      AlertDialog alertDialog = builder.create();
      alertDialog.show();
   }
}
