/*
 * A pooled actor that enters at x 480, scrolls left at GameScreen.speed, marks the player dead on
 * overlap, and removes and frees itself once it is off screen or the player has died. Call init on
 * every reuse, because reset clears the region, player and pool.
 */
package com.jalrenex.doodlemobile.game;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Pool;

public class Obstacle extends Actor implements Pool.Poolable{

	TextureRegion region;
	Player player;
	Pool<Obstacle> obstaclePool;
	
	String TAG = "Obstacle";
	public boolean isDead;
	public int lane;
	
	public void init(int type, int level, float y, Player player, Pool<Obstacle> obstaclePool){
		isDead = false;
		region = Assets.instance.obstacles[type][level];
		setPosition(480, y);
		setWidth(region.getRegionWidth());
		setHeight(region.getRegionHeight());
		
		this.player = player;
		this.obstaclePool = obstaclePool;
	}
	
	@Override
	public void act(float delta) {
		if(isDead){
			getStage().getRoot().removeActor(this);
			obstaclePool.free(this);
		}else if(player.isDead){
			isDead = true;
		}else{
			// Overlap is tested only while the left edge is under 50. The player escapes if its
			// bottom plus 9 is above the top, or if it clears either side with 6 pixels of slack.
			if(getX() < 50){
				if(player.getY() + 9 > getTop()
						|| player.getX() + 6 > getRight()
						|| player.getRight() - 6 < getX())
					;
				else{
					player.isDead = true;
				}
			}
			if(getRight() < 0){
				getStage().getRoot().removeActor(this);
				obstaclePool.free(this);
			}
			moveBy(-GameScreen.speed * delta, 0);
		}
		
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		if(region != null)
			batch.draw(region, getX(), getY());
	}

	@Override
	public void reset() {
		player = null;
		region = null;
		obstaclePool = null;
		setHeight(0);
		setWidth(0);
		isDead = false;
	}

}
