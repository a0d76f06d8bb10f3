/*
 * Sets up the full-screen game screen and scales it from a 480x854 reference to the real display.
 * onCreate computes the display size and ratios before it builds StageLayout, because the layout
 * and the view read those ratios as they are constructed. Touches go to the StageView through the
 * layout. The back key stores scene 1 in the "preference" store and sets title, so that onDestroy
 * leaves that choice in place instead of writing RECORD.
 */
package com.beldavan.stage;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.beldavan.ninjasky.R;

/*=========================================================*/
// ゲーム画面の実装
public class StageActivity extends Activity {
	private StageLayout layout;

	// 戻るキーでメインタイトルを選んだ
	private boolean title = false;

	// Xperia→ 480 x 854
	// 基準画面サイズ
	public static final float XPERIA_WIDTH = 480f;
	public static final float XPERIA_HEIGHT = 854f;

	// 実際のディスプレイサイズ
	private int disp_width;
	private int disp_height;

	// スクリーンと基準画像のサイズ比
	private float ratio_width;
	private float ratio_height;

	/*=====================================================*/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// ディスプレイのサイズを求める
		// 比率を計算する
		getDisplaySize();
		// Ratios must be set before StageLayout is built, since its constructor multiplies by
		// them. getDisplayRatio measures the display again, so the call above only fills the size
		// fields early.
		getDisplayRatio();

		setContentView(R.layout.stage);

		// StageLayout finds its views by id in R.layout.stage, so setContentView has to come
		// first.
		layout =new StageLayout(this);
	}

	// タッチイベントをビューに渡す
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch goes to the game view before the switch, whatever the action. The layout is
		// non-null from onCreate onward.
		layout.getView().touchEvent(event);

		switch (event.getAction()) {
		// 押したとき
		case MotionEvent.ACTION_DOWN:

			break;

		// 離したとき
		case MotionEvent.ACTION_UP:

			break;

		// 動かしたとき
		case MotionEvent.ACTION_MOVE:

			break;
		default:
			// All cases, including the empty ones, return the default handler's result.
			return super.onTouchEvent(event);
		}
		return super.onTouchEvent(event);
	}

	// 終了時にシーンを記録する
	@Override
	public void onDestroy() {
		super.onDestroy();

		SharedPreferences pref
		= getSharedPreferences("preference", MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();

		// The same value StageView writes on game over. The back key's choice of the title (1)
		// is kept.
		if (!title) {
			editor.putInt("scene", StageView.RECORD);
		}
		// commit writes synchronously, so the stored scene is on disk before the activity is gone.
		editor.commit();
	}

	// 戻るキーでメインタイトルへ
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keycode = event.getKeyCode();
		switch (event.getAction()) {
		// キーを押したとき
		case KeyEvent.ACTION_DOWN:
			switch (keycode) {
			case KeyEvent.KEYCODE_BACK:

				SharedPreferences pref
				= getSharedPreferences("preference", MODE_PRIVATE);
				SharedPreferences.Editor editor = pref.edit();

				// メインタイトルへ行く
				editor.putInt("scene", 1);
				editor.commit();
				// This makes onDestroy skip writing RECORD over the title choice.
				title = true;

				finish();
				break;
			}
			break;

		// キーを離したとき
		case KeyEvent.ACTION_UP:
			switch (keycode) {
			}
			break;
		}
		// Every key, back included, still reaches the default dispatch.
		return super.dispatchKeyEvent(event);
	}

	/*=====================================================*/
	// ディスプレイのサイズを求める
	public void getDisplaySize() {
		WindowManager wm = (WindowManager) this.getSystemService(Activity.WINDOW_SERVICE);
		Display disp = wm.getDefaultDisplay();

		// ディスプレイのサイズをセット
		setDispWidth(disp.getWidth());
		setDispHeight(disp.getHeight());
	}

	/*=====================================================*/
	// 比率を計算する
	public void getDisplayRatio() {
		// ディスプレイのサイズを求める
		getDisplaySize();

		// 比率のセットと取得
		setRatioWidth(getDispWidth() / XPERIA_WIDTH);
		// The constants are floats, so this is float division. A 720x1280 display gives 1.5 wide
		// and about 1.499 high.
		setRatioHeight(getDispHeight() / XPERIA_HEIGHT);
	}

	/*=====================================================*/
	// 実際のディスプレイサイズのセットと取得

	public void setDispWidth(int disp_width) {
		this.disp_width = disp_width;
	}

	public int getDispWidth() {
		return disp_width;
	}

	public void setDispHeight(int disp_height) {
		this.disp_height = disp_height;
	}

	public int getDispHeight() {
		return disp_height;
	}

	/*=====================================================*/
	// 比率のサイズのセットと取得

	public void setRatioWidth(float ratio_width) {
		this.ratio_width = ratio_width;
	}

	public float getRatioWidth() {
		return ratio_width;
	}

	public void setRatioHeight(float ratio_height) {
		this.ratio_height = ratio_height;
	}

	public float getRatioHeight() {
		return ratio_height;
	}

	/*=====================================================*/
	// レイアウトのセットと取って来る

	public void setLayout(StageLayout layout) {
		this.layout = layout;
	}

	public StageLayout getLayout() {
		return layout;
	}

	/*=====================================================*/
}
