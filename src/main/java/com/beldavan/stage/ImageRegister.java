/*
 * Loads every game image from the app's drawable resources into one array, and extends SurfaceView
 * so that it has a Context from which to reach Resources. The int constants are positions in the
 * array that getImage returns, so an object given an id such as CLOUD draws the image at that
 * index. Constants and array order must change together, and MAX equals the array length.
 */
package com.beldavan.stage;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.SurfaceView;

import com.beldavan.ninjasky.R;

public class ImageRegister extends SurfaceView{

	//-------------------------------------
	//定数宣言
	//-------------------------------------

	public static final int BG_STAGE = 0;
	public static final int GAUGE = 1;
	public static final int METER = 2;
	public static final int METER_BACK = 3;


	public static final int LOGO_LEVEL = 4;
	public static final int LOGO_LEVELUP = 5;
	public static final int LOGO_0 = 6;
	public static final int LOGO_1 = 7;
	public static final int LOGO_2 = 8;
	public static final int LOGO_3 = 9;
	public static final int LOGO_4 = 10;
	public static final int LOGO_5 = 11;
	public static final int LOGO_6 = 12;
	public static final int LOGO_7 = 13;
	public static final int LOGO_8 = 14;
	public static final int LOGO_9 = 15;

	public static final int LEVEL_0 = 16;
	public static final int LEVEL_1 = 17;
	public static final int LEVEL_2 = 18;
	public static final int LEVEL_3 = 19;
	public static final int LEVEL_4 = 20;
	public static final int LEVEL_5 = 21;
	public static final int LEVEL_6 = 22;
	public static final int LEVEL_7 = 23;
	public static final int LEVEL_8 = 24;
	public static final int LEVEL_9 = 25;

	/**
	 * PlayerManager.animation picks among these: 00 rising with no x speed, 01 falling with no x
	 * speed, 10 moving left and 20 moving right.
	 */
	public static final int PLAYER_00 = 26;
	public static final int PLAYER_01 = 27;
	public static final int PLAYER_10 = 28;
	public static final int PLAYER_20 = 29;

	public static final int COIN = 30;

	public static final int BUTTON_LEFT = 31;
	public static final int BUTTON_LEFT_ON = 32;
	public static final int BUTTON_RIGHT = 33;
	public static final int BUTTON_RIGHT_ON = 34;

	public static final int CLOUD = 35;

	public static final int MAKIMONO = 36;

	/**
	 * Element count, 37, which is one past MAKIMONO, the last index.
	 */
	public static final int MAX = 37;

	/**
	 * Context is passed to SurfaceView, which supplies the Resources used in getImage.
	 */
	public ImageRegister(Context context){
		super(context);
	}

	public void setImage(){

	}

	/**
	 * Builds a new array and loads each Drawable from Resources on every call, so repeated calls
	 * repeat all the loading.
	 */
	public Drawable [] getImage(){
		Resources r = this.getResources();

		// Position is the contract here: entry n is the image for constant n, so index 30 is coin
		// and 35 is cloud. Inserting an image means shifting every later constant and raising MAX
		// to match.
		Drawable [] image = {
				r.getDrawable(R.drawable.bg_stage),		//0

				r.getDrawable(R.drawable.gauge),		//1

				r.getDrawable(R.drawable.meter),
				r.getDrawable(R.drawable.meter_back),

				r.getDrawable(R.drawable.logo_level),
				r.getDrawable(R.drawable.logo_levelup),
				r.getDrawable(R.drawable.logo_0),
				r.getDrawable(R.drawable.logo_1),
				r.getDrawable(R.drawable.logo_2),
				r.getDrawable(R.drawable.logo_3),
				r.getDrawable(R.drawable.logo_4),
				r.getDrawable(R.drawable.logo_5),
				r.getDrawable(R.drawable.logo_6),
				r.getDrawable(R.drawable.logo_7),
				r.getDrawable(R.drawable.logo_8),
				r.getDrawable(R.drawable.logo_9),

				r.getDrawable(R.drawable.level_0),
				r.getDrawable(R.drawable.level_1),
				r.getDrawable(R.drawable.level_2),
				r.getDrawable(R.drawable.level_3),
				r.getDrawable(R.drawable.level_4),
				r.getDrawable(R.drawable.level_5),
				r.getDrawable(R.drawable.level_6),
				r.getDrawable(R.drawable.level_7),
				r.getDrawable(R.drawable.level_8),
				r.getDrawable(R.drawable.level_9),

				r.getDrawable(R.drawable.player00),
				r.getDrawable(R.drawable.player01),
				r.getDrawable(R.drawable.player10),
				r.getDrawable(R.drawable.player20),

				r.getDrawable(R.drawable.coin),

				r.getDrawable(R.drawable.button_left),
				r.getDrawable(R.drawable.button_left_on),
				r.getDrawable(R.drawable.button_right),
				r.getDrawable(R.drawable.button_right_on),

				r.getDrawable(R.drawable.cloud),

				r.getDrawable(R.drawable.makimono)
		};

		return image;
	}

}
