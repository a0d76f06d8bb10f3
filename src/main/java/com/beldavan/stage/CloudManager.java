/*
 * Keeps CLOUD_MAX clouds stacked upward from a fixed starting cloud. Once a cloud scrolls below
 * the screen or finishes fading, it is moved back to just above the current highest cloud. Each
 * action call advances every cloud's mode (NORMAL, FILTER fade, DELETE), applies the scroll
 * amount, flags clouds that left the screen, and re-places the flagged ones. A re-placed cloud has
 * a one-in-three chance of being recorded so that transferCloud can hand it out once. Other code
 * reads the array through getCloud and switches clouds into FILTER.
 */
package com.beldavan.stage;

import java.util.Random;

public class CloudManager {

	//---------------------------------
	//定数宣言
	//---------------------------------
	public static final float CLOUD_W = 80.0f;
	public static final float CLOUD_H = 40.0f;
	public static final float CLOUD_X = 200.0f;
	public static final float CLOUD_Y = 597.8f;
	public static final int CLOUD_MAX = 20;		//雲の最大数
	public static final float CLOUD_SPACE_Y_MIN = CLOUD_H;	//雲の間隔一番小さい幅
	public static final float CLOUD_SPACE_Y_MAX = 145.18f;	//雲の間隔の一番大きい幅

	//雲のモード
	public static final int NORMAL = 0;
	public static final int FILTER = 1;
	public static final int DELETE = 2;

	public static final int FILTER_SPEED = 30;	//雲をフェードアウトさせるタイミングと時間を決める。値が大きいほど高速

	public static final int DELETE_COUNT = 2;		//フィルタリングと消すタイミングを決める。回数が多いほど遅い

	//カウンター
	public static final int COIN_FLAG = 0;	//コインを出す
	/**
	 * COIN_FLAG and DELETE_COUNTER both address counter slot 0, the slot PlayerManager uses as
	 * JUMP_COUNT, so resetting either clears the cloud's landing tally.
	 */
	public static final int DELETE_COUNTER = 0;


	private Graphics g;

	private BaseObject [] cloud;

	private Random random;
	/**
	 * Index of the last recycled cloud picked for an item, or -1 when none is pending; a newer
	 * pick overwrites one not yet claimed.
	 */
	private int transfer_id = -1;

	//コンストラクタ
	public CloudManager(Graphics g){
		this.g = g;
		this.random = new Random();
		float cloud_x = CLOUD_X * g.getRatioWidth();
		float cloud_y = CLOUD_Y * g.getRatioHeight();
		float cloud_w = CLOUD_W * g.getRatioWidth();
		float cloud_h = CLOUD_H * g.getRatioHeight();
		this.cloud = new BaseObject[CLOUD_MAX];
		this.cloud[0] = new BaseObject(g, ImageRegister.CLOUD, cloud_x, cloud_y, cloud_w, cloud_h);
		for(int i = 1; i < CLOUD_MAX; i++){
			// Truncated width keeps the whole cloud on screen: x runs from 0 to dispWidth -
			// cloud_w - 1.
			cloud_x = this.random.nextInt((int)(g.getDispWidth() - cloud_w));
			// (int)(145.18 - 40) is 105, so the gap is 40 to 144 units times the height ratio;
			// with ratio 1, y 597.8 and a draw of 30, the next cloud sits at 527.8.
			cloud_y = this.cloud[i-1].getY() - ((this.random.nextInt((int)(CLOUD_SPACE_Y_MAX - CLOUD_SPACE_Y_MIN)) + CLOUD_SPACE_Y_MIN)*g.getRatioHeight());
			//雲を画面の外に出ないように置き,縦には一つ前の雲の上に間隔を空けて置く。
			this.cloud[i] = new BaseObject(g, ImageRegister.CLOUD, cloud_x, cloud_y, cloud_w, cloud_h);
			this.cloud[i].setMode(NORMAL);
		}
	}

