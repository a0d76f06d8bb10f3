package com.beldavan.stage;

// スコアの座標と動き

public class Point {
	private Graphics g;
	private int x, y;
	private int w, h;
	private long point;
	private int count;

	public Point(Graphics g, int x, int y, int w, int h) {
		this.g = g;
		this.x = (int)(x * g.getRatioWidth());
		this.y = (int)(y * g.getRatioHeight());
		this.w = (int)(w * g.getRatioWidth());
		this.h = (int)(h * g.getRatioHeight());
		this.point = 0;
	}

	public void action(){}

	public void draw(){}

	/**
	 * Draws every digit except the units digit, right-aligned so the tens digit sits at x; image
	 * index is LOGO_0 + digit. E.g. 123 draws "1" at x - w and "2" at x. Below 10, only the image
	 * for 0 is drawn.
	 */
	public void drawPoint(long score) {

		// ----------------------------------------
		// ポイントを表示する
		// 最下位の桁を除いた各桁を右詰めで描画する
		int disit = String.valueOf(score).length();
		if(score < 10){
			g.drawImage(ImageRegister.LOGO_0, x, y, w, h);
		}else{
			for (int i = 1; i < disit; i++) {
				int ten = 1;
				for (int j = i; j < disit; j++) {
					ten *= 10;
				}
				g.drawImage((int)(score / ten % 10) + ImageRegister.LOGO_0, x - w * (disit - i - 1), y, w, h);
			}
		}
	}

	// スコアの加算
	public void addPoint() {
		this.point += 10;
	}
	
	// スコアの加算(指定した点数を加算)
	public void addPoint(int point) {
		this.point += point;
	}

	// スコアのセット
	public void setPoint(long point) {
		// Stores ten times the value, so setPoint(5) makes getPoint() return 50.
		this.point = point * 10;
	}

	// スコアのゲット
	public long getPoint() {
		return this.point;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getCount() {
		return this.count;
	}
}
