/*
 * Holds one on-screen object's image number, float position, size, speed, mode, alpha and flags,
 * and draws it through the shared Graphics. Managers move it by writing x, y and the speeds, and
 * drawing truncates those floats to int pixels.
 */
package com.beldavan.stage;

// 画面に出す物体(プレイヤー、雲、コイン、巻物、ボタン)
public class BaseObject {

	//--------------------------------
	//定数宣言
	//--------------------------------
	// draw(int)で透明度を付けて描く
	public static final int DRAW_ALPHA = 2;

	/**
	 * Size of the count array, so setCount and getCount take only slots 0 and 1; any other slot
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public static final int COUNT_MAX = 2;

	private Graphics g;
	private int id;

	/**
	 * Kept as floats so fractional moves can add up across frames; draw casts them to int, e.g. x
	 * 10.9 is drawn at 10.
	 */
	private float x, y;
	private float w, h;
	private float x_speed, y_speed;

	private int mode;
	/**
	 * Starts at 255 (opaque) and is used only by draw(DRAW_ALPHA).
	 */
	private int alpha;
	private boolean delete_flag;
	private boolean visible_flag;

	private int [] count;

	public BaseObject(Graphics g, int id, float x, float y, float w, float h){
		this.g = g;
		this.id = id;
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
		this.mode = 0;
		this.alpha = 255;
		this.delete_flag = false;
		this.visible_flag = true;
		this.count = new int[COUNT_MAX];
	}

	//描画
	public void draw(){
		g.drawImage(id, (int)x, (int)y, (int)w, (int)h);
	}

	/**
	 * Any type other than DRAW_ALPHA draws fully opaque, ignoring alpha.
	 */
	public void draw(int type){
		if(type == DRAW_ALPHA){
			g.drawImage(id, (int)x, (int)y, (int)w, (int)h, alpha);
		}else{
			draw();
		}
	}

	//---------------------------
	//getter, setter
	//---------------------------
	public void setId(int id){
		this.id = id;
	}
	public void setX(float x){
		this.x = x;
	}
	public float getX(){
		return this.x;
	}
	public void setY(float y){
		this.y = y;
	}
	public float getY(){
		return this.y;
	}
	public float getW(){
		return this.w;
	}
	public float getH(){
		return this.h;
	}
	public void setXSpeed(float x_speed){
		this.x_speed = x_speed;
	}
	public float getXSpeed(){
		return this.x_speed;
	}
	public void setYSpeed(float y_speed){
		this.y_speed = y_speed;
	}
	public float getYSpeed(){
		return this.y_speed;
	}
	public void setMode(int mode){
		this.mode = mode;
	}
	public int getMode(){
		return this.mode;
	}
	public void setAlpha(int alpha){
		this.alpha = alpha;
	}
	public int getAlpha(){
		return this.alpha;
	}
	public void setDeleteFlag(boolean delete_flag){
		this.delete_flag = delete_flag;
	}
	public boolean getDeleteFlag(){
		return this.delete_flag;
	}
	public void setVisibleFlag(boolean visible_flag){
		this.visible_flag = visible_flag;
	}
	public boolean getVisibleFlag(){
		return this.visible_flag;
	}
	public void setCount(int slot, int count){
		this.count[slot] = count;
	}
	public int getCount(int slot){
		return this.count[slot];
	}
}
