/*
 * Runs the game loop on its own thread. The thread starts when the surface is created, and each
 * pass updates the objects, draws them, then advances the scene, about every 15 ms. The scene goes
 * from PLAY to RECORD when the player falls below the game height, then to END, which finishes the
 * activity. RECORD merges this game's score into a descending score list and the best and daily
 * records in the "preference" store. All managers draw through one shared Graphics built on the
 * passed SurfaceView's holder.
 */
package com.beldavan.stage;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Random;

// ゲーム画面の実装
/*=========================================================*/
public class StageView extends SurfaceView implements SurfaceHolder.Callback, Runnable {
	/**
	 * run() loops while this is its own thread, and surfaceDestroyed clears it to stop the loop. A
	 * frame already in progress still finishes.
	 */
	private volatile Thread thread;
	/**
	 * This is the holder of the SurfaceView passed in, not this view's own. Its callbacks start
	 * and stop the loop.
	 */
	private SurfaceHolder holder;

	private StageActivity activity;

	// 場面
	public static final int INIT = 0;
	public static final int PLAY = 1;
	public static final int RECORD = 3;
	public static final int END = 4;
	/**
	 * Read and written only on the game thread once it runs. init sets it to PLAY.
	 */
	private int scene;

	// 左右ボタンの座標、幅、高さ
	private int button_left_x = 0;
	private int button_left_y = 512;
	private int button_left_w = 240;
	private int button_left_h = 256;
	private ImageButton button_left;

	/**
	 * Starts where the left button ends. init recomputes both buttons.
	 */
	private int button_right_x = button_left_w;
	private int button_right_y = 512;
	private int button_right_w = 240;
	private int button_right_h = 256;
	private ImageButton button_right;

	// スコアの位置、幅、高さ
	public static final int POINT_X = 440;
	public static final int POINT_Y = 33;
	public static final int POINT_W = 30;
	public static final int POINT_H = 30;
	private int point_x = POINT_X;
	private int point_y = POINT_Y;
	private int point_w = POINT_W;
	private int point_h = POINT_H;
	private Point point;

	// スコアの全体
	private ArrayList<Long> score;

	/**
	 * Sums the scroll amounts. The on-screen score is a tenth of it, truncated.
	 */
	private double score_count = 0;

	private Graphics g;

	// オブジェクトなど管理する
	private LevelManager level;
	private PlayerManager player;
	private CoinManager coin;
	private CloudManager cloud;
	private MakimonoManager makimono;
	private BackGroundManager bg;

	private Random random;

	/*=====================================================*/
	public StageView(Context context, SurfaceView sv) {
		super(context);

		holder = sv.getHolder();
		holder.addCallback(this);

		// サーフェイスサイズを定義
		holder.setFixedSize(getWidth(), getHeight());

		// タッチイベント設定
		setFocusable(true);
		setClickable(true);

		// Every manager created in init shares this Graphics, so it must exist before init runs.
		g = new Graphics(holder, context);

		random = new Random();

		activity = (StageActivity) context;

		init();
	}

	// 初期化
	public void init() {
		scene = PLAY;

		// 左右のボタン
		button_left_x = 0;
		// 683.2 is 0.8 of the 854 reference height and 85.4 is 0.1 of it, so the buttons span
		// reference y 683.2 to 768.6.
		button_left_y = (int)(683.2 * g.getRatioHeight());
		// Half the scaled reference width, so two buttons fill the screen side by side.
		button_left_w = (int)(StageActivity.XPERIA_WIDTH * g.getRatioWidth() / 2);
		button_left_h = (int)(85.4 * g.getRatioHeight());
		button_left = new ImageButton(g,
				ImageRegister.BUTTON_LEFT, ImageRegister.BUTTON_LEFT_ON,
				button_left_x, button_left_y, button_left_w, button_left_h);
		button_right_x = button_left_w;
		button_right_y = (int)(683.2 * g.getRatioHeight());
		button_right_w = (int)(StageActivity.XPERIA_WIDTH * g.getRatioWidth() / 2);
		button_right_h = (int)(85.4 * g.getRatioHeight());
		button_right = new ImageButton(g,
				ImageRegister.BUTTON_RIGHT, ImageRegister.BUTTON_RIGHT_ON,
				button_right_x, button_right_y, button_right_w, button_right_h);

		// スコア
		point_x = (int)(POINT_X * g.getRatioWidth());
		// All four use the width ratio, so the digit cells stay square, with w equal to h.
		point_y = (int)(POINT_Y * g.getRatioWidth());
		point_w = (int)(POINT_W * g.getRatioWidth());
		point_h = (int)(POINT_H * g.getRatioWidth());
		point = new Point(g, point_x, point_y, point_w, point_h);

		level = new LevelManager(g, activity);
		player = new PlayerManager(g);
		coin = new CoinManager(g);
		bg = new BackGroundManager(g);
		cloud = new CloudManager(g);
		makimono = new MakimonoManager(g);
	}

