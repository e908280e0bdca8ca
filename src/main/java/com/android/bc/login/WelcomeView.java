/*
 * Shows a splash screen on a SurfaceView: a background thread fades one centered bitmap in over a
 * black fill and holds it. Then, on the main thread, it opens the local password dialog if a
 * password is set, or else starts the loading activity. surfaceCreated starts that thread once,
 * and the thread does the drawing itself by locking the surface canvas and calling onDraw. The
 * current bitmap, its position and its alpha pass between them through fields.
 */
package com.android.bc.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.android.bc.R;
import com.android.bc.global.GlobalApplication;

public class WelcomeView extends SurfaceView implements SurfaceHolder.Callback
{
	Paint paint;
	WelcomeActivity activity;
	/**
	 * Logo alpha, 0 to 255, written by the animation thread and read in onDraw.
	 */
	int currentAlpha = 0;
	//Logo素材
	Bitmap[] logos;
	//当前应该绘制的LOGO
	Bitmap currentLogo;
	int currentX;
	int currentY;
	int screenWidth = GlobalApplication.getInstance().getScreenWidth();
	int screenHeight = GlobalApplication.getInstance().getScreenHeight();
	/**
	 * Milliseconds between fade frames.
	 */
	int sleepSpan = 50;
	/**
	 * Stops a second surfaceCreated call, for example after the surface is recreated, from
	 * starting another animation.
	 */
	boolean animationStarted = false;

	public WelcomeView(Context context) {
		super(context);
		// The context must be a WelcomeActivity; the view calls back into it when the animation
		// ends.
		activity = (WelcomeActivity) context;
		getHolder().addCallback(this);
		paint = new Paint();
		paint.setAntiAlias(true);
		logos = new Bitmap[1];
		logos[0] = BitmapFactory.decodeResource(activity.getResources(), R.drawable.bnkjs);
	}

	public WelcomeView(Context context, AttributeSet attr) {
		super(context, attr);
		activity = (WelcomeActivity) context;
		getHolder().addCallback(this);
		paint = new Paint();
		paint.setAntiAlias(true);
		logos = new Bitmap[1];
		logos[0] = BitmapFactory.decodeResource(activity.getResources(), R.drawable.bnkjs);
	}

	@Override
	public void onDraw(Canvas canvas) {
		paint.setColor(Color.BLACK);
		paint.setAlpha(255);
		// 绘制背景
		canvas.drawRect(0, 0, screenWidth, screenHeight, paint);
		// 绘制LOGO
		if (currentLogo != null) {
			paint.setAlpha(currentAlpha);
			canvas.drawBitmap(currentLogo, currentX, currentY, paint);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (animationStarted) {
			return;
		}
		animationStarted = true;
		new Thread() {
			@Override
			@SuppressLint("WrongCall")
			public void run() {
				// 循环绘制每幅图片
				for (Bitmap bm : logos) {
					// 设置当前应该绘制的LOGO图片
					currentLogo = bm;
					// 设置当前应该绘制的图片位置：居中
					currentX = screenWidth / 2 - bm.getWidth() / 2;
					// Centers the bitmap: on a 1080-wide screen a 400-wide logo gets x = 540 - 200
					// = 340.
					currentY = screenHeight / 2 - bm.getHeight() / 2;
					// 绘制淡入
					for (int i = 10;i<255; i+=10) {
						currentAlpha = i;
						if (currentAlpha < 0) {
							currentAlpha = 0;
						}
						SurfaceHolder myholder = getHolder();
						// Any exception while drawing is swallowed and that frame is skipped; the
						// canvas is posted only if one was obtained.
						Canvas canvas = myholder.lockCanvas();
						try {
							synchronized (myholder) {
								onDraw(canvas);// 绘制
							}
						} catch (Exception e) {
						} finally {
							if (canvas != null) {
								myholder.unlockCanvasAndPost(canvas);
							}
						}
						try {
							// 绘制完毕，延迟
							if(i + 10 >= 255){
								Thread.sleep(3000);
							}
							Thread.sleep(sleepSpan);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				// 动画结束，显示密码框或进入加载界面
				new Handler(activity.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
	    				Boolean isSetLocalPassword = GlobalApplication.getInstance().getLocalPasswordManager().getIsSetPassword();
	    				if(isSetLocalPassword){
	    					activity.getPasswordDialog().showDialog();
	    				}else{
	    					activity.startLoadingActivity();
	    				}
					}
				});
			}

		}.start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder arg0) {
	}

}
