/*
 * The tests start the wallpaper service through Robolectric and drive the engine it creates
 * through the callbacks Android uses. Most of them swap the engine's renderer, by reflection, for
 * one that draws on a 100 by 200 bitmap. They then advance the main looper clock and either count
 * finished frames or find the sun's top edge in the bitmap.
 */
package com.synoria.wall.SunriseOceanFree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.synoria.wall.Library.WallpaperRenderer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Starts the wallpaper service as Android does and drives its engine and renderer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SunriseEngineTest
{
   private final WallSunriseOceanFree service = Robolectric.setupService(WallSunriseOceanFree.class);

   /**
    * The same settings file that WallpaperSettingsTest reads, so values written here reach the
    * engine.
    */
   private final SharedPreferences preferences = service.getSharedPreferences("com.synoria.wall.SunriseOceanFree.settings", Context.MODE_PRIVATE);

   /**
    * The size matches the one show passes to onSurfaceChanged, so the renderer's coordinates fit
    * this bitmap.
    */
   private final Bitmap bitmap = Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888);

   /**
    * Counts calls to unlockCanvasAndPost, that is, frames that were fully drawn.
    */
   private int frames = 0;

   // Robolectric gives an engine's own surface no canvas, so the renderer draws on this bitmap.
   private final SurfaceHolder bitmapHolder = new SurfaceHolder()
   {
      public Canvas lockCanvas()
      {
         return new Canvas(bitmap);
      }

      public void unlockCanvasAndPost(final Canvas canvas)
      {
         frames++;
      }

      public void addCallback(final Callback callback) { }
      public void removeCallback(final Callback callback) { }
      public boolean isCreating() { return false; }
      public void setType(final int type) { }
      public void setFixedSize(final int width, final int height) { }
      public void setSizeFromLayout() { }
      public void setFormat(final int format) { }
      public void setKeepScreenOn(final boolean screenOn) { }
      public Canvas lockCanvas(final Rect dirty) { return lockCanvas(); }
      public Rect getSurfaceFrame() { return null; }
      public Surface getSurface() { return null; }
   };

   private static void run(final long millis)
   {
      // Advances the paused main looper clock, and with it the uptime the renderer compares
      // against its deadline, running every frame that falls due.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
   }

   /** SunriseEngine as the service makes it, drawing on the bitmap, its surface made and shown. */
   private SunriseEngine shownEngine() throws Exception
   {
      SunriseEngine engine = (SunriseEngine) service.onCreateEngine();
      // This engine exists only to hand out bitmapHolder to the renderer.
      WallpaperService.Engine bitmapEngine = service.new Engine()
      {
         @Override
         public SurfaceHolder getSurfaceHolder()
         {
            return bitmapHolder;
         }
      };
      Field renderer = SunriseEngine.class.getDeclaredField("renderer");
      renderer.setAccessible(true);
      renderer.set(engine, new WallpaperRenderer(bitmapEngine, service.getResources(), preferences, service.getPackageName()));
      // A null key loads every setting, as the renderer needs before it draws.
      engine.onSharedPreferenceChanged(preferences, null);
      show(engine);
      return engine;
   }

   /** Calls the engine as Android does when it makes the surface and shows the wallpaper. */
   private static void show(final WallpaperService.Engine engine)
   {
      SurfaceHolder holder = engine.getSurfaceHolder();
      engine.onCreate(holder);
      engine.onSurfaceCreated(holder);
      engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, 100, 200);
      engine.onVisibilityChanged(true);
   }

   /** The topmost row of column x where the sun shows, or -1. */
   private int sunTop(final int x)
   {
      for(int y = 0; y < bitmap.getHeight(); y++)
      {
         // A pixel counts as sun when its red channel is above 200.
         if(Color.red(bitmap.getPixel(x, y)) > 200)
         {
            return y;
         }
      }
      return -1;
   }

   @Test
   public void serviceStartsTheTrialPromptOnce()
   {
      WallpaperService.Engine engine = service.onCreateEngine();
      show(engine);
      Intent intent = shadowOf(service).getNextStartedActivity();
      assertEquals(DrawDialog.class.getName(), intent.getComponent().getClassName());
      assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags());
      engine.onVisibilityChanged(false);
      // Hiding and showing again must not start the prompt a second time.
      engine.onVisibilityChanged(true);
      assertNull(shadowOf(service).getNextStartedActivity());
   }

   @Test
   public void destroyedEngineStopsListeningToTheSettings() throws Exception
   {
      WallpaperService.Engine engine = service.onCreateEngine();
      engine.onDestroy();
      // Reads the preferences' private listener map to see that the engine's listener was removed.
      Field listeners = preferences.getClass().getDeclaredField("mListeners");
      listeners.setAccessible(true);
      assertTrue(((Map<?, ?>) listeners.get(preferences)).isEmpty());
   }

   @Test
   public void sunRisesAtTheSpeedInTheSettingsFileAndScrollsWithTheHomeScreen() throws Exception
   {
      SunriseEngine engine = shownEngine();
      // At speed 50, one second of frames raises the sun by about 0.125 of seaTop, roughly 17
      // pixels. Its top therefore moves up, and the 20-second default stop keeps it moving.
      run(1000);
      int top = sunTop(50);
      run(1000);
      assertTrue(top != -1 && sunTop(50) < top);
      top = sunTop(50);
      // Committing calls the engine's listener. At speed 0 frames still come but rise stays the
      // same, so the top does not move.
      preferences.edit().putInt("animespeed_key", 0).commit();
      run(1000);
      assertEquals(top, sunTop(50));
      // An offset of -30 moves the sun's center from x 50 to x 20. Column 50 is then 30 pixels
      // away, more than the 12.5 radius.
      engine.onOffsetsChanged(0.5f, 0, 0.5f, 0, -30, 0);
      assertEquals(top, sunTop(20));
      assertEquals(-1, sunTop(50));
   }

   @Test
   public void framesComeOnlyWhileAnimatingVisibleAndOnASurface() throws Exception
   {
      // These are written before shownEngine so that its null-key load picks them up: 1 second
      // after showing and 2 seconds after a touch or tap.
      preferences.edit().putInt("animestop1_key", 1).putInt("animestop2_key", 2).commit();
      SunriseEngine engine = shownEngine();
      // 1.5 seconds passes the 1-second deadline, after which no further frames must come.
      run(1500);
      int drawn = frames;
      run(1000);
      assertEquals(drawn, frames);
      engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
      run(1500);
      assertTrue(frames > drawn);
      // After this the 2-second touch deadline has passed.
      run(1000);
      drawn = frames;
      run(1000);
      assertEquals(drawn, frames);
      engine.onCommand(WallpaperManager.COMMAND_TAP, 0, 0, 0, null, false);
      run(500);
      assertTrue(frames > drawn);
      engine.onVisibilityChanged(false);
      drawn = frames;
      // While hidden, the touch still posts a frame, but it neither draws nor posts again.
      engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
      run(1000);
      assertEquals(drawn, frames);
      engine.onVisibilityChanged(true);
      // With the surface gone, a tap draws nothing even though the wallpaper is visible.
      engine.onSurfaceDestroyed(engine.getSurfaceHolder());
      drawn = frames;
      engine.onCommand(WallpaperManager.COMMAND_TAP, 0, 0, 0, null, false);
      run(1000);
      assertEquals(drawn, frames);
   }
}
