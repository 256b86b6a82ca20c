/*
 * The wallpaper engine first calls updatePreference with a null key to load every setting, then
 * reports the surface size and offsets, then calls start, stop and the visibility, touch and tap
 * handlers. Each of those handlers either redraws once through drawFrame or calls animate, which
 * sets a deadline and posts the shared frame Runnable on the main looper. nextFrame moves the sun
 * while the deadline lies ahead and posts itself again every FRAME_MILLIS, but only while started
 * and visible are both true. drawFrame reads width, height, xPixelOffset and rise and draws
 * nothing unless the renderer is started and visible.
 */
package com.synoria.wall.Library;

import android.app.WallpaperManager;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

/**
 * Draws the sun rising from behind the sea on a wallpaper engine's surface, while the surface
 * exists and the wallpaper is visible, for the seconds the settings give after a start, a
 * visibility change, a touch or a tap.
 */
public class WallpaperRenderer
{
   /**
    * Delay between frames in milliseconds, so about 25 frames a second.
    */
   private static final long FRAME_MILLIS = 40;

   // Part of the full rise that one frame moves the sun at speed 1.
   private static final float STEP_PER_SPEED = 0.0001f;

   private final WallpaperService.Engine engine;

   private final SharedPreferences preferences;

   private final boolean free;

   private final Handler handler = new Handler(Looper.getMainLooper());

   /**
    * One Runnable is kept for every post so that removeCallbacks can find and cancel the pending
    * frame, which a new lambda for each post would not match.
    */
   private final Runnable frame = this::nextFrame;

   private final Bitmap sky, sun, sea;

   private int width = 0, height = 0, xPixelOffset = 0;

   // Set by updatePreference, which the engine first calls with a null key.
   private int speed = 0, stop1 = 0, stop2 = 0;

   /**
    * started follows start and stop, visible follows handleVisibilityChange, and trialShown lets
    * the prompt come at most once for this renderer.
    */
   private boolean started = false, visible = false, trialShown = false;

   /**
    * Uptime in milliseconds until which frames keep moving the sun.
    */
   private long animateUntil = 0;

   // 0 when the sun is behind the sea, 1 when it touches the top of the sky
   private float rise = 0;

   public WallpaperRenderer(final WallpaperService.Engine engine, final Resources resources, final SharedPreferences preferences, final String packageName)
   {
      this.engine = engine;
      this.preferences = preferences;
      // Only the free build shows the trial prompt.
      this.free = packageName.endsWith("Free");
      // The library has no R of its own, so its art is looked up by name in the app's package.
      this.sky = BitmapFactory.decodeResource(resources, resources.getIdentifier("sky", "drawable", packageName));
      this.sun = BitmapFactory.decodeResource(resources, resources.getIdentifier("sun", "drawable", packageName));
      this.sea = BitmapFactory.decodeResource(resources, resources.getIdentifier("sea", "drawable", packageName));
   }

   /** Reads the setting under key, or every setting when key is null. */
   public void updatePreference(final String key)
   {
      // A null key loads all three values. The defaults 50, 20 and 8 are the same values the
      // settings reset writes back.
      if(key == null || key.equals("animespeed_key"))
      {
         speed = preferences.getInt("animespeed_key", 50);
      }
      if(key == null || key.equals("animestop1_key"))
      {
         stop1 = preferences.getInt("animestop1_key", 20);
      }
      if(key == null || key.equals("animestop2_key"))
      {
         stop2 = preferences.getInt("animestop2_key", 8);
      }
   }

   public void setSurfaceSize(final int width, final int height)
   {
      this.width = width;
      this.height = height;
      drawFrame();
   }

   /**
    * Only the pixel offset moves the sun, and the frame is redrawn at once so scrolling shows even
    * when no animation runs.
    */
   public void setOffsets(final float xOffset, final float xOffsetStep, final float yOffsetStep, final int xPixelOffset)
   {
      this.xPixelOffset = xPixelOffset;
      drawFrame();
   }

