/*
 * Mirrors the coin pool for scroll items: MAKIMONO_MAX objects wait, flagged as deleted, at the
 * bottom-right screen corner until createMakimono sets one on a cloud. While active, an item
 * scrolls, falls, rests on the closest NORMAL cloud below it via hitCloud, and is parked once it
 * drops off screen. PlayerManager reads the array through getMakimono, flags collected items and
 * applies BOOST to the player.
 */
package com.beldavan.stage;

public class MakimonoManager {



	private Graphics g;

	private BaseObject [] makimono;

	//-----------------------------------------
	//定数宣言
	//-----------------------------------------
	public static final float MAKIMONO_W = 25.0f;
	public static final float MAKIMONO_H = 50.0f;
	public static final int MAKIMONO_MAX = 10;		//最大巻物配置数

	public static final float GRAVITY = 0.5f;
	/**
	 * Upward speed added to the player, times the height ratio, for each item collected in one
	 * PlayerManager.hitMakimono call.
	 */
	public static final float BOOST = -50.0f;		//巻物ブースト

	public static final int MAKIMONO_RATE = 5;

	public MakimonoManager(Graphics g){
		this.g = g;
		// Initial spot equals the parking position, so unused items start off screen.
		float makimono_x = g.getDispWidth();
		float makimono_y = g.getDispHeight();
		float makimono_w = MAKIMONO_W * g.getRatioWidth();
		float makimono_h = MAKIMONO_H * g.getRatioHeight();
		this.makimono = new BaseObject[MAKIMONO_MAX];		//最大10個配置可能
		for(int i = 0; i < MAKIMONO_MAX; i++){
			this.makimono[i] = new BaseObject(g, ImageRegister.MAKIMONO, makimono_x, makimono_y, makimono_w, makimono_h);
			this.makimono[i].setDeleteFlag(true);
		}
	}

	public void action(float scroll){
		for(int i = 0; i < MAKIMONO_MAX; i++){
			if(this.makimono[i] != null){
				// Only active items move; flagged ones, including those collected by the player,
				// are moved back to the park spot every call.
				if(!this.makimono[i].getDeleteFlag()){
					scroll(this.makimono[i], scroll);			//スクロール処理
					gravity(this.makimono[i]);					//重力
					deleteMakimono(this.makimono[i]);				//巻物消える判断
				}else{
					float set_x = g.getDispWidth();		//画面の外に配置
					float set_y = g.getDispHeight();
					this.makimono[i].setX(set_x);
					this.makimono[i].setY(set_y);
					this.makimono[i].setDeleteFlag(true);
				}
			}
		}
	}

	public void draw(){
		for(int i = 0; i < MAKIMONO_MAX; i++){
			if(this.makimono[i] != null){
				if(this.makimono[i].getVisibleFlag()){
					this.makimono[i].draw();
				}
			}
		}
	}

	public void scroll(BaseObject makimono, float scroll){
		makimono.setY(makimono.getY() + scroll);
	}

	public void gravity(BaseObject makimono){
		// Fall speed rises by 0.5 times the height ratio per call before y advances by it.
		makimono.setYSpeed(makimono.getYSpeed() + (GRAVITY * g.getRatioHeight()));
		makimono.setY(makimono.getY() + makimono.getYSpeed());
	}

	public void hitCloud(BaseObject [] cloud){
		for(int index = 0; index < MAKIMONO_MAX; index++){
			//巻物が今当たろうとしている雲を調べる
			//巻物よりも下にある一番近い雲を検索する
			int h = 0;
			boolean init = true;
			for(int i = 0; i < cloud.length; i++){
				if(cloud[i] != null){
					// Item's top, truncated, is the cut-off; only clouds whose top is at or below
					// it are considered, and the smallest such y is the nearest.
					int py = (int)this.makimono[index].getY();
					// Only NORMAL clouds at or below the scroll's top are candidates. If none
					// qualifies, no cloud is tested.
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
			// With no qualifying cloud the item keeps falling.
			if(init){
				continue;
			}

			// Subtracting the speed stretches the box upward by the last step, catching items that
			// passed a cloud edge between calls.
			float top1 = this.makimono[index].getY() - this.makimono[index].getYSpeed();
			float bottom1 = this.makimono[index].getY() + this.makimono[index].getH();
			float left1 = this.makimono[index].getX();
			float right1 = this.makimono[index].getX() + this.makimono[index].getW();

			float top2 = cloud[h].getY();
			float bottom2 = cloud[h].getY() + cloud[h].getH();
			float left2 = cloud[h].getX();
			float right2 = cloud[h].getX() + cloud[h].getW();


			//巻物と雲の当たり判定
			if(left1 <= right2 && right1 >= left2 && bottom1 >= top2 && top1 <= bottom2){

				//巻物と雲が当たったので,位置とスピードをリセット
				this.makimono[index].setY(cloud[h].getY() - this.makimono[index].getH());
				// Resting on the cloud with zero speed; gravity adds speed again on the next
				// action call.
				this.makimono[index].setYSpeed(0);
			}
		}
	}

	public void createMakimono(BaseObject cloud){
		if(cloud != null){
			int i = 0;
			// Delete flag marks a free slot; the loop stops at the first one.
			while(i < this.makimono.length && !this.makimono[i].getDeleteFlag()){
				i++;
			}
			//空きがない場合は配置しない
			if(i >= this.makimono.length){
				return;
			}
			// Horizontally centred on the cloud: cloud x 50, width 80 and item width 25 give 50 +
			// 40 - 12.5 = 77.5.
			float set_x = (float)(cloud.getX() + cloud.getW() * 0.5 - this.makimono[i].getW() * 0.5);
			// Bottom of the item touches the cloud's top.
			float set_y = cloud.getY() - this.makimono[i].getH();
			this.makimono[i].setX(set_x);
			this.makimono[i].setY(set_y);
			this.makimono[i].setDeleteFlag(false);
		}
	}

	public void deleteMakimono(BaseObject makimono){
		if(!makimono.getDeleteFlag()){
			// Item leaves play once its top passes the screen height.
			if(makimono.getY() > g.getDispHeight()){
				float set_x = g.getDispWidth();		//画面の外に配置
				float set_y = g.getDispHeight();
				makimono.setX(set_x);
				makimono.setY(set_y);
				makimono.setDeleteFlag(true);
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

	public void setMakimono(BaseObject [] makimono){
		this.makimono = makimono;
	}
	public BaseObject [] getMakimono(){
		return this.makimono;
	}
}