	/*=====================================================*/
	// スレッド処理
	public void run() {
		// Exits once surfaceDestroyed clears thread or surfaceCreated replaces it.
		while (thread == Thread.currentThread()) {
			try {
				update();
				draw();
				// An exception skips the rest of the frame, and the loop carries on.
				scene();
			} catch (Exception e) { }

			// 約66FPS
			try { Thread.sleep(1000 / 66); } catch (Exception e) { }
		}
	}

	/*=====================================================*/
	// 更新処理
	public void update() {
		float scroll = 0;
		BaseObject get_cloud;

		// INIT moves everything for one frame and switches to PLAY. It calls transferCloud twice,
		// once for coins and once for scrolls.
		switch (scene) {
		case INIT:
			scene = PLAY;

			bg.action();
			level.action();
			player.action();

			scroll = player.scroll();
			cloud.action(scroll);

			// コインユニットの動き
			coin.action(scroll);
			coin.createCoin(cloud.transferCloud());

			// 巻物ユニットの動き
			makimono.action(scroll);
			makimono.createMakimono(cloud.transferCloud());

			// 表示スコアに足す
			score_count += scroll;
			// 雲とプレイヤーの当たり
			player.hitCloud(cloud.getCloud());

			// 雲とコインの当たり
			coin.hitCloud(cloud.getCloud());

			// 雲と巻物の当たり
			makimono.hitCloud(cloud.getCloud());

			// 巻物とプレイヤーの当たり
			player.hitMakimono(makimono.getMakimono());

			// コインとプレイヤーの当たり
			level.addExp(player.hitCoin(coin.getCoin()));

			break;

		case PLAY:

			// 左右ボタンが離れてるかどうかを判断する
			if (!button_left.getButtonBack().getVisibleFlag()
					&& !button_right.getButtonBack().getVisibleFlag()) {
				// With neither button's back image visible, the player stops moving sideways.
				player.getPlayer().setXSpeed(0);
			}

			bg.action();

			level.action();

			player.action();

			// 背景スクロール量の取得&背景スクロール
			scroll = player.scroll();
			cloud.action(scroll);

			// コインユニットの動き
			coin.action(scroll);

			// 巻物ユニットの動き
			makimono.action(scroll);

			// アイテムを載せる雲を取得する
			get_cloud = cloud.transferCloud();
			// transferCloud can return null, and then nothing spawns. Otherwise nextInt(5) gives a
			// 1 in 5 chance of a scroll and 4 in 5 of a coin.
			if (get_cloud != null) {
				// コイン巻物生成
				// 5分の1の確率
				if (random.nextInt(5) == 0) {
					makimono.createMakimono(get_cloud);
				} else {
					coin.createCoin(get_cloud);
				}
			}

			// 表示スコアに足す
			score_count += scroll;
			// 雲とプレイヤーの当たり
			player.hitCloud(cloud.getCloud());

			// 雲とコインの当たり
			coin.hitCloud(cloud.getCloud());

			// 雲と巻物の当たり
			makimono.hitCloud(cloud.getCloud());

			// 巻物とプレイヤーの当たり
			player.hitMakimono(makimono.getMakimono());

			// コインとプレイヤーの当たり
			level.addExp(player.hitCoin(coin.getCoin()));

			break;

		default:

			break;

		}
	}

