/*
 * Runs a libGDX motorbike game as one ApplicationListener that is also its own InputProcessor.
 * create sets screen scale factors, loads fonts, textures and sounds, restores progress and scores
 * from Preferences, and calls InitScreen, which clears both stages and rebuilds whichever screen
 * the status string names; scene2d click listeners change status and call InitScreen again. For
 * the game screen, LoadGameData builds a new Box2D world, a jointed ragdoll bike from the masBike
 * table, and ground slices and textured terrain meshes from a level's vertex table, then StartUp
 * starts a countdown. Each render draws stageBG, the sprite batch, the terrain meshes and stage,
 * then UpdateWorld steps physics, copies body positions onto images, scrolls the camera and
 * parallax layers after the bike, and opens the win splash at the level's end. Fields such as obj,
 * rect, lbl and str are shared scratch that many methods overwrite.
 */
package com.pelviza.motorbikerider;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.FPSLogger;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.QueryCallback;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.DistanceJoint;
import com.badlogic.gdx.physics.box2d.joints.DistanceJointDef;
import com.badlogic.gdx.physics.box2d.joints.GearJoint;
import com.badlogic.gdx.physics.box2d.joints.GearJointDef;
import com.badlogic.gdx.physics.box2d.joints.MouseJoint;
import com.badlogic.gdx.physics.box2d.joints.MouseJointDef;
import com.badlogic.gdx.physics.box2d.joints.PrismaticJoint;
import com.badlogic.gdx.physics.box2d.joints.PrismaticJointDef;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJoint;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.badlogic.gdx.physics.box2d.joints.WeldJoint;
import com.badlogic.gdx.physics.box2d.joints.WeldJointDef;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;

public class MotorbikeRider implements ApplicationListener, InputProcessor
{
	BodyDef bodyDef;
	FixtureDef fixtureDef;
	Shape shape;
	PolygonShape shapePoly;
	CircleShape shapeCircle;
	/**
	 * Replaced on each game load by InitWorld; it stays null until the first game, which is why
	 * dispose checks it.
	 */
	World world;
	Body body, groundBody, bodyBike;
	DistanceJoint jointDist;
	DistanceJointDef jointDistDef;
	RevoluteJoint jointRev;
	RevoluteJointDef jointRevDef;
	PrismaticJoint jointPrizm;
	PrismaticJointDef jointPrizmDef;
	GearJoint jointGear;
	GearJointDef jointGearDef;
	WeldJoint jointWeld;
	WeldJointDef jointWeldDef;
	MouseJoint mouseJoint;
	MouseJointDef mouseJointDef;
	Box2DDebugRenderer debugDraw;
	/**
	 * Scratch references shared across methods: obj in particular is overwritten by AddObject,
	 * LoadScores, SaveScores, CreateGroundBody and others, so a value held in it does not survive
	 * a call to them.
	 */
	GameObject obj, obj2, objVert, objScores, objMesh, objTextScore, objLevel, objMenuItem, objMouse;
	/**
	 * Starts blank; AddObject records the start x of the frame body with id 7, and UpdateWorld
	 * then replaces this with that body's GameObject. Its x and y drive item pickup, culling of
	 * items, plants, meshes and ground, and the distance marker.
	 */
	GameObject objBikeBase = new GameObject();
	GameObject objItem = new GameObject();
	OrthographicCamera cam;
	CustomContactListener contactListener;
	Group grpGame, grpItems, grpPlants, grpField, grpFly, grpSplash, grpBGHill, grpEnd, grp;
	/**
	 * dt is the last frame time; ss, cx and cy are the screen scale factors set in create.
	 */
	float dt, sr, ss, ssm, cx, cy, scaleHeight;
	/**
	 * Pixels per Box2D meter: pixel sizes are divided by sc for bodies, and world positions are
	 * multiplied by sc for images.
	 */
	float sc = 30;
	/**
	 * Each world.step advances a fixed 0.01 s, independent of the frame time in dt.
	 */
	float timeStep = 0.01f;
	float DEG2RAD = 0.017453292f;
	float RAD2DEG = 57.29578f;
	float numGravity = 20;
	/**
	 * Texture coordinates per terrain slice: each slice spans 0.2 of the ground texture across and
	 * 4 repeats down.
	 */
	float scaleTexX = 0.2f;
	float scaleTexY = 4;
	int camShiftX, camShiftY;
	/**
	 * WS by HS, 640 by 480, is the coordinate space of the bike table and the level vertices; HC
	 * is the height that ss is measured against.
	 */
	int WC = 800, HC = 480, WS = 640, HS = 480;
	/**
	 * Thirty levels laid out as six columns by five rows.
	 */
	int maxLevel = 30, colsLevels = 6, rowsLevels = 5;
	int buttonHeight, buttonWidth, levelSpaceX, levelSpaceY, menuWidth, menuHeight, menuSpace;
	int bw, bh, BLevelWidth, BLevelHeight;

	Texture tex, texture;
	Texture imgBike, imgBikeBase, imgBikePoleLeft, imgBikePoleRight, imgBikeRudder, imgBikeWheel;
	Texture imgButtonBG, imgButtonMenu, imgButtonMusic, imgButtonPause, imgButtonSound;
	Texture imgBLevelBG;
	Texture imgBGClose1, imgBGClose2, imgBGClose3, imgBGClose4, imgBGClose5, imgBGClose6;
	Texture imgBGClouds, imgBGDistance, imgBGEnd, imgBGFar1, imgBGFar2, imgBGFar3, imgBGFar4, imgBGFar5, imgBGFar6;
	Texture imgBGMenu, imgBGOptions;
	Texture imgBGSky1, imgBGSky2, imgBGSky3, imgBGSky4, imgBGSky5, imgBGSky6;
	Texture imgGround, imgGround1, imgGround1Item1, imgGround1Item2, imgGround1Item3;
	Texture imgGround2, imgGround2Item1, imgGround2Item2, imgGround2Item3;
	Texture imgGround3, imgGround3Item1, imgGround3Item2, imgGround3Item3;
	Texture imgGround4, imgGround4Item1, imgGround4Item2, imgGround4Item3;
	Texture imgGround5, imgGround5Item1, imgGround5Item2, imgGround5Item3;
	Texture imgGround6, imgGround6Item1, imgGround6Item2, imgGround6Item3;
	Texture imgItem;
	Texture imgPointDistance, imgPointEnd, imgPointStart;
	Texture imgRagdollBikeArm1, imgRagdollBikeArm2, imgRagdollBikeBody, imgRagdollBikeHead;
	Texture imgRagdollBikeLeg1, imgRagdollBikeLeg2, imgSplash, imgTitle;
	Image img, btn, btnMenu, btnMusic, btnPause, btnShoot, btnSound;
	
	Label.LabelStyle style, styleBig, styleSmall;
	Input.TextInputListener textListener;
	Sprite spr, sprBox, sprBGGame, sprBMenu, sprBLevel, sprButtonBG;
	SpriteBatch batch;
	Stage stage, stageBG;
	Actor actor, actBGDistance, actPointDist;
	GL10 gl;
	Input input;
	InputProcessor inputProc;
	FileHandle fh;
	Vector2 gravity, force;
	
	/**
	 * Platform handler whose showAds is called as screens change.
	 */
	private IActivityRequestHandler myRequestHandler;
	public MotorbikeRider(IActivityRequestHandler handler) {
		this.myRequestHandler = handler;
	}
	
	FPSLogger fps = new FPSLogger();
	boolean paused, splash, crash, lite, timerCount, timerGame, timerMove, scoreSaved, showSplash, mouseDown, buttonOver, move, pressShoot;
	int W, H, xStart, yStart, levelStartX, levelStartY, levelX, levelY, id, levelSaved, j, w;
	int countTime, countHour, countHourFlight, countMin, countMinFlight, countTimeFlight;
	int countSec = 1, countSecFlight = 1, countTwister = 0;
	/**
	 * Box2D solver iterations per step.
	 */
	int velocityIterations = 8, positionIterations = 3;
	int countSlice, rnd;

	boolean inputScore, left, right, rotate, start, up, down, addItem, drawDebug, levelDone;
	boolean android = true, doSleep = true, soundPlay = true, musicPlay = true;
	String FlightTime, FlightTimeSec, FlightTimeMin, FlightTimeHour;
	String GameTime, GameTimeSec, GameTimeMin, GameTimeHour;
	String status, SplashStatus, str, Help, message, PlayerScore;
	String gameFolder = "motorbikerider";
	String playerName = "PLAYER1";
	String Lang = "en";
	String StringAuthor, StringCredits, StringEnterName, StringExit, StringHelp, StringWorld, StringLevels, StringMenu;
	String StringNext, StringOptions, StringPlay, StringPlayer, StringScore, StringScores, StringTasks;
	String StringWay, StringSpeed, StringTime, StringFlightTime, StringItems, StringSlides, StringBadLanding, StringSkyTouch;
	String StringHelp1, StringHelp2, StringHelp3;
	
	int levelNum, levelNumPre;
	int menuNum, menuNumPre, menuX, menuY, menuStartX, menuStartY, menuItems;
	Music music;
	Sound SoundBike, SoundBike1, SoundBike2, SoundCollect, SoundCountGo, SoundCountPrepare, SoundHit, SoundMenu, SoundMenuEnter, SoundSplash;
	
	ParticleEffect parEffect, parEffect2;
	ParticleEmitter parEmitter;
	String ScoresCypher, Scores, Score, CurName, Temp, Name;
	BitmapFont font, fontSmall, fontBig;
	Label lbl, lblScore, lblFPS, lblCount, lblLevel, lblItems, lblSpeed, lblScoreLevel, lblWay;
	
	Preferences prefs;
	
	float xPos, yPos, xPre, yPre, xFieldPre;
	float x1, y1, x2, y2, x3, y3, x4, y4, way, wSlice, distX, distY, dist, angle, angle2, angleBike, anglePlayer;
	float hLeft, hRight, hillWidth, moveStep, forceX, forceY, sliceH, speedMax;
	float rotX, rotY, yOffset, xOffset, angleHill, xVertDistance, yVertDistance;
	float curFrameTime, curFrameTimeCount, curFrame;
		
	/**
	 * score holds the total over all level slots plus pickups in the current run; scoreLevel holds
	 * only the current run's pickup score.
	 */
	int score, scoreLevel, scoreHigh, items, speed, level, countItems, countItem, countPrepare, countCollect, countTextResult;
	int numItem, n = 0, numGoals, numSlice, hGround, wGround, countSoundBike;
	int mouseX, mouseY;
	int[] masTaskNumbers;
	
	/**
	 * Pickup items made by AddItems, then collected and culled by DrawItems.
	 */
	Array<GameObject> masItems = new Array<GameObject>();
	Array<GameObject> masLevel = new Array<GameObject>();
	Array<GameObject> masLevels = new Array<GameObject>();
	/**
	 * Terrain meshes, one per slice, each holding GPU buffers that must be disposed when dropped.
	 */
	Array<GameObject> masMesh = new Array<GameObject>();
	/**
	 * Level vertices in y-down screen pixels; masVert holds the same points in y-up meters.
	 */
	Array<GameObject> masObjVert = new Array<GameObject>();
	Array<GameObject> masPlants = new Array<GameObject>();
	Array<GameObject> masPoints = new Array<GameObject>();
	/**
	 * Top-ten table: each GameObject carries score, textUser and textScores.
	 */
	Array<GameObject> masScores = new Array<GameObject>();
	Array<Vector2> masPoint = new Array<Vector2>();
	Array<Vector2> masVert = new Array<Vector2>();
	/**
	 * One stored score per level at index level - 1, thirty entries.
	 */
	Array<Integer> masScoresLevel = new Array<Integer>();
	Array<Boolean> masTask = new Array<Boolean>();
	Array<String> masMenu = new Array<String>(6);
	/**
	 * Ragdoll bike parts, one row each: id, name, centre x and y, width, height and angle in
	 * degrees, in 640 by 480 y-down units. Rows named Joint... are joint markers, not bodies; each
	 * one joins the bodies whose rectangles overlap the marker's.
	 */
	String masBike[][];
	
	/**
	 * Shared buffer that world.getBodies clears and refills.
	 */
	Array<Body> bodies = new Array<Body>();
	Array<PrismaticJoint> masJointPrizm = new Array<PrismaticJoint>(); 
	Array<RevoluteJoint> masJointRev = new Array<RevoluteJoint>(); 
	Array<Body> masBody = new Array<Body>();
	Array<Body> masBodyGround = new Array<Body>();
	Array<Body> masBodyJointDist = new Array<Body>();
	Array<Body> masBodyJointGear = new Array<Body>();
	Array<Body> masBodyJointLine = new Array<Body>();
	Array<Body> masBodyJointPrizm = new Array<Body>();
	Array<Body> masBodyJointRev = new Array<Body>();
	Array<Body> masBodyJointWeld = new Array<Body>();
	
	Vector2 point = new Vector2();
	Vector2 pos = new Vector2();
	
	TextureRegion rect, rect2;
	
	/**
	 * Sets the scale factors first, because every size below and in the Init methods is multiplied
	 * by ss. Textures, groups and stages must exist before InitScreen places actors in them.
	 */
	@Override
	public void create()
	{
		// Starting in "menu" makes the closing InitScreen build the main menu.
		status = "menu";
		
		W = Gdx.graphics.getWidth();
		H = Gdx.graphics.getHeight();
		// ss is screen height over 480, the factor every pixel size is scaled by: at 720 px tall
		// ss is 1.5, so a 48 px button becomes 72 px. cx and cy map the 640 by 480 table space to
		// screen pixels by division; at 1280 by 720 they are 0.5 and 0.667.
		ss = (float)H / HC;
		cx = (float)WS / W;
		cy = (float)HS / H; 
				
		bw = (int)(48 * ss); 
		bh = (int)(48 * ss); 
		BLevelWidth = (int)(48 * ss); 
		BLevelHeight = (int)(48 * ss); 
	
		buttonWidth = (int)(128 * ss);
		buttonHeight = (int)(32 * ss);
		levelSpaceX = (int)(48 * ss);
		levelSpaceY = (int)(32 * ss);
		menuWidth = (int)(160 * ss);
		menuHeight = (int)(40 * ss);
		menuSpace = (int)(8 * ss);
		level = 1;
				
		// W / H is integer division before the float store, so 1280 by 720 gives 1.0.
		sr = W / H;
		gl = Gdx.graphics.getGL10();
		// The viewport is measured in meters, sc pixels each; at 1280 by 720 it spans 42.67 by 24
		// m. Centring it at half that puts the world origin at the screen's bottom-left corner
		// until UpdateWorld moves the camera onto the bike.
		cam = new OrthographicCamera(W / sc, H / sc);
		cam.position.set(W / sc / 2f, H / sc / 2f, 0);
		cam.update();
		
		input = Gdx.app.getInput();
        // This object, not the stage, receives input; touchDown, touchUp and touchDragged forward
        // events to stage by hand, so stageBG gets no touches.
        input.setInputProcessor(this);
		// Catching the back key routes it to keyDown instead of letting the platform close the
		// app.
		input.setCatchBackKey(true);
		
		// Progress, the top-ten table and the per-level scores all live in this one preferences
		// store.
		prefs = Gdx.app.getPreferences(gameFolder);
		
		// Gravity scales with ss, so on a 720 px tall screen it is -30 m/s².
		gravity = new Vector2(0f, -numGravity*ss);
		// The three fonts load the same file and differ only in the scale set below, which grows
		// with screen height.
		font = new BitmapFont(Gdx.files.internal("data/font.fnt"), false);
		fontSmall = new BitmapFont(Gdx.files.internal("data/font.fnt"), false);
		fontBig = new BitmapFont(Gdx.files.internal("data/font.fnt"), false);
		font.setScale(0.4f*ss);
		fontSmall.setScale(0.3f*ss);
		fontBig.setScale(0.6f*ss);
		style = new Label.LabelStyle(font, font.getColor());
		styleBig = new Label.LabelStyle(fontBig, fontBig.getColor());
		styleSmall = new Label.LabelStyle(fontSmall, fontSmall.getColor());
		
		obj = new GameObject();
		
		//Textures
		imgBGClouds = LoadImage("terrain/bgClouds.png");
		// Every texture loaded here is released in dispose, so a new texture needs a matching
		// dispose call there.
		imgBGClose1 = LoadImage("terrain/bgClose1.png");
		imgBGClose2 = LoadImage("terrain/bgClose2.png");
		imgBGClose3 = LoadImage("terrain/bgClose3.png");
		imgBGClose4 = LoadImage("terrain/bgClose4.png");
		imgBGClose5 = LoadImage("terrain/bgClose5.png");
		imgBGClose6 = LoadImage("terrain/bgClose6.png");
		imgBGDistance = LoadImage("bgDistance.jpg");
		imgBGEnd = LoadImage("bgEnd.png");
		imgBGFar1 = LoadImage("terrain/bgFar1.png");
		imgBGFar2 = LoadImage("terrain/bgFar2.png");
		imgBGFar3 = LoadImage("terrain/bgFar3.png");
		imgBGFar4 = LoadImage("terrain/bgFar4.png");
		imgBGFar5 = LoadImage("terrain/bgFar5.png");
		imgBGFar6 = LoadImage("terrain/bgFar6.png");
		imgBGMenu = LoadImage("bgMenu.jpg");
		imgBGOptions = LoadImage("bgOptions.jpg");
	    imgBGSky1 = LoadImage("terrain/bgSky1.jpg");
	    imgBGSky2 = LoadImage("terrain/bgSky2.jpg");
	    imgBGSky3 = LoadImage("terrain/bgSky3.jpg");
	    imgBGSky4 = LoadImage("terrain/bgSky4.jpg");
	    imgBGSky5 = LoadImage("terrain/bgSky5.jpg");
	    imgBGSky6 = LoadImage("terrain/bgSky6.jpg");
		imgBike = LoadImage("bike.png");
		imgBikeBase = LoadImage("bikeBase.png");
		imgBikePoleLeft = LoadImage("bikePoleLeft.png");
		imgBikePoleRight = LoadImage("bikePoleRight.png");
		imgBikeRudder = LoadImage("bikeRudder.png");
		imgBikeWheel = LoadImage("bikeWheel.png");
		imgButtonBG = LoadImage("buttonBG.png");
		imgButtonMenu = LoadImage("ButtonMenu.png"); 
		imgButtonMusic = LoadImage("ButtonMusic.png"); 
		imgButtonPause = LoadImage("ButtonPause.png"); 
		imgButtonSound = LoadImage("ButtonSound.png"); 
		imgBLevelBG = LoadImage("BLevelBG.png");
		// imgGround is its own load of the ground1 file; InitBGGame later points this field at one
		// of imgGround1 to imgGround6 for the level's tier.
		imgGround = LoadImage("terrain/ground/ground1.jpg");
		imgGround1 = LoadImage("terrain/ground/ground1.jpg");
		imgGround1Item1 = LoadImage("terrain/ground/ground1Item1.png");
		imgGround1Item2 = LoadImage("terrain/ground/ground1Item2.png");
		imgGround1Item3 = LoadImage("terrain/ground/ground1Item3.png");
		imgGround2 = LoadImage("terrain/ground/ground2.jpg");
		imgGround2Item1 = LoadImage("terrain/ground/ground2Item1.png");
		imgGround2Item2 = LoadImage("terrain/ground/ground2Item2.png");
		imgGround2Item3 = LoadImage("terrain/ground/ground2Item3.png");
		imgGround3 = LoadImage("terrain/ground/ground3.jpg");
		imgGround3Item1 = LoadImage("terrain/ground/ground3Item1.png");
		imgGround3Item2 = LoadImage("terrain/ground/ground3Item2.png");
		imgGround3Item3 = LoadImage("terrain/ground/ground3Item3.png");
		imgGround4 = LoadImage("terrain/ground/ground4.jpg");
		imgGround4Item1 = LoadImage("terrain/ground/ground4Item1.png");
		imgGround4Item2 = LoadImage("terrain/ground/ground4Item2.png");
		imgGround4Item3 = LoadImage("terrain/ground/ground4Item3.png");
		imgGround5 = LoadImage("terrain/ground/ground5.jpg");
		imgGround5Item1 = LoadImage("terrain/ground/ground5Item1.png");
		imgGround5Item2 = LoadImage("terrain/ground/ground5Item2.png");
		imgGround5Item3 = LoadImage("terrain/ground/ground5Item3.png");
		imgGround6 = LoadImage("terrain/ground/ground6.jpg");
		imgGround6Item1 = LoadImage("terrain/ground/ground6Item1.png");
		imgGround6Item2 = LoadImage("terrain/ground/ground6Item2.png");
		imgGround6Item3 = LoadImage("terrain/ground/ground6Item3.png");
		imgItem = LoadImage("item.png");
		imgPointDistance = LoadImage("pointDistance.png");
		imgPointEnd = LoadImage("pointEnd.png");
		imgPointStart = LoadImage("pointStart.png");
		imgRagdollBikeArm1 = LoadImage("ragdollBikeArm1.png");
		imgRagdollBikeArm2 = LoadImage("ragdollBikeArm2.png");
		imgRagdollBikeBody = LoadImage("ragdollBikeBody.png");
		imgRagdollBikeHead = LoadImage("ragdollBikeHead.png");
		imgRagdollBikeLeg1 = LoadImage("ragdollBikeLeg1.png");
		imgRagdollBikeLeg2 = LoadImage("ragdollBikeLeg2.png");
		imgSplash = LoadImage("splash.png");
		imgTitle = LoadImage("title.png");
				
		// stageBG draws first in render, then the batch and terrain, then stage, so stage actors
		// sit on top.
		batch = new SpriteBatch();
		spr = new Sprite();
		stage = new Stage(W, H, false);
		stageBG = new Stage(W, H, false);
		
		// Each group starts at (camShiftX, camShiftY), which keep their default 0 in this class;
		// UpdateWorld later moves the field groups to follow the camera.
		grpGame = new Group();
		grpGame.setX(camShiftX);
		grpGame.setY(camShiftY);

		grpItems = new Group();
		grpItems.setX(camShiftX);
		grpItems.setY(camShiftY);

		grpPlants = new Group();
		grpPlants.setX(camShiftX);
		grpPlants.setY(camShiftY);

		grpBGHill = new Group();
		grpBGHill.setX(camShiftX);
		grpBGHill.setY(camShiftY);

		grpField = new Group();
		grpField.setX(camShiftX);
		grpField.setY(camShiftY);

		grpFly = new Group();
		grpFly.setX(camShiftX);
		grpFly.setY(camShiftY);
				
		grpSplash = new Group();
		grpSplash.setX(camShiftX);
		grpSplash.setY(camShiftY);
				
		// InitAudio must come before InitScreen because menu clicks play SoundMenu. LoadInfo fills
		// levelSaved and masScoresLevel, which the level grid reads. Init sets the strings and
		// masMenu that the menu is built from.
		InitAudio();
		LoadInfo();
		Init();
		InitScreen();
	}
	
