/*
 * Robolectric tests of the stage on a 480x854 display with the Bitmap surface. Each test builds
 * StageActivity in start(), pulls the player, clouds, coins and scrolls out of StageView's private
 * fields by reflection, and steps the game by calling view.update(), view.scene() and view.draw()
 * itself. They check landing and bouncing, scrolling and scoring, cloud fading and recycling, coin
 * and scroll pickup, the buttons and screen wrap, drawn pixels, and the scores and scene saved to
 * SharedPreferences.
 */
package com.beldavan.stage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.beldavan.ninjasky.R;

import java.lang.reflect.Field;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h854dp", shadows = ShadowBitmapSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StageTest {
	private ActivityController<StageActivity> controller;
	private StageActivity activity;
	private StageView view;
	private BaseObject player;
	private BaseObject[] clouds;
	private BaseObject[] coins;
	private BaseObject[] scrolls;

	/**
	 * Also called inside tests to start a fresh game; the stored preferences are kept, which the
	 * score tests rely on.
	 */
	@Before
	public void start() throws Exception {
		controller = Robolectric.buildActivity(StageActivity.class).setup();
		activity = controller.get();
		view = activity.getLayout().getView();
		player = this.<PlayerManager>field(view, "player").getPlayer();
		clouds = this.<CloudManager>field(view, "cloud").getCloud();
		coins = this.<CoinManager>field(view, "coin").getCoin();
		scrolls = this.<MakimonoManager>field(view, "makimono").getMakimono();
		// Only the first cloud stays under the player; the random others go to the right edge.
		for (int i = 1; i < clouds.length; i++) {
			clouds[i].setX(400);
		}
	}

	@SuppressWarnings("unchecked")
	private <T> T field(Object object, String name) throws Exception {
		Field field = object.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return (T) field.get(object);
	}

	/**
	 * Clearing the delete flag puts a pooled object back in play at that spot.
	 */
	private static void place(BaseObject object, float x, float y) {
		object.setX(x);
		object.setY(y);
		object.setDeleteFlag(false);
	}

	private void touch(int action, float x) {
		long now = SystemClock.uptimeMillis();
		// y 726 is about 85% of the 854 display height, the same row StageLauncher touches; x
		// picks the side.
		activity.onTouchEvent(MotionEvent.obtain(now, now, action, x, 726, 0));
	}

	private SharedPreferences preference() {
		return activity.getSharedPreferences("preference", StageActivity.MODE_PRIVATE);
	}

	// Scrolls the world by about (192 - y) and lets the player fall below the game surface.
	private void playGame(float y) throws Exception {
		// With the player this high, one update scrolls everything down and adds the distance to
		// the score; -808 gives a stored score of 9 and -308 gives 4 below.
		player.setY(y);
		view.update();
		// 800 is below the game surface, so the following scene() calls end the game.
		player.setY(800);
		for (int i = 0; i < 3; i++) {
			view.scene();
		}
	}

	@Test
	public void startLaysOutSurfaceAndAdStripAndMakesTheView() {
		AbsoluteLayout.LayoutParams surface = (AbsoluteLayout.LayoutParams) activity.findViewById(R.id.lnearLayout_surfaceView).getLayoutParams();
		assertEquals(480, surface.width);
		assertEquals(768, surface.height);
		assertEquals(0, surface.y);
		AbsoluteLayout.LayoutParams ad = (AbsoluteLayout.LayoutParams) activity.findViewById(R.id.linearLayout_Adlantis).getLayoutParams();
		assertEquals(768, ad.y);
		assertEquals(85, ad.height);
		assertNotNull(view);
	}

	@Test
	public void playerLandsOnTheCloudUnderItAndBounces() {
		int frames = 0;
		// Steps until the vertical speed turns negative, the bounce, with a 30-frame guard.
		while (player.getYSpeed() >= 0 && frames++ < 30) {
			view.update();
		}
		assertEquals(PlayerManager.JUMP_SPEED, player.getYSpeed(), 0.001f);
		assertEquals(clouds[0].getY() - player.getH(), player.getY(), 0.001f);
		assertEquals(1, clouds[0].getCount(PlayerManager.JUMP_COUNT));
	}

	@Test
	public void fallingThingsLandOnlyOnACloudBelowThem() throws Exception {
		// The only cloud is just above the feet of the player, a coin and a scroll, all falling.
		for (int i = 1; i < clouds.length; i++) {
			// Moved far above the screen so they cannot be landed on.
			clouds[i].setY(-1000);
		}
		place(clouds[0], 100, 290);
		BaseObject[] falling = {player, coins[0], scrolls[0]};
		for (BaseObject object : falling) {
			place(object, 100, 300);
			object.setYSpeed(1);
		}
		// hitCloud reports no landing, and none of the three is lifted onto the cloud, since its
		// top is already above them.
		assertFalse(this.<PlayerManager>field(view, "player").hitCloud(clouds));
		this.<CoinManager>field(view, "coin").hitCloud(clouds);
		this.<MakimonoManager>field(view, "makimono").hitCloud(clouds);
		for (BaseObject object : falling) {
			assertEquals(300, object.getY(), 0.001f);
		}
	}

	@Test
	public void risingAboveScrollStartScrollsEverythingDownAndScores() throws Exception {
		CoinManager coin = field(view, "coin");
		MakimonoManager makimono = field(view, "makimono");
		// The topmost cloud, so that no cloud lies within their height above it
		BaseObject top = clouds[clouds.length - 1];
		coin.createCoin(top);
		makimono.createMakimono(top);
		float cloud_y = top.getY();
		player.setY(100);
		player.setYSpeed(-5);

		view.update();

		float scroll = top.getY() - cloud_y;
		assertTrue(scroll > 0);
		assertEquals(PlayerManager.SCROLL_START, player.getY(), 0.001f);
		// score_count grows by the scrolled pixel distance.
		assertEquals(scroll, (double) field(view, "score_count"), 0.001);
		// The coin and the scroll keep resting on their cloud as it moves down.
		assertEquals(top.getY() - coins[0].getH(), coins[0].getY(), 0.001f);
		assertEquals(top.getY() - scrolls[0].getH(), scrolls[0].getY(), 0.001f);
	}

	@Test
	public void cloudLandedOnTwiceFadesAndIsRecycledAboveTheTop() {
		int frames = 0;
		// Steps until the starting cloud, landed on repeatedly by the bouncing player, enters
		// FILTER mode; 100 frames is the guard.
		while (clouds[0].getMode() != CloudManager.FILTER && frames++ < 100) {
			view.update();
		}
		assertEquals(CloudManager.FILTER, clouds[0].getMode());
		view.update();
		// Each update in FILTER mode lowers alpha by FILTER_SPEED, so one frame gives 255 -
		// FILTER_SPEED.
		assertEquals(255 - CloudManager.FILTER_SPEED, clouds[0].getAlpha());

		// Alpha is back at 255 once the cloud has been recycled; frames keeps counting against the
		// same 100 limit.
		while (clouds[0].getAlpha() < 255 && frames++ < 100) {
			view.update();
		}
		assertEquals(CloudManager.NORMAL, clouds[0].getMode());
		assertFalse(clouds[0].getDeleteFlag());
		// The recycled cloud is placed above every other cloud, at a smaller y.
		for (int i = 1; i < clouds.length; i++) {
			assertTrue(clouds[0].getY() < clouds[i].getY());
		}
	}

	@Test
	@Config(qualifiers = "w960dp-h1708dp")
	public void startingCloudGapsScaleWithTheDisplay() {
		for (int i = 1; i < clouds.length; i++) {
			// On a display twice the 480x854 size the gaps must be at least twice
			// CLOUD_SPACE_Y_MIN, so the spacing is scaled.
			assertTrue(clouds[i - 1].getY() - clouds[i].getY() >= CloudManager.CLOUD_SPACE_Y_MIN * 2);
		}
	}

	@Test
	public void recycledCloudsCarryCoinsAndScrolls() {
		boolean coin = false, scroll = false;
		for (int i = 0; i < 500 && !(coin && scroll); i++) {
			// Forcing DELETE recycles one cloud per update; coins and scrolls appear on recycled
			// clouds only sometimes, so up to 500 tries are made.
			clouds[i % clouds.length].setMode(CloudManager.DELETE);
			view.update();
			coin |= !coins[0].getDeleteFlag();
			scroll |= !scrolls[0].getDeleteFlag();
		}
		assertTrue(coin);
		assertTrue(scroll);
	}

	@Test
	public void coinPoolIsBoundedAndTakenCoinsRaiseTheLevel() throws Exception {
		CoinManager coin = field(view, "coin");
		// COIN_MAX + 1 requests leave every coin in the pool live without error.
		for (int i = 0; i <= CoinManager.COIN_MAX; i++) {
			coin.createCoin(clouds[1]);
		}
		for (BaseObject c : coins) {
			assertFalse(c.getDeleteFlag());
		}

		LevelManager level = field(view, "level");
		// LEVEL_EXP + 1 = 11 pickups, reusing pool slots, give level 2 with 1 left over.
		for (int i = 0; i < LevelManager.LEVEL_EXP + 1; i++) {
			// 20 pixels right of the player at its height, so it overlaps the player and is taken
			// on the next update.
			place(coins[i % coins.length], player.getX() + 20, player.getY());
			view.update();
			assertTrue(coins[i % coins.length].getDeleteFlag());
		}
		assertEquals(2, (int) field(level, "level"));
		assertEquals(1, (int) field(level, "exp"));
	}

	@Test
	public void takenScrollBoostsThePlayer() {
		place(scrolls[0], player.getX() + 20, player.getY());
		view.update();
		// Taking a scroll sets the player's vertical speed to BOOST.
		assertEquals(MakimonoManager.BOOST, player.getYSpeed(), 0.001f);
		assertTrue(scrolls[0].getDeleteFlag());
	}

	@Test
	public void buttonsMoveThePlayerAndTheScreenWraps() {
		float x = player.getX();
		// x 120 is the left button: each update moves the player XSPEED left, and the pressed
		// button shows orange at (20, 700).
		touch(MotionEvent.ACTION_DOWN, 120);
		view.update();
		assertEquals(x - PlayerManager.XSPEED, player.getX(), 0.001f);
		view.draw();
		Bitmap frame = ((ShadowBitmapSurfaceView) Shadow.extract(activity.findViewById(R.id.surfaceView))).getFrame();
		assertEquals(Color.rgb(255, 120, 0), frame.getPixel(20, 700));
		touch(MotionEvent.ACTION_UP, 120);
		// After release the player stops moving.
		view.update();
		assertEquals(x - PlayerManager.XSPEED, player.getX(), 0.001f);

		touch(MotionEvent.ACTION_DOWN, 360);
		view.update();
		assertEquals(x, player.getX(), 0.001f);

		// Past the right edge 480, the player wraps to -w, just off the left edge.
		player.setX(481);
		view.update();
		assertEquals(-player.getW(), player.getX(), 0.001f);
		// One step left from here crosses -w, so it wraps to 480.
		player.setX(-player.getW() - PlayerManager.XSPEED - 1);
		touch(MotionEvent.ACTION_DOWN, 120);
		view.update();
		assertEquals(480, player.getX(), 0.001f);
	}

	@Test
	public void frameShowsBackgroundPlayerCloudAndButtons() {
		ShadowBitmapSurfaceView surface = Shadow.extract(activity.findViewById(R.id.surfaceView));
		view.draw();
		Bitmap frame = surface.getFrame();
		// Sky, player, cloud top under it, and both unpressed buttons.
		assertEquals(Color.rgb(170, 220, 255), frame.getPixel(5, 400));
		assertEquals(Color.rgb(220, 30, 30), frame.getPixel(240, 580));
		assertEquals(Color.WHITE, frame.getPixel(240, 617));
		assertEquals(Color.rgb(60, 60, 60), frame.getPixel(20, 700));
		assertEquals(Color.rgb(60, 60, 60), frame.getPixel(460, 700));

		// A fading cloud is drawn with its alpha.
		clouds[0].setAlpha(0);
		view.draw();
		// At alpha 0 the cloud pixel shows the sky colour.
		assertEquals(Color.rgb(170, 220, 255), surface.getFrame().getPixel(240, 617));
	}

	@Test
	public void fallingRecordsTheScoresAndFinishes() throws Exception {
		// First game: a new best and the first daily record, scene RECORD saved and the activity
		// finishing.
		playGame(-808);
		SharedPreferences pref = preference();
		// Whole UTC days since the epoch, the value daily.time is expected to hold.
		long day = new Date().getTime() / 86400000;
		assertEquals(9, pref.getLong("score0", -1));
		assertEquals(9, pref.getLong("score.current", -1));
		assertTrue(pref.getBoolean("best.flag", false));
		assertEquals(9, pref.getInt("daily.record", -1));
		assertEquals(day, pref.getLong("daily.time", -1));
		assertEquals(StageView.RECORD, pref.getInt("scene", -1));
		assertTrue(activity.isFinishing());

		// A lower second game on the same day
		start();
		playGame(-308);
		assertEquals(9, pref.getLong("score0", -1));
		// The lower score goes to score1 behind the best 9, and neither flag is set.
		assertEquals(4, pref.getLong("score1", -1));
		assertEquals(4, pref.getLong("score.current", -1));
		assertFalse(pref.getBoolean("best.flag", true));
		assertFalse(pref.getBoolean("daily.flag", true));
		assertEquals(9, pref.getInt("daily.record", -1));

		// The first game of a new day sets the daily record even when it is not the best.
		pref.edit().putLong("daily.time", day - 1).commit();
		start();
		playGame(-308);
		assertTrue(pref.getBoolean("daily.flag", false));
		assertEquals(4, pref.getInt("daily.record", -1));
		assertEquals(day, pref.getLong("daily.time", -1));
	}

	@Test
	public void backKeyStoresSceneOneAndOtherDestroysStoreSceneThree() throws Exception {
		// Back stores scene 1 and finishes; the later destroy keeps that value, while a destroy
		// without Back stores 3.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, preference().getInt("scene", -1));
		assertTrue(activity.isFinishing());
		controller.destroy();
		assertEquals(1, preference().getInt("scene", -1));

		start();
		controller.destroy();
		assertEquals(3, preference().getInt("scene", -1));
	}
}
