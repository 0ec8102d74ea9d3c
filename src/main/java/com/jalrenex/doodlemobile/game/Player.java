/*
 * An actor whose screen position follows a Box2D dynamic body and whose frames loop by player
 * type. Box2D units are 100 times smaller than pixels, so pixel values are multiplied by
 * box2dToLibgdx going in and divided by it coming out. jump applies one upward impulse and clears
 * canJump, so canJump must be set true again before the next jump.
 */
package com.jalrenex.doodlemobile.game;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class Player extends Actor{
	
	public World world;
	public Body body;
	
	Animation<TextureRegion> animation;
	
	/**
	 * Pixel-to-physics factor: 480 pixels become 4.8 units.
	 */
	final float box2dToLibgdx = .01f;
	public static final float WIDTH = 43;
	public static final float HEIGHT = 60;
	
	public int lane;
	public int type;
	
	public boolean isDead;
	public boolean canJump = true;
	public boolean isBottomOne;
	
	//touch y
	public float baseY;
	
	public Player(int type, World world, float x, float y){
		this.type = type;
		this.world = world;
		// Plays Assets.instance.player[type] at 0.03 seconds per frame, so Assets must be
		// initialised first and type must lie between 0 and 7.
		animation = new Animation(.03f, Assets.instance.player[type]);
		setSize(WIDTH, HEIGHT);
		initBody(world, x * box2dToLibgdx, y * box2dToLibgdx);
		// The body position is the centre and the actor position is the lower-left corner, so half
		// the size is subtracted: body x 1.0 gives actor x 100 - 21.5 = 78.5.
		setPosition(body.getPosition().x / box2dToLibgdx - getWidth() / 2, body.getPosition().y / box2dToLibgdx - getHeight() / 2);
		baseY = y;
		resetX = body.getPosition().x;
		resetY = body.getPosition().y;
	}
	
	String TAG = "Player";
	
	float resetX;
	float resetY;
	
	public void resetPosition(){
		body.setTransform(resetX, resetY + box2dToLibgdx, 0);
		setPosition(body.getPosition().x / box2dToLibgdx - getWidth() / 2, body.getPosition().y / box2dToLibgdx - getHeight() / 2);
	}
	
	void initBody(World world, float x, float y){
		this.world = world;
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyDef.BodyType.DynamicBody;
		bodyDef.position.set(x, y);
		bodyDef.fixedRotation = true;
		body = world.createBody(bodyDef);
		PolygonShape polygonShape = new PolygonShape();
		// setAsBox takes half-extents, so the box is 0.43 by 0.60 units, matching the 43 by 60
		// sprite.
		polygonShape.setAsBox(getWidth() * box2dToLibgdx / 2, getHeight() * box2dToLibgdx / 2);
		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.density = 7.5f;
		fixtureDef.shape = polygonShape;
		body.createFixture(fixtureDef);
		body.setSleepingAllowed(false);
		body.setBullet(true);
		body.setFixedRotation(true);
		body.setUserData(this);
		polygonShape.dispose();
	}
	
	public void jump(){
		if(canJump){
			body.applyLinearImpulse(0, 9.80f, 0, 0, true);
			canJump = false;
		}
	}
	
	float animationStateTime;
	
	@Override
	public void act(float delta) {
		super.act(delta);
		animationStateTime += delta;
		texture = animation.getKeyFrame(animationStateTime, true);
		setPosition(body.getPosition().x / box2dToLibgdx - getWidth() / 2, body.getPosition().y / box2dToLibgdx - getHeight() / 2);
	}
	
	TextureRegion texture;
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		if(texture != null){
			batch.draw(texture, getX(), getY());
		}
	}
	
}