	/**
	 * Loads a texture from data/img/ with linear filtering for scaled drawing; the result is also
	 * left in the tex field.
	 */
	public Texture LoadImage(String str)
	{
		tex = new Texture(Gdx.files.internal("data/img/" + str));
		tex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		return tex;
	}
	
	/**
	 * Box2D calls reportFixture for each fixture whose bounding box meets the query box. This
	 * checks the exact shape against testPoint, and on a hit it stores the body in hitBody and
	 * appends it to masBody. Returning false ends the query, so each QueryAABB call examines at
	 * most one fixture.
	 */
	QueryCallback callback = new QueryCallback()
	{
		
		@Override
		public boolean reportFixture(Fixture fixture)
		{
			// if the hit point is inside the fixture of the body
			// we report it
			boolean found;
			if(fixture.testPoint(testPoint.x, testPoint.y))
			{
				hitBody = fixture.getBody();
				masBody.add(hitBody);
				found = true;
			} 
			else
			{
				found = false;
			}
			return found;
		}
	};
	/**
	 * found is also written by AddJointBodies during its duplicate check.
	 */
	boolean found;
	/**
	 * GetBodyAtPoint fills testPoint with screen coordinates and unprojects it into world meters
	 * before the query reads it.
	 */
	Vector3 testPoint = new Vector3();
	Body hitBody;
	
	/**
	 * world and debugDraw stay null until the first game load, hence the checks. The fonts,
	 * stages, textures and sounds are all made in create and are released unconditionally.
	 */
	@Override
	public void dispose()
	{
		if(debugDraw != null) debugDraw.dispose();
		if(world != null) world.dispose();
		
		font.dispose();
		fontSmall.dispose();
		fontBig.dispose();
		batch.dispose();
		stage.dispose();
		stageBG.dispose();

		imgBGClose1.dispose();
		imgBGClose2.dispose();
		imgBGClose3.dispose();
		imgBGClose4.dispose();
		imgBGClose5.dispose();
		imgBGClose6.dispose();
		imgBGClouds.dispose();
		imgBGDistance.dispose();
		imgBGEnd.dispose();
		imgBGFar1.dispose();
		imgBGFar2.dispose();
		imgBGFar3.dispose();
		imgBGFar4.dispose();
		imgBGFar5.dispose();
		imgBGFar6.dispose();
		imgBGMenu.dispose();
		imgBGOptions.dispose();
		imgBGSky1.dispose();
		imgBGSky2.dispose();
		imgBGSky3.dispose();
		imgBGSky4.dispose();
		imgBGSky5.dispose();
		imgBGSky6.dispose();
		imgBike.dispose();
		imgBikeBase.dispose();
		imgBikePoleLeft.dispose();
		imgBikePoleRight.dispose();
		imgBikeRudder.dispose();
		imgBikeWheel.dispose();
		imgButtonBG.dispose();
		imgButtonMenu.dispose();
		imgButtonMusic.dispose();
		imgButtonPause.dispose();
		imgButtonSound.dispose();
		imgBLevelBG.dispose();
		imgGround.dispose();
		imgGround1.dispose();
		imgGround1Item1.dispose();
		imgGround1Item2.dispose();
		imgGround1Item3.dispose();
		imgGround2.dispose();
		imgGround2Item1.dispose();
		imgGround2Item2.dispose();
		imgGround2Item3.dispose();
		imgGround3.dispose();
		imgGround3Item1.dispose();
		imgGround3Item2.dispose();
		imgGround3Item3.dispose();
		imgGround4.dispose();
		imgGround4Item1.dispose();
		imgGround4Item2.dispose();
		imgGround4Item3.dispose();
		imgGround5.dispose();
		imgGround5Item1.dispose();
		imgGround5Item2.dispose();
		imgGround5Item3.dispose();
		imgGround6.dispose();
		imgGround6Item1.dispose();
		imgGround6Item2.dispose();
		imgGround6Item3.dispose();
		imgItem.dispose();
		imgPointDistance.dispose();
		imgPointEnd.dispose();
		imgPointStart.dispose();
		imgRagdollBikeArm1.dispose();
		imgRagdollBikeArm2.dispose();
		imgRagdollBikeBody.dispose();
		imgRagdollBikeHead.dispose();
		imgRagdollBikeLeg1.dispose();
		imgRagdollBikeLeg2.dispose();
		imgSplash.dispose();
		imgTitle.dispose();
		
		//Sound
		music.dispose();
		// SoundBike is not released on its own because it only ever refers to SoundBike1 or
		// SoundBike2, which are released here.
		SoundBike1.dispose();
		SoundBike2.dispose();
		SoundCollect.dispose();
		SoundCountGo.dispose();
		SoundCountPrepare.dispose();
		SoundHit.dispose();
		SoundMenu.dispose();
		SoundMenuEnter.dispose();
		SoundSplash.dispose();

	}
	
	/**
	 * Fills the ragdoll bike table, the English UI strings, the menu labels and the task threshold
	 * table, then clears the run's speed, item count and time strings.
	 */
	public void Init()
	{
		levelDone = false;
		
		// id, name, x, y, width, height, angle
		masBike = new String[][]{
				{"26", "JointWeld", "124.65", "315.00", "5.60", "5.70", "0"},
				{"25", "BikeRudder", "119.95", "306.25", "5.60", "23.50", "29"},
				{"24", "JointRev", "113.45", "298.05", "9.80", "10.10", "0"},
				{"23", "JointRev", "91.45", "337.10", "5.30", "5.50", "-6"},
				{"22", "JointRev", "91.05", "290.65", "8.50", "8.80", "89"},
				{"21", "JointRev", "88.50", "300.25", "6.00", "6.10", "83"},
				{"20", "JointRev", "92.45", "321.40", "4.00", "4.10", "-6"},
				{"19", "JointRev", "84.50", "309.60", "3.20", "3.30", "-6"},
				{"18", "JointRev", "99.25", "303.90", "9.60", "9.90", "0"},
				{"17", "RagdollBikeBody", "86.80", "300.70", "10.10", "22.15", "-21"},
				{"16", "RagdollBikeLeg2", "91.35", "327.30", "7.60", "18.70", "-6"},
				{"15", "RagdollBikeLeg1", "87.55", "314.05", "6.30", "19.00", "38"},
				{"14", "RagdollBikeArm2", "106.95", "302.45", "15.20", "3.80", "23"},
				{"13", "RagdollBikeArm1", "94.10", "301.85", "16.50", "5.40", "-21"},
				{"12", "RagdollBikeHead", "95.75", "286.90", "13.90", "12.70", "-21"},
				{"11", "JointWeld", "103.25", "315.80", "5.90", "6.10", "0" },
				{"10", "JointWeld", "77.25", "315.80", "5.90", "6.10", "0"},
				{"9", "JointWeld", "77.25", "337.05", "5.90", "6.10", "0"},
				{"8", "JointWeld", "103.25", "337.05", "5.90", "6.10", "0"},
				{"7", "BikeBase", "90.15", "315.65", "74.60", "4.70", "0"},
				{"6", "BikeRudder", "102.95", "326.90", "5.60", "26.30", "0"},
				{"5", "BikeRudder", "77.20", "326.65", "5.60", "26.80", "0"},
				{"4", "JointRev", "124.70", "337.70", "10.30", "10.60", "0"},
				{"3", "JointRev", "56.90", "337.45", "10.90", "11.20", "0"},
				{"2", "BikeBase", "90.50", "337.40", "68.50", "10.80", "0"},
				{"1", "BikeWheelRight", "124.75", "337.70", "28.00", "28.00", "0"},
				{"0", "BikeWheelLeft", "56.90", "337.45", "28.00", "28.00", "0"},
				};
		
		// Only the English strings are set; with any other Lang value they stay null.
		if(Lang.equals("en"))
		{
			StringAuthor = "Sam Example";
			StringCredits = "CREDITS";
			StringEnterName = "enter your name";
			StringExit = "EXIT";
			StringHelp = "HELP";
			StringWorld = "World";
			StringLevels = "LEVELS";
			StringMenu = "MENU";
			StringNext = "NEXT";
			StringOptions = "OPTIONS";
			StringPlay = "PLAY";
			StringPlayer = "Player";
			StringScore = "Score";
			StringScores = "SCORES";
			StringTasks = "TASKS";
			StringWorld = "World";
			//Skills
			StringWay = "Distance";
			StringSpeed = "Speed";
			StringTime = "Time";
			StringFlightTime = "Time Flight";
			StringItems = "Items";
			StringSlides = "Slides";
			StringBadLanding = "Bad Landing";
			StringSkyTouch = "Sky Touch";
			StringScore = "Score";
			//Help
			StringHelp1 = " Ride your motorbike like a champion.";
			StringHelp2 = "Collect stars to get extra scores.";
			StringHelp3 = " Drive as fast as you can to be the 1st.";
		}
		
		// Labels are appended, so each call would add three more; Init runs once, from create.
		// menuItems then counts them for the menu layout.
		masMenu.add(StringPlay);
		masMenu.add(StringScores);
		masMenu.add("INFO");
		menuItems = masMenu.size;
		
		// Thirty thresholds laid out as five rows of six.
		masTaskNumbers = new int[]{500,5,12,25,5,3,
				                   1000,10,14,50,10,6,
				                   2000,15,16,75,15,9,
				                   5000,20,18,100,20,12,
				                   10000,25,20,150,25,16};
		
		speed = 0;
		items = 0;
		FlightTime = "00:00:00";
		GameTime = "00:00:00";

	}
	
	/**
	 * Rebuilds the whole screen for the current status. Clearing the stages also detaches the
	 * groups, so they are cleared here and added back at the end; grpField goes back to 0,0
	 * because UpdateWorld shifts it to follow the camera.
	 */
	public void InitScreen()
	{
		stage.clear();
		stageBG.clear();
		grpGame.clear();
		grpPlants.clear();
		grpBGHill.clear();
		grpItems.clear();
		grpField.clear();
		grpFly.clear();
		grpSplash.clear();
		
		grpField.setX(0);
        grpField.setY(0);		

		if(status.equals("menu"))
		{
			InitBG(imgBGMenu);
			InitTitle();
			InitMenu();
			// The menu overwrites the loaded player name with the default label, and that name is
			// what SaveScores records.
			playerName = StringPlayer;
		}
		else
		if(status.equals("levels"))
		{
			InitBG(imgBGOptions);
			InitLevels();
		}
		else
		if(status.equals("game"))
		{
			// The game screen adds no background to grpGame; LoadGameData puts the sky and
			// parallax layers straight onto stageBG.
			LoadGameData();
		}
		else
		if(status.equals("end"))
		{
			// The end screen stacks the end image over the options background, and both fill the
			// screen.
			InitBG(imgBGOptions);
			InitBG(imgBGEnd);
		}
		else
		{
			// Every other status, including "scores", "info" and the "get" status that CloseSplash
			// can set, gets the options background.
			InitBG(imgBGOptions);
			if(status.equals("scores"))
			{
				// inputScore lets this screen save the current score once per run; StartUp clears
				// it again.
				if(!inputScore)
				{
					SaveScores();
					inputScore = true;
				}
				InitTextScores();
			}
			if(status.equals("info"))
			{
				InitTextHelp();
			}
		}
		// Every screen except the menu gets the corner menu button.
		if(!status.equals("menu")) InitButtonMenu();

		// The groups are re-added in draw order. In stageBG that is plants, hill, items, then
		// field; in stage it is the distance bar group, then HUD and buttons, then the splash.
		// Actors put on stageBG directly, like the game sky, were added earlier and so sit beneath
		// all of them.
		stageBG.addActor(grpPlants);
		stageBG.addActor(grpBGHill);
		stageBG.addActor(grpItems);
		stageBG.addActor(grpField);
		stage.addActor(grpFly);
		stage.addActor(grpGame);
		stage.addActor(grpSplash);
	}
	
	//Game screen controls
	public void InitText()
	{
		// Lays the HUD labels in one row along the top edge, each placed after the previous
		// label's width plus a 34 px gap scaled by ss. DrawText rewrites their text each frame,
		// and CountTime positions lblCount.
		int space = (int)(34*ss);
		lblLevel = new Label("Level: 1", style);
		lblLevel.setX(8*ss);
		lblLevel.setY(H - lblLevel.getHeight() - 4*ss);
		grpGame.addActor(lblLevel);
		
		lblItems = new Label("Items: 0", style);
		lblItems.setX(lblLevel.getX() + lblLevel.getWidth() + space);
		lblItems.setY(lblLevel.getY());
		grpGame.addActor(lblItems);

		lblSpeed = new Label("Speed: 0", style);
		lblSpeed.setX(lblItems.getX() + lblItems.getWidth() + space);
		lblSpeed.setY(lblLevel.getY());
		grpGame.addActor(lblSpeed);
		
		lblWay = new Label("Distance: 0", style);
		lblWay.setX(lblSpeed.getX() + lblSpeed.getWidth() + space);
		lblWay.setY(lblLevel.getY());
		grpGame.addActor(lblWay);
		
		lblScoreLevel = new Label("ScoreLevel: 0", style);
		lblScoreLevel.setX(lblWay.getX() + lblWay.getWidth() + space);
		lblScoreLevel.setY(lblLevel.getY());
		grpGame.addActor(lblScoreLevel);

		lblScore = new Label("Score: 0", style);
		lblScore.setX(lblScoreLevel.getX() + lblScoreLevel.getWidth() + 0.3f*space);
		lblScore.setY(lblLevel.getY());
		grpGame.addActor(lblScore);
	    
		lblCount = new Label("GO", styleBig);
		grpGame.addActor(lblCount);
		
		lblFPS = new Label("60", style);
		lblFPS.setX(W - 32*ss);
		lblFPS.setY(H - 2*ss);
	}
	
