/*
 * Runs the whole game as one libGDX screen driven by a STATUS state machine. changeStatus records
 * the new status and points Gdx input at the matching Stage, and render updates and draws
 * whichever stages that status needs. During LOAD it shows a splash, then builds every stage once
 * the asset manager finishes. In GAME it steps a Box2D world, spawns pooled obstacles per lane and
 * checks for a dead player, which leads on through CONTINUE, SHOP, RATE and OVER. Best times,
 * lives, the daily-bonus streak and settings persist in static Preferences, sounds pass through a
 * bounded queue drained by a background thread, and the isHaveTouched latch keeps one touch from
 * being handled twice.
 */
package com.jalrenex.doodlemobile.game;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.widget.Toast;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.quatarex.nobodydiesalone.DoodleGame;
import com.doodlemobile.gamecenter.Platform;
import com.doodlemobile.gamecenter.fullscreen.Resources;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 * Besides being the Screen, the class is itself the InputProcessor during GAME, where touchDown
 * maps taps to lanes; every other input callback returns false so the event is declined.
 */
public class GameScreen implements Screen, InputProcessor {

	// 表示当前状态
	enum STATUS {
		/**
		 * Each value picks a render branch and, in changeStatus, an input target; LOAD and any
		 * status not listed there leave input at null.
		 */
		BONUS, LOAD, MAIN, GAME, SHOP, CONTINUE, OVER, QUIT, RATE
	};

	/**
	 * Created when the class loads, so Gdx.app must already exist by then; scores, lives, streak
	 * and settings are all read from and written to this one store.
	 */
	public static Preferences prefs = Gdx.app.getPreferences("dmsscnoonedie");
	/**
	 * Best-time keys are this prefix followed by level - 2, so the four levels use suffixes 0 to
	 * 3.
	 */
	static final String SCORE = "score_";

	// background image region
	TextureRegion backgroundRegion;
	// loading image region
	TextureRegion loadRegion;
	
	/**
	 * 日志标签
	 */
	String TAG = "GameScreen";
	
	/**
	 * 判断是否是首次登入
	 */
	boolean isFirst = false;

	// texture atlas for load stage
	TextureAtlas loadAtlas;

	/**
	 * Seconds spent in LOAD; render starts polling the asset manager only at 6 and offers the
	 * start-up small view at 5.
	 */
	float loadTime;

	/**
	 * Static and read by playSound, playButtonSound and the touch and game-over handlers; toggled
	 * from the main stage and saved under "sound".
	 */
	public static boolean isSoundOn = true;
	boolean isMusicOn = true;
	public static boolean adFree;
	/**
	 * When true, render starts or stops the music each frame to follow DoodleGame.hasFocus;
	 * nothing in this class sets it.
	 */
	public static boolean checkHaveFocus;

	// time
	float time;

	// time label
	Label.LabelStyle timeStyle;
	Label timeLabel;

	// number of lives
	public static int live = 0;
	/**
	 * Lives needed for the next continue; each paid continue doubles it (1, 2, 4, 8 ...), and
	 * startGame and the retry button put it back to 1.
	 */
	int liveCost = 1;

	/**
	 * Actor on the game-over stage that draws the picture for the current level.
	 */
	GameLevel gameLevel = new GameLevel();

	/**
	 * Length of the run that just ended, copied from time in clean and shown by the OVER branch of
	 * render.
	 */
	float overtime;
	Label.LabelStyle overStyle;
	Label overTimeLabel;
	/**
	 * Counts game overs while not ad-free; reaching 3 with the small view ready triggers it and
	 * resets the count.
	 */
	int overCount;

	Label.LabelStyle topStyle;
	Label topLabel;

	/**
	 * lastTime and lastSpeed are saved by clean so a paid continue can resume the run where it
	 * stopped.
	 */
	float lastTime;
	float lastSpeed;

	/**
	 * Horizontal start position handed to every Player.
	 */
	final float PLAYER_X = 50;

	// the time of the last back key press
	long lastBackPressTime;

	// stage of the game
	Stage gameStage;

	// x and y position where you touched
	float touchX;
	float touchY;

	// where the player are
	Array<Player> players = new Array<Player>();

	/**
	 * Run speed, recomputed from elapsed time on each GAME frame and reset to SPEED_INIT by clean;
	 * being public static, there is one value for the whole process.
	 */
	public static float speed = 370;
	public static final float SPEED_INIT = 370;

	// box2d's world
	World world;

	// main stage
	Stage mainStage;
	// load stage
	Stage loadStage;


	// STATUS of game
	STATUS status;

	/**
	 * Obstacles are recycled through this pool rather than allocated per spawn; 16 is only the
	 * initial capacity.
	 */
	private final Pool<Obstacle> obstaclePool = new Pool<Obstacle>(16) {
		@Override
		protected Obstacle newObject() {
			return new Obstacle();
		}
	};

	/**
	 * Holds at most 10 pending sounds; playSound uses offer, which returns false and drops the
	 * sound when the queue is full.
	 */
	final private BlockingQueue<Sound> queue = new ArrayBlockingQueue<Sound>(
			10);
	// 声音服务线程
	Thread soundThread;
	/**
	 * Body of soundThread: plays queued sounds one at a time with a 100 ms gap, so bursts of
	 * requests are spread out instead of overlapping.
	 */
	private Runnable soundPlayer = new Runnable() {
		@Override
		public void run() {
			try {
				// 一直运行,每隔100ms获取播放列表中的下一个
				while (true) {
					// take blocks while the queue is empty and throws InterruptedException when
					// dispose interrupts the thread, which leaves the loop and ends run.
					consume(queue.take());
				}
			} catch (InterruptedException ex) {
				System.out.println(ex.getMessage());
			}
		}

		// 播放一个声音，消耗100ms
		private void consume(Sound s) {
			try {
				if (s != null) {
					s.play(1.0f);
				}
				Thread.sleep(100);
			} catch (InterruptedException e) {
				// Set again so that take() ends the thread.
				Thread.currentThread().interrupt();
			} catch (Exception e) {

			}
		}
	};

	/**
	 * Only enqueues; playback happens on soundThread, so the render thread never waits on audio.
	 */
	private void playSound(Sound s) {
		if (isSoundOn) {
			queue.offer(s);
		}
	}

	/**
	 * Each level value is also the number of lanes and players, 2 to 5, and level - 2 indexes
	 * every per-level array such as topTime, groundsY and playersY.
	 */
	int level1 = 2;
	int level2 = 3;
	int level3 = 4;
	int level4 = 5;
	int level = level1;

	final int LEVEL_NUMBER = 4;

	/**
	 * Best time per level, filled from preferences in readInfo and raised in clean when a run
	 * beats it.
	 */
	float topTime[] = new float[LEVEL_NUMBER];

	// the y position of every track
	float groundsY[][] = { { 4.15f, 1.27f }, { 5f, 3, 1f },
			{ 6f, 4f, 2f, 0f }, { 6.4f, 4.8f, 3.2f, 1.6f, 0f } };

	// the y position of every player
	float playersY[][] = { { 414, 126 }, { 500, 300, 100f },
			{ 600, 400, 200, 0 }, { 640, 480, 320, 160, 0 } };


	// 每个角色的类型，小于等于3为男，其余为女
	int playerType[] = { 0, 4, 1, 7, 2, 6, 3, 7 };

	// 每个角色的触摸区域高度
	float playerTouchHeight = 288;

	// 奖励
	int[] bonus = { 1, 1, 2, 2, 3, 3, 5 };
	/**
	 * Position in the seven-day streak, 0 to 6, used to pick the reward from bonus and to
	 * highlight a day on the daily stage.
	 */
	int bonusIndex;

