/*
 * Shows a button's image, or its pressed image while button_back is visible, and sets that
 * visibility from touch events that fall inside the button's rectangle.
 */
package com.beldavan.stage;

import android.view.MotionEvent;

// 画像のボタン(押している間は押した画像を重ねて出す)
public class ImageButton {

	private BaseObject button;

	// 押した画像。表示されている間だけ押されている
	private BaseObject button_back;

	public ImageButton(Graphics g, int id, int id_on, int x, int y, int w, int h){
		this.button = new BaseObject(g, id, x, y, w, h);
		this.button_back = new BaseObject(g, id_on, x, y, w, h);
		this.button_back.setVisibleFlag(false);
	}

	public void draw(){
		if(button_back.getVisibleFlag()){
			button_back.draw();
		}else{
			button.draw();
		}
	}

	// ボタンの上のイベントなら押した画像を返し、外ならnullを返す
	public BaseObject buttonEvent(MotionEvent event){
		float x = event.getX();
		float y = event.getY();
		// Left and top edges count as inside, right and bottom do not: with x 0 and w 100, a touch
		// at 99.9 is inside and one at 100 is not.
		boolean inside = x >= button.getX() && x < button.getX() + button.getW()
				&& y >= button.getY() && y < button.getY() + button.getH();

		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// 指が外へ出たら離したことにする
			button_back.setVisibleFlag(inside);
			break;

		case MotionEvent.ACTION_UP:
			button_back.setVisibleFlag(false);
			break;
		}

		// Returned for any action inside, ACTION_UP included, even though the pressed image has
		// just been hidden.
		if(inside){
			return button_back;
		}
		return null;
	}

	//---------------------------
	//getter, setter
	//---------------------------
	public BaseObject getButtonBack(){
		return this.button_back;
	}
}
