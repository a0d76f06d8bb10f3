/*
 * Stretches the stage background image over the whole display each draw; action() does nothing.
 */
package com.beldavan.stage;

// 背景
public class BackGroundManager {

	private Graphics g;

	public BackGroundManager(Graphics g){
		this.g = g;
	}

	// 背景は動かない
	public void action(){
	}

	// 画面全体に背景を描く
	public void draw(){
		g.drawImage(ImageRegister.BG_STAGE, 0, 0, g.getDispWidth(), g.getDispHeight());
	}
}
