/*
 * Holds one shared AssetManager together with the fonts, sounds, music, atlases and texture
 * regions that the rest of the game reads through Assets.instance. loadGameScreen only queues
 * files with the manager. Once the manager has finished loading them, initGameScreen fetches each
 * asset into the public fields and then calls the per-screen init methods, which cut regions out
 * of the atlases. Until initGameScreen has run, those fields stay null.
 */
package com.jalrenex.doodlemobile.game;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class Assets {
	
	/**
	 * Created eagerly when the class loads; the private constructor means this is the only
	 * instance, and its manager owns every asset loaded through it.
	 */
	public static Assets instance = new Assets();
	
	/**
	 * Public because the activity clears it on destroy.
	 */
	public AssetManager manager;
	
	
	private Assets(){
		manager = new AssetManager();
	}
	
	/**
	 * Queues every file the game needs, and adds rate.pack through loadRateAtlas. AssetManager.get
	 * throws for anything not yet loaded, so nothing here is usable until the manager reports the
	 * queue finished.
	 */
	public void loadGameScreen(){
		manager.load("gamescreen.pack", TextureAtlas.class);
		manager.load("run.fnt", BitmapFont.class);
		manager.load("top.fnt", BitmapFont.class);
		manager.load("time.fnt", BitmapFont.class);
		manager.load("boy_jump.ogg", Sound.class);
		manager.load("girl_jump.ogg", Sound.class);
		manager.load("boy_dead.ogg", Sound.class);
		manager.load("girl_dead.ogg", Sound.class);
		manager.load("button.ogg", Sound.class);
		manager.load("new.ogg", Sound.class);
		manager.load("game.ogg", Music.class);
		manager.load("continue.pack", TextureAtlas.class);
		manager.load("shop.pack", TextureAtlas.class);
		manager.load("day.pack", TextureAtlas.class);
		loadRateAtlas();
	}
	
	TextureAtlas dayAtlas;
	
	/**
	 * Needs day.pack to be loaded. Digit regions b0 to b9 land in dayNumber1 by digit value, and
	 * index i holds day i+1, so days[0] and dayBos[0] are regions d1 and bo1. findRegion gives
	 * null for a name the atlas lacks, so a misnamed region leaves a null entry instead of failing
	 * here.
	 */
	public void initDay(){
		dayAtlas = manager.get("day.pack", TextureAtlas.class);
		dayBackground = dayAtlas.findRegion("bg");
		dayBack = dayAtlas.findRegion("back");
		dayTitle = dayAtlas.findRegion("title");
		dayZhegai = dayAtlas.findRegion("zhegai");
		dayDuigou = dayAtlas.findRegion("duigou");
		for(int i = 0; i < 10; i ++){
			dayNumber1[i] = dayAtlas.findRegion("b" + i);
		}
		for(int i = 0; i< 7; i ++){
			days[i] = dayAtlas.findRegion("d" + (i + 1));
			dayBos[i] = dayAtlas.findRegion("bo" + (i + 1));
		}
	}
	
	/**
	 * shops[i] holds region buy(i+1), so shops[0] is buy1 and shops[5] is buy6.
	 */
	public void initShop(){
		shopAtlas = manager.get("shop.pack", TextureAtlas.class);
		shopBg = shopAtlas.findRegion("bg");
		shopBack = shopAtlas.findRegion("back");
		shopTitle = shopAtlas.findRegion("title");
		for(int i = 0; i < 10; i ++){
			shopNumber[i] = shopAtlas.findRegion("b" + i);
		}
		for(int i = 0; i < 6; i ++){
			shops[i] = shopAtlas.findRegion("buy" + (i + 1));
		}
	}
	
	/**
	 * Must run after loading completes. Sounds, music and fonts come first, then gameAtlas, which
	 * initMainScreen and initGameOver read, so it has to be assigned before they are called.
	 * player[i][j] takes region r(i+1)f(j+1), so player[2][0] is r3f1, giving 8 types of 12
	 * frames. obstacles[i][j] takes w(i+1)d(j+1), giving 4 types of 4 levels.
	 */
	public void initGameScreen(){
		//sound
		newScore = manager.get("new.ogg", Sound.class);
		boyOver = manager.get("boy_dead.ogg", Sound.class);
		girlOver = manager.get("girl_dead.ogg", Sound.class);
		boy = manager.get("boy_jump.ogg", Sound.class);
		girl = manager.get("girl_jump.ogg", Sound.class);
		button = manager.get("button.ogg", Sound.class);
		gameMusic = manager.get("game.ogg", Music.class);

		//font
		gameFont = manager.get("run.fnt", BitmapFont.class);
		topFont = manager.get("top.fnt", BitmapFont.class);
		timeFont = manager.get("time.fnt", BitmapFont.class);
		
		//main
		gameAtlas = manager.get("gamescreen.pack", TextureAtlas.class);
		
		if(!manager.isLoaded("gamescreen.pack", TextureAtlas.class)){
			manager.load("gamescreen.pack", TextureAtlas.class);
		}
		
		//world
		fingers[0] = gameAtlas.findRegion("help1");
		fingers[1] = gameAtlas.findRegion("help2");
		
		//quitstage
		
		quitTitle = gameAtlas.findRegion("quittitle");
		quitYes = gameAtlas.findRegion("yes");
		quitNo = gameAtlas.findRegion("no");
		quitMoregame = gameAtlas.findRegion("quitmoregame");
		road = gameAtlas.findRegion("road");
		
		for(int i = 0; i < PLAYER_NUMBER; i ++){
			for(int j = 0; j < ONE_PLAYER_TEXTURE_NUMBER; j ++){
				player[i][j] = gameAtlas.findRegion("r" + (i + 1) + "f" + (j + 1));
			}
		}
		
		for(int i = 0; i < OBSTACLE_TYPE; i ++){
			for(int j = 0; j < OBSTACLE_ONE_NUMBER; j ++){
				obstacles[i][j] = gameAtlas.findRegion("w" + (i + 1) + "d" + (j + 1));
			}
		}
		
		// main screen
		
		initMainScreen();
		
		initGameOver();
		
		initContinue();
		
		initShop();
		
		initDay();
		
		initRateStage();
	}
	
	/**
	 * Reads continue.pack. number1 holds the a0 to a9 digits and number2 the b0 to b9 digits, each
	 * indexed by digit value.
	 */
	void initContinue(){
		continueAtlas = manager.get("continue.pack", TextureAtlas.class);
		continueBg = continueAtlas.findRegion("bg");
		continueBuy = continueAtlas.findRegion("buy");
		continueSkip = continueAtlas.findRegion("skip");
		
		for(int i = 0; i < 10; i ++){
			number1[i] = continueAtlas.findRegion("a" + i);
			number2[i] = continueAtlas.findRegion("b" + i);
		}
	}
	
	/**
	 * Reads gameAtlas, so it must follow that field's assignment in initGameScreen; play[0] to
	 * play[3] hold regions a1 to a4.
	 */
	public void initMainScreen(){
		mainTitle = gameAtlas.findRegion("title");
		
		for(int i = 0; i < 4; i ++){
			play[i] = gameAtlas.findRegion("a" + (i + 1));
		}
		moreGame = gameAtlas.findRegion("moregame");
		music = gameAtlas.findRegion("music");
		sound = gameAtlas.findRegion("se");
		rate = gameAtlas.findRegion("rate");
	}
	
	/**
	 * Also reads gameAtlas; gameLevel[i] holds region o(i+1).
	 */
	public void initGameOver(){
		overTitle = gameAtlas.findRegion("titleover");
		
		back =  gameAtlas.findRegion("back");
		line = gameAtlas.findRegion("line");
		retry = gameAtlas.findRegion("restart");
		
		best = gameAtlas.findRegion("best");
		
		for(int i = 0; i < 4; i ++){
			gameLevel[i] = gameAtlas.findRegion("o" + (i + 1));
		}
	}
	
	//GameScreen
	public Sound newScore;
	public Sound boyOver;
	public Sound girlOver;
	public Sound boy;
	public Sound girl;
	public Sound button;
	public Music gameMusic;
	
	public BitmapFont gameFont;
	public BitmapFont topFont;
	public BitmapFont timeFont;
	
	public TextureRegion[] days = new TextureRegion[7];
	public TextureRegion[] dayBos = new TextureRegion[7];
	public TextureRegion dayDuigou;
	public TextureAtlas shopAtlas;
	public TextureRegion shopBg;
	public TextureRegion shopBack;
	public TextureRegion shopTitle;
	public TextureRegion[] shopNumber = new TextureRegion[10];
	public TextureRegion[] shops = new TextureRegion[7];
	
	public TextureRegion dayZhegai;
	public TextureRegion dayTitle;
	public TextureRegion dayBackground;
	public TextureRegion dayBack;
	public TextureRegion[] dayNumber1 = new TextureRegion[10];
	
	//main screen
	public TextureRegion rateOk;
	public TextureRegion rateLate;
	TextureAtlas rateAtlas;
	public TextureRegion rateBg;
	
	public TextureRegion sound;
	public TextureRegion rate;
	public TextureRegion music;
	public TextureRegion moreGame;
	public TextureRegion[] play = new TextureRegion[4];
	public TextureRegion mainTitle;
	
	//gameover screen
	public TextureRegion overTitle;
	public TextureRegion back;
	public TextureRegion line;
	public TextureRegion retry;
	public TextureRegion best;
	
	public TextureRegion[] gameLevel = new TextureRegion[4];
	
	//world
	public TextureRegion road;
	
	final int PLAYER_NUMBER = 8;
	final int ONE_PLAYER_TEXTURE_NUMBER = 12;
	/**
	 * The first index is the type passed to Player and the second is the animation frame.
	 */
	public TextureRegion[][] player = new TextureRegion[PLAYER_NUMBER][ONE_PLAYER_TEXTURE_NUMBER];
	
	final int OBSTACLE_TYPE = 4;
	final int OBSTACLE_ONE_NUMBER = 4;
	/**
	 * Indexed by obstacle type, then level, the same way Obstacle.init reads it.
	 */
	public TextureRegion[][] obstacles = new TextureRegion[OBSTACLE_TYPE][OBSTACLE_ONE_NUMBER];
	
	final int STONE_NUMBER = 4;
	
	//quitstage
	public TextureRegion quitTitle;
	public TextureRegion quitYes;
	public TextureRegion quitNo;
	public TextureRegion quitMoregame;
	public TextureRegion[] fingers = new TextureRegion[2];
	
	// continue stage
	
	public TextureRegion[] number1 = new TextureRegion[10];
	public TextureRegion[] number2 = new TextureRegion[10];
	public TextureRegion continueBg;
	public TextureRegion continueBuy;
	public TextureRegion continueSkip;
	
	String TAG = "Assets";

	TextureAtlas gameAtlas;
	TextureAtlas continueAtlas;
	
	/**
	 * Requires rate.pack, which loadGameScreen queues through loadRateAtlas.
	 */
	void initRateStage(){
		rateAtlas = manager.get("rate.pack", TextureAtlas.class);
		rateBg = rateAtlas.findRegion("bg");
		rateOk = rateAtlas.findRegion("ok");
		rateLate = rateAtlas.findRegion("cancel");
	}
	
	void loadRateAtlas(){
		manager.load("rate.pack", TextureAtlas.class);
	}
	
	
}
