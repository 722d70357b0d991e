/*
 * Draws fading particle trails under touch points on a transparent surface above the window. The
 * finger methods only post work to a HandlerThread created with the surface, so the finger map
 * changes and frames are drawn on that one thread. Each finger owns particles with position,
 * velocity, acceleration and life; draw renders and advances them, drops spent ones and reposts
 * itself every 25 ms while active is true. A lifted finger is removed once its particles are gone,
 * and the loop stops when none remain.
 */
package com.jallaren.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.jallaren.R;
import com.jallaren.Setting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class FingerRenderView extends SurfaceView {
	/**
	 * Bound to drawThread's looper; null until the surface is first created, and the finger
	 * methods return early while it is null.
	 */
	Handler handler;

	HandlerThread drawThread;
	Canvas canvas = null;
	Bitmap bitmapp;
	Paint point_paint;
	Random random;
	HashMap<Integer, Finger> fingers = new HashMap<Integer, Finger>();
	/**
	 * True while a draw loop is scheduled; fingerDown starts one only when it is false.
	 */
	protected boolean active = false;
	private Context context;

	public FingerRenderView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		this.context = context;
		random = new Random();
		updateEffect();
		// Layering the surface on top with a translucent format lets transparent pixels show the
		// views beneath.
		setZOrderOnTop(true);

		getHolder().setFormat(PixelFormat.TRANSLUCENT);
		getHolder().addCallback(new SurfaceHolder.Callback() {

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				try {
					drawThread.quit();
					drawThread=null;
					active = false;
				} catch (Exception e2) {

				}

			}

			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				try {
					if (drawThread == null) {
						drawThread = new HandlerThread("Finger Renderer");
						drawThread.start();
						handler = new Handler(drawThread.getLooper());
					}
					point_paint = new Paint();
				} catch (Exception e) {
				} catch (OutOfMemoryError e) {
				}

			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format,
					int width, int height) {
				try {
					// Clears the new surface once so no stale frame stays visible.
					canvas = getHolder().lockCanvas();
					canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
					getHolder().unlockCanvasAndPost(canvas);
				} catch (Exception e) {
				}

			}
		});
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		if (visibility == VISIBLE) {
			active = false;
		}
	}

	/**
	 * Recycles the previous bitmap, then loads the built-in star for "star" or else a local file.
	 * Live particles keep the old reference, which draw skips once recycled.
	 */
	public void updateEffect() {
		try {
			if (bitmapp != null && !bitmapp.isRecycled()) {
				bitmapp.recycle();
				bitmapp = null;
			}
		} catch (Exception e) {
		}
		String path=Setting.GetConfig(context, "MobileEffectPath", "star");
		if (path.equals("star")) {
			bitmapp = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.star);
		} else {
			bitmapp = Setting.getLocalBitmap(path);
		}
	}

	public FingerRenderView(Context context) {
		this(context, null);
	}

	public void fingerDown(final int fingerID, final float downX,
			final float downY) {
		try {
			if (handler == null || drawThread.isInterrupted()) {
				return;
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					// A down with an id already in the map replaces that finger and its particles.
					Finger finger = new Finger();
					finger.x = downX;
					finger.y = downY;
					finger.initParticle(15, downX, downY);
					fingers.put(fingerID, finger);

					if (!active) {
						active = true;
						draw();
					}
				}
			});
		} catch (Exception e) {
		}

	}

	public void fingerMove(final int fingerID, final float movingX,
			final float movingY) {
		try {
			if (handler == null || drawThread.isInterrupted()) {
				return;
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					Finger finger = fingers.get(fingerID);
					if (finger == null)
						return;
					// Only a finger not yet lifted takes new positions; each move adds two
					// particles.
					if (finger.status == 0) {
						finger.x = movingX;
						finger.y = movingY;
						synchronized (finger.particles) {
							finger.initParticle(2, movingX, movingY);
						}
					}
				}
			});
		} catch (Exception e) {
		}

	}

	public void fingerUp(final int fingerID) {
		try {
			if (handler == null || drawThread.isInterrupted()) {
				return;
			}
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					Finger finger = fingers.get(fingerID);
					if (finger != null)
						finger.status = 1;
				}
			}, 50);
		} catch (Exception e) {
		}

	}

	/**
	 * Each frame draws every particle into its width-by-height box at its own alpha, then moves it
	 * by its velocity, changes velocity by acceleration and lowers life by 0.08. Life 0.7 lasts 9
	 * frames and 1.4 lasts 18, at least 225 to 450 ms.
	 */
	public void draw() {
		try {
			canvas = getHolder().lockCanvas();
			// no surface to draw on: stop without scheduling the next frame
			if (canvas == null) {
				return;
			}
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

			for (Finger finger : fingers.values()) {
				for (int i = 0; i < finger.particles.size(); i++) {
					Finger.FingerParticle p = finger.particles.get(i);
					point_paint.setAlpha(p.alpha);
					if (p.bmp != null && !p.bmp.isRecycled()) {
						canvas.drawBitmap(p.bmp, null, new RectF(p.x, p.y,
								p.x + p.width, p.y + p.height), point_paint);
					}

					p.x += p.sx;
					p.y += p.sy;
					p.sx += p.dx;
					p.sy += p.dy;
					p.life -= 0.08f;
					if (p.life <= 0) {
						synchronized (finger.particles) {
							finger.particles.remove(p);
							// Stepping back keeps the particle that slid into slot i from being
							// skipped.
							i--;
						}
					}
				}
			}
			Integer removeFingerId = null;

			// One finished finger is found per frame and removed after the loop, since removing
			// during keySet iteration would throw ConcurrentModificationException.
			for (Integer id : fingers.keySet()) {
				Finger finger = fingers.get(id);
				if (finger.status == 1
						&& finger.particles.size() == 0) {
					removeFingerId = id;
					break;
				}
			}
			if (removeFingerId != null) {
				fingers.remove(removeFingerId);
				if (fingers.size() == 0) {
					canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
					active = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Posting in finally releases the surface even when the frame failed.
			try {
				if (canvas != null) {
					getHolder().unlockCanvasAndPost(canvas);
				}
			} catch (Exception e2) {
			}

		}
		if (active) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					draw();
				}
			}, 25);
		}
	}

	class Finger {
		float x;
		float y;
		/**
		 * 0 while touching, 1 after fingerUp.
		 */
		int status;
		List<FingerParticle> particles = new ArrayList<Finger.FingerParticle>();

		class FingerParticle {
			Bitmap bmp;
			int width;
			int height;
			int color;
			float life = 1.0f;
			float x;
			float y;
			float sx;
			float sy;
			float dx;
			float dy;
			int alpha;
		}

		/**
		 * Particles share the current bitmapp. Life falls in 0.7 to 1.4, velocity components in -4
		 * to 4, acceleration in -0.5 to 0.5; height keeps 31:24 with integer division, so width 40
		 * gives 30.
		 */
		public void initParticle(int num, float initX, float initY) {
			for (int i = 0; i < num; i++) {
				FingerParticle p = new FingerParticle();
				p.alpha = Setting.getRandomNumber(100, 255);
				p.bmp = bitmapp;
				p.life = random.nextFloat() * 0.7f + 0.7f;
				p.x = initX;
				p.y = initY;
				p.width = Setting.getRandomNumber(Setting.int10, Setting.int60);
				p.height = p.width * 24 / 31;
				p.sx = random.nextFloat() * 8 - 4;
				p.sy = random.nextFloat() * 8 - 4;
				p.dx = random.nextFloat() * 1 - 0.5f;
				p.dy = random.nextFloat() * 1 - 0.5f;
				particles.add(p);
			}
		}
	}
}
