/*
 * Controls the single player object: each action call moves it, applies gravity and wraps it
 * across the left and right edges. scroll clamps the player at a line near the top and returns how
 * far it went past, which other code can add to clouds and items. touchEvent sets horizontal speed
 * from LEFT or RIGHT input. The hit methods test against the cloud, coin and scroll arrays, bounce
 * the player, count landings toward fading a cloud, and flag collected items as deleted.
 */
package com.beldavan.stage;

import android.view.MotionEvent;

public class PlayerManager {

	//--------------------------------
	//定数宣言
	//--------------------------------

	private Graphics g;


	/**
	 * Mode, x and y speed and position on this object carry all state between calls.
	 */
	private BaseObject player;

	public static final float PLAYER_W = 60.0f;
	public static final float PLAYER_H = 60.0f;
	public static final float PLAYER_X = 210f;
	public static final float PLAYER_Y = 537.8f;

	/**
	 * Inset on each side of the player box for collisions; at ratio 1 and width 60, the tested
	 * strip is x+12 to x+48.
	 */
	public static final float PLAYER_HIT_W = 12.0f;
	public static final float PLAYER_HIT_H = 60.0f;

	public static final int ANM_SPEED = 3;

	/**
	 * Mode set on every cloud landing; only in this mode does action move the player sideways.
	 */
	public static final int JUMP = 0;

	public static final float GRAVITY = 0.5f;
	/**
	 * Launch speed on landing, scaled by the height ratio.
	 */
	public static final float JUMP_SPEED = -15.0f;

	//スクロール開始位置
	public static final float SCROLL_START = 192.0f;

	//移動方向
	public static final int LEFT = 0;
	public static final int RIGHT = 1;

	//xのスピード
	public static final float XSPEED = 13.0f;		//クリック時の基礎スピード

	/**
	 * Factor applied to x speed on each touch; at 1 it leaves the speed as it is.
	 */
	public static final float XSPEED_ADD = 1f;

	//ジャンプ
	public static final int JUMP_COUNT = 0;			//雲回数カウンター
	public static final int JUMP_LIMIT = 1;

	//アニメーションカウンター
	public static final int ANM_COUNT = 1;

	public PlayerManager(Graphics g){
		this.g = g;

		float player_x = PLAYER_X * g.getRatioWidth();
		float player_y = PLAYER_Y * g.getRatioHeight();
		float player_w = PLAYER_W * g.getRatioWidth();
		float player_h = PLAYER_H * g.getRatioHeight();

		this.player = new BaseObject(g, ImageRegister.PLAYER_00, player_x, player_y, player_w, player_h);
	}

	public void action(){
		switch(player.getMode()){
		//-----------------------
		//上下ジャンプ
		//-----------------------
		case JUMP :
			// jump() already adds gravity, so in JUMP mode the following gravity() adds it again:
			// fall speed grows by 1.0 per call at ratio 1 and y moves twice.
			jump();
			break;

		default:
		}

		//-----------------------
		//重力
		//-----------------------
		gravity();

		//-----------------------
		//画面外処理
		//-----------------------
		warp();
	}

	public void gravity(){
		player.setYSpeed(player.getYSpeed() + (GRAVITY * g.getRatioHeight()));
		player.setY(player.getY() + player.getYSpeed());
	}

	public void jump(){
		// Horizontal motion exists only here.
		player.setX(player.getX() + player.getXSpeed());

		//重力
		player.setYSpeed(player.getYSpeed() + (GRAVITY * g.getRatioHeight()));
		player.setY(player.getY() + player.getYSpeed());
	}
	public void warp(){
		// Wraps by the player's width: with screen width 480 and w 60, x 481 becomes -60 and x -61
		// becomes 480.
		if(player.getX() > g.getDispWidth()){
			player.setX(-player.getW());
		}
		if(player.getX() < -player.getW()){
			player.setX(g.getDispWidth());
		}
	}

	public void draw(){
		animation();
		player.draw();
	}

	public void animation(){

		// Sprite follows direction first; only with zero x speed do rising (PLAYER_00) and falling
		// (PLAYER_01) differ.
		if(player.getYSpeed() < 0){
			if(player.getXSpeed() < 0){
				player.setId(ImageRegister.PLAYER_10);
			}else if(player.getXSpeed() > 0){
				player.setId(ImageRegister.PLAYER_20);
			}else if(player.getXSpeed() == 0){
				player.setId(ImageRegister.PLAYER_00);
			}
		}else if(player.getYSpeed() >= 0){
			if(player.getXSpeed() < 0){
				player.setId(ImageRegister.PLAYER_10);
			}else if(player.getXSpeed() > 0){
				player.setId(ImageRegister.PLAYER_20);
			}else if(player.getXSpeed() == 0){
				player.setId(ImageRegister.PLAYER_01);
			}
		}

	}

	/**
	 * Returns the overshoot past the scaled line: at ratio 1, y 180 gives 12 and resets y to 192;
	 * below the line it returns 0.
	 */
	public float scroll(){
		float over = 0;
		float scroll_start = SCROLL_START * g.getRatioHeight();
		if(player.getY() < scroll_start){
			over = scroll_start - player.getY();
			player.setY(scroll_start);
		}
		return over;
	}



	public void touchEvent(MotionEvent event, int mode){

		if(mode == LEFT){
			//左移動の場合
			if(player.getXSpeed() > -XSPEED){
				// Raises speed to at least XSPEED in the chosen direction and keeps a faster one;
				// from 0 it becomes -13.
				player.setXSpeed(-XSPEED);
			}
			player.setXSpeed(player.getXSpeed() * XSPEED_ADD);
		}

		if(mode == RIGHT){
			//右移動の場合
			if(player.getXSpeed() < XSPEED){
				player.setXSpeed(XSPEED);
			}

			player.setXSpeed(player.getXSpeed() * XSPEED_ADD);
		}

		// Release zeroes x speed whatever mode was passed, overriding any speed set above in the
		// same call.
		switch(event.getAction()){
		case MotionEvent.ACTION_UP:
			player.setXSpeed(0);
			break;
		}
	}


