/*
 * Holds a pool of COIN_MAX coins that wait, flagged as deleted, at the screen's bottom-right
 * corner until createCoin drops one onto a cloud. Active coins move with the scroll, fall under
 * gravity and are parked again once below the screen. hitCloud stops each coin on the nearest
 * NORMAL cloud beneath it. The delete flag doubles as the free-slot marker, and getCoin exposes
 * the array so the player's collision code can flag collected coins.
 */
package com.beldavan.stage;

public class CoinManager {

	private Graphics g;

	private BaseObject [] coin;

	//-----------------------------------------
	//定数宣言
	//-----------------------------------------
	public static final float COIN_W = 25.0f;
	public static final float COIN_H = 41.0f;
	public static final int COIN_MAX = 10;		//最大コイン配置数

	public static final float GRAVITY = 0.5f;

	public static final int COIN_RATE = 3;



	public CoinManager(Graphics g){
		this.g = g;
		// Start position is the same parking spot that action and deleteCoin use.
		float coin_x = g.getDispWidth();
		float coin_y = g.getDispHeight();
		float coin_w = COIN_W * g.getRatioWidth();
		float coin_h = COIN_H * g.getRatioHeight();
		this.coin = new BaseObject[COIN_MAX];		//最大10個配置可能
		for(int i = 0; i < COIN_MAX; i++){
			this.coin[i] = new BaseObject(g, ImageRegister.COIN, coin_x, coin_y, coin_w, coin_h);
			this.coin[i].setDeleteFlag(true);
		}
	}

	public void action(float scroll){
		for(int i = 0; i < COIN_MAX; i++){
			if(this.coin[i] != null){
				// Flagged coins are re-parked on every call, which also moves coins flagged
				// elsewhere, such as by PlayerManager.hitCoin.
				if(!this.coin[i].getDeleteFlag()){
					scroll(this.coin[i], scroll);			//スクロール処理
					gravity(this.coin[i]);					//重力
					deleteCoin(this.coin[i]);				//コイン消える判断
				}else{
					float set_x = g.getDispWidth();		//画面の外に配置
					float set_y = g.getDispHeight();
					this.coin[i].setX(set_x);
					this.coin[i].setY(set_y);
					this.coin[i].setDeleteFlag(true);
				}
			}
		}
	}

	public void draw(){
		for(int i = 0; i < COIN_MAX; i++){
			if(this.coin[i] != null){
				if(this.coin[i].getVisibleFlag()){
					this.coin[i].draw();
				}
			}
		}
	}

	public void scroll(BaseObject coin, float scroll){
		coin.setY(coin.getY() + scroll);
	}

	public void gravity(BaseObject coin){
		// Speed grows before the move: with ratio 1 a resting coin moves 0.5, then 1.0, then 1.5,
		// dropping 3.0 in three calls.
		coin.setYSpeed(coin.getYSpeed() + (GRAVITY * g.getRatioHeight()));
		coin.setY(coin.getY() + coin.getYSpeed());
	}

	public void hitCloud(BaseObject [] cloud){
		for(int index = 0; index < COIN_MAX; index++){
			//コインが今当たろうとしている雲を調べる
			//コインよりも下にある一番近い雲を検索する
			int h = 0;
			boolean init = true;
			for(int i = 0; i < cloud.length; i++){
				if(cloud[i] != null){
					// Coin's top, truncated to int, is the threshold; among clouds at or below it,
					// the one with the smallest y wins.
					int py = (int)this.coin[index].getY();
					// Only NORMAL clouds at or below the coin's top count, so fading clouds are
					// fallen through. If none qualifies, no cloud is tested.
					if(cloud[i].getY() >= py && cloud[i].getMode() == CloudManager.NORMAL){
						if(init){
							init = false;
							h = i;
						}else if(cloud[h].getY() > cloud[i].getY()){
							h = i;
						}
					}
				}
			}
			if(init){
				continue;
			}

			// Top is extended upward by the fall speed, so a coin that crossed a cloud's edge
			// within one step still overlaps it.
			float top1 = this.coin[index].getY() - this.coin[index].getYSpeed();
			float bottom1 = this.coin[index].getY() + this.coin[index].getH();
			float left1 = this.coin[index].getX();
			float right1 = this.coin[index].getX() + this.coin[index].getW();

			float top2 = cloud[h].getY();
			float bottom2 = cloud[h].getY() + cloud[h].getH();
			float left2 = cloud[h].getX();
			float right2 = cloud[h].getX() + cloud[h].getW();


			//コインと雲の当たり判定
			if(left1 <= right2 && right1 >= left2 && bottom1 >= top2 && top1 <= bottom2){

				//コインと雲が当たったので,位置とスピードをリセット
				this.coin[index].setY(cloud[h].getY() - this.coin[index].getH());
				// Bottom placed on the cloud's top with zero speed holds the coin there until
				// gravity acts again.
				this.coin[index].setYSpeed(0);
			}
		}
	}

	public void createCoin(BaseObject cloud){
		if(cloud != null){
			int i = 0;
			// First slot with its delete flag set is free.
			while(i < this.coin.length && !this.coin[i].getDeleteFlag()){
				i++;
			}
			//空きがない場合は配置しない
			if(i >= this.coin.length){
				return;
			}
			// Centres the coin: cloud x 100, width 80 and coin width 25 give 100 + 40 - 12.5 =
			// 127.5.
			float set_x = (float)(cloud.getX() + cloud.getW() * 0.5 - this.coin[i].getW() * 0.5);
			float set_y = cloud.getY() - this.coin[i].getH();
			this.coin[i].setX(set_x);
			this.coin[i].setY(set_y);
			this.coin[i].setDeleteFlag(false);
		}
	}

	public void deleteCoin(BaseObject coin){
		if(!coin.getDeleteFlag()){
			// Compares the top edge, so a coin is parked only after fully leaving the bottom.
			if(coin.getY() > g.getDispHeight()){
				float set_x = g.getDispWidth();		//画面の外に配置
				float set_y = g.getDispHeight();
				coin.setX(set_x);
				coin.setY(set_y);
				coin.setDeleteFlag(true);
			}
		}
	}

	//getter, setter

	public void setG(Graphics g){
		this.g = g;
	}
	public Graphics getG(){
		return g;
	}

	public void setCoin(BaseObject [] coin){
		this.coin = coin;
	}
	public BaseObject [] getCoin(){
		return this.coin;
	}
}