	// 是否已经评价
	boolean isHaveRate;
	// 是否展示每日奖励
	boolean isDailyBonusShow;
	// 是不是展示start插页式广告
	boolean isStartViewShow;

	boolean isBugAppear;

	// every sprite's tick time
	final float ANIMATION_TIME = 0.1f;

	/**
	 * Start of the current streak period in milliseconds, compared with
	 * DoodleGame.serverTimeToLocal in updateDailyBonus.
	 */
	long lastLoginTime;
	/**
	 * needHelp is true until the first game over and makes startGame add finger hints; isHelpWork
	 * keeps those hints alive and is cleared by a tap on a hint or by the first spawned obstacle.
	 */
	boolean needHelp;
	boolean isHelpWork;

	/**
	 * Per-lane timers that count up by delta; starting below zero delays the first obstacle, for
	 * example lane 1 waits 2 s plus its 1.15 s limit.
	 */
	float[] timeToLaunchObstacle = { -1.4f, -2f, -1f, -1f, -2f };

	Random random = new Random();

	/**
	 * Seconds between spawn attempts for each lane; the five entries cover the largest level's
	 * five lanes.
	 */
	float[] timeLimit = { 1.1f, 1.15f, 1.3f, 2.5f, 1.6f };

	/**
	 * Life counter shown on the shop stage, refreshed from live on each SHOP frame.
	 */
	NumberActor shopLive;

	// x, y
	float[] shopPosition = { 84, 378, 189, 378, 294, 378, 84, 537, 189, 537,
			294, 537 };

	// rate stage
	Stage rateStage;

