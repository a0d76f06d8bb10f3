/*
 * Places the game surface and the ad strip in absolute pixel positions scaled from the 480x854
 * reference. The surface takes the top 768 reference pixels and the ad strip the 85 below them. It
 * also creates the StageView bound to the layout's SurfaceView. It needs the activity's content
 * view to be set and its ratios computed beforehand.
 */
package com.beldavan.stage;

import android.content.Context;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;

import com.beldavan.ninjasky.R;

public class StageLayout {
	public static final int WRAP_CONTENT = ViewGroup.LayoutParams.WRAP_CONTENT;

	private StageActivity activity;

	private StageView view;

	// サーフェスビュー
	public static final int VIEW_X = 0;
	public static final int VIEW_Y = 0;
	public static final int VIEW_WIDTH = 480;
	public static final int VIEW_HEIGHT = 768;

	// アドランティス
	public static final int ADLANTIS_X = 0;
	public static final int ADLANTIS_Y = 768;
	public static final int ADLANTIS_WIDTH = 480;
	public static final int ADLANTIS_HEIGHT = 85;
	
	private int view_x = VIEW_X;
	private int view_y = VIEW_Y;
	private int view_width = VIEW_WIDTH;
	private int view_height = VIEW_HEIGHT;

	// アドランティス
	private int adlantis_x = ADLANTIS_X;
	private int adlantis_y = ADLANTIS_Y;
	private int adlantis_width = ADLANTIS_WIDTH;
	private int adlantis_height = ADLANTIS_HEIGHT;

	// コンストラクタ
	public StageLayout(Context context){
		// The constructor works only when the context is a StageActivity, because it reads that
		// activity's ratios.
		activity = (StageActivity) context;

		// ----------------------------------------
		view_x = (int)(VIEW_X * activity.getRatioWidth());
		view_y = (int)(VIEW_Y * activity.getRatioHeight());
		view_width = (int)(VIEW_WIDTH * activity.getRatioWidth());
		// Casts truncate. At 720x1280, view_width is 480*1.5 = 720 and view_height is 768*1.499,
		// about 1151.
		view_height = (int)(VIEW_HEIGHT * activity.getRatioHeight());

		LinearLayout lnearLayout_surfaceView = (LinearLayout) activity.findViewById(R.id.lnearLayout_surfaceView);

		// AbsoluteLayout.LayoutParams takes width and height before x and y.
		lnearLayout_surfaceView.setLayoutParams(new AbsoluteLayout.LayoutParams(
				view_width, view_height,
				view_x, view_y));

		SurfaceView sv = (SurfaceView) activity.findViewById(R.id.surfaceView);
		// StageView registers on this SurfaceView's holder, so its game thread starts when this
		// surface is created.
		setView(new StageView(activity, sv));

		// ----------------------------------------
		// アドランティス
		adlantis_x = (int)(ADLANTIS_X * activity.getRatioWidth());
		// The strip's top uses the same height ratio as the view's height, so it starts where the
		// view ends, up to rounding.
		adlantis_y = (int)(ADLANTIS_Y * activity.getRatioHeight());
		adlantis_width = (int)(ADLANTIS_WIDTH * activity.getRatioWidth());
		adlantis_height = (int)(ADLANTIS_HEIGHT * activity.getRatioHeight());

		LinearLayout adlantis = (LinearLayout) activity.findViewById(R.id.linearLayout_Adlantis);

		adlantis.setLayoutParams(new AbsoluteLayout.LayoutParams(
				adlantis_width, adlantis_height,
				adlantis_x, adlantis_y));
	}

	public void setView(StageView view) {
		this.view = view;
	}

	public StageView getView() {
		return view;
	}

}