	public boolean hitCloud(BaseObject [] cloud){
		//-----------------------
		//当たり判定
		//上昇中の場合には,処理を飛ばす
		//-----------------------
		boolean hit = false;

		// Rising players pass through clouds; only falling or still ones are tested.
		if(!(player.getYSpeed() < 0)){

			//プレイヤーが今当たろうとしている雲を調べる
			//プレイヤーよりも下にある一番近い雲を検索する
			int h = 0;
			boolean init = true;
			for(int i = 0; i < cloud.length; i++){
				if(cloud[i] != null){
					// Threshold is the feet minus twice the fall speed, so a cloud whose top the
					// feet crossed during recent steps can still be found.
					int py = (int)(player.getY() + player.getH() - player.getYSpeed() * 2);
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
			//下に雲がなければ当たらない
			if(init){
				return hit;
			}

			float top1 = player.getY() - player.getYSpeed();
			float bottom1 = player.getY() + player.getH();
			// Narrowed hit box, so only the middle of the sprite lands.
			float left1 = player.getX() + PLAYER_HIT_W * g.getRatioWidth();
			float right1 = player.getX() + player.getW() - PLAYER_HIT_W * g.getRatioWidth();

			float top2 = cloud[h].getY();
			float bottom2 = cloud[h].getY() + cloud[h].getH();
			float left2 = cloud[h].getX();
			float right2 = cloud[h].getX() + cloud[h].getW();


			//プレイヤーと雲の当たり判定
			if(left1 <= right2 && right1 >= left2 && bottom1 >= top2 && top1 <= bottom2){
				//当たった場合の処理
				hit = true;
				player.setMode(JUMP);
				player.setY(cloud[h].getY() - player.getH());
				// Feet placed on the cloud top, then launched upward.
				player.setYSpeed(JUMP_SPEED * g.getRatioHeight());

				cloud[h].setCount(JUMP_COUNT, cloud[h].getCount(JUMP_COUNT) + 1);
				// A second landing on one cloud starts its fade; FILTER clouds are skipped by
				// every search, so they no longer catch anything.
				if(cloud[h].getCount(JUMP_COUNT) >= CloudManager.DELETE_COUNT){
					cloud[h].setCount(JUMP_COUNT, 0);
					cloud[h].setMode(CloudManager.FILTER);
				}
			}
		}
		return hit;
	}

	public int hitCoin(BaseObject [] coin){

		//------------------------------------
		//当たり判定
		//------------------------------------

		int hit = 0;

		for(int i = 0; i < coin.length; i++){

			if(coin[i] != null){
				// Only items whose bottom reaches the unscaled SCROLL_START value are tested.
				if(coin[i].getY() + coin[i].getH() >= SCROLL_START){
					float top1 = player.getY() - player.getYSpeed();
					float bottom1 = player.getY() + player.getH();
					float left1 = player.getX() + g.getRatioWidth() * PLAYER_HIT_W;
					float right1 = player.getX() + player.getW() - g.getRatioWidth() * PLAYER_HIT_W;

					float top2 = coin[i].getY();
					float bottom2 = coin[i].getY() + coin[i].getH();
					float left2 = coin[i].getX();
					float right2 = coin[i].getX() + coin[i].getW();

					//プレイヤーとコインの当たり判定
					if(left1 <= right2 && right1 >= left2 && bottom1 >= top2 && top1 <= bottom2){
						hit++;
						// Flagged coins are parked by CoinManager.action on its next call.
						coin[i].setDeleteFlag(true);
					}
				}
			}

		}
		return hit;
	}

	public int hitMakimono(BaseObject [] makimono){
		//------------------------------------
		//当たり判定
		//------------------------------------

		int hit = 0;

		for(int i = 0; i < makimono.length; i++){

			if(makimono[i] != null){
				if(makimono[i].getY() + makimono[i].getH() >= SCROLL_START){
					float top1 = player.getY() - player.getYSpeed();
					float bottom1 = player.getY() + player.getH();
					float left1 = player.getX() + PLAYER_HIT_W * g.getRatioWidth();
					float right1 = player.getX() + player.getW() - PLAYER_HIT_W * g.getRatioWidth();

					float top2 = makimono[i].getY();
					float bottom2 = makimono[i].getY() + makimono[i].getH();
					float left2 = makimono[i].getX();
					float right2 = makimono[i].getX() + makimono[i].getW();

					//プレイヤーと巻物の当たり判定
					if(left1 <= right2 && right1 >= left2 && bottom1 >= top2 && top1 <= bottom2){
						//最初に当たった巻物でプレイヤーの縦スピードを0にする
						if(hit == 0){
							// Speed is zeroed once per call, then each hit adds BOOST: two
							// overlapping scrolls at ratio 1 give 0 - 50 - 50 = -100.
							player.setYSpeed(0);

						}
						hit++;
						makimono[i].setDeleteFlag(true);
						player.setYSpeed(player.getYSpeed() + MakimonoManager.BOOST * g.getRatioHeight());
					}
				}
			}

		}
		// Count of scrolls collected this call.
		return hit;
	}


	//---------------------------
	//getter, setter
	//---------------------------
	public void setG(Graphics g){
		this.g = g;
	}
	public Graphics getG(){
		return this.g;
	}
	public void setPlayer(BaseObject player){
		this.player = player;
	}
	public BaseObject getPlayer(){
		return this.player;
	}
}