   public void start()
   {
      started = true;
      animate(stop1);
   }

   public void stop()
   {
      started = false;
      // Clearing started stops drawFrame from drawing and stops nextFrame from posting again, and
      // removing the callback drops a frame that is already queued.
      handler.removeCallbacks(frame);
   }

   public void handleTouch(final MotionEvent event)
   {
      // Only the press starts the animation, so the move and up events of the same touch do not
      // start it again.
      if(event.getAction() == MotionEvent.ACTION_DOWN)
      {
         animate(stop2);
      }
   }

   public void handleCommand(final String action)
   {
      if(WallpaperManager.COMMAND_TAP.equals(action))
      {
         animate(stop2);
      }
   }

   /** Returns true when the trial prompt is to be shown: the first time the free build is seen. */
   public boolean handleVisibilityChange(final boolean visible)
   {
      this.visible = visible;
      // Hiding cancels the queued frame and never asks for the prompt.
      if(visible == false)
      {
         handler.removeCallbacks(frame);
         return false;
      }
      animate(stop1);
      // trialShown is set on every build, so a free build asks only on its first showing.
      boolean showTrial = free && trialShown == false;
      trialShown = true;
      return showTrial;
   }

   /** Draws one frame, moving the sun first while the animation runs, and schedules the next. */
   private void nextFrame()
   {
      // The deadline is checked once, so the frame that finds it passed still draws once but no
      // longer moves the sun.
      boolean animating = SystemClock.uptimeMillis() < animateUntil;
      if(animating)
      {
         // Example at the default speed 50: each frame adds 0.005, so a full rise takes 200
         // frames, about 8 seconds. Taking the result modulo 1 wraps it back to 0, which puts the
         // sun behind the sea again. At speed 0 the sun stays still, but frames are still drawn
         // until the deadline.
         rise = (rise + speed * STEP_PER_SPEED) % 1;
      }
      drawFrame();
      // Without this check, frames would keep being posted after stop or while hidden.
      if(animating && started && visible)
      {
         handler.postDelayed(frame, FRAME_MILLIS);
      }
   }

   private void animate(final int seconds)
   {
      // Each call sets the deadline from now and does not extend the old one. The 1000L keeps the
      // product in long arithmetic.
      animateUntil = SystemClock.uptimeMillis() + seconds * 1000L;
      // Removing before posting keeps a single chain of frames; otherwise every call would add
      // another chain and the sun would rise faster.
      handler.removeCallbacks(frame);
      handler.post(frame);
   }

   private void drawFrame()
   {
      if(started == false || visible == false)
      {
         return;
      }
      SurfaceHolder holder = engine.getSurfaceHolder();
      Canvas canvas = holder.lockCanvas();
      // A null canvas means there is no surface to draw on, and there is nothing to unlock.
      if(canvas == null)
      {
         return;
      }
      // Example on a 100 by 200 surface: seaTop is about 133.3, radius is 12.5 and sunX is 50 plus
      // the offset. At rise 0, sunY is about 145.8, so the sun lies below seaTop behind the sea.
      // At rise 1, sunY is 12.5, so the sun's top touches the top of the sky.
      float seaTop = height * 2 / 3f;
      float radius = Math.min(width, height) / 8f;
      float sunX = width / 2f + xPixelOffset;
      float sunY = seaTop + radius - rise * seaTop;
      // Sky and sea span the whole width; the sun, drawn before the sea, scrolls with the home screen.
      canvas.drawBitmap(sky, null, new RectF(0, 0, width, seaTop), null);
      canvas.drawBitmap(sun, null, new RectF(sunX - radius, sunY - radius, sunX + radius, sunY + radius), null);
      canvas.drawBitmap(sea, null, new RectF(0, seaTop, width, height), null);
      holder.unlockCanvasAndPost(canvas);
   }
}
