/*
 * Game entry point that keeps the hosting activity and opens a GameScreen on create.
 */
package com.jalrenex.doodlemobile.game;

import com.badlogic.gdx.Game;
import com.quatarex.nobodydiesalone.DoodleGame;

public class RunGame extends Game {

	public DoodleGame activity;
	
	public RunGame(DoodleGame activity){
		this.activity = activity;
	}
	
	@Override
	public void create() {
		setScreen(new GameScreen(this));	
	}

}