	//Menu screen controls
	public void InitMenu()
	{
		n = 0;
		menuStartX = (W - menuWidth)/2;
		menuStartX = W - menuWidth/2;
		// Buttons are right-aligned at W - menuWidth - 64ss. menuY grows by menuHeight + menuSpace
		// per item in a y-down frame that H - menuY flips, so item 0 sits highest. At H 480 and ss
		// 1 with three items, menuStartY is (480 - 96 + 8) / 2 = 196, and the buttons land at y
		// 244, 196 and 148.
		menuStartY = (H - (menuItems - 1)*(menuHeight + menuSpace) + menuSpace)/2;

		for(int i = 0; i < masMenu.size; i++)
		{
			menuX = menuStartX;
			menuY = menuStartY + n*(menuHeight + menuSpace) + menuHeight;

			// The left half of the button texture is the normal face.
			rect = new TextureRegion(imgButtonBG, 0, 0, imgButtonBG.getWidth()/2, imgButtonBG.getHeight());
			rect2 = new TextureRegion(imgButtonBG, imgButtonBG.getWidth()/2, 0, imgButtonBG.getWidth()/2, imgButtonBG.getHeight());
			btn = new Image(rect); 
			// The name encodes the index so the shared click handler can tell which button fired.
			btn.setName("bMenu" + i);
			btn.setWidth(menuWidth);
			btn.setHeight(menuHeight);
			btn.setX(W - menuWidth - 64*ss);
			btn.setY(H - menuY);
			
			btn.addListener(new ClickListener()
			{	
				@Override
				public void clicked(InputEvent e, float x, float y)
				{
					// A click clears the run totals through InitData, maps bMenu0, bMenu1 and
					// bMenu2 to the levels, scores and info screens, calls showAds(false) on
					// Android and rebuilds the screen.
					str = e.getTarget().getName();
					InitData();
					if(soundPlay) SoundMenu.play();
					if(str.equals("bMenu0")) status = "levels";
					if(str.equals("bMenu1")) status = "scores";
					if(str.equals("bMenu2")) status = "info";
					if(android) myRequestHandler.showAds(false);
					InitScreen();
				}
			});							
			grpGame.addActor(btn);

			lbl = new Label(masMenu.get(i), style); 
			// The label is centred on the button and made untouchable so clicks fall through to
			// the button beneath.
			lbl.setX(btn.getX() + btn.getWidth()/2 - (lbl.getTextBounds().width)/2);
			lbl.setY(btn.getY() + lbl.getTextBounds().height/2);
			lbl.setTouchable(Touchable.disabled);
			grpGame.addActor(lbl);

			n++;
		}
	}
	
	public void EndGame()
	{
		ShowScore();
	}
	
	/**
	 * scoreSaved keeps the table and the level slots from being saved twice in one level run;
	 * clicking a level in InitLevels clears it again. Either way the scores screen is shown next.
	 */
	public void ShowScore()
	{
		if(!scoreSaved) 
		{
			scoreSaved = true;
			SaveScores();
			SaveScoresLevel();
			InitTextScores();
		}
		status = "scores";
		InitScreen();
	}
	
	/**
	 * Plays only while the sound toggle is on.
	 */
	public void PlaySound(Sound snd)
	{
		if(soundPlay) snd.play();
	}
	
	/**
	 * prefs.getString and getInteger return "" and 0 for missing keys. A first run therefore gets
	 * an empty name and, after the clamp, level 1; a stored level of 0 or above maxLevel also
	 * becomes 1.
	 */
	public void LoadInfo()
	{
		if(prefs != null)
		{
			playerName = prefs.getString("name");
			levelSaved = prefs.getInteger("level");
			if(levelSaved <= 0 || (levelSaved > maxLevel)) {levelSaved = 1;}
		}
		
	    // level starts at the furthest unlocked level, and the scores load after it.
	    level = levelSaved;
	    LoadScores();
	}
	
	/**
	 * Reads the ten-entry table from keys scores1 to scores10 and player1 to player10, missing
	 * keys giving 0 and an empty name, then appends the thirty slots scoresLevel1 to
	 * scoresLevel30. masScoresLevel is appended to rather than reset. score becomes the sum of
	 * every slot: 120 in level 1 and 80 in level 2 give 200.
	 */
	public void LoadScores()
	{
		masScores.clear();
		for(int i = 0; i < 10; i++)
		{
			obj = new GameObject();
			obj.score = prefs.getInteger("scores" + (i + 1));
			obj.textPlace = Integer.toString(i + 1);
			obj.textUser = prefs.getString("player" + (i + 1));
			obj.textScores = Integer.toString(obj.score);
			masScores.add(obj);
		}
		
		for(int i = 0 ; i < maxLevel; i++)
		{
			masScoresLevel.add(prefs.getInteger("scoresLevel" + (i + 1)));
		}
		
		score = 0;
		for(int i = 0; i < maxLevel; i++)
		{
			score = score + masScoresLevel.get(i);
		}
	}
	
	/**
	 * Writes the name every time but the level only when it passes levelSaved, so the unlocked
	 * count only grows here; flush commits both.
	 */
	public void SaveInfo()
	{
		prefs.putString("name", playerName);
		if(level > levelSaved) 
		{
			levelSaved = level;
			prefs.putInteger("level", levelSaved);
		}
		prefs.flush();
	}
	
	/**
	 * Inserts the current score before the first entry it equals or beats, then pops the last
	 * entry so the table stays at ten; a score of 0 or less does not enter. With 500, 300, 100 at
	 * the top, a score of 300 takes second place and the old 300 moves to third. Each call with a
	 * positive score inserts a new entry, even the same score again. All ten entries are then
	 * written back and flushed.
	 */
	public void SaveScores()
	{
		for(int i = 0; i < masScores.size; i++)
		{
			obj = masScores.get(i);
			
			if(score > 0)
			{
				if(score >= obj.score)
				{
					obj2 = new GameObject();
					obj2.score = score;
					obj2.textPlace = Integer.toString(i + 1);
					obj2.textUser = playerName;
					obj2.textScores = Integer.toString(score);
					masScores.insert(i, obj2);
					masScores.pop();
					break;
				}
			}
		}

		//Save scores
		for(int i = 0; i < masScores.size; i++)
		{
			obj = masScores.get(i);
			
			prefs.putInteger("scores" + (i + 1), obj.score);
			prefs.putString("player" + (i + 1), obj.textUser);
		}
		prefs.flush();
	}
	
	/**
	 * Writes every level slot, scoresLevel1 upward, and flushes.
	 */
	public void SaveScoresLevel()
	{
		for(int i = 0 ; i < masScoresLevel.size; i++)
		{
			prefs.putInteger("scoresLevel" + (i + 1), masScoresLevel.get(i));
		}
		prefs.flush();
	}

	//Scores screen controls
	public void InitTextScores()
	{
		// Each row has a place, a name and a score label at fixed offsets from 27.5% of the width.
		// Rows start at (H + 8 line heights) / 2 and step down one line each: with H 480 and a 30
		// px line, the first row sits at 360 and the tenth at 90.
		for(int i = 0; i < masScores.size; i++)
		{
			obj = masScores.get(i);
			
			Label lblNum = new Label(Integer.toString(i+1) + ".", styleBig);
			lblNum.setX((W - W*0.45f)/2);
			lblNum.setY(((H + fontBig.getLineHeight()*8)/2) - fontBig.getLineHeight()*i );
			lblNum.setTouchable(Touchable.disabled);
			grpGame.addActor(lblNum);
			
			Label lblName = new Label(obj.textUser, styleBig);
			lblName.setX(lblNum.getX() + 60*ss);
			lblName.setY(((H + fontBig.getLineHeight()*8)/2) - fontBig.getLineHeight()*i );
			lblName.setTouchable(Touchable.disabled);
			grpGame.addActor(lblName);
			
			Label lblScore = new Label(obj.textScores, styleBig);
			lblScore.setX(lblNum.getX() + 260*ss);
			lblScore.setY(((H + fontBig.getLineHeight()*8)/2) - fontBig.getLineHeight()*i );
			lblScore.setTouchable(Touchable.disabled);
			grpGame.addActor(lblScore);
		}
	}

	public void InitLevels()
	{
		n = 0;
		// Centres six columns and five rows of level buttons. At W 800, H 480 and ss 1,
		// levelStartX is (800 - 576 + 48) / 2 = 136 and levelStartY is (480 - 240 - 32) / 2 = 104,
		// so after the H - levelY flip the rows sit at y 376, 296, 216, 136 and 56.
		levelStartX = (W - colsLevels*(BLevelWidth + levelSpaceX) + levelSpaceX)/2;
		levelStartY = (H - (rowsLevels - 2)*(BLevelHeight + levelSpaceY) - levelSpaceY)/2;
		
		for(int y = 0; y < rowsLevels; y++)
		{
			for(int x = 0; x < colsLevels; x++)
			{
				// id is the 1-based level number and always equals n + 1.
				id = colsLevels*y + x + 1;
				levelX = levelStartX + (BLevelWidth + levelSpaceX)*x;
				levelY = levelStartY + (BLevelHeight + levelSpaceY)*y;

				// The right half of the texture is the unlocked face and the left half the locked
				// one. Levels above levelSaved get the locked face, no touch, and an X instead of
				// a number.
				rect2 = new TextureRegion(imgBLevelBG, imgBLevelBG.getWidth()/2, 0, imgBLevelBG.getWidth()/2, imgBLevelBG.getHeight());

				if(id > levelSaved)
				{
					rect = new TextureRegion(imgBLevelBG, 0, 0, imgBLevelBG.getWidth()/2, imgBLevelBG.getHeight());					
				}
				else
				{
					rect = rect2;					
				}
				btn = new Image(rect); 
				// The name holds n, and the click handler turns it back into level n + 1.
				btn.setName(String.valueOf(n));
				btn.setWidth(BLevelWidth);
				btn.setHeight(BLevelHeight);
				btn.setX(levelX);
				btn.setY(H - levelY);
				
				if(id > levelSaved) btn.setTouchable(Touchable.disabled);
				
				btn.addListener(new ClickListener()
				{	
					@Override
					public void clicked(InputEvent e, float x, float y)
					{
						str = e.getTarget().getName();
						if(soundPlay) SoundMenu.play();
						level = Integer.parseInt(str) + 1;
						// Clearing scoreSaved lets ShowScore save once for the run about to start.
						scoreSaved = false;
						status = "game";
						InitScreen();
					}
				});							
				grpGame.addActor(btn);

				if(id <= levelSaved)
				{
					str = Integer.toString(n + 1);
				}
				else
				{
					str = "X";
				}
				
				lbl = new Label(str, style); 
				lbl.setX(btn.getX() + (btn.getWidth() - lbl.getTextBounds().width)/2);
				lbl.setY(btn.getY() + lbl.getTextBounds().height/2);
				lbl.setTouchable(Touchable.disabled);
				grpGame.addActor(lbl);
				
				// The level's stored score sits under its button, so masScoresLevel needs all
				// thirty slots loaded.
				str = Integer.toString(masScoresLevel.get(n));
				lbl = new Label(str, style); 
				lbl.setX(btn.getX() + (btn.getWidth() - lbl.getTextBounds().width)/2);
				lbl.setY(btn.getY() - 1.7f*(lbl.getTextBounds().height));
				lbl.setTouchable(Touchable.disabled);
				grpGame.addActor(lbl);
				
				n++;
			}
		}
	}
	
