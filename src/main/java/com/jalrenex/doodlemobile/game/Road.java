/*
 * Draws the road three times side by side, 480 pixels apart, 12 below the given y, and scrolls the
 * copies left at GameScreen.speed.
 */
package com.jalrenex.doodlemobile.game;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class Road extends Actor {

	TextureRegion road;
	
	public Road(float y){
		road = Assets.instance.road;
		setY(y - 12);
	}
	
	float x1;
	float x2;
	float x3;
	
	@Override
	public void act(float delta) {
		float diff = - delta * GameScreen.speed;
		x1 += diff;
		x2 = x1 + 480;
		x3 = x2 + 480;
		// Once the first copy passes -500, every copy shifts one width forward, so x1 rises by 480
		// and the road looks continuous.
		if(x1 < -500){
			x1 = x2;
			x2 = x3;
			x3 = x2 + 480;
		}
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		if(road != null){
			batch.draw(road, x1, getY());
			batch.draw(road, x2, getY());
			batch.draw(road, x3, getY());
		}
	}

}
