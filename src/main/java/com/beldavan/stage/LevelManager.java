/*
 * Keeps the player's level and experience, shows a LEVEL UP banner for a number of frames, and
 * draws the level, an experience meter and the banner at reference positions scaled by the display
 * ratios. addExp carries leftover experience into the next level, and action() must run each frame
 * for the banner to go away.
 */
package com.beldavan.stage;

// レベルと経験値メーター
public class LevelManager {

	//--------------------------------
	//定数宣言
	//--------------------------------
	public static final int LEVEL_EXP = 10;		//レベルが上がるのに要る経験値(コインの数)
	public static final int LEVELUP_TIME = 60;	//LEVEL UPを出すフレーム数

	// 基準画面での位置(スコアは右上なので左上に置く)
	public static final int LOGO_X = 10;
	public static final int LOGO_Y = 33;
	public static final int LOGO_W = 90;
	public static final int LOGO_H = 30;
	public static final int NUMBER_W = 30;

	public static final int METER_X = 10;
	public static final int METER_Y = 70;
	public static final int METER_W = 200;
	public static final int METER_H = 20;

	public static final int LEVELUP_X = 140;
	public static final int LEVELUP_Y = 300;
	public static final int LEVELUP_W = 200;
	public static final int LEVELUP_H = 60;

	private Graphics g;

	private int level;
	private int exp;
	private int levelup_count;

	public LevelManager(Graphics g, StageActivity activity){
		this.g = g;
		this.level = 1;
		this.exp = 0;
		this.levelup_count = 0;
	}

	public void action(){
		if(levelup_count > 0){
			levelup_count--;
		}
	}

	// 取ったコインの数だけ経験値を足し、メーターが満ちたらレベルを上げる
	public void addExp(int add){
		exp += add;
		// A loop, so a large gain can raise several levels: exp 8 plus 15 gives 23, then 13 with
		// level +1, then 3 with level +2.
		while(exp >= LEVEL_EXP){
			exp -= LEVEL_EXP;
			level++;
			levelup_count = LEVELUP_TIME;
		}
	}

	public void draw(){
		float rw = g.getRatioWidth();
		float rh = g.getRatioHeight();

		// LEVELの文字と数字
		g.drawImage(ImageRegister.LOGO_LEVEL, (int)(LOGO_X * rw), (int)(LOGO_Y * rh), (int)(LOGO_W * rw), (int)(LOGO_H * rh));
		String number = String.valueOf(level);
		// One image per decimal digit, NUMBER_W apart from x 100 (LOGO_X + LOGO_W): level 12 draws
		// 1 at 100 and 2 at 130, which needs the ten digit images numbered in order from LEVEL_0.
		for(int i = 0; i < number.length(); i++){
			int x = LOGO_X + LOGO_W + NUMBER_W * i;
			g.drawImage(ImageRegister.LEVEL_0 + number.charAt(i) - '0', (int)(x * rw), (int)(LOGO_Y * rh), (int)(NUMBER_W * rw), (int)(LOGO_H * rh));
		}

		// メーター(下地、経験値の分、枠)
		int x = (int)(METER_X * rw);
		int y = (int)(METER_Y * rh);
		int w = (int)(METER_W * rw);
		int h = (int)(METER_H * rh);
		g.drawImage(ImageRegister.METER_BACK, x, y, w, h);
		// Multiplying before dividing keeps integer precision: w 200 with exp 3 gives 600 / 10 =
		// 60 pixels.
		g.drawImage(ImageRegister.METER, x, y, w * exp / LEVEL_EXP, h);
		g.drawImage(ImageRegister.GAUGE, x, y, w, h);

		// レベルアップ表示
		if(levelup_count > 0){
			g.drawImage(ImageRegister.LOGO_LEVELUP, (int)(LEVELUP_X * rw), (int)(LEVELUP_Y * rh), (int)(LEVELUP_W * rw), (int)(LEVELUP_H * rh));
		}
	}

}
