/*
 * Draws the game's images and rectangles on the SurfaceHolder's canvas, addressing images by their
 * ImageRegister number and placing them in display pixels. Each frame needs lock() before any draw
 * call, since those calls use the canvas lock() took, and unlock() afterwards to post it. Display
 * size and scale ratios are read from the StageActivity that the context is cast to.
 */
package com.beldavan.stage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.SurfaceHolder;

// サーフェスへの描画
public class Graphics {
	private SurfaceHolder holder;
	private Canvas canvas;
	private Paint paint;

	private StageActivity activity;

	// ImageRegisterの番号順の画像
	private Drawable [] image;

	public Graphics(SurfaceHolder holder, Context context){
		this.holder = holder;
		// The context must be a StageActivity, or this cast throws ClassCastException.
		this.activity = (StageActivity) context;
		this.paint = new Paint();
		this.image = new ImageRegister(context).getImage();
	}

	//----------------------------------------
	// 画面のロックとロック解除(1フレームに1回)
	//----------------------------------------
	public void lock(){
		canvas = holder.lockCanvas();
	}

	public void unlock(){
		holder.unlockCanvasAndPost(canvas);
	}

	//----------------------------------------
	// 画像を矩形に引き伸ばして描く
	//----------------------------------------
	public void drawImage(int id, int x, int y, int w, int h){
		// 255 is the opaque alpha.
		drawImage(id, x, y, w, h, 255);
	}

	// 透明度(0〜255)を付けて描く
	public void drawImage(int id, int x, int y, int w, int h, int alpha){
		// The drawables of one resource share their state, so the alpha is put back after use.
		image[id].setBounds(x, y, x + w, y + h);
		image[id].setAlpha(alpha);
		image[id].draw(canvas);
		image[id].setAlpha(255);
	}

	// 四角形を描く
	public void drawSquare(int x, int y, int w, int h, int color, boolean fill){
		paint.setColor(color);
		paint.setStyle(fill ? Paint.Style.FILL : Paint.Style.STROKE);
		// w and h are turned into the right and bottom edges, so the rectangle covers x to x + w
		// and y to y + h.
		canvas.drawRect(x, y, x + w, y + h, paint);
	}

	//----------------------------------------
	//getter
	//----------------------------------------
	public int getDispWidth(){
		return activity.getDispWidth();
	}

	public int getDispHeight(){
		return activity.getDispHeight();
	}

	public float getRatioWidth(){
		return activity.getRatioWidth();
	}

	public float getRatioHeight(){
		return activity.getRatioHeight();
	}

	// ゲーム画面の下端(これより下に落ちるとゲームオーバー)
	public int getGameHeight(){
		// The reference view height times the height ratio, truncated toward zero.
		return (int)(StageLayout.VIEW_HEIGHT * activity.getRatioHeight());
	}
}