	/*=====================================================*/
	// 画面描画
	public void draw() {
		// 画面をロックする
		g.lock();

		// 前回の描画を消去
		try { g.drawSquare(0, 0, g.getDispWidth(), g.getDispHeight(), Color.WHITE, true); } catch (Exception e) { }

		// 各シーンの描画
		switch (scene) {
		// Each scene draws the same layers in the same order, so later layers cover earlier ones,
		// with score and level on top. A score_count of 1234.5 gives drawPoint(123), which shows
		// the digits 1 and 2.
		case INIT:
			bg.draw();

			player.draw();

			// 雲の描画
			cloud.draw();
			// コインの描画
			coin.draw();
			// 巻物の描画
			makimono.draw();

			// ボタンの描画
			button_left.draw();
			button_right.draw();

			// スコアの描画
			point.drawPoint((long) (0.1 * score_count));

			// レベルの描画
			level.draw();

			break;

		case PLAY:
			bg.draw();

			player.draw();

			// 雲の描画
			cloud.draw();
			// コインの描画
			coin.draw();
			// 巻物の描画
			makimono.draw();

			// ボタンの描画
			button_left.draw();
			button_right.draw();

			// スコアの描画
			point.drawPoint((long) (0.1 * score_count));

			// レベルの描画
			level.draw();

			break;

		case RECORD:

			bg.draw();

			player.draw();

			// 雲の描画
			cloud.draw();
			// コインの描画
			coin.draw();
			// 巻物の描画
			makimono.draw();

			// ボタンの描画
			button_left.draw();
			button_right.draw();

			// スコアの描画
			point.drawPoint((long) (0.1 * score_count));

			// レベルの描画
			level.draw();

			break;

		case END:
			bg.draw();

			player.draw();

			// 雲の描画
			cloud.draw();
			// コインの描画
			coin.draw();
			// 巻物の描画
			makimono.draw();

			// ボタンの描画
			button_left.draw();
			button_right.draw();

			// スコアの描画
			point.drawPoint((long) (0.1 * score_count));

			// レベルの描画
			level.draw();

			break;

		default:

			break;
		}

		// ロック解除
		g.unlock();
	}