	//アクション
	public void action(float scroll){
		for(int i = 0; i < CLOUD_MAX; i++){
			if(this.cloud[i] != null){
				switch(this.cloud[i].getMode()){
				case CloudManager.NORMAL:
					break;
				case CloudManager.FILTER:
					// Alpha is 255 after createCloud, so it is 15 after eight calls, then clamped
					// to 0 on the ninth, which switches to DELETE.
					this.cloud[i].setAlpha(this.cloud[i].getAlpha() - FILTER_SPEED);	//FILTER_SPEEDはフェードアウト+時間間隔
					if(this.cloud[i].getAlpha() <= 0){
						this.cloud[i].setAlpha(0);
						this.cloud[i].setMode(DELETE);
					}
					break;
				case CloudManager.DELETE:
					// Setting the flag here lets createCloud, later in this same pass, move the
					// cloud above the top one.
					this.cloud[i].setDeleteFlag(true);
					this.cloud[i].setCount(COIN_FLAG, 0);
					this.cloud[i].setMode(NORMAL);
					break;
				}
				// Scrolling before deleteCloud lets a cloud pushed past the bottom this frame be
				// flagged and recycled in the same iteration.
				scroll(this.cloud[i], scroll);	//雲のスクロール処理
				deleteCloud(this.cloud[i]);		//雲の消去処理
				if(createCloud(this.cloud[i])){	//雲の追加処理
					//追加されたときに,コイン出現フラグを,1/3の確率で建つようにする
					if(this.random.nextInt(3) == 0){
						this.transfer_id = i;
					}
				}
			}
		}
	}

	//描画
	public void draw(){
		for(int i = 0; i < CLOUD_MAX; i++){
			if(this.cloud[i] != null){
				if(this.cloud[i].getVisibleFlag()){
					this.cloud[i].draw(BaseObject.DRAW_ALPHA);
				}
			}
		}
	}

	//スクロール
	public void scroll(BaseObject cloud, float scroll){
		cloud.setY(cloud.getY() + scroll);
	}

	/**
	 * Re-places a flagged cloud above the cloud with the smallest y, using the constructor's
	 * random x and gap, and restores full alpha and NORMAL mode; returns whether it did.
	 */
	public boolean createCloud(BaseObject cloud){
		boolean success = false;		//雲を建てれたらtrueを返す
		if(cloud.getDeleteFlag()){
			int m = 0;
			for(int i = 1; i < CLOUD_MAX; i++){
				if(this.cloud[m] != null && this.cloud[i] != null){
					if(this.cloud[m].getY() > this.cloud[i].getY()){
						m = i;
					}
				}
			}
			float set_x = this.random.nextInt((int)(g.getDispWidth() - cloud.getW()));
			float set_y = this.cloud[m].getY() - (this.random.nextInt((int)(CLOUD_SPACE_Y_MAX - CLOUD_SPACE_Y_MIN)) + CLOUD_SPACE_Y_MIN)*g.getRatioHeight();
			cloud.setX(set_x);
			cloud.setY(set_y);
			cloud.setDeleteFlag(false);
			cloud.setAlpha(255);
			cloud.setMode(NORMAL);
			success = true;
		}
		return success;
	}

	public void deleteCloud(BaseObject cloud){
		if(!cloud.getDeleteFlag()){
			if(cloud.getY() > g.getDispHeight()){
				cloud.setCount(DELETE_COUNTER, 0);
				cloud.setDeleteFlag(true);
			}
		}
	}

	/**
	 * One-shot hand-off: returns the recorded cloud and clears the record, so a second call
	 * returns null until another pick.
	 */
	public BaseObject transferCloud(){
		BaseObject object;
		//アイテムを出現させることができたら,雲を返す
		if(this.transfer_id != -1){
			int id = this.transfer_id;
			this.transfer_id = -1;
			object = this.cloud[id];
		}else{
			//出現できない場合,nullを返す
			object = null;
		}
		return object;
	}

	//getter, setter
	public void setG(Graphics g){
		this.g = g;
	}
	public Graphics getG(){
		return this.g;
	}

	public void setCloud(BaseObject [] cloud){
		this.cloud = cloud;
	}
	public BaseObject [] getCloud(){
		return this.cloud;
	}
}