	/**
	 * Puts the left 64 px frame of the menu icon in the bottom-right corner; a click saves the
	 * top-ten table with the current score and returns to the menu.
	 */
	public void InitButtonMenu()
	{
		//Menu
		rect = new TextureRegion(imgButtonMenu, 0, 0, 64, 64);
		img = new Image(rect);
		img.setWidth(bw);
		img.setHeight(bh);
		img.setX(W - img.getWidth() - ss*4);
		img.setY(ss*4);
		img.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent e, float x, float y)
			{
				str = e.getTarget().getName();
				if(soundPlay) SoundMenu.play();
				SaveScores();
				ExitToMenu();
			}
		});
		grpGame.addActor(img);
	}

	
	/**
	 * Stops the music only if its toggle is on, switches to the menu, and calls showAds(true) on
	 * Android after the rebuild.
	 */
	public void ExitToMenu()
	{
		if(musicPlay) music.stop();
		status = "menu";
		InitScreen();
		if(android) myRequestHandler.showAds(true);
	}
	
	/**
	 * Adds a button in the bottom-right corner whose click reloads the game screen at the current
	 * level, with the NEXT text centred on it.
	 */
	public void InitButtonNext()
	{
		//ButtonNext
		rect = new TextureRegion(imgButtonBG, 0, 0, imgButtonBG.getWidth()/2, imgButtonBG.getHeight());
		rect2 = new TextureRegion(imgButtonBG, imgButtonBG.getWidth()/2, 0, imgButtonBG.getWidth()/2, imgButtonBG.getHeight());
		btn = new Image(rect); 
		btn.setWidth(buttonWidth);
		btn.setHeight(buttonHeight);
		btn.setX(W - btn.getWidth() - 12*ss);
		btn.setY(10*ss);
		btn.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent e, float x, float y)
			{
				str = e.getTarget().getName();
				if(soundPlay) SoundMenu.play();
				status = "game";
				InitScreen();
			}
		});
		grpGame.addActor(btn);
		
		str = StringNext;
		xPos = (int)(btn.getX() + ((buttonWidth/sc) - lbl.getTextBounds().width)/2);
		yPos = (int)(btn.getY() + ((buttonHeight/sc) + lbl.getTextBounds().height)/2 + 4/sc);
		lbl = new Label(str, style); 
		lbl.setX(btn.getX() + (btn.getWidth() - lbl.getTextBounds().width)/2);
		lbl.setY(btn.getY() + (btn.getHeight() + lbl.getTextBounds().height)/2);
		lbl.setTouchable(Touchable.disabled);
	    grpGame.addActor(lbl);
	}
	
	/**
	 * The pause texture holds two 64 px frames: the right one shows while running and the left one
	 * while paused. Clicks are ignored while splash is set; otherwise paused flips, the frame
	 * swaps, and music pauses or resumes if its toggle is on. The button sits bottom-left, 4ss
	 * from both edges.
	 */
	public void InitButtonPause()
	{
		//Pause
		rect = new TextureRegion(imgButtonPause, 0, 0, 64, 64);
		rect2 = new TextureRegion(imgButtonPause, 64, 0, 64, 64);
		if(!paused)
		{
			btnPause = new Image(rect2);
		}
		else
		{
			btnPause = new Image(rect);
		}
		btnPause.setWidth(bw);
		btnPause.setHeight(bh);
		btnPause.setX(ss*4);
		btnPause.setY(ss*4);
		
		grpGame.addActor(btnPause);
		btnPause.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent e, float x, float y)
			{
				if(!splash)
				{
					img = (Image)e.getTarget();
					str = e.getTarget().getName();
					PlaySound(SoundMenu);
				    paused = !paused;
					
					rect = new TextureRegion(imgButtonPause, 0, 0, 64, 64);
					rect2 = new TextureRegion(imgButtonPause, 64, 0, 64, 64);
					if(paused)
					{
						img.setDrawable(new TextureRegionDrawable(new TextureRegion(rect)));
						if(musicPlay) music.pause();
					}
					else
					{
						img.setDrawable(new TextureRegionDrawable(new TextureRegion(rect2)));
						if(musicPlay) music.play();
					}
				}
			}
		});
	}

	/**
	 * The left frame means music on and the right frame off. The button sits one button width plus
	 * 4ss to the right of the pause button, so btnPause must exist first. Clicks are ignored while
	 * paused or while splash is set.
	 */
	public void InitButtonMusic()
	{
		//Music
		rect = new TextureRegion(imgButtonMusic, 0, 0, 64, 64);
		rect2 = new TextureRegion(imgButtonMusic, imgButtonMusic.getWidth()/2, 0, 64, 64);
		if(musicPlay)
		{
			btnMusic = new Image(rect);
		}
		else
		{
			btnMusic = new Image(rect2);
		}
		btnMusic.setWidth(bw);
		btnMusic.setHeight(bh);
		btnMusic.setX(ss*4 + (ss*4 + btnPause.getWidth()));
		btnMusic.setY(btnPause.getY());
		grpGame.addActor(btnMusic);
		btnMusic.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent e, float x, float y)
			{
				if(!paused && !splash)
				{
					img = (Image)e.getTarget();
					str = e.getTarget().getName();
					PlaySound(SoundMenu);
					
					if(!paused)
					{
						musicPlay = !musicPlay;
						if(!musicPlay)
						{
							music.pause();
						}
						else
						{
							music.play();
						}
						rect = new TextureRegion(imgButtonMusic, 0, 0, 64, 64);
						rect2 = new TextureRegion(imgButtonMusic, 64, 0, 64, 64);
						if(musicPlay)
						{
							img.setDrawable(new TextureRegionDrawable(new TextureRegion(rect)));
						}
						else
						{
							img.setDrawable(new TextureRegionDrawable(new TextureRegion(rect2)));
						}
					}
				}
			}
		});
	}

	/**
	 * The left frame means sound on and the right frame off. x = W - 2(bw + 4ss) puts it just left
	 * of the menu button: at W 800 and ss 1 it sits at 696 and the menu button at 748. The toggle
	 * only changes soundPlay, which the play calls check.
	 */
	public void InitButtonSound()
	{
		//Sound
		rect = new TextureRegion(imgButtonSound, 0, 0, 64, 64);
		rect2 = new TextureRegion(imgButtonSound, 64, 0, 64, 64);
		if(!soundPlay)
		{
			btnSound = new Image(rect2);
		}
		else
		{
			btnSound = new Image(rect);
		}
		btnSound.setWidth(bw);
		btnSound.setHeight(bh);
		btnSound.setX(W - 2*(bw + ss*4));
		btnSound.setY(ss*4);
		grpGame.addActor(btnSound);
		btnSound.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent e, float x, float y)
			{
				if(!paused && !splash)
				{
					img = (Image)e.getTarget();
					str = e.getTarget().getName();
					PlaySound(SoundMenu);
					
					if(!paused)
					{
						soundPlay = !soundPlay;
						rect = new TextureRegion(imgButtonSound, 0, 0, 64, 64);
						rect2 = new TextureRegion(imgButtonSound, 64, 0, 64, 64);
						if(soundPlay)
						{
							img.setDrawable(new TextureRegionDrawable(new TextureRegion(rect)));
						}
						else
						{
							img.setDrawable(new TextureRegionDrawable(new TextureRegion(rect2)));
						}
					}
				}
			}
		});
	}
	
	/**
	 * Loads two particle effects from data/par, placed 64 px left and right of the screen centre.
	 */
	public void InitParticles()
	{
		parEffect = new ParticleEffect();
		parEffect.load(Gdx.files.internal("data/par/par1"), Gdx.files.internal("data/par"));
		parEffect.setPosition(W/2 + 64, H/2);
		
		parEffect2 = new ParticleEffect();
		parEffect2.load(Gdx.files.internal("data/par/par2"), Gdx.files.internal("data/par"));
		parEffect2.setPosition(W/2 - 64, H/2);
	}
	
	public void InitAudio()
	{
		// The music loops until it is stopped or paused by the toggle, the pause button or
		// ExitToMenu.
		music = NewMusic("data/music.ogg");
		music.setLooping(true);

		// SoundBike starts as SoundBike1 and is later replaced by SoundBike1 or SoundBike2 in
		// InitSoundBike.
		SoundBike = NewSound("data/snd/bike1.wav");
		SoundBike1 = SoundBike;
		SoundBike2 = NewSound("data/snd/bike2.wav");
		SoundCollect = NewSound("data/snd/collect.wav");
	    SoundCountGo = NewSound("data/snd/countGo.wav");
	    SoundCountPrepare = NewSound("data/snd/countPrepare.wav");
	    SoundHit = NewSound("data/snd/hit.wav");
		SoundMenuEnter = NewSound("data/snd/menuEnter.wav");
		SoundMenu = NewSound("data/snd/menu.wav");
		SoundSplash = NewSound("data/snd/splash.wav");
	}

	//Prepare Music
    public Music NewMusic(String file)
    {
    	// Both loaders read internal, packaged files.
    	return Gdx.audio.newMusic(Gdx.files.getFileHandle(file, Files.FileType.Internal));
    }

    public Sound NewSound(String file)
    {
    	return Gdx.audio.newSound(Gdx.files.getFileHandle(file, Files.FileType.Internal));
    }

    /**
     * Builds the distance bar: a strip half the screen wide and 16ss tall, centred near the
     * bottom, with an 8ss marker that DrawDistance slides along it. Both go into grpFly.
     */
    public void InitDistance()
    {
		rect = new TextureRegion(imgBGDistance, 0, 0, imgBGDistance.getWidth(), imgBGDistance.getHeight());
		actBGDistance = new Image(rect);
		actBGDistance.setWidth(W/2);
		actBGDistance.setHeight(16*ss);
		actBGDistance.setX((W - actBGDistance.getWidth())/2);
		actBGDistance.setY(actBGDistance.getHeight()/2 + ss*4);
		grpFly.addActor(actBGDistance);

		rect = new TextureRegion(imgPointDistance, 0, 0, 16, 16);
		actPointDist = new Image(rect);
		actPointDist.setWidth(8*ss);
		actPointDist.setHeight(8*ss);
		actPointDist.setX(actBGDistance.getX() + ss*4);
		actPointDist.setY(actBGDistance.getY() + ss*4);
		grpFly.addActor(actPointDist);
		
		InitGroundDistance();
    }
    
    public void InitGroundDistance()
    {
    	
    }
    
    /**
     * Counts calls, and on every 102nd call lets InitSoundBike restart the engine sample that
     * matches the current speed. At one call per frame and 60 fps that is about every 1.7 s.
     */
    public void PlaySoundBike()
    {
    	if(countSoundBike > 100)
    	{
    		countSoundBike = 0;
    		InitSoundBike();
    	}
    	else
    	{
    		countSoundBike = countSoundBike + 1;
    	}
    }
    
    /**
     * Stops whichever sample is playing. If sound is on, it then plays the slow sample for speeds
     * under 3 px per frame and the fast one otherwise; a bike that moved 8 px in a frame gets
     * SoundBike2.
     */
    public void InitSoundBike()
    {
		SoundBike.stop();
    	if(soundPlay)
		{
	    	if(speed < 3)
	    	{
	    		SoundBike = SoundBike1;
	    	}
	    	else
	    	{
	    		SoundBike = SoundBike2;
	    	}
			SoundBike.play();
		}
    }
    
    public void CheckLevelEnd()
    {
    	
    }

    public void InitWorld()
    {
	    // A new world is made per game load, and the previous one and its debug renderer are
	    // disposed. groundBody is an empty static body used as the fixed anchor for one-body joints.
	    if(world != null) world.dispose();
	    if(debugDraw != null) debugDraw.dispose();
	    // Each world gets its own new contact listener.
	    contactListener = new CustomContactListener();
	    world = new World(gravity, doSleep);
	    world.setContactListener(contactListener);
	    
		BodyDef bodyDef = new BodyDef();
		groundBody = world.createBody(bodyDef);
		
		//Create a Box2D DebugRenderer which will help displaying stuff
		debugDraw = new Box2DDebugRenderer();
    }
    
    /**
     * Makes one body part. The GameObject's y is flipped out of y-down table space with H - y,
     * known names get an image, and the body is sized in meters by dividing by sc. Types 0, 1 and
     * 2 give static, dynamic and kinematic; any other value keeps the BodyDef default. The
     * GameObject becomes the body's user data, which UpdateWorld, GetBodyByName and the joint code
     * read back.
     */
    public void AddObject(String id, String name, int type, float x, float y, float w, float h, float angle)
    {
		obj = new GameObject();
		obj.name = name;
		obj.nameUniq = id;
		obj.width = w;
		obj.height = h;
		obj.x = x;
		obj.y = H - y;
		obj.angle = angle;
    
        // AddImage builds an image for each name below but leaves BikeBase and BikeRudder out of
        // the group, so for those parts only obj.img is set.
        if(name.equals("Bike")) {AddImage(grpItems, obj, imgBike);}
        if(name.equals("BikeBase")) {AddImage(grpItems, obj, imgBikeBase);}
        if(name.equals("BikeRudder")) {AddImage(grpItems, obj, imgBikeRudder);}
        if(name.equals("BikePoleLeft")) {AddImage(grpItems, obj, imgBikePoleLeft);}
        if(name.equals("BikePoleRight")) {AddImage(grpItems, obj, imgBikePoleRight);}
        if(name.equals("BikeWheelLeft")) {AddImage(grpItems, obj, imgBikeWheel);}
        if(name.equals("BikeWheelRight")) {AddImage(grpItems, obj, imgBikeWheel);}
        if(name.equals("PointStart")) {AddImage(grpItems, obj, imgPointStart);}
        if(name.equals("PointEnd")) {AddImage(grpItems, obj, imgPointEnd);}
        if(name.equals("RagdollBikeArm2")) {AddImage(grpItems, obj, imgRagdollBikeArm2);}
        if(name.equals("RagdollBikeArm1")) {AddImage(grpItems, obj, imgRagdollBikeArm1);}
        if(name.equals("RagdollBikeBody")) {AddImage(grpItems, obj, imgRagdollBikeBody);}
        if(name.equals("RagdollBikeHead")) {AddImage(grpItems, obj, imgRagdollBikeHead);}
        if(name.equals("RagdollBikeLeg2")) {AddImage(grpItems, obj, imgRagdollBikeLeg2);}
        if(name.equals("RagdollBikeLeg1")) {AddImage(grpItems, obj, imgRagdollBikeLeg1);}
		
        // Remembers the x of the frame body with id 7, so code reading objBikeBase.x has the start
        // position before UpdateWorld replaces objBikeBase.
        if(obj.name.equals("BikeBase") && obj.nameUniq == "7")
        {
			objBikeBase.x = obj.x;
        }

		// Every part shares density 1, friction 0.5 and a little bounce.
		fixtureDef = new FixtureDef();
		fixtureDef.density = 1;
		fixtureDef.friction = 0.5f;
		fixtureDef.restitution = 0.1f;
			
		// Wheels get a circle whose radius is half the width in meters, so a 42 px wheel becomes
		// 0.7 m at sc 30. Everything else is a box built from half width and half height.
		if(obj.name == "BikeWheelLeft" || obj.name == "BikeWheelRight" || obj.name == "RagdollHead")
		{
			shapeCircle = new CircleShape();
			shapeCircle.setRadius((obj.width/2)/sc);
			fixtureDef.shape = shapeCircle;
		}
		else
		{
			shapePoly = new PolygonShape();
			shapePoly.setAsBox((obj.width/2f)/sc, (obj.height/2f)/sc);
			fixtureDef.shape = shapePoly;				
		}

		// Leg1 is a sensor, so it reports contacts but does not push against other fixtures.
		if(obj.name == "RagdollBikeLeg1") fixtureDef.isSensor = true;
		
		bodyDef = new BodyDef();
		
		if(type == 0) bodyDef.type = BodyDef.BodyType.StaticBody;
		if(type == 1) bodyDef.type = BodyDef.BodyType.DynamicBody;
		if(type == 2) bodyDef.type = BodyDef.BodyType.KinematicBody;
		
		// Table angles are in degrees, and Box2D takes radians.
		bodyDef.position.set(obj.x / sc, obj.y / sc);
		bodyDef.angle = (float)Math.toRadians(obj.angle);
		
		body = world.createBody(bodyDef);
		body.createFixture(fixtureDef);
		body.setUserData(obj);
    }
    
    /**
     * Returns the direction from the first point to the second in degrees, between -180 and 180:
     * (0,0) to (1,1) gives 45.
     */
    public float FindAngle(float x1, float y1, float x2, float y2)
	{
		float angle = (float) (Math.atan2((y2 - y1), (x2 - x1))*RAD2DEG);
		return angle;
	}

    /**
     * Builds a fresh game level. The arrays from the last load are emptied first, and the previous
     * meshes are disposed. Order matters: the world must exist before any body; InitBGGame chooses
     * imgGround, which CreateGroundBody uses; LoadVertices fills masVert and numSlice before
     * DrawHill reads them; InitDistance and InitText make the actors that DrawDistance and
     * DrawText update; the pause button comes before the music button, whose x uses its width.
     */
    public void LoadGameData()
    {
    	masItems.clear();
    	masJointPrizm.clear();
    	masJointRev.clear();
    	// The previous load's meshes hold GPU buffers, so they are disposed before they are dropped.
    	for(int i = 0; i < masMesh.size; i++) masMesh.get(i).mesh.dispose();
    	masMesh.clear();
    	masPlants.clear();
    	masPoint.clear();
    	masTerrain.clear();
    	
    	// xStart is fixed and yStart is the screen height; InitTextHelp reuses yStart for its own
    	// layout.
    	xStart = 200;
    	yStart = H;

    	InitWorld();
    	InitBGGame();
    	InitGround();
    	LoadRagdollBike();    	
    	LoadVertices();
    	DrawHill();
    	InitDistance();
    	InitText();

    	InitButtonPause();
    	InitButtonMusic();
    	InitButtonSound();

    	StartUp();
    }

	/**
	 * Resets the per-run clock, counters, distance, speed and level score, and arms a three-step
	 * countdown. timerCount lets CountTime tick it down, and start stays false until it ends, so
	 * touches do not drive the bike during the countdown.
	 */
	public void StartUp()
	{
		countSec = 0;
    	countMin = 0;
    	countHour = 0;
    	countTime = 0;
    	countItems = 0;
    	countCollect = 0;
    	countPrepare = 3;
    	xFieldPre = 0;
    	way = 0;
    	speed = 0;
    	angleBike = 0;
    	scoreLevel = 0;
    	crash = false;
    	inputScore = false;
    	start = false;
    	GameTime = "00:00";
    	force = new Vector2(0, 0);

		timerCount = true;
		
		// InitSoundBike runs while speed is 0, so the slow engine sample starts.
		InitSoundBike();
		
		//Start music
    	if(musicPlay) music.play();
	}
	
	/**
	 * Crops the texture to its central 768 rows and stretches them over the whole screen in
	 * grpGame. For a 1024-row image shift is 128, so rows 128 to 895 are used; an image shorter
	 * than 768 rows gives a negative shift and a region taller than the image.
	 */
	public void InitBG(Texture img)
	{
		int shift = (img.getHeight() - 768)/2;
		rect = new TextureRegion(img, 0, shift, img.getWidth(), img.getHeight() - shift*2);
		actor = new Image(rect);
		actor.setWidth(W);
		actor.setHeight(H);
		actor.setX(0);
		actor.setY(0);
		grpGame.addActor(actor);
	}
	
	/**
	 * The title texture holds one 1024 by 256 strip per language, stacked vertically, and Lang
	 * picks the strip. It is drawn 0.8W wide and W/4 tall, 8 px below the top: at W 800 that is
	 * 640 by 200 at y H - 208.
	 */
	public void InitTitle()
	{
		int row = 0;
		if(Lang == "en") row = 0;
		if(Lang == "fr") row = 1;
		if(Lang == "it") row = 2;
		if(Lang == "de") row = 3;
		if(Lang == "es") row = 4;
		if(Lang == "pt") row = 5;
		
		rect = new TextureRegion(imgTitle, 0, row*256, 1024, 256);
		actor = new Image(rect);
		actor.setWidth(W*0.8f);
		actor.setHeight(256f/(1024f/W));
		actor.setX((W - actor.getWidth())/2);
		actor.setY(H - actor.getHeight() - 8);
		grpGame.addActor(actor);
	}
	
	/**
	 * Chosen per level tier by InitBGGame; the images are the parallax layers that UpdateWorld
	 * scrolls.
	 */
	Texture imgBGSky, imgBGFar, imgBGClose;
	Image imgSky, imgClose, imgClouds, imgFar;

	/**
	 * Picks the sky, far layer, near layer and ground for the level's five-level tier: levels 1 to
	 * 5 use set 1 and levels 26 to 30 use set 6. A level outside 1 to 30 keeps whatever the fields
	 * held. The layers go straight onto stageBG before InitScreen re-adds the groups, so they draw
	 * behind the track. The far layer starts at -W and the near one at -W/2, so UpdateWorld can
	 * scroll them left and wrap them.
	 */
	public void InitBGGame()
	{
		if(level > 0 && level <= 5)
		{
			imgBGSky = imgBGSky1;
			imgBGFar = imgBGFar1;
			imgBGClose = imgBGClose1;
			imgGround = imgGround1;
		}
		else 
		if(level > 5 && level <= 10)
		{
			imgBGSky = imgBGSky2;
			imgBGFar = imgBGFar2;
			imgBGClose = imgBGClose2;
			imgGround = imgGround2;
		}
		else 
		if(level > 10 && level <= 15)
		{
			imgBGSky = imgBGSky3;
			imgBGFar = imgBGFar3;
			imgBGClose = imgBGClose3;
			imgGround = imgGround3;
		}
		else 
		if(level > 15 && level <= 20)
		{
			imgBGSky = imgBGSky4;
			imgBGFar = imgBGFar4;
			imgBGClose = imgBGClose4;
			imgGround = imgGround4;
		}
		else 
		if(level > 20 && level <= 25)
		{
			imgBGSky = imgBGSky5;
			imgBGFar = imgBGFar5;
			imgBGClose = imgBGClose5;
			imgGround = imgGround5;
		}
		else 
		if(level > 25 && level <= 30)
		{
			imgBGSky = imgBGSky6;
			imgBGFar = imgBGFar6;
			imgBGClose = imgBGClose6;
			imgGround = imgGround6;
		}
	
		// The sky is cropped to its central 768 rows, the same way InitBG does it.
		int shift = (imgBGSky.getHeight() - 768)/2;
		rect = new TextureRegion(imgBGSky, 0, shift, imgBGSky.getWidth(), imgBGSky.getHeight() - shift*2);
		imgSky = new Image(rect);
		imgSky.setWidth(W);
		imgSky.setHeight(H);
		imgSky.setX(0);
		imgSky.setY(0);
		stageBG.addActor(imgSky);

		// Clouds, far and near layers keep their texture size times ss rather than being stretched
		// to the screen.
		rect = new TextureRegion(imgBGClouds, 0, 0, imgBGClouds.getWidth(), imgBGClouds.getHeight());
		imgClouds = new Image(rect);
		imgClouds.setWidth(imgBGClouds.getWidth()*ss);
		imgClouds.setHeight(imgBGClouds.getHeight()*ss);
		imgClouds.setX(0);
		imgClouds.setY(H - imgClouds.getHeight());
		stageBG.addActor(imgClouds);

    	rect = new TextureRegion(imgBGFar, 0, 0, imgBGFar.getWidth(), imgBGFar.getHeight());
		imgFar = new Image(rect);
		imgFar.setWidth(imgBGFar.getWidth()*ss);
		imgFar.setHeight(imgBGFar.getHeight()*ss);
		imgFar.setX(-W);
		imgFar.setY(64*ss);
		stageBG.addActor(imgFar);
		
    	rect = new TextureRegion(imgBGClose, 0, 0, imgBGClose.getWidth(), imgBGClose.getHeight());
		imgClose = new Image(rect);
		imgClose.setWidth(imgBGClose.getWidth()*ss);
		imgClose.setHeight(imgBGClose.getHeight()*ss);
		imgClose.setX(-W/2);
		imgClose.setY(0);
		stageBG.addActor(imgClose);
	}
	
	/**
	 * Chooses the ground texture for the terrain meshes by the same five-level tiers and sets it
	 * to repeat, because each mesh's texture coordinates run up to 0.2 across and 4 down. A level
	 * outside 1 to 30 leaves id 0 and the texture unchanged.
	 */
	public void InitGround()
	{
		int id = 0;
		if(level > 0 && level <= 5) id = 1;
		else if(level > 5 && level <= 10) id = 2;
		else if(level > 10 && level <= 15) id = 3;
		else if(level > 15 && level <= 20) id = 4;
		else if(level > 20 && level <= 25) id = 5;
		else if(level > 25 && level <= 30) id = 6;
		
		if(id == 1) texture = imgGround1;
		if(id == 2) texture = imgGround2;
		if(id == 3) texture = imgGround3;
		if(id == 4) texture = imgGround4;
		if(id == 5) texture = imgGround5;
		if(id == 6) texture = imgGround6;
		texture.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
	}

	/**
	 * One image for the whole bike, 102 by 44 px scaled by ss and rotating about its centre;
	 * UpdateWorld moves it with the frame body.
	 */
	Image bike;
	/**
	 * Builds the ragdoll bike in two passes over masBike. The first pass turns every body row into
	 * a dynamic body; the second joins, for each joint row, the bodies its rectangle overlaps. All
	 * bodies must exist before the second pass, because GetJointBodies finds them by id in the
	 * world.
	 */
	public void LoadRagdollBike()
	{
		bike = new Image(imgBike);
		bike.setWidth(102*ss);
		bike.setHeight(44*ss);
		bike.setOriginX(bike.getWidth()/2f);
		bike.setOriginY(bike.getHeight()/2f);
		grpItems.addActor(bike);

		for(int i = 0; i < masBike.length; i++)
		{
			String id = masBike[i][0];
			String objName = masBike[i][1];
			// Table coordinates are divided by cx and cy into screen pixels: at cx 0.5, x 124.65
			// becomes 249.3.
			float x = Float.parseFloat(masBike[i][2])/cx;
			float y = Float.parseFloat(masBike[i][3])/cy;
			float w = Float.parseFloat(masBike[i][4])/cx;
			float h = Float.parseFloat(masBike[i][5])/cy;
			float angle = Float.parseFloat(masBike[i][6]);

			
			// Wheels are resized: multiplying by cx cancels the division above, then 1.2ss scales
			// them. A 28-unit wheel at cx 0.5 and ss 1.5 becomes 56, then 50.4 px.
			if(objName.equals("BikeWheelLeft") || objName.equals("BikeWheelRight"))
			{
				w *= cx*1.2f*ss;
				h *= cy*1.2f*ss;
			}

			// Only rows that are not joint markers become bodies here; this name list matches the
			// one GetJointBodies skips.
			if(objName != "JointDist" && objName != "JointGear" && objName != "JointLineM" &&
			objName != "JointPrizmXL" && objName != "JointPrizmXR" && objName != "JointPrizmYU" &&
			objName != "JointPrizmYD" && objName != "JointPrizmMXL" && objName != "JointPrizmMXR" &&
			objName != "JointPrizmMYU" && objName != "JointPrizmMYD" && objName != "JointRev" &&
			objName != "JointRevML" && objName != "JointRevMR" && objName != "JointWeld")
			{
				// Each listed name becomes a dynamic body, and a row with any other name is
				// ignored.
				if(objName == "RagdollBikeArm1"){AddObject(id, objName, 1, x, y, w, h, angle);}
				else if(objName == "RagdollBikeArm2"){AddObject(id, objName, 1, x, y, w, h, angle);}
				else if(objName == "RagdollBikeBody"){AddObject(id, objName, 1, x, y, w, h, angle);}
				else if(objName == "RagdollBikeHead"){AddObject(id, objName, 1, x, y, w, h, angle);}
				else if(objName == "RagdollBikeLeg1"){AddObject(id, objName, 1, x, y, w, h, angle);}
				else if(objName == "RagdollBikeLeg2"){AddObject(id, objName, 1, x, y, w, h, angle);}
				else if(objName == "BikeBase"){AddObject(id, objName, 1, x, y, w, h, angle);}
				else if(objName == "BikePoleLeft"){AddObject(id, objName, 1, x, y, w, h, angle);}
				else if(objName == "BikePoleRight"){AddObject(id, objName, 1, x, y, w, h, angle);}
				else if(objName == "BikeRudder"){AddObject(id, objName, 1, x, y, w, h, angle);}
				else if(objName == "BikeWheelLeft"){AddObject(id, objName, 1, x, y, w, h, angle);}
				else if(objName == "BikeWheelRight"){AddObject(id, objName, 1, x, y, w, h, angle);}
			}
		}
		
		// Each joint row goes to the builder that matches its name; rows with body names match
		// none of these tests.
		for(int i = 0; i < masBike.length; i++)
		{
			String id = masBike[i][0];
			String objName = masBike[i][1];
			float x = Float.parseFloat(masBike[i][2])/cx;
			float y = Float.parseFloat(masBike[i][3])/cy;
			float w = Float.parseFloat(masBike[i][4])/cx;
			float h = Float.parseFloat(masBike[i][5])/cy;
			float angle = Float.parseFloat(masBike[i][6]);

			//Joints
			if(objName.equals("JointDist")){AddJointDist(id, objName, 0, x, y, w, h, angle);}
			if(objName.equals("JointGear")){AddJointGear(id, objName, 0, x, y, w, h, angle);}
			if(objName.equals("JointPrizmXL") || objName.equals("JointPrizmXR") || objName.equals("JointPrizmYU") || 
			objName.equals("JointPrizmYD") || objName.equals("JointPrizmMXL") || objName.equals("JointPrizmMXR") || 
			objName.equals("JointPrizmMYU") || objName.equals("JointPrizmMYD"))
			{
				AddJointPrizm(id, objName, 0, x, y, w, h, angle);
			}
			if(objName.equals("JointRev") || objName.equals("JointRevML") || objName.equals("JointRevMR"))
			{
				AddJointRev(id, objName, 0, x, y, w, h, angle);
			}
			if(objName.equals("JointWeld"))
			{
				AddJointWeld(id, objName, 0, x, y, w, h, angle);
			}
		}
	}
	
	//Vertices
	Array<Vector2> masTerrain = new Array<Vector2>();
	float terrainH = 100;
	
	/**
	 * Holds the level tables for the current pair of levels; LoadVertices swaps its masLevels by
	 * level.
	 */
	Levels1 gameLevel;
	
	/**
	 * Turns the current level's vertex table into ground vertices and places the start and end
	 * posts.
	 */
	public void LoadVertices()
	{
		// Ground is cut into slices 25ss px wide, and numSlice is how many fit across the screen:
		// 32 at W 800 and ss 1. hGround is half the screen height.
		wSlice = 25*ss;
		wGround = (int)(48*ss);
		hGround = H / 2;
		
		numSlice = (int)(W / wSlice);
		
		// Each LevelsN class supplies two levels, so levels 1 and 2 use Levels1, 3 and 4 use
		// Levels2, and so on up to 29 and 30 with Levels15. id = (level - 1) % 2 picks the first
		// or second entry: level 7 uses Levels4 entry 0 and level 8 entry 1. A level above
		// maxLevel skips the whole build.
		if(level <= maxLevel)
		{
			gameLevel = new Levels1();
			if(level <= 2) gameLevel = new Levels1();
			else
			if(level > 2 && level <= 4) gameLevel.masLevels = new Levels2().masLevels;
			else
			if(level > 4 && level <= 6) gameLevel.masLevels = new Levels3().masLevels;
			else
			if(level > 6 && level <= 8) gameLevel.masLevels = new Levels4().masLevels;
			else
			if(level > 8 && level <= 10) gameLevel.masLevels = new Levels5().masLevels;
			else
			if(level > 10 && level <= 12) gameLevel.masLevels = new Levels6().masLevels;
			else
			if(level > 12 && level <= 14) gameLevel.masLevels = new Levels7().masLevels;
			else
			if(level > 14 && level <= 16) gameLevel.masLevels = new Levels8().masLevels;
			else
			if(level > 16 && level <= 18) gameLevel.masLevels = new Levels9().masLevels;
			else
			if(level > 18 && level <= 20) gameLevel.masLevels = new Levels10().masLevels;
			else
			if(level > 20 && level <= 22) gameLevel.masLevels = new Levels11().masLevels;
			else
			if(level > 22 && level <= 24) gameLevel.masLevels = new Levels12().masLevels;
			else
			if(level > 24 && level <= 26) gameLevel.masLevels = new Levels13().masLevels;
			else
			if(level > 26 && level <= 28) gameLevel.masLevels = new Levels14().masLevels;
			else
			if(level > 28 && level <= 30) gameLevel.masLevels = new Levels15().masLevels;
			
			id = (level - 1) % 2;
		
			String[][] masLevel = gameLevel.masLevels[id];
			
			masObjVert.clear();
			for(int i = 0; i < masLevel.length; i++)
			{
				objVert = new GameObject();
				objVert.name = "Ground";
				// Vertex coordinates are in table units and are converted to screen pixels the
				// same way as masBike.
				objVert.x = Float.parseFloat(masLevel[i][0])/cx;
				objVert.y = Float.parseFloat(masLevel[i][1])/cy;
				masObjVert.add(objVert);
			}
			
			masVert.clear();
			for (int i = 0; i < masObjVert.size; i++)
			{
				obj = masObjVert.get(i);
				// World y is (1.5 hGround - y) / sc, which flips y-down pixels into y-up meters
				// around a 1.5 hGround base line. At H 480, hGround is 240, so a vertex at y 100
				// goes to (360 - 100) / 30 = 8.67 m.
				masVert.add(new Vector2(obj.x/sc, (H - (obj.y + H - 1.5f*hGround))/sc));
		    }
			
			// The end post stands at the second-to-last vertex and the start post at x 5ss. Both
			// take the first vertex's y plus 65ss, which AddObject then flips, and both are
			// static. Their ids 0 and 1 are also the wheels' ids; the posts are created only after
			// LoadRagdollBike has finished its id lookups.
			xPos = masObjVert.get(masObjVert.size - 2).x;
			yPos = masObjVert.get(0).y + 65*ss;
			
			AddObject("0", "PointStart", 0, 5*ss, yPos, 10*ss, 130*ss, 0);
			AddObject("1", "PointEnd", 0, xPos, yPos, 10*ss, 130*ss, 0);
		}
	}

	//Joints
	public void AddJointDist(String id, String name, int type, float x, float y, float w, float h, float angle)
	{
		// Needs exactly two overlapping bodies. The distance runs from the first body's centre to
		// the joint point converted to y-up meters, and the two bodies still collide.
		masBodyJointDist = GetJointBodies(id, name, type, x, y, w, h, angle);
		float flipY = H - y;
		if(masBodyJointDist.size == 2)
		{
			jointDistDef = new DistanceJointDef();
			jointDistDef.initialize(masBodyJointDist.get(0) , masBodyJointDist.get(1), masBodyJointDist.get(0).getWorldCenter(), new Vector2(x/sc, flipY/sc));
			jointDistDef.collideConnected = true;

			jointDist = (DistanceJoint)world.createJoint(jointDistDef);
		}
	}
	
	/**
	 * Pins each of the two bodies to groundBody with a revolute joint at its centre, then links
	 * those two joints with a 1:1 gear. Any other number of bodies makes nothing.
	 */
	public void AddJointGear(String id, String name, int type, float x, float y, float w, float h, float angle)
	{
		masBodyJointGear = GetJointBodies(id, name, type, x, y, w, h, angle);

		if(masBodyJointGear.size == 2)
		{
			jointRevDef = new RevoluteJointDef();
			jointRevDef.initialize(groundBody, masBodyJointGear.get(0), masBodyJointGear.get(0).getWorldCenter());
			RevoluteJoint jointRev1 = (RevoluteJoint)world.createJoint(jointRevDef);
			jointRevDef.initialize(groundBody, masBodyJointGear.get(1), masBodyJointGear.get(1).getWorldCenter());
			RevoluteJoint jointRev2 = (RevoluteJoint)world.createJoint(jointRevDef);

			GearJointDef jointGearDef = new GearJointDef();
			jointGearDef.bodyA = masBodyJointGear.get(0);
			jointGearDef.bodyB = masBodyJointGear.get(1);
			jointGearDef.joint1 = jointRev1;
			jointGearDef.joint2 = jointRev2;
			jointGearDef.ratio = 1.0f;
			jointGear = (GearJoint)world.createJoint(jointGearDef);
		}
	}
	
	/**
	 * Builds a slider between groundBody and exactly one overlapping body, along an axis set by
	 * the name: XL left, XR right, YU up, YD down. The M variants add a motor at speed 1 with max
	 * force 35000 and a travel limit from 0 to a distance in meters; JointPrizmMYU allows 15ss /
	 * 0.3, which is 50 m at ss 1.
	 */
	public void AddJointPrizm(String id, String name, int type, float x, float y, float w, float h, float angle)
	{
		Vector2 vecDir = new Vector2();
		
		masBodyJointPrizm = GetJointBodies(id, name, type, x, y, w, h, angle);
		
		if(masBodyJointPrizm.size == 1)
		{
			jointPrizmDef = new PrismaticJointDef();

			if(name.equals("JointPrizmXL") || name.equals("JointPrizmMXL")){vecDir = new Vector2(-1, 0);}
			if(name.equals("JointPrizmXR") || name.equals("JointPrizmMXR")){vecDir = new Vector2(1, 0);}
			if(name.equals("JointPrizmYU") || name.equals("JointPrizmMYU")){vecDir = new Vector2(0, 1);}
			if(name.equals("JointPrizmYD") || name.equals("JointPrizmMYD")){vecDir = new Vector2(0, -1);}
			
			jointPrizmDef.initialize(groundBody, masBodyJointPrizm.get(0), masBodyJointPrizm.get(0).getWorldCenter(), vecDir);
			
			if(name.equals("JointPrizmMXL") || name.equals("JointPrizmMXR") || name.equals("JointPrizmMYU") || name.equals("JointPrizmMYD"))
			{
				jointPrizmDef.maxMotorForce = 35000;
				jointPrizmDef.motorSpeed = 1;
				jointPrizmDef.enableLimit = true;
				jointPrizmDef.enableMotor = true;
				
				if(name == "JointPrizmMXL") {jointPrizmDef.lowerTranslation = 0; jointPrizmDef.upperTranslation = 3.5f*ss/0.3f;}
				if(name == "JointPrizmMXR") {jointPrizmDef.lowerTranslation = 0; jointPrizmDef.upperTranslation = 3.5f*ss/0.3f;}
				if(name == "JointPrizmMYU") {jointPrizmDef.lowerTranslation = 0; jointPrizmDef.upperTranslation = 15*ss/0.3f;}
				if(name == "JointPrizmMYD") {jointPrizmDef.lowerTranslation = 0; jointPrizmDef.upperTranslation = 11*ss/0.3f;}
			}
			jointPrizm = (PrismaticJoint)world.createJoint(jointPrizmDef);
			
			masJointPrizm.add(jointPrizm);
		}
	}
	
	/**
	 * With one overlapping body this pins it to groundBody at the joint point; with two it hinges
	 * them together there. The point is converted to y-up meters: for the joint with id 4 at cx
	 * and cy 1 and H 480, (124.70, 337.70) becomes (4.157, 4.743). Joints touching the head, body,
	 * first arm or first leg enable a limit, and with the def's default zero range that holds the
	 * pair at their starting angle. ML and MR names add a motor turning at -0.3 or 0.3 rad/s.
	 */
	public void AddJointRev(String id, String name, int type, float x, float y, float w, float h, float angle)
	{
		masBodyJointRev = GetJointBodies(id, name, type, x, y, w, h, angle);
		float flipY = H - y;

		if(masBodyJointRev.size >0 && masBodyJointRev.size <= 2)
		{
			jointRevDef = new RevoluteJointDef();
			
			if(masBodyJointRev.size == 1)
			{
				jointRevDef.initialize(masBodyJointRev.get(0), groundBody, new Vector2(x/sc, flipY/sc));
			}
			else
			if(masBodyJointRev.size == 2)
			{
				jointRevDef.initialize(masBodyJointRev.get(0), masBodyJointRev.get(1), new Vector2(x/sc, flipY/sc));
				
				obj = (GameObject)masBodyJointRev.get(0).getUserData();
				obj2 = (GameObject)masBodyJointRev.get(1).getUserData();
			
				if (obj.name == "RagdollBikeHead" || obj2.name == "RagdollBikeHead" ||
				obj.name == "RagdollBikeBody" || obj2.name == "RagdollBikeBody" ||
				obj.name == "RagdollBikeArm1" || obj2.name == "RagdollBikeArm1" ||
				obj.name == "RagdollBikeLeg1" || obj2.name == "RagdollBikeLeg1")
				{
					jointRevDef.enableLimit = true;
				}
			}

			//Drive control
			if(name.equals("JointRevML"))
			{
				jointRevDef.enableMotor = true;
				jointRevDef.motorSpeed = -0.3f;
				jointRevDef.maxMotorTorque = 100000*ss;
			}
			
			if(name.equals("JointRevMR"))
			{
				jointRevDef.enableMotor = true;
				jointRevDef.motorSpeed = 0.3f;
				jointRevDef.maxMotorTorque = 100000*ss;
			}
			
			jointRev = (RevoluteJoint)world.createJoint(jointRevDef);
			masJointRev.add(jointRev);
		}
	}

	/**
	 * Only the two-body case makes a weld, anchored at the first body's centre, and the welded
	 * pair does not collide; a single overlapping body makes nothing.
	 */
	public void AddJointWeld(String id, String name, int type, float x, float y, float w, float h, float angle)
	{
		masBodyJointWeld = GetJointBodies(id, name, type, x, y, w, h, angle);

		if(masBodyJointWeld.size >0 && masBodyJointWeld.size <= 2)
		{
			jointWeldDef = new WeldJointDef();
			
			if(masBodyJointWeld.size == 2)
			{
				jointWeldDef.initialize(masBodyJointWeld.get(0), 
				                        masBodyJointWeld.get(1),
				                        masBodyJointWeld.get(0).getWorldCenter());
				jointWeldDef.collideConnected = false;
				jointWeld = (WeldJoint)world.createJoint(jointWeldDef);
			}
		}
	}

	/**
	 * Probes a grid of points one unit apart across a 2w by 2h box around (x, y) with
	 * GetBodyAtPoint, which refills masBody at each probe, and compares each hit body with those
	 * already in mas.
	 */
	public Array<Body> AddJointBodies(float x, float y, float w, float h)
	{
		Array<Body> mas = new Array<Body>();
		for(float sy = -h; sy < h; sy = sy + 1)
		{
			for(float sx = -w; sx < w; sx = sx + 1)
			{
				hitBody = GetBodyAtPoint(x + sx, H - (y + sy));
				for (int i = 0; i < masBody.size; i++)
				{
					hitBody = masBody.get(i);
					if(hitBody != null)
					{
						found = false;
						obj = (GameObject)hitBody.getUserData();
						
						for(int k = 0; k < mas.size; k++)
						{
							if(hitBody == mas.get(k)) found = true;
						}
					}
				}
			}
		}
		return mas;
	}
	
	/**
	 * Returns the bike bodies whose rectangle overlaps the joint's, in masBike row order. Both
	 * rectangles are centred boxes in screen pixels, and rotation is ignored. For the joint with
	 * id 4, a 10.30 by 10.60 box at (124.70, 337.70), the test finds BikeBase id 2 first and then
	 * BikeWheelRight id 1, so the hinge joins those two.
	 */
	public Array<Body> GetJointBodies(String idj, String name, int type, float jx, float jy, float jw, float jh, float jangle)
	{
		Array<Body> masJointBody = new Array<Body>();
		
		for(int i = 0; i < masBike.length; i++)
		{
			String id = masBike[i][0];
			String objName = masBike[i][1];
			float x = Float.parseFloat(masBike[i][2])/cx;
			float y = Float.parseFloat(masBike[i][3])/cy;
			// Sizes come straight from the table, so the wheel resizing in LoadRagdollBike does
			// not affect this test.
			float w = Float.parseFloat(masBike[i][4])/cx;
			float h = Float.parseFloat(masBike[i][5])/cy;
			
			// Joints are skipped; bodies overlapping the joint's rectangle are collected
			if(objName.equals("JointDist") || objName.equals("JointGear") || objName.equals("JointLineM") ||
			objName.equals("JointPrizmXL") || objName.equals("JointPrizmXR") || objName.equals("JointPrizmYU") || 
			objName.equals("JointPrizmYD") || objName.equals("JointPrizmMXL") || objName.equals("JointPrizmMXR") || 
			objName.equals("JointPrizmMYU") || objName.equals("JointPrizmMYD") || objName.equals("JointRev") ||
			objName.equals("JointRevML") || objName.equals("JointRevMR") || objName.equals("JointWeld"))
			{
				
			}
			else
			if(jw/2 + jx > x - w/2 && jx - jw/2 < w/2 + x && jh/2 + jy > y - h/2 && jy - jh/2 < h/2 + y)
            {
				body = GetBodyByName(id);
				if(body != null) masJointBody.add(body);
            }
		}
		return masJointBody;
	}

	/**
	 * Scans every body except groundBody for one whose GameObject has an image and whose nameUniq
	 * is id. During LoadRagdollBike the world holds only the bike parts, and each of them got an
	 * image from AddObject.
	 */
	public Body GetBodyByName(String id)
	{
		// getBodies clears and refills the shared bodies array.
		world.getBodies(bodies);
		
		for(int i = 0; i < bodies.size; i++)
		{
		    body = bodies.get(i);
			if(body != groundBody)
			{ 				
				obj = (GameObject)body.getUserData();
				if(obj.img != null && obj.nameUniq == id)
				{
					return body;
				}
			}
		}
		return body;
	}

	/**
	 * Finds a body under a screen point. The point, offset by camShiftX and camShiftY over sc, is
	 * unprojected through the camera into meters and tested with a 0.002 m query box; groundBody
	 * counts as no hit.
	 */
	public Body GetBodyAtPoint(float xPos, float yPos)
	{
		masBody.clear();
		hitBody = null;
		
		testPoint.set(camShiftX / sc + xPos, camShiftY / sc + yPos, 0);
		cam.unproject(testPoint);
		world.QueryAABB(callback, testPoint.x - 0.001f, testPoint.y - 0.001f, testPoint.x + 0.001f, testPoint.y + 0.001f);
		//show result
		if (hitBody == groundBody) hitBody = null;
		return hitBody;
	}


	//Time, menu, input
	public void CountTime()
	{
		// While not paused, adds up frame time. Once more than one second has gathered, the total
		// resets to 0, dropping the remainder, and seconds, minutes and hours advance: at 59
		// seconds the next tick sets countSec to 0 and adds a minute. GameTime is rebuilt as
		// hh:mm:ss with each part padded to two digits.
		if(!paused)
		{	
			curFrameTime = curFrameTime + dt;
			if (curFrameTime > 1)
			{
				curFrameTime = 0;
				countTime = countTime + 1;
				countSec = countSec + 1;
				if (countSec == 60)
				{
					countSec = 0;
					countMin = countMin + 1;
				}
				if(countMin == 60)
				{
					countMin = 0;
					countHour = countHour + 1;
				}
				if(countSec < 10) GameTimeSec = "0" + Integer.toString(countSec);
				else GameTimeSec = Integer.toString(countSec);
				if(countMin < 10) GameTimeMin = "0" + Integer.toString(countMin);
				else GameTimeMin = Integer.toString(countMin);
				if(countHour < 10) GameTimeHour = "0" + Integer.toString(countHour);
				else GameTimeHour = Integer.toString(countHour);

				GameTime = GameTimeHour + ":" + GameTimeMin + ":" + GameTimeSec;
			}
			// The countdown ticks once a second from countPrepare 3. It shows 3, 2 and 1 with the
			// prepare sound, then GO! with the go sound, and on the fifth tick sets start, removes
			// the label and ends the countdown. The label is re-centred on each tick to fit its
			// new text.
			if(timerCount)
			{
					curFrameTimeCount = curFrameTimeCount + dt;
					if (curFrameTimeCount > 1)
					{
						curFrameTimeCount = 0;
						if(countPrepare >= 0)
						{
							if(countPrepare > 0)
							{
								lblCount.setText(Integer.toString(countPrepare));
								if(soundPlay) SoundCountPrepare.play();
							}
							else 
							{
								lblCount.setText("GO!");
								if(soundPlay) SoundCountGo.play();
							}
							countPrepare--;
						}
						else
						{
							start = true;
							lblCount.setText("");
							grpGame.removeActor(lblCount);
							timerCount = false;
							timerGame = true;
						}
						lblCount.setX((W - lblCount.getTextBounds().width)/2);
						lblCount.setY((H - lblCount.getTextBounds().height)/2);
					}
			}
		}
	}

	
	/**
	 * Each frame draws stageBG, then the sprite batch, then the terrain meshes and the optional
	 * Box2D debug view, then stage, and only then steps physics. Because UpdateWorld runs after
	 * drawing, the images shown in a frame hold the positions from the previous step. Stage
	 * actions get dt capped at 1/30 s.
	 */
	@Override
	public void render()
	{
		dt = Gdx.graphics.getDeltaTime();
		curFrame = curFrame + dt;
		
		// The pointer is read once a frame in y-down screen pixels; CheckControls and the
		// immediate-mode menus test against these values.
		mouseX = input.getX();
		mouseY = input.getY();
		
		cam.update();

		stageBG.act(Math.min(dt, 1 / 30f));
		stageBG.draw();
		
		if(status == "game")
		{
			// On the game screen the batch projection is taken from the camera, so batch drawing
			// there is in world meters.
			batch.getProjectionMatrix().set(cam.combined);
		}
		
		batch.begin();
		batch.setColor(Color.WHITE);
	    
		if(status == "menu")
		{
			DrawScreenMenu();
		}
		else
	    if(status == "game")
		{
			DrawScreenGame();
		}
		batch.end();
		
		// Meshes draw with raw GL after batch.end, so the batch's buffered sprites are flushed
		// before them.
		if(status == "game") DrawTerrain();
		
		if(status == "game" && drawDebug)
		{
			debugDraw.render(world, cam.combined);			
		}
		
		stage.act(Math.min(dt, 1 / 30f));
		stage.draw();
	    
		// Physics only advances on the game screen while not paused, and UpdateWorld checks paused
		// again itself.
		if(status == "game" && !paused)
		{
			UpdateWorld();
		}

	}

	public void DrawScreenMenu()
	{

	}
	
	/**
	 * Draws the texture's central 768 rows through sprBGGame, cropped the same way as InitBG.
	 */
	public void DrawBG(Texture img)
	{
		int shift = (img.getHeight() - 768)/2;
		rect = new TextureRegion(img, 0, shift, img.getWidth(), img.getHeight() - shift*2);
		sprBGGame.setRegion(rect);
		sprBGGame.draw(batch);
	}
	
	//Prepare Text
	public void DrawTextTitle()
	{

		// Picks a heading by status and draws it with fontBig near the top edge.
		if(status == "scores") str = "SCORES";
		if(status == "levels") str = "SELECT LEVEL";
		if(status == "options") str = "OPTIONS";
		if(status == "help") str = "HELP";
		if(status == "credits") str = "CREDITS";
		
		xPos = (W - lbl.getTextBounds().width)/2;
		yPos = H - lbl.getTextBounds().height/2;
		fontBig.draw(batch, str, xPos, yPos);
	}
	
	//Draw menu objects
	public void DrawMenu()
	{
		// Draws the menu in immediate mode. A row's face is the right half of the texture when it
		// is the hovered row menuNum and the left half otherwise, and the y-down pointer is tested
		// against each row's rectangle. Moving onto a new row plays the menu sound, and a fresh
		// touch maps rows 0 to 5 to levels, scores, options, help, credits or exit; the exit row
		// ends the process.
		n = 0;
		
		for(int i = 0; i < menuItems; i++)
		{
			menuX = menuStartX;
			menuY = menuStartY + n*(menuHeight + menuSpace) + menuHeight;
			
			if(n == menuNum)
			{
				rect = new TextureRegion(imgButtonBG, imgButtonBG.getWidth()/2, 16, imgButtonBG.getWidth() / 2, imgButtonBG.getHeight() - 16);
				sprButtonBG.setRegion(rect);
			}
			else
			{
				rect = new TextureRegion(imgButtonBG, 0, 16, imgButtonBG.getWidth() / 2, imgButtonBG.getHeight() - 16);
				sprButtonBG.setRegion(rect);
			}
			sprButtonBG.setPosition(menuX, H - menuY);
			sprButtonBG.draw(batch);
			str = masMenu.get(i);
			xPos = menuX  + (menuWidth  - lbl.getTextBounds().width) / 2;
			yPos = H - (menuY - menuHeight + (menuHeight - lbl.getTextBounds().height)/2 - 4);
			font.draw(batch, str, xPos, yPos);
			
			if(mouseX > menuX && mouseX < menuX + menuWidth && mouseY > menuY - menuHeight && mouseY < menuY)
			{
				menuNum = n;
				if(menuNum != menuNumPre)
				{
					menuNumPre = menuNum;
					if(soundPlay) SoundMenu.play();
				}
				
				if (input.justTouched())
				{
					mouseDown = true;
					if(soundPlay) SoundMenu.play();
					
					if(menuNum == 0)
					{
						status = "levels";
					}
					
					if(menuNum == 1) 
					{
						status = "scores";
					}
					if(menuNum == 2) 
					{
						status = "options";
					}
					if(menuNum == 3) 
					{
						status = "help";
					}
					if(menuNum == 4) 
					{
						status = "credits";
					}
					if(menuNum == 5) 
					{
						status = "exit";
						System.exit(0);
					}
				}
			}
			n = n + 1;
		}
	}

	public void DrawScreenLevels()
	{
	}
	
	/**
	 * Immediate-mode level grid with the same layout as InitLevels. The hovered cell gets the
	 * right-half face, plus the menu sound when it changes, and a fresh touch sets level to that
	 * cell's number and status to game.
	 */
	public void DrawLevels()
	{
		n = 0;
		for(int y = 0; y < rowsLevels; y++)
		{
			for(int x = 0; x < colsLevels; x++)
			{
				levelX = levelStartX + (BLevelWidth  + levelSpaceX) * x;
				levelY = levelStartY + (BLevelHeight + levelSpaceY) * y;

				if(n == levelNum)
				{
					rect = new TextureRegion(imgBLevelBG, imgBLevelBG.getWidth()/2, 16, imgBLevelBG.getWidth()/2, imgBLevelBG.getHeight() - 16);
					sprBLevel.setRegion(rect);
				}
				else
				{
					rect = new TextureRegion(imgBLevelBG, 0, 16, imgBLevelBG.getWidth()/2, imgBLevelBG.getHeight() - 16);
					sprBLevel.setRegion(rect);
				}
				sprBLevel.setPosition(levelX, H - levelY);
				sprBLevel.draw(batch);
				str = Integer.toString(n + 1);					
				xPos = levelX + (BLevelWidth - lbl.getTextBounds().width) / 2;
				yPos = H - (levelY - BLevelHeight + (BLevelHeight - lbl.getTextBounds().height)/2 - 4);
				font.draw(batch, str, xPos, yPos);
				
				if(mouseX > levelX && mouseX < levelX + BLevelWidth && mouseY > levelY - BLevelHeight && mouseY < levelY)
				{
					levelNum = n;
					if(levelNum != levelNumPre)
					{
						levelNumPre = levelNum;
						if(soundPlay) SoundMenu.play();
					}
					
					if (input.justTouched())
					{
						level = n + 1;
						status = "game";
						if(soundPlay) SoundMenu.play();
					}
				}
				n = n + 1;
			}
		}
	}
	
	public void DrawScreenGame()
	{
		// Controls are read even while paused. Only the clock, engine sound, pickups, plants and HUD
		// stop.
		CheckControls();
		if(!paused)
		{
			CountTime();
			PlaySoundBike();
			DrawItems();
			DrawPlants();
			DrawDistance();
			
			// The crash flag is consumed here, so one head hit opens one lose splash, which pauses
			// the game.
			if(crash)
			{
				crash = false;
				ShowSplash("lose");				
			}
			
			DrawText();
		}
	}
	
	/**
	 * Centres the three help lines with styleBig: the first sits 1.5 line heights above the centre
	 * and each next one is a line lower. The credits are added afterwards.
	 */
	public void InitTextHelp()
	{
		Array<String> masHelp = new Array<String>();
		masHelp.add(StringHelp1);
		masHelp.add(StringHelp2);
		masHelp.add(StringHelp3);
		
		for(int i = 0; i < masHelp.size; i++)
		{
			str = masHelp.get(i);
			
			yStart = (int)((masHelp.size*fontBig.getLineHeight())/2);
			lbl = new Label(str, styleBig);
			lbl.setX((W - lbl.getWidth())/2);
			lbl.setY(yStart + (H - lbl.getHeight() - i*fontBig.getLineHeight()*2)/2);
			lbl.setTouchable(Touchable.disabled);
			grpGame.addActor(lbl);
		}
		InitTextCredits();
	}
	
	/**
	 * Puts the two credit lines at the bottom, the first one label height up and the second on the
	 * bottom edge.
	 */
	public void InitTextCredits()
	{
		Array<String> masCredits = new Array<String>();
		masCredits.add(StringAuthor + " (c) 2012");
		masCredits.add("www.studio.example");
		
		for(int i = 0; i < masCredits.size; i++)
		{
			str = masCredits.get(i);
			
			lbl = new Label(str, styleBig);
			lbl.setX((W - lbl.getWidth())/2);
			lbl.setY(lbl.getHeight() - i*lbl.getHeight());
			lbl.setTouchable(Touchable.disabled);
			grpGame.addActor(lbl);
		}
	}
	
	public void CheckEnd()
	{
	}

	/**
	 * Refreshes the HUD each unpaused frame; lblScore shows the total and lblScoreLevel the
	 * current run's score.
	 */
	public void DrawText()
	{
		lblItems.setText("Items: " + Integer.toString(items));
		lblLevel.setText("Level: " + Integer.toString(level));
		lblScore.setText("Total: " + Integer.toString(score));
		lblScoreLevel.setText("Score: " + Integer.toString(scoreLevel));
		lblSpeed.setText("Speed: " + Integer.toString(speed));
		lblWay.setText("Distance: " + Integer.toString((int)way));
		lblFPS.setText(Integer.toString(Gdx.graphics.getFramesPerSecond()));
	}
	
	/**
	 * Reads keys and touches for the game screen. isKeyPressed is true on every frame a key is
	 * held, so holding PLUS or MINUS steps one level and rebuilds the game each frame, and holding
	 * O flips the debug view each frame.
	 */
	public void CheckControls()
	{
		if(input.isKeyPressed(Input.Keys.PLUS))
		{
			if(level < maxLevel)
			{
				level = level + 1;
				InitScreen();
			}
		}
		if(input.isKeyPressed(Input.Keys.MINUS))
		{
			if(level > 1)
			{
				level = level - 1;
				InitScreen();
			}
		}
		if(input.isKeyPressed(Input.Keys.O))
		{
			drawDebug = !drawDebug;
		}

		// The direction flags are cleared each frame, so they only hold while the touch below
		// keeps setting them.
		left = false;
    	right = false;
		up = false;
		down = false;
		
		if(start)
		{
	        input.justTouched();
	        // Touching the right half accelerates, the left half brakes
	        if(input.isTouched())
	        {
	        	// A touch at or right of the middle sets up, which pushes the wheels forward in
	        	// UpdateWorld; left of the middle sets down, which pushes them back. At W 800, x
	        	// 400 counts as the right half.
	        	if(mouseX >= W/2)
	        	{
		    		up = true;
	        	}
	        	else
	        	{
		    		down = true;
	        	}
	        }

	        // The accelerometer's x reading goes into rotX when the device has one.
	        if(input.isPeripheralAvailable(Input.Peripheral.Accelerometer))
	        {
	        	rotX = input.getAccelerometerX();
	        }
		}
	}

	/**
	 * Logs with an empty tag; the overloads below turn the value into text first.
	 */
	public void log(String input)
	{
		Gdx.app.log("",input);
	}
	
	public void log(int input)
	{
		Gdx.app.log("",Integer.toString(input));
	}
	
	public void log(float input)
	{
		Gdx.app.log("",Float.toString(input));
	}
	
	public void log(boolean input)
	{
		Gdx.app.log("",Boolean.toString(input));
	}

	/**
	 * With a one-in-ten chance ((int)(random * 10) is 0 when the draw is under 0.1), makes a
	 * decoration from one of the tier's three textures. It is scaled by ss, centred on x and sunk
	 * a tenth of its height into the ground. It stays out of any group until DrawPlants finds it
	 * within a screen width ahead.
	 */
	public void AddPlants(float xPos, float yPos, float angle)
	{
		if((int)(Math.random()*10) == 0)
		{
			obj = new GameObject();
			obj.name = "plant" + masPlants.size;
			
			rnd = (int)(Math.random()*3);
			if(level > 0 && level <= 5)
			{
				if(rnd == 0) obj.img = new Image(imgGround1Item1);
				else if(rnd == 1) obj.img = new Image(imgGround1Item2);
				else if(rnd == 2) obj.img = new Image(imgGround1Item3);
			}
			else
			if(level > 5 && level <= 10)
			{
				if(rnd == 0) obj.img = new Image(imgGround2Item1);
				else if(rnd == 1) obj.img = new Image(imgGround2Item2);
				else if(rnd == 2) obj.img = new Image(imgGround2Item3);
			}
			else
			if(level > 10 && level <= 15)
			{
				if(rnd == 0) obj.img = new Image(imgGround3Item1);
				else if(rnd == 1) obj.img = new Image(imgGround3Item2);
				else if(rnd == 2) obj.img = new Image(imgGround3Item3);
			}
			else
			if(level > 15 && level <= 20)
			{
				if(rnd == 0) obj.img = new Image(imgGround4Item1);
				else if(rnd == 1) obj.img = new Image(imgGround4Item2);
				else if(rnd == 2) obj.img = new Image(imgGround4Item3);
			}
			else
			if(level > 20 && level <= 25)
			{
				if(rnd == 0) obj.img = new Image(imgGround5Item1);
				else if(rnd == 1) obj.img = new Image(imgGround5Item2);
				else if(rnd == 2) obj.img = new Image(imgGround5Item3);
			}
			else
			if(level > 25 && level <= 30)
			{
				if(rnd == 0) obj.img = new Image(imgGround6Item1);
				else if(rnd == 1) obj.img = new Image(imgGround6Item2);
				else if(rnd == 2) obj.img = new Image(imgGround6Item3);
			}

			obj.img.setName("obj.imgItem");
			obj.img.setWidth(obj.img.getWidth()*ss);
			obj.img.setHeight(obj.img.getHeight()*ss);
			obj.width = obj.img.getWidth();
			obj.height = obj.img.getHeight();
			obj.x = xPos - obj.img.getWidth()/2;
			obj.y = yPos - obj.img.getHeight()/10f;
			
			obj.img.setX(obj.x);
			obj.img.setY(obj.y);
			obj.img.setRotation(angle);
			masPlants.add(obj);
		}
	}
	
	public void AddItems(float xPos, float yPos, float angle)
	{
		// A one-in-forty draw starts a run of 1 to 5 items. While the run lasts, each call adds
		// one item at its vertex, so a run of 3 fills this vertex and the next two. A new draw can
		// restart the run count midway.
		if((int)(Math.random()*40) == 0)
		{
			addItem = true;
			countItem = 0;
			numItem = (int)(Math.random()*5) + 1;
		}
		
		if(addItem)
		{
			obj = new GameObject();
			obj.name = "item" + masItems.size;
			obj.width = 24*ss;
			obj.height = 24*ss;
			// Items are 24ss px square and sit 1.5 widths left of the vertex and two-thirds of
			// their height above it.
			obj.x = xPos - obj.width*1.5f;
			obj.y = obj.height/1.5f + yPos;
			obj.angle = (float)(Math.random()*360);
			obj.speed = (float)(4*Math.random() + 2);
			
			rect = new TextureRegion(imgItem, 0, 0, 64, 64);
			obj.img = new Image(rect);
			obj.img.setName(obj.name);
			obj.img.setWidth(obj.width);
			obj.img.setHeight(obj.height);
			obj.img.setX(obj.x);
			obj.img.setY(obj.y);
			obj.img.setRotation(angle);
			masItems.add(obj);
			countItem = countItem + 1;
			
			if(countItem == numItem) addItem = false;
		}
	}
	
	/**
	 * Marker offset along the distance bar in pixels, set by DrawDistance.
	 */
	float wayDistance;
	
	/**
	 * Maps the bike's x onto the bar as 4ss plus x times the bar width over 640 slice widths. At
	 * ss 1 and W 800 the bar is 400 px and a slice is 25, so x 8000 gives 4 + 8000 * 400 / 16000 =
	 * 204. The marker only moves while that value stays between 4ss and the bar width less 12ss.
	 */
	public void DrawDistance()
	{
		wayDistance = 4*ss + (objBikeBase.x*actBGDistance.getWidth())/(640* wSlice );
		if(wayDistance >= 4*ss && wayDistance < actBGDistance.getWidth() - 12*ss) actPointDist.setX(actBGDistance.getX() + wayDistance);
	}

	/**
	 * Returns the area-weighted centroid of a polygon by summing triangles fanned from the origin,
	 * each weighted by its signed area. The square (0,0), (2,0), (2,2), (0,2) gives (1,1). A
	 * polygon with zero area divides by zero.
	 */
	public Vector2 findCentroid(Vector2[] poly, int count)
	{

        Vector2 c = new Vector2();
        float area = 0;
        float p1X = 0.0f;
        float p1Y = 0.0f;
        float inv3 = 1.0f / 3.0f;

        for(int i = 0;i < count;++i)
        {
            // Triangle vertices.
            Vector2 p2 = poly[i];
            Vector2 p3 = (i + 1) < count ? poly[i+1] : poly[0];

            float e1X = p2.x - p1X;
            float e1Y = p2.y - p1Y;

            float e2X = p3.x - p1X;
            float e2Y = p3.y - p1Y;

            float triangleArea = (float)(0.5 * (e1X * e2Y - e1Y * e2X));
            area += triangleArea;

            // Area weighted centroid
            c.x += triangleArea * inv3 * (p2.x + p1X + p3.x);
            c.y += triangleArea * inv3 * (p2.y + p1Y + p3.y);
        }

        c.x = (float)(c.x * (1.0 / area));
        c.y = (float)(c.y * (1.0 / area));
        return c;
	}
	
	/**
	 * Creates ground bodies for the first numSlice slices, leaving countSlice as the index of the
	 * next slice to add. It then builds a mesh for every slice and scatters plants and items on
	 * each vertex after the first 21 and before the last 20. masVert needs more than numSlice
	 * vertices.
	 */
	public void DrawHill()
	{
		masBodyGround.clear();
		
	    countSlice = numSlice;
	    for (int i = 0; i < countSlice; i++)
	    {
			CreateGroundBody(i, masVert.get(i), masVert.get(i + 1));
	    }

		InitTerrain();
		
		for(int i = 0; i < masVert.size; i++)
		{
			if(i > 20 && i < masVert.size - 20)
			{
				xPos = masVert.get(i).x * sc;
				yPos = masVert.get(i).y * sc + 4;
				AddPlants(xPos, yPos, 0);
				AddItems(xPos, yPos, 0);
			}
		}
	}
	
	/**
	 * Makes one static ground segment between two vertices given in meters; unlike other
	 * GameObjects, obj.x and obj.y hold the midpoint in meters. The box extends half the segment
	 * length each way, is 1/sc thick each way, and is rotated to the segment's angle: from (0, 5)
	 * to (0.833, 5.5) it is 0.972 m long at about 31 degrees. The image is made but not put in a
	 * group.
	 */
	public void CreateGroundBody(int id, Vector2 vec1, Vector2 vec2)
	{
		obj = new GameObject();
		obj.name = "Ground";
		
		xPos = (vec1.x + vec2.x)/2;
		yPos = (vec1.y + vec2.y)/2;
		obj.x = xPos;
		obj.y = yPos;
		
		obj.img = new Image(imgGround);
		obj.img.setWidth(dist*sc);
		obj.img.setHeight(2);
		obj.img.setX(obj.x - obj.img.getWidth()/2f);
		obj.img.setY(obj.y - obj.img.getHeight()/2f);
		obj.img.setOriginX(obj.img.getWidth()/2f);
		obj.img.setOriginY(obj.img.getHeight()/2f);
		obj.img.setRotation(angle);
		
		distX = vec2.x - vec1.x;
		distY = vec2.y - vec1.y;

		dist = (float)Math.sqrt(distX*distX + distY*distY);
		angle = (float)Math.atan2(distY, distX)*RAD2DEG;
		
		bodyDef = new BodyDef();
		bodyDef.position.set(obj.x, obj.y);
		bodyDef.angle = angle * DEG2RAD;
		
		shapePoly = new PolygonShape();
		shapePoly.setAsBox(dist/2, 1/sc);
		
		fixtureDef = new FixtureDef();
		fixtureDef.density = 1.0f;
		fixtureDef.shape = shapePoly;
		fixtureDef.friction = 0.5f;
		fixtureDef.restitution = 0;
		
		body = world.createBody(bodyDef);
		body.createFixture(fixtureDef);
		body.setUserData(obj);
	}
	
	float yPos2;
	
	/**
	 * Makes one mesh for each pair of neighbouring vertices, running from vertex i's x and height
	 * to the next vertex's height, each wSlice px wide.
	 */
	public void InitTerrain()
	{
		for(int i = 0; i < masVert.size - 1; i++)
		{
			xPos = masVert.get(i).x*sc;
			yPos = masVert.get(i).y*sc;
			
			if(i < masVert.size) {yPos2 = masVert.get(i + 1).y*sc;} else {yPos2 = 0;};
			
			InitTerrainMesh(xPos, yPos, yPos2, wSlice, scaleTexX, scaleTexY);
		}
	}
	
	/**
	 * Builds a textured quad in meters. Its bottom edge is at -H / sc and its top edge slopes from
	 * y1 to y2, so the ground reads as solid down past the screen bottom. Texture u runs 0 to
	 * scaleTexX across the slice, and v runs from 0 at the top to scaleTexY at the bottom. At x
	 * 250 px, width 25 and sc 30 the quad spans 8.33 to 9.17 m.
	 */
	public void InitTerrainMesh(float x, float y1, float y2, float w, float scaleTexX, float scaleTexY)
	{
		objMesh = new GameObject();
		objMesh.name = "objMesh" + masMesh.size;
		objMesh.x = x;
		objMesh.y = y1;
		
		objMesh.mesh = new Mesh(true, 4, 6, 
		//Position
		new VertexAttribute(Usage.Position, 3, "a_position"), 
		//TextureCoordinates
		new VertexAttribute(Usage.TextureCoordinates, 2, "a_texCoords"));

		objMesh.mesh.setVertices(new float[]
        {
			x/sc, -H/sc, 0,  0, scaleTexY,//Bot-left
			(x + w)/sc, -H/sc, 0,  scaleTexX, scaleTexY,//Bot-right
			(x + w)/sc, y2/sc, 0,  scaleTexX, 0,//Top-right
			x/sc, y1/sc, 0,  0, 0//Top-left
        });
        
        // Two triangles, 0-1-2 and 2-3-0, cover the four corners.
        objMesh.mesh.setIndices(new short[]{0, 1, 2, 2, 3, 0});
		masMesh.add(objMesh);
	}
	
	/**
	 * Looks only at meshes in a window of numSlice either side of countSlice. Those within W px of
	 * the bike's x are rendered, and those more than W behind it are disposed and removed from
	 * masMesh.
	 */
	public void DrawTerrain()
	{
		gl.glEnable(GL10.GL_TEXTURE_2D);
		texture.bind();
		
		// InitTerrain made one mesh per slice. Each removal below shifts the later meshes down
		// one, so the window around countSlice moves back by the number removed.
		int removed = masVert.size - 1 - masMesh.size;
		for(int i = countSlice - numSlice - removed; i < countSlice + numSlice - removed; i++)
		{
			if(i >= 0 && i < masMesh.size - 1)
			{
				objMesh = masMesh.get(i);
				if(Math.abs(objBikeBase.x - objMesh.x) < W) objMesh.mesh.render(GL10.GL_TRIANGLES);
				if((objBikeBase.x - objMesh.x) > W)
				{
					// After a removal the next mesh moves into index i, and this loop reaches it
					// on the next frame.
					objMesh.mesh.dispose();
					masMesh.removeIndex(i);
				}
			}
		}
	}

	//Bodies
	public Body CreateBox(Texture img, int bodyType, boolean sensor, float x, float y, float w, float h, float angle)
	{
		// A zero size falls back to the texture's size. The image goes into grpGame centred on x
		// and y, which are used as y-up pixels without flipping.
		if(w == 0) w = img.getWidth();
		if(h == 0) h = img.getHeight();
		
		obj = new GameObject();
		obj.name = "Box";
		obj.x = x;
		obj.y = y;
		obj.width = w;
		obj.height = h;
		obj.angle = angle;
		AddImage(grpGame, obj, img);
		
		fixtureDef = new FixtureDef();
		fixtureDef.friction = 0.4f;
		fixtureDef.density = 1;
		fixtureDef.isSensor = sensor;
			
		shapePoly = new PolygonShape();
		shapePoly.setAsBox((obj.width/2f)/sc, (obj.height/2f)/sc);
		fixtureDef.shape = shapePoly;
		
		bodyDef = new BodyDef();
		
		if(bodyType == 0) bodyDef.type = BodyDef.BodyType.StaticBody;
		else
		if(bodyType == 1) bodyDef.type = BodyDef.BodyType.DynamicBody;
		else
		if(bodyType == 2) bodyDef.type = BodyDef.BodyType.KinematicBody;
		
		bodyDef.type = BodyDef.BodyType.DynamicBody;
		bodyDef.position.set(obj.x / sc, obj.y / sc);
		bodyDef.angle = (float)Math.toRadians(angle);
		// bullet turns on continuous collision, so fast motion does not pass through thin bodies.
		bodyDef.bullet = true;
	
		body = world.createBody(bodyDef);
		body.createFixture(fixtureDef);
		body.setUserData(obj);
		
		return body;
	}
	
	/**
	 * Builds a dynamic disc of diameter h px, falling back to the texture height when h is 0; y is
	 * given y-down and flipped with H - y for both the image and the body.
	 */
	public Body CreateCircle(Texture img, float x, float y, float h)
	{
		if(h == 0) h = img.getHeight();
		
		obj = new GameObject();
		obj.name = "Circle";
		obj.size = (int)h;
		obj.width = h;
		obj.height = h;
		obj.x = x;
		obj.y = H - y;
		AddImage(grpGame, obj, img);
    
		fixtureDef = new FixtureDef();
		fixtureDef.friction = 0.4f;
		fixtureDef.density = 1;
			
		shapeCircle = new CircleShape();
		shapeCircle.setRadius((h/2f)/sc);
		fixtureDef.shape = shapeCircle;
		
		bodyDef = new BodyDef();
		
		bodyDef.type = BodyDef.BodyType.DynamicBody;			
		bodyDef.position.set(x / sc, (H  - y) / sc);
		bodyDef.angle = obj.angle;
		
		body = world.createBody(bodyDef);
		body.createFixture(fixtureDef);
		body.setUserData(obj);
		
		return body;
	}
	
	/**
	 * Pauses the game and overlays a 300 by 250 ss panel in a new grpSplash added to grpGame, with
	 * a CLOSE button that calls CloseSplash. A win shows the level score and the total; a lose
	 * shows a retry message. It plays the splash sound and calls showAds(true) on Android.
	 */
	public void ShowSplash(String result)
	{
		grpSplash = new Group();
		paused = true;
		SplashStatus = result;
		
		img = new Image(imgSplash);
		img.setWidth(300*ss);
		img.setHeight(250*ss);
		img.setX((W - img.getWidth())/2);
		img.setY((H - img.getHeight())/2);
		grpSplash.addActor(img);
		
		rect = new TextureRegion(imgButtonBG, 0, 0, imgButtonBG.getWidth()/2, imgButtonBG.getHeight());
		rect2 = new TextureRegion(imgButtonBG, imgButtonBG.getWidth()/2, 0, imgButtonBG.getWidth()/2, imgButtonBG.getHeight());
		btn = new Image(rect);
		btn.setWidth(buttonWidth);
		btn.setHeight(buttonHeight);
		btn.setX(img.getX() + (img.getWidth() - btn.getWidth())/2);
		btn.setY(img.getY() + btn.getHeight());
		btn.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent e, float x, float y)
			{				
				str = e.getTarget().getName();
				if(soundPlay) PlaySound(SoundMenu);
				CloseSplash();
			}
		});
		grpSplash.addActor(btn);
		
		lbl = new Label("CLOSE", style); 
		lbl.setX(btn.getX() + (btn.getWidth() - lbl.getTextBounds().width)/2);
		lbl.setY(btn.getY() + (btn.getHeight() - lbl.getHeight())/2);
		lbl.setTouchable(Touchable.disabled);
	    grpSplash.addActor(lbl);
	    
	    if(result == "win")
	    {
			lbl = new Label("Score: " + scoreLevel, styleBig); 
			lbl.setX(img.getX() + (img.getWidth() - lbl.getTextBounds().width)/2);
			lbl.setY(img.getY() + img.getHeight() - 2.5f*lbl.getTextBounds().height);
			lbl.setTouchable(Touchable.disabled);
		    grpSplash.addActor(lbl);
		    
			lbl = new Label("Total: " + score, styleBig); 
			lbl.setX(img.getX() + (img.getWidth() - lbl.getTextBounds().width)/2);
			lbl.setY(img.getY() + img.getHeight() - 4f*lbl.getTextBounds().height);
			lbl.setTouchable(Touchable.disabled);
		    grpSplash.addActor(lbl);
	    }
	    else
	    if(result == "lose")
	    {
			lbl = new Label("TRY ONCE MORE!", styleBig); 
			lbl.setX(img.getX() + (img.getWidth() - lbl.getTextBounds().width)/2);
			lbl.setY(img.getY() + (img.getHeight() - lbl.getTextBounds().height)/2);
			lbl.setTouchable(Touchable.disabled);
		    grpSplash.addActor(lbl);
	    }

	    grpGame.addActor(grpSplash);
		if(soundPlay) SoundSplash.play();
		if(android) myRequestHandler.showAds(true);
	}
	
	/**
	 * Closes the splash, unpauses and rebuilds. On the game screen after a win it saves the level
	 * slots, then moves to the next level and saves progress; the lite flag stops that at level 6
	 * with status get, and winning level 30 sets status end. After a lose the status stays game,
	 * so InitScreen reloads the same level. When the status is already end, EndGame shows the
	 * scores.
	 */
	public void CloseSplash()
	{
		levelDone = true;
		showSplash = false;
		paused = false;
		grpGame.removeActor(grpSplash);
		
		if(status == "game")
		{
			showSplash = false;
			paused = false;
			
			if(SplashStatus == "win")
			{
				SaveScoresLevel();
				if(level < maxLevel) 
				{
					// The test reads as !lite || level < 6: a lite run at level 5 advances to 6,
					// and a lite run at level 6 goes to get.
					if(!lite || lite && level < 6)
					{
						level = level + 1;
						SaveInfo();
					}
					else
					{
						status = "get";
					}
				}
				else
				{
					status = "end";
				}
			}
		}
		else
		if(status == "end")
		{
			EndGame();
		}
		if(android) myRequestHandler.showAds(false);
		InitScreen();
	}
	
	/**
	 * Clears the run totals; the main menu's click handler calls this before leaving.
	 */
	public void InitData()
	{
		speedMax = 0;
		speed = 0;
		items = 0;
		score = 0;
		way = 0;
		GameTime = "00:00:00";
	}

	/**
	 * Advances obj.frame once every speed + 1 calls and wraps to 0 after the last frame. With
	 * speed 3 the counter goes 1, 2, 3, and the fourth call resets it and moves the frame.
	 */
	public void Animate(GameObject obj, int speed)
	{
		if(obj.countAni < speed)
		{
			obj.countAni = obj.countAni + 1;
		}
		else
		{
			obj.countAni = 0;
			if(obj.frame < obj.frames - 1)
			{
				obj.frame = obj.frame + 1;
			}
			else
			{
				obj.frame = 0;
			}
		}
	}
	
	/**
	 * Plays one animation cycle after an idle wait. countPause also counts during a cycle, so a
	 * new cycle begins about 121 calls after the previous one began, or as soon as a longer cycle
	 * ends. During a cycle the frame moves every 10 / speed + 1 calls, so every 6 calls at speed
	 * 2. A speed of 0 or less freezes the frame.
	 */
	public void AnimateBird(GameObject obj, float speed)
	{
		if(obj.countPause > 120 && !obj.animate)
		{
			obj.animate = true;
			obj.countPause = 0;
		}
		else
		{
			obj.countPause++;
		}

		if(speed > 0 && obj.animate)
		{
			if(obj.countAni < 10/speed)
			{
				obj.countAni++;
			}
			else
			{
				obj.countAni = 0;
				if(obj.frame < obj.frames - 1)
				{
					obj.frame++;
				}
				else
				{
					obj.frame = 0;
					obj.animate = false;
				}
			}
		}
	}

	/**
	 * Wraps the whole texture in an image sized to obj, with its origin at the centre so rotation
	 * turns it in place, and places it centred on obj.x and obj.y. The image is always stored in
	 * obj.img, but GreenBox, Sensor, BikeBase and BikeRudder images stay out of the group.
	 */
	public void AddImage(Group grp, GameObject obj, Texture img)
	{
		rect = new TextureRegion(img, 0, 0, img.getWidth(), img.getHeight());
		obj.img = new Image(rect);
		obj.img.setName(obj.name);
		obj.img.setWidth(obj.width);
		obj.img.setHeight(obj.height);
		obj.img.setOriginX(obj.width/2f);
		obj.img.setOriginY(obj.height/2f);
		obj.img.setX(obj.x - obj.width/2f);
		obj.img.setY(obj.y - obj.height/2f);
		obj.img.setRotation(obj.angle);
		if(obj.name != "GreenBox" && obj.name != "Sensor" && obj.name != "BikeBase" && obj.name != "BikeRudder") grp.addActor(obj.img);
	}

	/**
	 * Like AddImage, but for a sub-region of the texture. It uses obj.x and obj.y as the
	 * bottom-left corner rather than the centre and always adds the image to the group.
	 */
	public void AddRegion(Group grp, GameObject obj, Texture img, int x, int y, int w, int h, float angle)
	{
		rect = new TextureRegion(img, x, y, w, h);
		obj.img = new Image(rect);
		obj.img.setName(obj.name);
		obj.img.setWidth(obj.width);
		obj.img.setHeight(obj.height);
		obj.img.setOriginX(obj.width/2f);
		obj.img.setOriginY(obj.height/2f);
		obj.img.setX(obj.x);
		obj.img.setY(obj.y);
		obj.img.setRotation(angle);
		grp.addActor(obj.img);
	}
	

	/**
	 * Walks masBodyGround and marks a slice once it is more than W / 1.8 px behind the bike, 444
	 * px at W 800. Each removed slice is replaced with the next one at countSlice while vertices
	 * remain.
	 */
	public void DrawGround()
	{
		for(int i = 0; i < masBodyGround.size; i++)
		{

    		body = masBodyGround.get(i);
    		obj = (GameObject)body.getUserData();
    		
			if(objBikeBase.x - body.getPosition().x * sc > W/1.8f)
			{
				obj.checkDelete = true;
			}

			if(obj.checkDelete)
			{
				masBodyGround.removeIndex(i);
	    		if(countSlice < masVert.size - 1)
	    		{
					CreateGroundBody(countSlice, masVert.get(countSlice), masVert.get(countSlice + 1));
					countSlice++;
	    		}
			}
		}
	}
	
	public void DrawItems()
	{
		for(int i = 0; i < masItems.size; i++)
		{
			objItem = masItems.get(i);

			// Collects an item within 64 px in both x and y of the frame's corner in obj.x and
			// obj.y. Each item adds level * 10 to both the run score and the total, so 40 per item
			// at level 4.
			if(Math.abs(objBikeBase.x - objItem.x) < 64 && Math.abs(objBikeBase.y - objItem.y) < 64)
			{
				items = items + 1;
				scoreLevel = scoreLevel + level*10;
				score = score + level*10;
				objItem.checkDelete = true;
				if (soundPlay) SoundCollect.play();
			}

    		// An item's image joins grpItems once it is less than a screen width ahead. It is
    		// dropped when it falls more than a screen width behind or is collected, and a removal
    		// moves the next item into index i, which this loop reaches on the next frame.
    		if(!objItem.active && objItem.x - objBikeBase.x < W)
    		{
    			objItem.active = true;
        		grpItems.addActor(objItem.img);
			}
			if(objBikeBase.x - objItem.x > W)
			{
				objItem.checkDelete = true;
			}
			if(objItem.checkDelete)
			{
        		grpItems.removeActor(objItem.img);
        		masItems.removeIndex(i);
			}
		}
	}
	
	/**
	 * Applies the same culling as DrawItems to decorations, using grpPlants and without pickups.
	 */
	public void DrawPlants()
	{
		for(int i = 0; i < masPlants.size; i++)
		{
			obj = masPlants.get(i);

    		if(!obj.active && obj.x - objBikeBase.x < W)
    		{
    			obj.active = true;
        		grpPlants.addActor(obj.img);
			}
			if(objBikeBase.x - obj.x > W)
			{
				obj.checkDelete = true;
			}
			if(obj.checkDelete)
			{
        		grpPlants.removeActor(obj.img);
        		masPlants.removeIndex(i);
			}
		}
	}

	/**
	 * Advances the world by the fixed 0.01 s step and clears forces. It then walks a snapshot of
	 * all bodies: dynamic ones copy their position to their images and apply the controls, and
	 * static ground slices far behind the bike are replaced.
	 */
	public void UpdateWorld()
	{
		if(!paused)
		{
			world.step(timeStep, velocityIterations, positionIterations);
			world.clearForces();
		}
		
        //Bodies
        world.getBodies(bodies);
        
        // bodies is a snapshot from getBodies, so destroying a body inside the loop does not
        // disturb the iteration.
        for(int i = 0; i < bodies.size; i++)
    	{
            body = bodies.get(i);
    		if(body.getUserData() != null)
            {
            	obj = (GameObject)body.getUserData();
	    		if(body.getType() == BodyDef.BodyType.DynamicBody)
	            {
		    		xPos = body.getPosition().x * sc;
		    		yPos = body.getPosition().y * sc;
		    		// obj.x and obj.y become the image's bottom-left corner in pixels: a 60 px
		    		// wide body at 10 m gets x 300 - 30 = 270.
		    		obj.x = xPos - obj.width/2f;
		    		obj.y = yPos - obj.height/2f;
		    		obj.angle = (float)Math.toDegrees(body.getAngle());
		    		
		    		obj.img.setX(obj.x);
		    		obj.img.setY(obj.y);
		    		obj.img.setRotation(obj.angle);
		            
		            // The frame body with id 7 drives the view. objBikeBase is replaced by its
		            // GameObject, the camera centres on it, way is its x in hundreds of pixels,
		            // and speed is the number of pixels moved since the last frame: from x 1492 to
		            // 1500, speed is 8.
		            if(obj.name.equals("BikeBase") && obj.nameUniq == "7")
		    		{
		    			objBikeBase = obj;
						
		    			cam.position.set(xPos/sc, yPos/sc, 0);
		    			
		                way = xPos/100;
		                speed = (int)Math.abs(xPos - xPre);
		                
		                // left and right turn the frame with a torque of 4ss.
		                if(left)
		                {
			    			body.applyTorque(-4*ss, true);
		                }
		                if(right)
		                {
			    			body.applyTorque(4*ss, true);
		                }
	
		    			
		            	// The field groups are shifted so the camera centre lands mid-screen: with
		            	// the camera at 20 m and W 800 they move to -600 + 400 = -200.
		            	xFieldPre = grpField.getX();
		         	    //Position the field on the bike
		                grpField.setX(-cam.position.x * sc + W/2);
		                grpField.setY(-cam.position.y * sc + H/2);
		    			grpPlants.setX(grpField.getX());
		    			grpPlants.setY(grpField.getY());
		    			grpBGHill.setX(grpField.getX());
		    			grpBGHill.setY(grpField.getY());
		    			grpItems.setX(grpField.getX());
		    			grpItems.setY(grpField.getY());

		                // moveStep is this frame's field shift, negative while riding right.
		                // Clouds, far and near layers follow it at 1/24, 1/12 and 1/6, each
		                // divided by ss, so the farther layers drift slower.
		                moveStep = grpField.getX() - xFieldPre;
		                
		            	imgClouds.setX(imgClouds.getX() + moveStep/(24*ss));
		            	imgFar.setX(imgFar.getX() + moveStep/(12*ss));
		            	imgClose.setX(imgClose.getX() + moveStep/(6*ss));

		            	// Once a layer has slid left past half its width, it jumps right by a
		            	// third of its width: a 3000 px far layer below x -1500 moves right 1000.
		            	if(imgFar.getX() < -imgFar.getWidth()/2)
				    	{
				    		imgFar.setX(imgFar.getX() + imgFar.getWidth()/3);
				    	}
		            	if(imgClose.getX() < -imgClose.getWidth()/2)
				    	{
				    		imgClose.setX(imgClose.getX() + imgClose.getWidth()/3);
				    	}
                        if(imgClouds.getX() < -imgClouds.getWidth()/2)
				    	{ 
				    		imgClouds.setX(imgClouds.getX() + imgClouds.getWidth()/3);
				    	}

                        // The bike sprite follows the frame's corner with fixed offsets and takes
                        // the frame's rotation.
                        bike.setX(obj.x - 16*ss);
                        bike.setY(obj.y - bike.getHeight()/2 - 4*ss);
                        
                        bike.setRotation(obj.angle);
                    	
		            	// xPre is the position the next frame's speed is measured from.
		            	xPre = xPos;
		            	yPre = yPos;
					}
					
					//Head
					if(obj.name == "RagdollBikeBody" || obj.name == "RagdollBikeHead")
					{
						// When the head's hit flag is set, crash is raised and DrawScreenGame
						// opens the lose splash.
						if(obj.name == "RagdollBikeHead")
						{
							if(obj.hit)
							{
								crash = true;
							}
						}
						if(left)
						{
							body.setTransform(new Vector2(body.getWorldCenter().x - 0.1f*ss, body.getWorldCenter().y), angleBike);
						}
						
						if(right)
						{
							body.setTransform(new Vector2(body.getWorldCenter().y + 0.1f*ss, body.getWorldCenter().y), angleBike);
						}
					}
					
					if(obj.name == "BikeWheelLeft" || obj.name == "BikeWheelRight")
					{
						// The drive force is 30ss times the wheel's mass, so each wheel gets the
						// same acceleration whatever its mass; up pushes toward +x and down toward
						// -x. At ss 1 a 0.6 kg wheel gets 18 N.
						forceX = 30*ss*body.getMass();
						
						if(obj.name == "BikeWheelLeft")
						{
							if(up) body.applyForce(new Vector2(forceX, 0), body.getWorldCenter(), true);
							if(down) body.applyForce(new Vector2(-forceX, 0), body.getWorldCenter(), true);
						}

						if(obj.name == "BikeWheelRight")
						{
							if(up) body.applyForce(new Vector2(forceX, 0), body.getWorldCenter(), true);
							if(down) body.applyForce(new Vector2(-forceX, 0), body.getWorldCenter(), true);
						}
					}
					
					//Delete obj
		            if(obj.checkDelete)
					{
						// A dynamic body marked for deletion loses both its image in grpGame and
						// its body.
						grpGame.removeActor(obj.img);
						world.destroyBody(body);
					}

					// The level is finished once way reaches the x of the seventh-from-last vertex
					// divided by 100, truncated. Example: vertex x 12345 px gives 123. The level
					// score goes into its 0-based slot, and the total is summed again over all
					// maxLevel slots before the splash pauses the game. The check runs for each
					// dynamic body, and once the splash has paused the game the rest of the frame's
					// bodies skip it.
					if(!paused && way >= ((int)(masObjVert.get(masObjVert.size - 7).x/100)))
					{
						masScoresLevel.set(level - 1, scoreLevel);
						score = 0;
						for(int k = 0; k < maxLevel; k++)
						{
							score = score + masScoresLevel.get(k);
						}
						
						ShowSplash("win");
					}
				}
			}
    	
			// Static bodies include the ground slices and the start and end posts.
			if(body.getType() == BodyDef.BodyType.StaticBody)
			{
				//Ground slices left behind the bike
				if(obj.name.equals("Ground"))
				{
					// A slice counts as behind once it is more than W / 1.8 px behind the frame,
					// 444 px at W 800. A slice's obj.x is in meters, so the body position times sc
					// is compared instead.
					if(objBikeBase.x - body.getPosition().x * sc > W/1.8f)
					{
						obj.checkDelete = true;
					}
				}

				//Delete obj
				if(obj.checkDelete)
				{
					// Each destroyed slice is replaced by the next one at countSlice while
					// vertices remain, which keeps about numSlice slices in the world.
					world.destroyBody(body);

			        //Ground
					if(countSlice < masVert.size - 1)
					{
						CreateGroundBody(countSlice, masVert.get(countSlice), masVert.get(countSlice + 1));
						countSlice++;
					}
				}
			}
    	}
	}
	
	/**
	 * Flags a touch and forwards it to stage, since this class rather than the stage is the input
	 * processor; returning false reports the event as unhandled.
	 */
	@Override
	public boolean touchDown (int x, int y, int pointer, int button) 
	{
		rotate = true;
		stage.touchDown(x, y, pointer, button);
		return false;
	}

	@Override
	public boolean touchUp (int x, int y, int pointer, int button) 
	{
		stage.touchUp(x, y, pointer, button);
		return false;
	}

	@Override
	public boolean touchDragged (int x, int y, int pointer) 
	{
		stage.touchDragged(x, y, pointer);
		return false;
	}

	@Override
	public boolean scrolled(int amount)
	{
	    return false;    
	}

	/**
	 * Only the batch projection follows the new size; W, H, the camera and the stages keep their
	 * create-time sizes.
	 */
	@Override
	public void resize(int width, int height)
	{
        batch.getProjectionMatrix().setToOrtho2D(0, 0, width, height);
	}

	@Override
	public void pause()
	{		
	}

	@Override
	public void resume()
	{
	}

	/**
	 * Back on the menu ends the process; on any other screen it returns to the menu.
	 */
	@Override
	public boolean keyDown(int key)
	{
		if(key == Input.Keys.BACK)
		{
			if(status.equals("menu"))
			{
				System.exit(0);
			}
			else
			if(!status.equals("menu"))
			{
				ExitToMenu();
			}
		}
		return false;
	}

	@Override
	public boolean keyTyped(char character)
	{
		return false;
	}

	@Override
	public boolean keyUp(int keycode)
	{
		return false;
	}
	
	@Override
	public boolean mouseMoved(int screenX, int screenY)
	{
		return false;
	}
}