	// main game
	public GameScreen(RunGame game) {
		// The order matters: the splash stage must exist and the status must be LOAD before the
		// first render call, which draws loadStage.
		this.game = game;
		initLoading();
		readInfo();
		// Set before the DecimalFormat is built so times always print with a dot as the decimal
		// separator, e.g. 12.50.
		Locale.setDefault(Locale.US);
		decimalFormat = new DecimalFormat("0.00");
		changeStatus(STATUS.LOAD);
		Assets.instance.loadGameScreen();
		// Started once here and stopped by dispose through interrupt.
		soundThread = new Thread(soundPlayer);
		soundThread.start();
		// Without this the Android back key would leave the activity; updateBackPress polls it
		// instead.
		Gdx.input.setCatchBackKey(true);
		// Called when the full-screen view closes: it undoes darkGameOverStage and then either
		// offers the next view (OVER) or moves the quit dialog back to its centred layout (QUIT).
		Platform.setFullScreenCloseListener(new Resources.FullScreenCloseListener() {

			@Override
			public void onFullSCreenClosed() {
				if (gameoverStage != null) {
					for (Actor actor : gameoverStage.getActors()) {
						if (actor != null) {
							actor.setColor(1.0f, 1.0f, 1.0f, 1.0f);
							actor.setTouchable(Touchable.enabled);
						}
					}
				}
				switch (status) {
				case OVER:
					showFeatureView();
					break;
				case QUIT:
					setQuitPositionWhenPlatDismiss();
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * Loads saved progress into fields, with defaults for a first run (no best times, 3 lives,
	 * help on, music and sound on), then decides whether today's bonus is due.
	 */
	void readInfo() {
		for (int i = 0; i < LEVEL_NUMBER; ++i) {
			topTime[i] = prefs.getFloat(SCORE + i, 0); // 最初为0，如果已存在这个文件就读上次记录
		}
		isFirst = prefs.getBoolean("first", true);
		if(isFirst){
			/**
			 * 是否是第一个打开，设置如是，则存入设置开
			 */
			prefs.putBoolean("first", false);
		}
		needHelp = prefs.getBoolean("help", true);
		live = prefs.getInteger("live", 3); // 最初为3，如果已存在这个文件就读上次记录
		lastLoginTime = prefs.getLong("lastlogintime", 0);
		bonusIndex = prefs.getInteger("bonus_index", 0);
		isMusicOn = prefs.getBoolean("music", true);
		isSoundOn = prefs.getBoolean("sound", true);
		adFree = prefs.getBoolean("adfree", false);
		isHaveRate = prefs.getBoolean("rate", false);
		// Must run after lastLoginTime is read above, because that value anchors the day windows.
		updateDailyBonus();
	}

	/**
	 * Once saved, clean stops routing finished runs to the rate stage.
	 */
	public void setRate() {
		isHaveRate = true;
		prefs.putBoolean("rate", isHaveRate);
		prefs.flush();
	}

	/**
	 * Does nothing for ad-free players; otherwise posts an empty message to the Platform handler
	 * on its own thread.
	 */
	void showFeatureView() {
		if (!adFree) {
			Platform.getHandler().sendEmptyMessage(5);
		}
	}

	/**
	 * Same as showFeatureView but builds a Message carrying true as its object.
	 */
	void showSMALLFeatureView() {
		if (!adFree) {
			Message message = Platform.getHandler().obtainMessage(9, true);
		Platform.getHandler().sendMessage(message);
		}
	}

	void showSMALLESTFeatureView() {
		if (!adFree) {
			Message message = Platform.getHandler().obtainMessage(17, true);
			Platform.getHandler().sendMessage(message);
		}
	}

	/**
	 * Splits server time t into windows around lastLoginTime L: t of 0 means no bonus; L + 1 day <
	 * t <= L + 2 days continues the streak and shows the bonus; L < t < L + 1 day is the same day,
	 * so nothing; anything else, such as a first run with L = 0 or a gap over two days, restarts
	 * the streak.
	 */
	void updateDailyBonus() {
		long timeMin = lastLoginTime + 86400000L;
		long timeMax = lastLoginTime + 86400000L + 86400000L;
		if (DoodleGame.serverTimeToLocal == 0)
			isDailyBonusShow = false;
		else if (DoodleGame.serverTimeToLocal > timeMin
				&& DoodleGame.serverTimeToLocal <= timeMax) {
			// Only the stored value moves forward a day; the field keeps L until the next
			// readInfo.
			prefs.putLong("lastlogintime", lastLoginTime + 86400000L);
			prefs.flush();
			isDailyBonusShow = true;
		} else if (DoodleGame.serverTimeToLocal > lastLoginTime
				&& DoodleGame.serverTimeToLocal < timeMin)
			isDailyBonusShow = false;
		else {
			// On a restart the bonus is shown only when the help run is already done; a new player
			// gets it after the first game over instead.
			startDailyBonus();
			if (!needHelp)
				isDailyBonusShow = true;
		}
	}

	/**
	 * Anchors the streak at midnight of the server date in the device's local time zone and
	 * rewinds it to day one.
	 */
	void startDailyBonus() {
		Date today = new Date(DoodleGame.serverTimeToLocal);
		today.setHours(0);
		today.setMinutes(0);
		today.setSeconds(0);
		bonusIndex = 0;
		prefs.putInteger("bonus_index", bonusIndex);

		lastLoginTime = today.getTime();
		prefs.putLong("lastlogintime", lastLoginTime);
		prefs.flush();
	}

	/**
	 * Pays the reward for the current day and advances the streak, e.g. index 6 adds 5 lives and
	 * wraps to 0; lives and index are saved together.
	 */
	void addBonus() {
		live += bonus[bonusIndex];
		++bonusIndex;
		if (bonusIndex > 6) {
			bonusIndex = 0;
		}
		prefs.putInteger("bonus_index", bonusIndex);
		prefs.putInteger("live", live);
		prefs.flush();
	}

	/**
	 * Clears the flag first so the same day's bonus is paid only once.
	 */
	void showBonus() {
		if (isDailyBonusShow) {
			isDailyBonusShow = false;
			addBonus();
			changeStatus(STATUS.BONUS);
		}
	}

	Stage dailyStage;

	/**
	 * Builds the seven-day reward panel; it uses bonusIndex as it is when launchGame runs, before
	 * showBonus advances it in the LOAD path.
	 */
	void initDailyBonus() {
		dailyStage = new Stage(new StretchViewport(480, 800));

		Image bg = new Image(Assets.instance.dayBackground);
		bg.setPosition(62, 169);
		dailyStage.addActor(bg);

		Image title = new Image(Assets.instance.dayTitle);
		title.setPosition(80, 588);
		dailyStage.addActor(title);

		// back button

		Image back = new Image(Assets.instance.dayBack);
		back.setPosition(267, 181);
		back.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (setHaveTouched(true)) {
					changeStatus(STATUS.MAIN);
				}

			}
		});
		dailyStage.addActor(back);

		// Pairs of x and y in top-down screen coordinates for each day's label, box and check
		// mark; the last pair is day seven.
		int[] positionD = { 105, 342, 209, 342, 316, 342, 105, 457, 209, 457,
				316, 457, 300, 523 };
		int[] positionBo = { 87, 315, 192, 315, 298, 315, 87, 434, 192, 434,
				298, 434, 98, 548 };
		int[] positionDuigou = { 134, 321, 240, 321, 346, 321, 134, 440, 240,
				440, 346, 440, 238, 561 };

		for (int i = 0; i < 7; ++i) {
			// day
			Image day = new Image(Assets.instance.days[i]);
			// Converts the top-down y into libGDX's bottom-up y on the 800-high viewport, e.g. 342
			// becomes 458.
			day.setPosition(positionD[i * 2], 800 - positionD[i * 2 + 1]);
			// Only the current day's pieces are clickable and close the panel; later days are
			// greyed out.
			if (i == bonusIndex) {
				day.addListener(new ClickListener() {

					@Override
					public void clicked(InputEvent event, float x, float y) {
						if (setHaveTouched(true)) {
							changeStatus(STATUS.MAIN);
						}
					}

				});
			}

			if (i > bonusIndex) {
				day.setColor(Color.DARK_GRAY);
			}
			dailyStage.addActor(day);

			// bo
			Image bo = new Image(Assets.instance.dayBos[i]);
			bo.setPosition(positionBo[i * 2], 800 - positionBo[i * 2 + 1]);

			if (i == bonusIndex) {
				bo.addListener(new ClickListener() {

					@Override
					public void clicked(InputEvent event, float x, float y) {
						if (setHaveTouched(true)) {
							changeStatus(STATUS.MAIN);
						}

					}
				});
			}
			if (i > bonusIndex) {
				bo.setColor(Color.DARK_GRAY);
			}
			dailyStage.addActor(bo);

			// duigou
			if (i <= bonusIndex) {
				Image duigou = new Image(Assets.instance.dayDuigou);
				duigou.setPosition(positionDuigou[i * 2], 800
						- positionDuigou[i * 2 + 1]);
				dailyStage.addActor(duigou);
			}
		}

		Image zhegai = new Image(Assets.instance.dayZhegai);
		zhegai.setPosition(76, 181);
		dailyStage.addActor(zhegai);
	}

	/**
	 * Saves just the current level's best time, under the same index used to read it.
	 */
	void setTopScore() {
		prefs.putFloat(SCORE + (level - 2), topTime[level - 2]);
		prefs.flush();
	}

	Stage quitStage;
	Image quitNo;
	Image quitYes;
	Image quitMoregame;
	Image quitTitle;


	/**
	 * Runs once, from the LOAD branch of render, after the asset manager reports all assets
	 * loaded; every stage it builds depends on those assets.
	 */
	void launchGame() {
		Assets.instance.initGameScreen();
		
		initMain();
		initQuit();
		initGame();
		initOver();
		initShop();
		initRate();
		initDailyBonus();
		initContinueStage();
		changeStatus(STATUS.MAIN);
	}

	/**
	 * Greys out and disables every game-over actor while the small view is up; the full-screen
	 * close listener brings them back.
	 */
	void darkGameOverStage() {
		for (Actor actor : gameoverStage.getActors()) {
			gameoverStage.getBatch().setColor(Color.DARK_GRAY);
			actor.setColor(Color.DARK_GRAY);
			actor.setTouchable(Touchable.disabled);
		}
	}

	/**
	 * Input is detached first so no stage handles events in the middle of a switch, and the touch
	 * latch is released so the new stage starts free.
	 */
	synchronized void changeStatus(STATUS newStatus) {
		Gdx.input.setInputProcessor(null);
		status = newStatus;
		isHaveTouched = false;
		switch (newStatus) {
		case LOAD:
			break;
		case MAIN:
			lightMain();
			Gdx.input.setInputProcessor(mainStage);
			break;

		case GAME:
			setGameInput();
			break;

		case OVER:
			Gdx.input.setInputProcessor(gameoverStage);
			// The first game over ends the tutorial for good and sets isFirst, which makes the
			// back button start the daily-bonus streak.
			if (needHelp) {
				needHelp = false;
				isFirst = true;
				prefs.putBoolean("help", false);
				prefs.flush();
			}
			if (!adFree) {
				// Counts only for players who are not ad-free; e.g. the third game over with the
				// small view ready shows it and returns to 0, otherwise the full view is
				// requested.
				++overCount;

				if (overCount >= 3 && Platform.isFullScreenSmallIsReady()) {
					darkGameOverStage();
					overCount = 0;
					showSMALLFeatureView();
					break;
				}
				showFeatureView();
			}
			break;

		case QUIT:
			darkGrayMain();
			setQuitPosition();
			Gdx.input.setInputProcessor(quitStage);
			break;
		case BONUS:
			darkGrayMain();
			Gdx.input.setInputProcessor(dailyStage);
			break;
		case SHOP:
			Gdx.input.setInputProcessor(shopStage);
			break;

		case CONTINUE:
			Gdx.input.setInputProcessor(continueStage);
			break;
		case RATE:
			Gdx.input.setInputProcessor(rateStage);
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the exit dialog; setQuitPosition places its buttons each time QUIT is entered.
	 */
	void  initQuit() {
		quitStage = new Stage(new StretchViewport(480, 800));
		quitMoregame = new Image(Assets.instance.quitMoregame);
		quitMoregame.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (setHaveTouched(true)) {
					// The latch is released straight away so the dialog stays usable after the
					// request.
					Platform.getHandler().sendEmptyMessage(2);
					setHaveTouched(false);
				}
			}

		});
		quitStage.addActor(quitMoregame);
		quitYes = new Image(Assets.instance.quitYes);
		quitYes.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Ends the process at once without going back through the screen lifecycle.
				System.gc();
				System.exit(0);
			}
		});
		quitStage.addActor(quitYes);
		quitNo = new Image(Assets.instance.quitNo);
		quitNo.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				// lightMain is also called inside changeStatus for MAIN, so the colours are
				// restored either way.
				if (setHaveTouched(true)) {
					changeStatus(STATUS.MAIN);
					lightMain();
					if (Platform.isFullScreenSmallShowing()) {
						Platform.getHandler().sendEmptyMessage(16);
					}
				}

			}
		});
		quitStage.addActor(quitNo);
		quitTitle = new Image(Assets.instance.quitTitle);
		quitStage.addActor(quitTitle);
	}

	/**
	 * Reports only whether the small full-screen view is ready.
	 */
	boolean checkHaveNet() {
		return Platform.isFullScreenSmallIsReady();
	}

	/**
	 * With the small view available the dialog splits into a title at the top and buttons at y 50,
	 * leaving the middle free; otherwise it is centred around y 354 to 439.
	 */
	void setQuitPosition() {
		if (checkHaveNet() && !adFree) {
			quitTitle.setPosition(32, 674);
			quitNo.setPosition(321, 50);
			quitMoregame.setPosition(167, 50);
			quitYes.setPosition(14, 50);
			showSMALLESTFeatureView();
		} else {
			quitTitle.setPosition(32, 439);
			quitNo.setPosition(321, 354);
			quitMoregame.setPosition(167, 354);
			quitYes.setPosition(14, 354);
		}
	}

	void setQuitPositionWhenPlatDismiss() {
		quitTitle.setPosition(32, 439);
		quitNo.setPosition(321, 354);
		quitMoregame.setPosition(167, 354);
		quitYes.setPosition(14, 354);
	}

	void darkGrayMain() {
		for (Actor actor : mainStage.getActors()) {
			actor.setColor(Color.DARK_GRAY);
		}
	}

	/**
	 * Restores main-menu colours after darkGrayMain, but keeps the sound and music buttons grey
	 * when off; they are recognised by the names set in initMain.
	 */
	void lightMain() {
		for (Actor actor : mainStage.getActors()) {
			if ("sound".equalsIgnoreCase(actor.getName())) {
				if (isSoundOn)
					actor.setColor(1f, 1f, 1f, 1f);
				else
					actor.setColor(Color.DARK_GRAY);
				continue;
			}

			if ("music".equalsIgnoreCase(actor.getName())) {
				if (isMusicOn)
					actor.setColor(1f, 1f, 1f, 1f);
				else
					actor.setColor(Color.DARK_GRAY);
				continue;
			}

			actor.setColor(1f, 1f, 1f, 1f);
		}
	}

	// init loading resources
	void initLoading() {
		// The splash uses its own atlas so it can show before the asset manager has loaded
		// anything; dispose releases it.
		loadAtlas = new TextureAtlas(Gdx.files.internal("background.pack"));
		backgroundRegion = loadAtlas.findRegion("bg");
		loadRegion = loadAtlas.findRegion("loading");

		loadStage = new Stage(new StretchViewport(480, 800));

		loadTime = 0;

		Image background = new Image(backgroundRegion);
		background.addAction(Actions.fadeIn(5));
		loadStage.addActor(background);

		Image load = new Image(loadRegion);
		load.addAction(Actions.fadeIn(5));
		// Centres the loading image on the 480 by 800 viewport.
		load.setPosition(
	240 - load.getWidth() / 2,
	400 - load.getHeight() / 2);
		loadStage.addActor(load);
	}

	void playButtonSound() {
		if (isSoundOn) {
			playSound(Assets.instance.button);
		}
	}

	/**
	 * Prompt shown after a new best over 15 s by a player who has not rated yet; both buttons lead
	 * to OVER.
	 */
	void initRate() {
		rateStage = new Stage(new StretchViewport(480, 800));

		Image rateBg = new Image(Assets.instance.rateBg);
		rateBg.setPosition(60, 486 - 172);
		rateStage.addActor(rateBg);

		Image rateOk = new Image(Assets.instance.rateOk);
		rateOk.setPosition(247, 247);

		rateOk.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				setRate();
				// Starting an Intent and showing a Toast are done on the Android UI thread. The
				// status stays on this render thread, which reads it.
				game.activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						String referrer = "market://details?id="
								+ game.activity.getPackageName();
						intent.setData(Uri.parse(referrer));
						try {
							game.activity.startActivity(intent);
						} catch (Exception e) {
							Toast toast = Toast.makeText(
									game.activity.getBaseContext(),
									"Market Not Work", Toast.LENGTH_LONG);
							toast.show();
						}
					}
				});
				changeStatus(STATUS.OVER);
			}
		});
		rateStage.addActor(rateOk);

		Image rateCancel = new Image(Assets.instance.rateLate);
		rateCancel.setPosition(68, 247);
		rateCancel.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				// changeStatus clears input as well, so this line repeats that step.
				Gdx.input.setInputProcessor(null);
				changeStatus(STATUS.OVER);
			}
		});
		rateStage.addActor(rateCancel);
	}

	// init main stage
	void initMain() {
		// The main menu: one play button per level, more games, sound, music and rate.
		mainStage = new Stage(new StretchViewport(480, 800));

		Image background = new Image(backgroundRegion);
		mainStage.addActor(background);

		Image mainTitle = new Image(Assets.instance.mainTitle);
		mainTitle.setPosition(47, 608);
		mainStage.addActor(mainTitle);

		float moregameY = 0;
		for (int i = 0; i < LEVEL_NUMBER; ++i) {

			Image play = new Image(Assets.instance.play[i]);
			play.setOrigin(play.getWidth() / 2, play.getHeight() / 2);
			// A final copy of the level (2 to 5) is needed because the listener runs later.
			final int tempLevel = i + 2; // temp final variable for animation
			// Stacks the buttons downwards from y 500 with a 10 px gap; with a 60 px button they
			// sit at 500, 430, 360 and 290, and the last y places more games beneath them.
			play.setPosition(115, 500 - i * (play.getHeight() + 10));
			moregameY = play.getY();
			play.addListener(new ClickListener() {

				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					// The latch stops a second press while the 0.2 s scale pulse runs; it stays
					// set until changeStatus(GAME) releases it.
					if (setHaveTouched(true)) {
						play.addAction(Actions.sequence(
								Actions.scaleTo(1.1f, 1.1f, 0.1f),
								Actions.scaleTo(1, 1, 0.1f),
								Actions.run(new Runnable() {
									@Override
									public void run() {
										// Detaching input before the run starts keeps further menu
										// taps from reaching the main stage during the switch.
										Gdx.input.setInputProcessor(null);
										level = tempLevel;
										startGame();
										playButtonSound();
										changeStatus(STATUS.GAME);
									}
								})));
						return true;
					} else {
						return false;
					}

				}

			});
			
			mainStage.addActor(play);
		}


		Image moregame = new Image(Assets.instance.moreGame);
		moregame.setOrigin(moregame.getWidth() / 2, moregame.getHeight() / 2);
		moregame.setPosition(118,
				moregameY - 10 - moregame.getHeight());
		moregame.addListener(new ClickListener() {

			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				if (setHaveTouched(true)) {
					moregame.addAction(Actions.sequence(
							Actions.scaleTo(1.1f, 1.1f, 0.1f),
							Actions.scaleTo(1, 1, 0.1f),
							Actions.run(new Runnable() {
								@Override
								public void run() {
									playButtonSound();
									Platform.getHandler().sendEmptyMessage(2);
								}
							})));
					// The latch is released right after the animation is queued, so the request
					// still happens but the button can be pressed again.
					setHaveTouched(false);
					return true;
				} else {
					return false;
				}

			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				setHaveTouched(false);
			}
		});
		mainStage.addActor(moregame);

		Image music = new Image(Assets.instance.music);
		music.setOrigin(music.getWidth() / 2, music.getHeight() / 2);
		music.setPosition(212, 9);
		music.setName("music");

		if (!isMusicOn) {
			music.setColor(Color.DARK_GRAY);
		}

		music.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				// The button sound plays before the toggle, so it can be heard even when turning
				// music off.
				music.addAction(Actions.sequence(
						Actions.scaleTo(1.1f, 1.1f, 0.1f),
						Actions.scaleTo(1, 1, 0.1f),
						Actions.run(new Runnable() {
							@Override
							public void run() {
								playButtonSound();
								isMusicOn = !isMusicOn;
								if (isMusicOn) {
									music.setColor(1, 1, 1, 1);
									playMusic();
								} else {
									music.setColor(Color.DARK_GRAY);
									stopMusic();
								}
								prefs.putBoolean("music", isMusicOn);
								prefs.flush();
							}
						})));
			}
		});
		mainStage.addActor(music);

		Image sound = new Image(Assets.instance.sound);
		sound.setOrigin(sound.getWidth() / 2, sound.getHeight() / 2);
		sound.setPosition(123, 9);
		sound.setName("sound");

		if (!isSoundOn) {
			sound.setColor(Color.DARK_GRAY);
		}

		sound.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				sound.addAction(Actions.sequence(
						Actions.scaleTo(1.1f, 1.1f, 0.1f),
						Actions.scaleTo(1, 1, 0.1f),
						Actions.run(new Runnable() {
							@Override
							public void run() {
								isSoundOn = !isSoundOn;
								if (isSoundOn) {
									sound.setColor(1, 1, 1, 1);
								} else {
									sound.setColor(Color.DARK_GRAY);
								}
								// The click sound comes after the toggle, so it plays only when
								// sound has just been turned on.
								playButtonSound();
								prefs.putBoolean("sound", isSoundOn);
								prefs.flush();
							}
						})));
			}
		});
		mainStage.addActor(sound);

		Image rate = new Image(Assets.instance.rate);
		rate.setOrigin(rate.getWidth() / 2, rate.getHeight() / 2);
		rate.setPosition(300, 9);
		rate.addListener(new ClickListener() {

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				setHaveTouched(false);
			}

			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {

				if (setHaveTouched(true)) {

					rate.addAction(Actions.sequence(
							Actions.scaleTo(1.1f, 1.1f, 0.1f),
							Actions.scaleTo(1, 1, 0.1f),
							Actions.run(new Runnable() {
								@Override
								public void run() {
									playButtonSound();
									game.activity.runOnUiThread(new Runnable() {

										@Override
										public void run() {
											Intent intent = new Intent(
													Intent.ACTION_VIEW);
											String referrer = "market://details?id="
													+ game.activity
															.getPackageName();
											intent.setData(Uri.parse(referrer));
											try {

												game.activity
														.startActivity(intent);
											} catch (Exception e) {
												Toast toast = Toast
														.makeText(
																game.activity
																		.getBaseContext(),
																"Market Not Work",
																Toast.LENGTH_LONG);
												toast.show();
											}
										}
									});
								}
							})));
					setHaveTouched(false);
					return true;
				} else {
					return false;
				}

			}
		});

		mainStage.addActor(rate);
	}

	// init game stage
	void initGame() {
		// The game stage is filled per run by startGame and emptied by destroy; here only the
		// elapsed-time label is made.
		gameStage = new Stage(new StretchViewport(480, 800));
		timeStyle = new Label.LabelStyle(Assets.instance.gameFont,
				Assets.instance.gameFont.getColor());
		timeLabel = new Label("", timeStyle);
		timeLabel.setPosition(321, 780);
	}

	// 判断是否按了额
	boolean isHaveTouched;

	/**
	 * A latch that succeeds only when the value changes: from false, setHaveTouched(true) returns
	 * true, a second call returns false until something calls setHaveTouched(false) or
	 * changeStatus runs.
	 */
	synchronized boolean setHaveTouched(boolean haveTouched) {
		if (isHaveTouched == haveTouched)
			return false;
		else {
			this.isHaveTouched = haveTouched;
			return true;
		}
	}

	synchronized boolean getHaveTouched() {
		return isHaveTouched;
	}

	// additional components of continue stage

	NumberActor liveNumber;
	NumberActor liveCostNumber;

	/**
	 * Shown after a death, offering a continue for liveCost lives or a skip to the end screen.
	 */
	void initContinueStage() {
		continueStage = new Stage(new StretchViewport(480, 800));

		Image bg = new Image(Assets.instance.continueBg);
		bg.setPosition(128, 462 - 124);
		continueStage.addActor(bg);

		Image buy = new Image(Assets.instance.continueBuy);
		buy.setPosition(165, 351);
		buy.addListener(new ClickListener() {

			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				// The status check drops touches that arrive during a switch, and the latch stops
				// a double tap from paying twice.
				if (status == STATUS.CONTINUE && !getHaveTouched()) {
					if (setHaveTouched(true)) {
						// restart runs first; then lives are taken, e.g. 5 lives at cost 2 leaves
						// 3 and the next cost is 4; too few lives opens the shop.
						if (live >= liveCost) {
							restart();
							live -= liveCost;
							prefs.putInteger("live", live);
							prefs.flush();
							// Speed and time come back together because render rebuilds speed from
							// time on the next frame.
							speed = lastSpeed;
							time = lastTime;
							liveCost *= 2;
						} else {
							changeStatus(STATUS.SHOP);
						}
						return true;
					}
				}
				return false;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				setHaveTouched(false);
			}
		});
		continueStage.addActor(buy);

		Image skip = new Image(Assets.instance.continueSkip);
		skip.setPosition(165, 279);
		skip.addListener(new ClickListener() {

			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				if (status == STATUS.CONTINUE && !getHaveTouched()) {
					if (setHaveTouched(true)) {
						// shouldRate is set in clean only for a new best over 15 s from a player
						// who has not rated.
						if (shouldRate) {
							changeStatus(STATUS.RATE);
						} else {
							changeStatus(STATUS.OVER);
						}
						return true;
					}
				}
				return false;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				setHaveTouched(false);
			}
		});
		continueStage.addActor(skip);

		liveNumber = new NumberActor(Assets.instance.number2, 301,
				462 - 43);
		continueStage.addActor(liveNumber);
		// Initial values only; the CONTINUE branch of render refreshes both counters each frame.
		liveNumber.n = live;

		liveCostNumber = new NumberActor(Assets.instance.number1, 272,
				462 - 99);
		liveCostNumber.n = liveCost;
		continueStage.addActor(liveCostNumber);
	}

	/**
	 * Tears down a finished run; updateWorld and dispose check world for null because of this.
	 */
	void destroy() {
		timeLabel.setColor(1, 1, 1, 1);
		gameStage.clear();
		if (world != null) {
			world.dispose();
			world = null;
		}
		players.clear();
	}

	/**
	 * Creates one Player per lane from top to bottom, each 30 px above its lane's listed y.
	 */
	void initPlayer() {
		float[] position = playersY[level - 2];
		// Lane spacing sets the tap band height, e.g. level 2 gives 414 - 126 = 288 and level 5
		// gives 640 - 480 = 160.
		playerTouchHeight = position[0] - position[1];
		int playerNumber = level;
		for (int i = 0; i < playerNumber; ++i) {
			Player player = new Player(playerType[i], world, PLAYER_X,
					position[i] + 30);
			// Only the lowest player's tap band reaches down to the screen bottom in touchDown.
			if (i == playerNumber - 1) {
				player.isBottomOne = true;
			} else {
				player.isBottomOne = false;
			}
			player.lane = i;
			players.add(player);
			gameStage.addActor(player);
		}
	}

	/**
	 * 地面
	 */
	void initGround() {
		// Lane heights are in Box2D metres at 100 px per metre; for level 2 the grounds sit at
		// 4.15 m and 1.27 m, i.e. 415 px and 127 px.
		float[] position = groundsY[level - 2];

		for (int i = 0; i < level; ++i) {

			EdgeShape edgeShape = new EdgeShape();
			// An edge from -2.4 m to 2.4 m placed at x 2.4 m covers 0 to 4.8 m, the full 480 px
			// width.
			edgeShape.set(new Vector2(-480.0f / 200f, 0), new Vector2(
					480.0f / 200f, 0));
			addShape(edgeShape, new Vector2(480.0f / 200f, position[i]),
					BodyDef.BodyType.StaticBody);

			Road road = new Road(position[i] * 100.0f);
			gameStage.addActor(road);
		}
	}

	/**
	 * Six purchase tiles plus a back button that returns to CONTINUE.
	 */
	void initShop() {
		shopStage = new Stage(new StretchViewport(480, 800));

		Image bg = new Image(Assets.instance.shopBg);
		bg.setPosition(62, 169);
		shopStage.addActor(bg);

		Image title = new Image(Assets.instance.shopTitle);
		title.setPosition(82, 597);
		shopStage.addActor(title);

		Image back = new Image(Assets.instance.shopBack);
		back.setPosition(267, 181);
		back.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (setHaveTouched(true)) {
					changeStatus(STATUS.CONTINUE);
				}

			}
		});
		shopStage.addActor(back);

		for (int i = 0; i < 6; ++i) {
			Image shopLive = new Image(Assets.instance.shops[i]);
			shopLive.setPosition(shopPosition[i * 2], 800 - shopPosition[i * 2
			                                                             + 1]);
			// The tile index kept in the name is later sent as the billing message's what value.
			shopLive.setName("" + i);
			shopLive.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					if (setHaveTouched(true)) {
						// The request goes to the activity's billHandler, and the latch is
						// released at once so other tiles stay usable.
						game.activity.billHandler.sendEmptyMessage(Integer
								.valueOf(shopLive.getName()));
						setHaveTouched(false);
					}
				}
			});

			shopStage.addActor(shopLive);
		}

		// Drawn right-aligned at x 232 by NumberActor.
		shopLive = new NumberActor(Assets.instance.shopNumber, 232, 196);
		shopLive.n = live;
		shopStage.addActor(shopLive);
	}

	/**
	 * End-of-run screen with run time, best time, level picture, back and retry.
	 */
	void initOver() {
		gameoverStage = new Stage(new StretchViewport(480, 800));

		overStyle = new Label.LabelStyle(Assets.instance.timeFont,
				Assets.instance.timeFont.getColor());
		overTimeLabel = new Label("", overStyle);
		overTimeLabel.setPosition(118, 500);

		topStyle = new Label.LabelStyle(Assets.instance.topFont,
				Assets.instance.topFont.getColor());
		topLabel = new Label("", topStyle);
		topLabel.setPosition(237, 804 - 421);

		gameoverStage.addActor(overTimeLabel);
		gameoverStage.addActor(topLabel);

		Image title = new Image(Assets.instance.overTitle);
		title.setPosition(33, 689);
		gameoverStage.addActor(title);

		Image best = new Image(Assets.instance.best);
		best.setPosition(89, 804 - 454);
		gameoverStage.addActor(best);

		final Image back = new Image(Assets.instance.back);
		back.setName("back");
		back.setOrigin(back.getWidth() / 2, back.getHeight() / 2);
		back.setPosition(42, 150);
		back.addListener(new ClickListener() {

			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				if (setHaveTouched(true)) {
					back.addAction(Actions.sequence(
							Actions.scaleTo(1.1f, 1.1f, 0.1f),
							Actions.scaleTo(1, 1, 0.1f),
							Actions.run(new Runnable() {
								@Override
								public void run() {
									// The action runs 0.2 s after the press, so the status is
									// checked again; if it changed, only the latch is released.
									if (status == STATUS.OVER) {
										Gdx.input.setInputProcessor(null);
										Platform.getHandler().sendEmptyMessage(
												6);
										if (Platform.isFullScreenSmallShowing()) {
											Platform.getHandler()
													.sendEmptyMessage(16);
										}
										destroy();
										// isFirst is set at the first game over; that player goes
										// to a newly started streak's bonus instead of the menu.
										if (isFirst) {
											isFirst = false;
											isDailyBonusShow = true;
											startDailyBonus();
											showBonus();
										} else 
											{
											changeStatus(STATUS.MAIN);
										}
									} else {
										setHaveTouched(false);
									}
								}
							})));
					return true;
				} else {
					return false;
				}
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				setHaveTouched(false);
			}

		});
		gameoverStage.addActor(back);

		final Image restart = new Image(Assets.instance.retry);
		restart.setName("restart");
		restart.setOrigin(restart.getWidth() / 2, restart.getHeight() / 2);
		restart.setPosition(256, 150);
		restart.addListener(new ClickListener() {

			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				if (setHaveTouched(true)) {
					restart.addAction(Actions.sequence(
							Actions.scaleTo(1.1f, 1.1f, 0.1f),
							Actions.scaleTo(1, 1, 0.1f),

							Actions.run(new Runnable() {
								@Override
								public void run() {
									if (status == STATUS.OVER) {
										Gdx.input.setInputProcessor(null);
										Platform.getHandler().sendEmptyMessage(
												6);
										if (Platform.isFullScreenSmallShowing()) {
											Platform.getHandler()
													.sendEmptyMessage(16);
										}
										// The run was already reset by clean when the player died,
										// so retry only switches back to GAME and resets the
										// continue cost.
										restart();
										liveCost = 1;
									} else {
										setHaveTouched(false);
									}

								}
							})));
					return true;
				} else {
					return false;
				}
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				setHaveTouched(false);
			}
		});
		gameoverStage.addActor(restart);

		gameLevel.setPosition(148.5f, 590);
		gameoverStage.addActor(gameLevel);
	}

	/**
	 * Order matters: the world must exist before initGround and initPlayer add bodies to it, and
	 * the background goes in first so it is drawn under everything.
	 */
	void startGame() {

		Image background = new Image(backgroundRegion);
		gameStage.addActor(background);
		gameStage.addActor(timeLabel);
		timeLabel.setColor(1, 1, 1, 1);

		initWorld();
		initGround();
		initPlayer();
		initHelp();
		liveCost = 1;
	}

	/**
	 * One finger hint per lane at x 250, each removing itself once isHelpWork goes false.
	 */
	void initHelp() {
		if (needHelp) {
			isHelpWork = true;
			for (int i = 0; i < level; ++i) {
				Help help = new Help(250, playersY[level - 2][i]);
				help.setName("help");
				help.addListener(new ClickListener() {

					@Override
					public void clicked(InputEvent event, float x, float y) {
						isHelpWork = false;
					}
				});
				gameStage.addActor(help);
			}
		}
	}

	// box2d's contact listener
	class MyContactListener implements ContactListener {
		/**
		 * Any touch between a player's body and another body gives that player a jump again.
		 */
		@Override
		public void beginContact(Contact contact) {
			Player player = null;
			if (contact.getFixtureA().getBody().getUserData() instanceof Player) {
				player = (Player) contact.getFixtureA().getBody().getUserData();
			} else {
				player = (Player) contact.getFixtureB().getBody().getUserData();
			}
			if (player != null) {
				if (!player.canJump) {
					player.canJump = true;
				}
			}
		}

		@Override
		public void endContact(Contact contact) {

		}

		@Override
		public void preSolve(Contact contact, Manifold oldManifold) {

		}

		@Override
		public void postSolve(Contact contact, ContactImpulse impulse) {

		}
	}

	// create box2d's world
	void initWorld() {
		// Gravity is 13 m/s² downward; true lets resting bodies sleep.
		world = new World(new Vector2(0, -13), true);
		world.setContactListener(new MyContactListener());
	}

	/**
	 * Every body here gets one fixture with density 1; world must already exist.
	 */
	public void addShape(Shape shape, Vector2 pos, BodyDef.BodyType type) {
		BodyDef bd = new BodyDef();
		bd.position.set(pos.x, pos.y);
		bd.type = type;
		world.createBody(bd).createFixture(shape, 1.0f);
	}

	void updateWorld(float delta) {
		if (world != null) {
			// 8 velocity and 6 position iterations per step, using the frame's delta as the time
			// step.
			world.step(delta, 8, 6);
		}
	}

	DecimalFormat decimalFormat;

	RunGame game;
	Stage gameoverStage;
	Stage shopStage;

	Stage continueStage;

	void setGameInput() {
		Gdx.input.setInputProcessor(this);
	}

	/**
	 * Called every frame in many states; the isPlaying check keeps repeated calls from restarting
	 * the track.
	 */
	synchronized void playMusic() {
		if (isMusicOn && Assets.instance.gameMusic != null) {
			try {
				if (!Assets.instance.gameMusic.isPlaying()) {
					Assets.instance.gameMusic.setLooping(true);
					Assets.instance.gameMusic.play();
				}
			} catch (Exception e) {

			}
		}
	}

	void stopMusic() {

		if (Assets.instance.gameMusic != null) {
			try {
				if (Assets.instance.gameMusic.isPlaying()) {
					Assets.instance.gameMusic.stop();
				}
			} catch (Exception e) {

			}

		}
	}

	// main logic
	@Override
	public void render(float delta) {

		// Music follows window focus only after loading and only when checkHaveFocus is on.
		if (status != STATUS.LOAD && checkHaveFocus) {
			if (DoodleGame.hasFocus) {
				playMusic();
			} else {
				stopMusic();
			}
		}

		switch (status) {
		case LOAD:
			loadStage.act();
			loadStage.draw();
			loadTime += delta;
			
			// Stays on the splash for at least 6 s; after that, each frame advances loading, and
			// once it finishes the game is built and the bonus or the menu is shown.
			if (loadTime >= 6f) {
				if (Assets.instance.manager.update()) {
					launchGame();
					if (isDailyBonusShow) {
						showBonus();
					} else {
						changeStatus(STATUS.MAIN);
					}
					playMusic();
				}

			}

			// Offered once, at 5 s, and not to a first-time player.
			if (loadTime >= 5.0f && !isFirst && !isStartViewShow
					&& !Platform.isFullScreenSmallShowing()) {
				showSMALLFeatureView();
				isStartViewShow = true;
			}
			break;

		case MAIN:
			mainStage.act(delta);
			mainStage.draw();

			break;

		case GAME:
			time += delta;
			timeLabel.setText(decimalFormat.format(time) + "\"");
			gameStage.act(delta);
			gameStage.draw();

			// 每10秒增加speed
			int speedScale = (int) time / 10 * 10;
			// Speed rises by 10 every full 10 s of play: at 23.4 s, (int) 23.4 / 10 * 10 = 20, so
			// speed is 390.
			if (speed != speedScale + SPEED_INIT) {
				speed = speedScale + SPEED_INIT;
			}
			// Physics steps after the stage has drawn, so positions seen this frame are from the
			// previous step.
			updateWorld(delta);
			updateObstacle(delta);

			// 是否死掉了
			if (isGameOver()) {
				// 改变状态
				grayGameStage();
				// Greying comes before clean so the dead scene stays dark behind the continue
				// panel, and clean records the run before the status changes.
				clean();
				changeStatus(STATUS.CONTINUE);
			}
			break;

		case OVER:
			overTimeLabel.setText(decimalFormat.format(overtime) + "\"");
			// level - 2 picks the best time of the level just played.
			topLabel.setText(decimalFormat.format(topTime[level - 2]) + "\"");

			// The world still steps in OVER and CONTINUE, but the game stage is only drawn and not
			// acted, so its actors stay frozen.
			updateWorld(delta);
			gameStage.draw();
			gameoverStage.act(delta);
			gameoverStage.draw();

			break;


		case QUIT:
			mainStage.act();
			mainStage.draw();
			quitStage.act();
			quitStage.draw();
			break;

		case BONUS:
			mainStage.act(delta);
			mainStage.draw();
			dailyStage.act();
			dailyStage.draw();
			break;
		case SHOP:
			// Lives may change while here through billing, so the counter is refreshed each frame.
			shopLive.n = live;

			gameStage.draw();

			shopStage.act(delta);
			shopStage.draw();
			break;

		case CONTINUE:
			// live
			liveNumber.n = live;
			liveCostNumber.n = liveCost;

			updateWorld(delta);
			gameStage.draw();
			continueStage.act(delta);
			continueStage.draw();

			break;

		case RATE:
			gameStage.draw();
			rateStage.act();
			rateStage.draw();
			break;

		default:
			break;
		}

		// The back key is polled here rather than handled as an event, in every state.
		updateBackPress();
	}

	/**
	 * Accepts the key at most once per second, only while some input processor is set and only
	 * when the latch is free; each state then maps back to its previous screen.
	 */
	void updateBackPress() {
		if (System.currentTimeMillis() - lastBackPressTime > 1000
				&& Gdx.input.isKeyPressed(Input.Keys.BACK) && isBackButtonCanBePressed()
				&& setHaveTouched(true)) {
			lastBackPressTime = System.currentTimeMillis();
			switch (status) {

			case MAIN:
				if (Platform.isFullScreenSmallShowing()) {
					Platform.getHandler().sendEmptyMessage(16);
					setHaveTouched(false);
				} else {
					changeStatus(STATUS.QUIT);
				}
				break;

			// 等待全插页式广告消失
			case OVER:
				if (Platform.isFullScreenSmallShowing()) {
					Platform.getHandler().sendEmptyMessage(16);
					setHaveTouched(false);
				} else {
					// The same handler message as the back button on the over stage, followed by
					// tearing the run down.
					Platform.getHandler().sendEmptyMessage(6);
					destroy();
					changeStatus(STATUS.MAIN);
					if (isFirst) {
						isFirst = false;
						isDailyBonusShow = true;
						startDailyBonus();
						showBonus();
					}
				}
				break;

			// 退出界面，返回主界面
			case QUIT:
				if (Platform.isFullScreenSmallShowing()) {
					Platform.getHandler().sendEmptyMessage(16);
				}
				lightMain();

				changeStatus(STATUS.MAIN);
				break;

			// 每日奖励
			case BONUS:
				if (Platform.isFullScreenSmallShowing()) {
					Platform.getHandler().sendEmptyMessage(16);
					setHaveTouched(false);
				} else {
					changeStatus(STATUS.MAIN);
				}
				break;

			// 买钱
			case SHOP:
				lastBackPressTime = System.currentTimeMillis();
				changeStatus(STATUS.CONTINUE);
				break;
			// 死掉后来到这里，放弃继续游戏
			case CONTINUE:
				changeStatus(STATUS.OVER);
				break;
			case RATE:
				changeStatus(STATUS.OVER);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Darkens every game actor to 20 percent; restart sets them back to white.
	 */
	void grayGameStage() {
		for (Actor actor : gameStage.getActors()) {
			actor.setColor(0.2f, 0.2f, 0.2f, 1.0f);
		}
	}

	/**
	 * Input is null during status switches and right after a play press, so the back key is
	 * ignored then.
	 */
	boolean isBackButtonCanBePressed() {
		return Gdx.input.getInputProcessor() != null;
	}

	// 定时为每条跑道放出障碍物，障碍物从对象池中获取
	void updateObstacle(float delta) {
		isBugAppear = false;
		int launched = 0;
		int playerSize = players.size;

		// Players must match the level's lane count; if they do not, the run is abandoned and the
		// menu shown.
		if (level != playerSize) {
			changeStatus(STATUS.MAIN);
			return;
		} else {
			for (int i = 0; i < level && i < playerSize; ++i) {
				timeToLaunchObstacle[i] += delta;
				// When a lane's timer reaches its limit it goes back to 0 whether or not an
				// obstacle is made.
				if (timeToLaunchObstacle[i] >= timeLimit[i]) {
					timeToLaunchObstacle[i] = 0;
					// nextInt(5) > 0 holds for 1 to 4, so a due lane spawns four times in five.
					if (random.nextInt(5) > 0) {
						Obstacle obstacle = obstaclePool.obtain();
						obstacle.init(random.nextInt(4), random.nextInt(4),
								playersY[level - 2][i], players.get(i),
								obstaclePool);
						obstacle.lane = i;
						gameStage.addActor(obstacle);
						++launched;
						if (needHelp) {
							isHelpWork = false;
						}
						// Caps spawns per frame at just over half the lanes, e.g. level 4 stops
						// after 3 and level 3 after 2; lanes after the stop do not advance their
						// timers this frame.
						if (launched > level / 2f) {
							return;
						}

					}

				}
			}
		}

	}

	/**
	 * Stops at the first dead player, so only that player's death sound is queued.
	 */
	boolean isGameOver() {
		for (Player player : players) {
			if (player.isDead) {
				if (isSoundOn) {
					if (player.type <= 3) {
						playSound(Assets.instance.boyOver);
					} else {
						playSound(Assets.instance.girlOver);
					}
				}
				return true;// 有一个死掉了，游戏就结束
			}
		}
		return false;//没有死就是活着的
	}

	/**
	 * Resets the world for a continue or retry, records the run, and updates the best time.
	 */
	void clean() {
		for (int i = 0; i < timeToLaunchObstacle.length; ++i) {
			// Gives each lane a new start of i - 0.5 minus 0 or 1, e.g. lane 0 gets -0.5 or -1.5
			// and lane 2 gets 1.5 or 0.5.
			timeToLaunchObstacle[i] = i - 0.5f - random.nextInt(2);
		}
		for (Actor actor : gameStage.getActors()) {
			if (actor instanceof Obstacle) {
				Obstacle obstacle = (Obstacle) actor;
				// Marks every obstacle on the stage dead.
				obstacle.isDead = true;
			}

		}

		for (Player player : players) {
			if (player != null && player.isDead) {
				player.isDead = false;
			}
			// baseY is in pixels. Multiplying by box2dToLibgdx converts it to Box2D metres at 100
			// pixels per metre, the same scale Road uses.
			player.body.setTransform(player.body.getPosition().x,
			player.baseY * player.box2dToLibgdx, 0);
		}

		// Captured before time is zeroed below; the over screen and the best-time check both read
		// it.
		overtime = time; // 记录时间

		// continue need the speed
		lastTime = time;
		lastSpeed = speed;

		// init the speed
		speed = SPEED_INIT;
		time = 0;

		shouldRate = false;
		// 好纪录
		if (overtime > topTime[level - 2]) {
			topTime[level - 2] = overtime;
			playSound(Assets.instance.newScore);
			setTopScore();
			// A rate prompt is only wanted when the new best is over 15 s and the player has not
			// rated yet.
			if (overtime - 15 > 0 && !isHaveRate) {
				shouldRate = true;
			} else {
				shouldRate = false;
			}
		}

	}

	boolean shouldRate;

	/**
	 * Back to GAME with the input and latch reset by changeStatus, and colours restored after
	 * grayGameStage.
	 */
	void restart() {
		changeStatus(STATUS.GAME);

		for (Actor actor : gameStage.getActors()) {
			actor.setColor(1, 1, 1, 1);
		}
	}

	/**
	 * Looping finger animation at 0.2 s per frame marking where to tap.
	 */
	class Help extends Actor {
		Animation<TextureRegion> animation;
		TextureRegion region;
		float time;

		public Help(float x, float y) {
			animation = new Animation(0.2f, Assets.instance.fingers);
			setPosition(x, y);
			setSize(Assets.instance.fingers[0].getRegionWidth(),
					Assets.instance.fingers[0].getRegionHeight());
		}

		@Override
		public void act(float delta) {
			if (isHelpWork) {
				time += delta;
				region = animation.getKeyFrame(time, true);
			} else {
				// Once help ends the hint removes itself from the stage root during its own act
				// call.
				this.getStage().getRoot().removeActor(this);
			}

		}

		@Override
		public void draw(Batch batch, float parentAlpha) {
			if (isHelpWork) {
				batch.draw(region, getX(), getY());
			}

		}

	}

	/**
	 * Draws a non-negative integer with one region per digit, laid out right-to-left from its x.
	 */
	class NumberActor extends Actor {

		NumberActor(TextureRegion[] region, float x, float y) {
			regions = region;
			setX(x);
			setY(y);
			// Every digit step is the width of the digit-0 region, so the regions are assumed
			// equal width.
			setWidth(region[0].getRegionWidth());
		}

		int n;
		TextureRegion[] regions;

		@Override
		public void draw(Batch batch, float parentAlpha) {
			int temp = n;

			int i = 1;

			// The units digit is always drawn, so 0 shows as one 0; for 123 the 3 goes at x, the 2
			// at x - w and the 1 at x - 2w.
			batch.draw(regions[temp % 10], getX(), getY());

			while (temp / 10 > 0) {
				temp /= 10;
				batch.draw(regions[temp % 10], getX() - i * getWidth(), getY());
				++i;
			}
		}
	}

	/**
	 * Draws the picture for the current level, level - 2 indexing gameLevel.
	 */
	class GameLevel extends Actor {
		@Override
		public void draw(Batch batch, float parentAlpha) {
			batch.draw(Assets.instance.gameLevel[level - 2], getX(), getY());
		}
	}

	@Override
	public boolean keyDown(int keycode) {
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		return false;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	@Override
	public boolean scrolled(float amountX, float amountY) {
		return false;
	}

	@Override
	public boolean touchDown(int x, int y, int pointer, int button) {

		// Maps screen pixels to the 480 by 800 viewport and flips y upward, e.g. a tap at (540,
		// 960) on a 1080 by 1920 screen becomes (240, 400).
		touchX = x * 480f / Gdx.graphics.getWidth();
		touchY = 800 - (y * 800f / Gdx.graphics.getHeight());
		for (Player player : players) {
			// A tap lands in a lane when it is between 12 px below the player's baseY (or the
			// screen bottom for the lowest player) and playerTouchHeight - 14 above it.
			if (touchY >= (player.isBottomOne ? 0 : (player.baseY - 12))
					&& touchY <= (player.baseY + playerTouchHeight - 14)) {
				if (player.canJump) {
					if (isSoundOn) {
						if (player.type <= 3) {
							playSound(Assets.instance.boy);
						} else {
							playSound(Assets.instance.girl);
						}
					}
				}
				// The jump sound needs canJump, but jump is called for every player hit by the tap
				// whether or not it can jump.
				player.jump();
			}
		}

		// Returning true marks every GAME touch as handled.
		return true;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {

		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {

		return false;
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void show() {
	}

	@Override
	public void hide() {
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	/**
	 * Stops the sound thread and frees the splash atlas and every stage built so far; stages are
	 * null-checked because loading may not have finished.
	 */
	@Override
	public void dispose() {
		if (world != null) {
			world.dispose();
		}
		soundThread.interrupt();
		loadAtlas.dispose();
		for (Stage stage : new Stage[] { loadStage, mainStage, quitStage, gameStage, gameoverStage,
				shopStage, continueStage, rateStage, dailyStage }) {
			if (stage != null) {
				stage.dispose();
			}
		}
	}
}