	/*=====================================================*/
	// 場面の切り替え
	public void scene() {
		switch (scene) {
		case INIT:

			break;

		case PLAY:

			// 落下限界、クリア失敗
			if (player.getPlayer().getY() > g.getGameHeight()) {
				// Point starts at 0, so it ends as the on-screen score. A score_count of 1234.5
				// stores point 123, and point/10 makes the saved score 12.
				scene = RECORD;
				point.addPoint((int) (0.1 * score_count));
			}

			break;

		case RECORD:
			// ゲームオーバーの記録
			SharedPreferences pref
			= activity.getSharedPreferences("preference", StageActivity.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();

			// まず先にリスト化
			// スコアリストを作成
			score = new ArrayList<Long>();

			// スコアの記録作業

			// スコアリストに格納
			for (int i = 0; i < 100; i++) {
				// 100回まで
				try {
					// Reads score0, score1 and so on until the first missing key, which yields the
					// -1 default, up to 100 entries. An exception skips only that index.
					if (-1 != pref.getLong("score" + i, -1)) {
						score.add(pref.getLong("score" + i, -1));
					} else {
						break;
					}
				} catch (Exception e) {
				}
			}

			// クリアスコアを加える
			score.add(point.getPoint() / 10);
			// スコアを比べる
			Collections.sort(score);
			// スコアリストの反転
			Collections.reverse(score);

			// ----------------------------------------
			// 最高記録を記録する
			int best = 0;
			// This is score0 before this game is written back, or -1 if none exists.
			try { best = (int) pref.getLong("score0", -1); } catch (Exception e) { }
			// best.flag is reset every game and set only on a new best.
			editor.putBoolean("best.flag", false);

			// 今日
			// 1日=86400000ミリ秒
			Date date = new Date();
			// Whole days since the epoch in UTC. 2 days plus 5 ms gives day 2.
			long day = (long) Math.floor(date.getTime() / 86400000);

			// 最高記録に
			if (best < (int) (point.getPoint() / 10)) {
				// すでに超えた場合
				editor.putInt("daily.record", (int) (point.getPoint() / 10));
				editor.putLong("daily.time", day);

				// シェアフラグを記録
				editor.putBoolean("best.flag", true);
			} else {
				// 前回記録した日
				long daily_time = pref.getLong("daily.time", -1);
				// daily.flag is reset here only in the branch where the score is not a new best.
				editor.putBoolean("daily.flag", false);

				// -1はまだ記録がない
				if(daily_time == -1){
					// フラグを記憶
					editor.putBoolean("daily.flag", true);
					// デイリーに記録
					editor.putInt("daily.record", (int) (point.getPoint() / 10));
					// This equals day.
					daily_time = (long) Math.floor(date.getTime() / 86400000);
					editor.putLong("daily.time", daily_time);

				}else{

					// 昨日以前
					if (daily_time < day) {
						// The last daily record is from an earlier day, so this score starts
						// today's record.
						editor.putLong("daily.time", day);
						editor.putInt("daily.record", (int) (point.getPoint() / 10));

						// シェアフラグを記録
						editor.putBoolean("daily.flag", true);
					}

					// 今日
					if (daily_time == day) {
						// If the key is missing, the default equals the current score, so nothing
						// is updated.
						int daily_record = pref.getInt("daily.record", (int) (point.getPoint() / 10));
						if (daily_record < (int) (point.getPoint() / 10)) {
							editor.putInt("daily.record", (int) (point.getPoint() / 10));

							// シェアフラグを記録
							editor.putBoolean("daily.flag", true);
						}
					}

				}
			}
			// ----------------------------------------

			// 全体スコアの記録
			for (int i = 0; i < score.size(); i++) {
				// Rewrites the whole list in descending order, so score0 holds the best score and
				// the list gains one entry each game.
				editor.putLong("score" + i, score.get(i));
			}

			// 今回のスコアを格納
			editor.putLong("score.current", point.getPoint() / 10);

			// ----------------------------------------
			// シーンをゲームオーバーに
			editor.putInt("scene", RECORD);

			// 保存
			editor.commit();

			// RECORD runs once. END on the next frame finishes the activity.
			scene = END;

			break;

		case END:

			// This repeats each frame while the scene is END, until the surface is destroyed and
			// the loop stops.
			activity.finish();

			break;

		default:

			break;
		}
	}

	/*=====================================================*/
	// タッチイベント
	public boolean touchEvent(MotionEvent event) {
		// タッチしなかったら
		boolean touch = false;

		// 左右ボタンの取得
		if (button_left.buttonEvent(event) != null) {
			// ボタンが表示されている時のみ
			if (button_left.getButtonBack().getVisibleFlag()) {
				// Passes 0 for the left button, 1 for the right and -1 on release. A press counts
				// only when buttonEvent returns non-null and the back image is visible.
				player.touchEvent(event, 0);
			}
		}

		if (button_right.buttonEvent(event) != null) {
			if (button_right.getButtonBack().getVisibleFlag()) {
				player.touchEvent(event, 1);
			}
		}

		switch (event.getAction()) {
		// 押したとき
		case MotionEvent.ACTION_DOWN:

			break;

		// 離したとき
		case MotionEvent.ACTION_UP:

			// 離したことをプレイヤーに伝える
			player.touchEvent(event, -1);

			break;

		// 動かしたとき
		case MotionEvent.ACTION_MOVE:

			break;
		default:
		}

		// Always returns false.
		return touch;
	}

	/*=====================================================*/
	public void surfaceCreated(SurfaceHolder holder) {
		// A new thread starts on each surface creation. Any older loop stops, because thread no
		// longer equals it.
		thread = new Thread(this);

		// スレッドを開始する
		thread.start();
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		// The loop ends after the frame in progress.
		thread = null;
	}

}
