/*
 * Runs one playable level of a side-scrolling Box2D scooter game. It loads a Tiled map and builds
 * physics from it: objects on the "land" layer become static bodies, objects on the "items" and
 * "gas" layers become actors with bodies, and every other layer is wrapped in a TileLayer child.
 * Each frame, update drains fuel, drives the player from the A/D keys or the on-screen pedals,
 * steps the world with a capped delta, copies body poses onto actors and makes the camera follow
 * the player. A contact listener sends player-body contacts to playerTouch and tracks whether each
 * wheel rests on land. The state field gates play, pause, completion, failure and running out of
 * fuel, and the dialogs report choices back through call() with the ON_ codes. The constructor
 * only shows a wait image; build runs 0.2 s later through delayCall.
 */
package com.bravivik.scooter;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.FPSLogger;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapObjects;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.maps.objects.EllipseMapObject;
import com.badlogic.gdx.maps.objects.PolygonMapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.math.EarClippingTriangulator;
import com.badlogic.gdx.math.Ellipse;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.ShortArray;
import com.boontaran.MessageListener;
import com.boontaran.games.StageGame;
import com.boontaran.games.Util;
import com.boontaran.games.tiled.TileLayer;
import com.bravivik.scooter.ui.CompletedDialog;
import com.bravivik.scooter.ui.FailedDialog;
import com.bravivik.scooter.ui.FuelIndicator;
import com.bravivik.scooter.ui.MiniMap;
import com.bravivik.scooter.ui.PausedDialog;
import com.bravivik.scooter.ui.StarCounter;

public class Level extends StageGame{

    /**
     * Internal play states. Only PLAY advances the timer, drains fuel and takes A/D presses. Only
     * PAUSED and LEVEL_COMPLETED stop the physics step.
     */
    private static final int PLAY = 1;
    private static final int LEVEL_FAILED =2 ;
    private static final int LEVEL_COMPLETED =3 ;
    private static final int PAUSED = 4;
    private static final int OUT_FUEL = 5;

    /**
     * Pixels per Box2D metre. Pixel coordinates are divided by 30 to make bodies, and body poses
     * are multiplied by 30 in updateWorld; for example, 300 px becomes 10 m.
     */
    public static final float WORLD_SCALE = 30;

    /**
     * Codes passed to call() for the level's listener. Both failure paths send ON_FAILED, and
     * ON_GG_ADS is sent by either failure dialog.
     */
    public static final int ON_RESTART = 1;
    public static final int ON_QUIT = 2;
    public static final int ON_COMPLETED = 3;
    public static final int ON_FAILED = 4;
    public static final int ON_PAUSED = 5;
    public static final int ON_RESUME = 6;
    public static final int ON_GG_ADS = 7;

    private int state = PLAY;
    private World world;
    private Box2DDebugRenderer debugRenderer;
    private FPSLogger fpsLogger;

    private TiledMap map;
    private String musicName;
    private boolean musicHasLoaded=false;
    /**
     * Snapshot of the world's bodies that updateWorld iterates. updateBodies and removeBody2
     * refresh it, so a body created later is not synced to its actor until the next refresh.
     */
    private Array<Body> bodies = new Array<Body>();
    private PausedDialog pausedScreen;
    private CompletedDialog levelCompletedScreen;

    private FailedDialog levelFailedScreen;


    private Player player;

    private Image pleaseWait;

    private boolean moveFrontKey;
    private boolean moveBackKey;

    /**
     * Set at the start of build. It keeps update and pause from touching HUD, pedals or the world
     * during the 0.2 s before build has run.
     */
    private boolean hasBeenBuilt = false;
    private float time = 0;
    /**
     * Tank level from 1 (full) down to 0. update calls levelFailedOutFuel once the level reaches 0
     * or below.
     */
    private float fuel;

    private FuelIndicator fuelIndicator;
    private MiniMap miniMap;
    private StarCounter starCounter;

    private int collectedCoins = 0;
    /**
     * Bodies queued by removeBody. They are destroyed in removeBody2 before the next step, because
     * Box2D forbids destroying bodies from inside contact callbacks, which run during world.step.
     */
    private Array<Body> bodiesToRemove = new Array<Body>();
    private int score;
    /**
     * Seconds the finger hint has left on screen. update removes the finger when this counts down
     * to zero.
     */
    private float jumpInsTime;

    private int numCoins = 0;

    private int tilePixelHeight;
    private int mapHeight;
    private int tilePixelWidth;
    private int mapWidth;

    private int levelWidth;
    private int levelHeight;

    private ImageButton pedal1;
    private ImageButton pedal2;
    /**
     * Ring buffer of the player's x, sampled every 0.5 s by logPosition, so it covers about 2.5 s.
     * The constructor seeds the last slot with -100. For a player at x above -80, that keeps the
     * spread at 20 or more until every slot holds a real sample.
     */
    private float[] lastPos = new float[5];

    /**
     * Index of the next lastPos slot to write. It wraps to 0 after the last slot.
     */
    private int stuckId=0;
    private float stuckTime;
    private Image finger = Scooter.createImage("finger");
    /**
     * Pool of StarPick animations. addStarPick obtains from it and removeStarPick frees back to
     * it, so collecting stars reuses instances.
     */
    private Pool<StarPick> poolStarPick = new Pool<StarPick>(){
        protected StarPick newObject() {
            return new StarPick(Level.this);
        }
    };
    /**
     * Sensor body for the finish line. It has no user data, so playerTouch recognises it by
     * identity in its null-data branch.
     */
    private Body finish;
    private FailedDialog levelfailedOutFuel;

    private Image finishTop,finishBottom;
    /**
     * Set by the contact listener as each wheel starts or stops touching land. update reports the
     * player off the ground only when both flags are true.
     */
    private boolean frontInAir = false;
    private boolean rearInAir = false;

    /**
     * Routes Box2D contacts. A contact involving the player's main body goes to playerTouch with
     * the other body. Otherwise, the wheel checks apply, and each returns after its first match.
     * endContact checks the wheels without excluding the player body.
     */
    private ContactListener contactListener = new ContactListener(){
        public void beginContact(Contact contact) {

            Body bodyA = contact.getFixtureA().getBody();
            Body bodyB = contact.getFixtureB().getBody();

            // Either fixture order can carry the player body, so both orders are tested and
            // playerTouch always receives the other body.
            if (bodyA == player.body){
                playerTouch(bodyB);
            }else if (bodyB == player.body){
                playerTouch(bodyA);

            }else{
                // A wheel counts as grounded only when the other body's user data is tagged
                // "land". Bodies without user data, such as the finish sensor, are ignored.
                if (bodyA == player.frontWheel){
                    UserData data = (UserData)bodyB.getUserData();
                    if(data !=null && data.name.equals("land")){
                        frontInAir = false;
                        return;
                    }
                }

                if (bodyB == player.frontWheel){
                    UserData data = (UserData)bodyA.getUserData();
                    if(data !=null && data.name.equals("land")){
                        frontInAir = false;
                        return;
                    }
                }

                if (bodyA == player.rearWheel){
                    UserData data = (UserData)bodyB.getUserData();
                    if(data !=null && data.name.equals("land")){
                        rearInAir = false;
                        return;
                    }
                }

                if (bodyB == player.rearWheel){
                    UserData data = (UserData)bodyA.getUserData();
                    if(data !=null && data.name.equals("land")){
                        rearInAir = false;
                        return;
                    }
                }

            }
        }

        // Mirror of beginContact for the wheels: leaving a "land" body marks that wheel as
        // airborne. No early return here, so every matching check runs.
        public void endContact(Contact contact) {
            Body bodyA = contact.getFixtureA().getBody();
            Body bodyB = contact.getFixtureB().getBody();

            if (bodyA == player.frontWheel){
                UserData data = (UserData)bodyB.getUserData();
                if(data !=null && data.name.equals("land")){
                    frontInAir = true;
                }
            }

            if (bodyB == player.frontWheel){
                UserData data = (UserData)bodyA.getUserData();
                if(data !=null && data.name.equals("land")){
                    frontInAir = true;
                }
            }

            if (bodyA == player.rearWheel){
                UserData data = (UserData)bodyB.getUserData();
                if(data !=null && data.name.equals("land")){
                    rearInAir = true;
                }
            }

            if (bodyB == player.rearWheel){
                UserData data = (UserData)bodyA.getUserData();
                if(data !=null && data.name.equals("land")){
                    rearInAir = true;
                }
            }
        }

        // Required by ContactListener; nothing is changed before or after the solver runs.
        public void preSolve(Contact contact, Manifold oldManifold) {
        }

        public void postSolve(Contact contact, ContactImpulse impulse) {
        }
    };
    /**
     * Body created for the player in createItems. The click listener applies jump impulses to it.
     */
    private Body playerBody;
    /**
     * Bounce used for rectangle and circle land. addPolygonLand and addFinish use the same 0.5 as
     * a literal.
     */
    private static final float LAND_RESTITUTION = 0.5f;
    private String tmxFile;

    /**
     * Only prepares the wait overlay and the pool. All map, world and HUD setup waits for build.
     */
    public Level(String tmxFile){
        super();
        this.tmxFile = tmxFile;
        pleaseWait = Scooter.createImage("please_wait");
        addOverlayChild(pleaseWait);
        centerActorXY(pleaseWait);

        // build runs 0.2 s later from onDelayCall, which then removes the wait image, so the image
        // is on screen while the level is being built.
        delayCall("build_level",0.2f);

        Util.initPool(10, poolStarPick);
        // Seeds the stuck detector so it cannot fire before all five samples are real.
        lastPos[lastPos.length-1] = -100;
    }

    /**
     * Dispatches delayed calls. "build_level" is scheduled by the constructor and "resumeLevel2"
     * by resumeLevel.
     */
    @Override
    protected void onDelayCall(String code) {
        if (code.equals("build_level")){
            build();
            Gdx.app.log("Level","Number of bodies = "+ world.getBodyCount());
            removeOverlayChild(pleaseWait);
        }else if (code.equals("resumeLevel2")){
            resumeLevel2();
        }
    }

    /**
     * Order matters here. The HUD and the world are created first, then loadMap creates all bodies
     * and the player. Walls and the settling steps follow, then the pedals and dialogs, and last
     * the body snapshot and the camera position, which both need the finished world and player.
     */
    private void build() {
        hasBeenBuilt = true;

        // Every level starts with a full tank.
        fuel=1;
        fuelIndicator = new FuelIndicator();
        addOverlayChild(fuelIndicator);
        centerActorX(fuelIndicator);
        fuelIndicator.setY(getHeight()-fuelIndicator.getHeight()-10);

        miniMap = new MiniMap();
        addOverlayChild(miniMap);
        miniMap.setY(getHeight()-miniMap.getHeight()-10);
        miniMap.setX(getWidth()-miniMap.getWidth()-10);

        starCounter = new StarCounter();
        addOverlayChild(starCounter);
        starCounter.setX(10);
        starCounter.setY(getHeight()-starCounter.getHeight()-10);

        // Gravity of 15 m/s² straight down. The true flag lets resting bodies sleep.
        world = new World(new Vector2(0,-15),true);
        world.setContactListener(contactListener);
        debugRenderer = new Box2DDebugRenderer();

        loadMap("tiled/"+tmxFile);
        Gdx.app.log("Level","num coins = "+numCoins);

        player.pull(stage);

        // Tapping within 50 px of the player's position, on both axes, applies an upward impulse
        // of 20. The impulse lands 8 px (8/30 m) ahead of the body's centre, so it also tips the
        // body. Example: a tap at (player.x+30, player.y-40) gives dx 30 and dy 40, both under 50,
        // so it jumps.
        stage.addListener(new ClickListener(){
            public void clicked(InputEvent event, float x, float y) {
                float dx = Math.abs(player.getX()-x);
                float dy = Math.abs(player.getY()-y);

                if (dx < 50 && dy < 50){
                    playerBody.applyLinearImpulse(0,20,playerBody.getWorldCenter().x+ 8f/WORLD_SCALE, playerBody.getWorldCenter().y,true);
                }
            }
        } );

        if (player == null){
            throw new Error("player not defined in tmx");
        }

        // must create rectangle to prevent player go out left-right
        addRectangleLand(new Rectangle(-10,0,10,levelHeight));
        // The sizes are in pixels and addRectangleLand scales them. The left wall spans x -10..0,
        // while this one spans levelWidth+10..levelWidth+20, leaving a 10 px gap past the right
        // edge.
        addRectangleLand(new Rectangle(levelWidth+10,0,10,levelHeight));

        // let the bodies settle before the level starts
        int count = 60;
        // Runs 60 steps of 1/60 s, one simulated second, with 10 velocity and 10 position
        // iterations. That is more than the 6 and 2 that updateWorld uses each frame.
        while (count-->0){
            world.step(1f/60f, 10,10);
        }
        // Right-hand pedal. update reads its pressed state as forward, the same as the D key.
        pedal1 = new ImageButton(new TextureRegionDrawable(Scooter.getRegion("pedal")),new TextureRegionDrawable(Scooter.getRegion("pedal_pushed")));
        addOverlayChild(pedal1);
        pedal1.setY(-40);
        pedal1.setX(getWidth()-pedal1.getWidth()-10);

        // Copies the regions before flipping so the shared "pedal" regions used by pedal1 stay
        // unflipped. pedal2 is the mirrored back pedal, read like the A key.
        TextureRegion up = new TextureRegion(Scooter.getRegion("pedal"));
        TextureRegion down = new TextureRegion(Scooter.getRegion("pedal_pushed"));
        up.flip(true,false);
        down.flip(true,false);

        pedal2 = new ImageButton(new TextureRegionDrawable(up),new TextureRegionDrawable(down));
        addOverlayChild(pedal2);
        pedal2.setY(pedal1.getY());
        pedal2.setX(10);

        // In web mode the pedals are only detached from the stage. They still exist, so update's
        // isPressed calls and hide/showButtons keep working without them.
        if (Scooter.webMode){
            pedal1.remove();
            pedal2.remove();
        }

        // Message 2 restarts, 1 quits and 3 sends ON_GG_ADS. The out-of-fuel dialog below handles
        // messages the same way.
        levelFailedScreen = new FailedDialog(getWidth(),getHeight(),0);
        levelFailedScreen.addListener(new MessageListener(){
            @Override
            protected void receivedMessage(int message, Actor from) {
                if (message == 2){
                    call( Level.ON_RESTART);
                }else if (message == 1){
                    quitLevel();
                }else if (message == 3){
                    call(ON_GG_ADS);
                }
            }
        });
        levelfailedOutFuel = new FailedDialog(getWidth(),getHeight(),1);
        levelfailedOutFuel.addListener(new MessageListener(){
            @Override
            protected void receivedMessage(int message, Actor from) {
                if (message == 2){
                    call( Level.ON_RESTART);
                }else if (message == 1){
                    quitLevel();
                }else if (message == 3){
                    call( Level.ON_GG_ADS);
                }
            }
        });

        // Message 2 resumes with the delayed dialog removal and message 1 quits; both play a click
        // first.
        pausedScreen = new PausedDialog(getWidth(),getHeight());
        pausedScreen.addListener(new MessageListener(){
            @Override
            protected void receivedMessage(int message, Actor from) {
                if (message == 2){
                    Scooter.media.playSound("click.ogg");
                    resumeLevel();
                }else if (message == 1){
                    Scooter.media.playSound("click.ogg");
                    quitLevel();
                }
            }
        });

        // Message 1 stores the dialog's total score, which getScore then returns, before sending
        // ON_COMPLETED.
        levelCompletedScreen = new CompletedDialog(getWidth(),getHeight());
        levelCompletedScreen.addListener(new MessageListener(){
            @Override
            protected void receivedMessage(int message, Actor from) {
                if (message == 1){
                    score = levelCompletedScreen.getTotalScore();
                    call( Level.ON_COMPLETED);
                }
            }
        });

        setBackground("level_bg");
        // Takes the body snapshot only now, after the map bodies and both walls exist, so
        // updateWorld sees all of them.
        updateBodies();
        updateCamera();
    }

    /**
     * World.getBodies clears the given array and refills it with every body now in the world.
     */
    public void updateBodies(){
        world.getBodies(bodies);
    }

    public int getScore(){
        return score;
    }

    protected void quitLevel(){
        call( Level.ON_QUIT);
    }

    /**
     * Registers the track but does not play it. update polls media.update each frame and starts
     * playback once loading reports done.
     */
    public void setMusic(String name) {
        musicName  = name;
        Scooter.media.addMusic(name);
    }

    public String getMusicName(){
        return musicName;
    }


    /**
     * Replaces the background with the given region, then adds a building layer at y 75. The
     * building is scaled up uniformly when it is narrower than the screen; for example, an 800 px
     * image on a 1280 px screen gets scale 1.6.
     */
    public void setBackground(String region){
        clearBackground();
        Image bg = Scooter.createImage(region);
        addBackground(bg,true,false);

        Image building = Scooter.createImage("level_building_bg");
        background.addActor(building);
        if (building.getWidth() < getWidth()){
            float scale = getWidth()/building.getWidth();
            building.setScale(scale);
        }
        building.setY(75);
    }

    /**
     * Each resource is null-checked because dispose can run before build, during the 0.2 s delay,
     * when the world, map and dialogs don't exist yet.
     */
    public void dispose(){
        if (musicName != null && musicHasLoaded){
            Scooter.media.stopMusic(musicName);
            Scooter.media.removeMusic(musicName);
        }

        if (world != null)world.dispose();
        if (debugRenderer != null)debugRenderer.dispose();
        if (map != null) map.dispose();
        if (levelFailedScreen != null) levelFailedScreen.dispose();
        if (levelfailedOutFuel != null) levelfailedOutFuel.dispose();
        if (pausedScreen != null) pausedScreen.dispose();
        if (levelCompletedScreen != null) levelCompletedScreen.dispose();
        super.dispose();
    }


    /**
     * Level size in pixels is tiles times tile size; for example, 200 tiles of 32 px give
     * levelWidth 6400. Layers are matched by exact name. "land" only builds physics, "items" and
     * "gas" build objects, and any other name is drawn as a TileLayer. Web mode skips mipmaps and
     * uses linear filtering.
     */
    private void loadMap(String tmxFile) {
        TmxMapLoader.Parameters params = new TmxMapLoader.Parameters();
        if (!Scooter.webMode){
            params.generateMipMaps = true;
            params.textureMinFilter = Texture.TextureFilter.MipMapLinearNearest;
            params.textureMagFilter = Texture.TextureFilter.Linear;
        }else{
            params.textureMinFilter = Texture.TextureFilter.Linear;
            params.textureMagFilter = Texture.TextureFilter.Linear;
        }

        map = new TmxMapLoader().load(tmxFile,params);
        MapProperties prop = map.getProperties();
        mapWidth = prop.get("width", Integer.class);
        mapHeight = prop.get("height",Integer.class);
        tilePixelWidth = prop.get("tilewidth",Integer.class);
        tilePixelHeight = prop.get("tileheight",Integer.class);
        levelWidth =  mapWidth * tilePixelWidth;
        levelHeight =  mapHeight * tilePixelHeight;

        for (MapLayer layer : map.getLayers()) {
            String name = layer.getName();
            if (name.equals("land")) {
                createLands(layer.getObjects());
            } else {
                if (name.equals("items")|| name.equals("gas")){
                    createItems(layer.getObjects());
                }else{
                    TileLayer tLayer = new TileLayer(camera,map,name,stage.getBatch());
                    addChild(tLayer);
                }
            }
        }
    }

    /**
     * Handles the player's main body meeting another body. Touching land while the rotation is
     * outside -90..90, for example 120 while upside down, wrecks the scooter and fails the level;
     * otherwise it marks the player grounded. A gas station refills only while available. A star
     * is removed and counted. A body without user data completes the level only if it is the
     * finish sensor.
     */
    protected void playerTouch(Body body) {
        UserData data = (UserData)body.getUserData();
        if (data != null){
            if (data.name.equals("land") && !player.isHasDestroyed()){

                // The rotation range is reliable because updateWorld normalises actor rotation to
                // -180..180.
                if (player.getRotation() < -90 || player.getRotation() > 90){
                    player.destroy();
                    Scooter.media.playSound("crash.ogg");
                    levelFailed();
                }else{
                    player.touchGround(true);
                }
            }else if (data.actor instanceof GasStation){
                if (((GasStation)data.actor).isAvailable()){
                    addFuel();
                    ((GasStation)data.actor).take();
                    Scooter.media.playSound("fuel.mp3");
                    GasPick anim = new GasPick();
                    addChild(anim);
                    anim.setX(data.actor.getX()+4);
                    anim.setY(data.actor.getY());
                }
            }else if (data.actor instanceof Star){
                // Clears the user data at once and defers destroying the body, so the same star
                // cannot be counted twice while its body waits for removeBody2.
                removeBody(body);
                collectedCoins++;
                starCounter.update(collectedCoins);
                Scooter.media.playSound("coin.ogg");
                // Plays the pickup animation centred on the star's position.
                addStarPick(data.actor.getX(),data.actor.getY());
            }
        }else{
            if (body == finish){
                levelCompleted();
            }
        }
    }

    /**
     * Refills to full no matter how much fuel is left.
     */
    private void addFuel() {
        fuel = 1;
    }



    /**
     * Both guards matter: with no track set, or before the track has finished loading, this does
     * nothing.
     */
    private void playMusic(){
        if (musicName != null && musicHasLoaded){
            Scooter.media.playMusic(musicName,true);
        }
    }
    private void stopMusic(){
        if (musicName !=null && musicHasLoaded){
            Scooter.media.stopMusic(musicName);
        }
    }

    private void levelCompleted() {
        // The state guard lets only a level in play complete, so repeated finish contacts, or a
        // wreck sliding in after a failure, show the dialog and play the sound at most once.
        if (state == PLAY){
            state = LEVEL_COMPLETED;

            hideButtons();
            addOverlayChild(levelCompletedScreen);
            // Passes the elapsed play time and collected star count to the dialog before showing
            // it.
            levelCompletedScreen.setData(time,collectedCoins);
            levelCompletedScreen.show();
            player.onFinished();
            stopMusic();

            Scooter.media.playSound("level_completed.ogg");
        }
    }

    /**
     * Only a level in play can fail, so crash and fall triggers in the same frame send ON_FAILED
     * once. Unlike completion, this state keeps the world stepping, so the wreck keeps moving
     * behind the dialog.
     */
    private void levelFailed() {
        if (state == PLAY){
            state = LEVEL_FAILED;
            addOverlayChild(levelFailedScreen);
            levelFailedScreen.show();
            hideButtons();
            call( Level.ON_FAILED);
            stopMusic();
        }
    }

    /**
     * The guard only blocks repeats. update calls this only while in PLAY and returns right after,
     * so that frame skips the physics step.
     */
    private void levelFailedOutFuel() {
        if (state != OUT_FUEL){
            state = OUT_FUEL;
            addOverlayChild(levelfailedOutFuel);
            levelfailedOutFuel.show();
            levelfailedOutFuel.setEmptyTank();
            hideButtons();
            call( Level.ON_FAILED);
            stopMusic();
        }
    }

    private void hideButtons(){
        pedal1.setVisible(false);
        pedal2.setVisible(false);
    }

    private void showButtons(){
        pedal1.setVisible(true);
        pedal2.setVisible(true);
    }



    /**
     * Every object on these layers is cast to RectangleMapObject, so the map must use rectangles
     * here or the cast throws. Objects are recognised by exact name and other names are ignored. A
     * second "player" object would replace the first Player field and playerBody.
     */
    private void createItems(MapObjects objects) {

        for(MapObject object: objects){

            Rectangle rect = ((RectangleMapObject)object).getRectangle();

            if(object.getName().equals("player")){
                player = new Player(this);
                // Raises the player by half its height above the rectangle's corner.
                player.setPosition(rect.x , rect.y +player.getHeight()/2);
                addChild(player);
                playerBody = addBody(player);

            }else if (object.getName().equals("gas_station")){
                GasStation gasStation = new GasStation();
                gasStation.setPosition(rect.x , rect.y );
                addChild(gasStation);
                addBody(gasStation);
            }else if (object.getName().equals("coin")){
                Star star = new Star(camera);
                // Stars are placed at the rectangle's centre, and each one adds to numCoins.
                star.setPosition(rect.x + rect.width/2, rect.y + rect.height/2);
                addChild(star);
                addBody(star);
                numCoins++;
            }else if (object.getName().equals("finish")){
                finish =  addFinish(rect);
            }

        }
    }

    @Override
    public boolean keyDown(int keycode) {

        // A/D presses only register while playing. keyUp still clears them while paused.
        if (state == PLAY){

            if (keycode == Input.Keys.A)moveBackKey=true;
            if (keycode == Input.Keys.D)moveFrontKey = true;
        }

        // P toggles between playing and paused; it leaves an ended level alone. Escape or Back
        // always asks to pause with the dialog.
        if (keycode == Input.Keys.P){
            if (state == PLAY){
                pauseLevel(false);
            }else if (state == PAUSED){
                resumeLevel();
            }
        }
        if (keycode == Input.Keys.ESCAPE || keycode == Input.Keys.BACK){
            Scooter.media.playSound("click.ogg");
            pauseLevel();
        }
        return super.keyDown(keycode);
    }


    /**
     * Releases are accepted while paused too, so a key let go during the pause does not stay held
     * after resuming. R restarts in any state.
     */
    @Override
    public boolean keyUp(int keycode) {

        if (state == PLAY || state == PAUSED){
            if (keycode == Input.Keys.A)moveBackKey=false;
            if (keycode == Input.Keys.D)moveFrontKey = false;
        }

        if (keycode == Input.Keys.R){
            call( Level.ON_RESTART);
        }
        return super.keyUp(keycode);
    }

    /**
     * Pause with the dialog, used by Escape, Back and the application's pause.
     */
    private void pauseLevel(){
        pauseLevel(true);
    }

    /**
     * Only pauses from PLAY. Without a dialog, as with the P key, the pedals stay visible and
     * nothing is added to the overlay, but ON_PAUSED is still sent and the music stops.
     */
    private void pauseLevel(boolean withDialog){
        if (state == PLAY){
            state = PAUSED;
            if (withDialog){
                addOverlayChild(pausedScreen);
                pausedScreen.show();
                hideButtons();
            }
            call( Level.ON_PAUSED);
            stopMusic();
        }
    }

    public boolean isPaused(){
        return state == PAUSED;
    }

    /**
     * Resume with the dialog removed after a delay, used by the dialog button and the P key.
     */
    private void resumeLevel(){
        resumeLevel(false);
    }

    /**
     * The dialog is hidden at once, but it is removed from the overlay either immediately or after
     * 0.6 s through the "resumeLevel2" delay call, which keeps it when the level is paused again
     * by then.
     */
    private void resumeLevel(boolean immediatelly){
        // Sets PLAY without checking the current state. Callers invoke it only from a paused
        // dialog, the P key while PAUSED, or after an ad.
        state =PLAY;
        pausedScreen.hide();

        if (immediatelly){
            resumeLevel2();
        }else{
            delayCall("resumeLevel2",0.6f);
        }

        showButtons();
        call( Level.ON_RESUME);
        this.playMusic();
    }

    /**
     * Runs immediately or 0.6 s after resuming. It keeps the dialog attached if the level has been
     * paused again by then.
     */
    private void resumeLevel2(){
        if (state != PAUSED)removeOverlayChild(pausedScreen);
    }

    /**
     * Lets the item build its own body, tags it with a UserData pointing at the actor, and moves
     * the body to the actor's pixel position converted to metres. updateWorld later uses that link
     * to copy the body's pose back onto the actor.
     */
    private Body addBody(IBody item){
        Body body = item.createBody(world);
        UserData data = new UserData();
        Actor actor = (Actor)item;
        data.actor =(Actor)item;
        body.setUserData(data);
        body.setTransform(actor.getX()/WORLD_SCALE,actor.getY()/WORLD_SCALE,actor.getRotation());
        return body;
    }

    /**
     * Removes the actor right away and clears the user data, so updateWorld and later contacts
     * skip the body. The body is queued once, even if this runs again before removeBody2.
     */
    private void removeBody(Body body){
        UserData data = (UserData)body.getUserData();
        if( data.actor != null){
            removeChild(data.actor );
        }

        body.setUserData(null);
        if ( !bodiesToRemove.contains(body, true))bodiesToRemove.add(body);
    }




    /**
     * Destroys queued bodies outside world.step, then refreshes the snapshot so updateWorld never
     * reads a destroyed body. update calls it just before each step.
     */
    private void removeBody2(){

        if (bodiesToRemove.size == 0)return;
        for(int i=0;i<bodiesToRemove.size;i++){
            Body body = bodiesToRemove.get(i);
            world.destroyBody(body);
        }
        world.getBodies(bodies);
        bodiesToRemove.clear();
    }



    /**
     * Polygons are converted to metres and triangulated into land bodies. Rectangles go to
     * addRectangleLand, which scales them itself. Near-round ellipses become circles, and other
     * ellipses become an 8-part polygon. Objects of any other type are skipped.
     */
    private void createLands(MapObjects objects){
        for( MapObject object : objects) {
            if (object instanceof PolygonMapObject) {

                Polygon polygon = ((PolygonMapObject)object).getPolygon();
                scaleToWorld(polygon);
                Array<Polygon> childs = getTriangles(polygon);
                addPolygonLand(childs);

            } else if (object instanceof RectangleMapObject) {

                Rectangle rectangle = ((RectangleMapObject)object).getRectangle();
                addRectangleLand( rectangle);

            } else if ( object instanceof EllipseMapObject ){

                Ellipse ellipse = ((EllipseMapObject)object).getEllipse();

                if (isCircle(ellipse)){

                    addCircleLand(ellipse );
                }else{

                    Polygon polygon = new EllipseConverter(ellipse).getPolygon(8);
                    scaleToWorld(polygon);
                    Array<Polygon> childs = getTriangles(polygon);
                    addPolygonLand(childs);
                }

            }
        }
    }

    /**
     * Treats the ellipse as a circle when width and height differ by under 1%; for example, 100 by
     * 100.5 gives a ratio of 0.995. A zero height gives an infinite or NaN ratio, so the ellipse
     * is not treated as a circle.
     */
    private boolean isCircle(Ellipse ellipse) {

        float r = ellipse.width / ellipse.height;

        return (r > 0.99f  && r < 1.01f);
    }

    /**
     * The radius comes from the width alone, which isCircle allows. The body is centred on the
     * ellipse's bounding box, converted to metres.
     */
    private void addCircleLand(Ellipse circle) {
        BodyDef def = new BodyDef();
        def.type = BodyDef.BodyType.StaticBody;
        def.linearDamping=0;

        FixtureDef fDef = new FixtureDef();
        CircleShape shape = new CircleShape();
        shape.setRadius(circle.width /2 / Level.WORLD_SCALE);

        fDef.shape = shape;
        fDef.restitution = LAND_RESTITUTION;
        fDef.density = 1;

        Body body= world.createBody(def);
        body.createFixture(fDef);

        body.setTransform((circle.x + circle.width/2)/WORLD_SCALE, (circle.y + circle.height/2)/WORLD_SCALE,0);
        body.setUserData(new UserData(null,"land"));
        shape.dispose();
    }

    /**
     * Scales the given rectangle in place, so callers must not reuse it as pixels. Example:
     * (300,60,90,30) becomes (10,2,3,1), giving a 3×1 m box centred at (11.5,2.5).
     */
    private void addRectangleLand(Rectangle rectangle) {
        rectangle.x/=WORLD_SCALE;
        rectangle.y/=WORLD_SCALE;
        rectangle.width/=WORLD_SCALE;
        rectangle.height/=WORLD_SCALE;

        BodyDef def = new BodyDef();
        def.type = BodyDef.BodyType.StaticBody;
        def.linearDamping=0;

        FixtureDef fDef = new FixtureDef();
        PolygonShape shape = new PolygonShape();
        shape.setAsBox( rectangle.width/2, rectangle.height/2);

        fDef.shape = shape;
        fDef.restitution = LAND_RESTITUTION;
        fDef.density = 1;

        Body body= world.createBody(def);
        body.createFixture(fDef);

        body.setTransform(rectangle.x + rectangle.width/2, rectangle.y + rectangle.height/2,0);
        body.setUserData(new UserData(null,"land"));

        shape.dispose();
    }


    /**
     * Works on a copy so rect stays in pixels for placing the flag. As a sensor, the body reports
     * contacts without pushing the player. It gets no user data, so playerTouch matches it by
     * identity.
     */
    private Body addFinish(Rectangle rect) {
        Rectangle rectangle = new Rectangle(rect);
        rectangle.x/=WORLD_SCALE;
        rectangle.y/=WORLD_SCALE;
        rectangle.width/=WORLD_SCALE;
        rectangle.height/=WORLD_SCALE;

        BodyDef def = new BodyDef();
        def.type = BodyDef.BodyType.StaticBody;
        def.linearDamping=0;

        FixtureDef fDef = new FixtureDef();
        PolygonShape shape = new PolygonShape();
        shape.setAsBox( rectangle.width/2, rectangle.height/2);

        fDef.shape = shape;
        fDef.restitution = 0.5f;
        fDef.density = 1;
        fDef.isSensor = true;

        Body body= world.createBody(def);
        body.createFixture(fDef);

        body.setTransform(rectangle.x + rectangle.width/2, rectangle.y + rectangle.height/2,0);

        shape.dispose();

        Image flag = Scooter.createImage("flag_big");
        addChild(flag);
        flag.setX(rect.getX()-64);
        flag.setY(rect.getY()-16);

        return body;
    }

    /**
     * Makes one static body per triangle, each tagged "land", reusing one BodyDef. These get
     * friction 1, while rectangle and circle land keep the fixture default.
     */
    private void addPolygonLand(Array<Polygon> triangles){

        BodyDef def = new BodyDef();
        def.type = BodyDef.BodyType.StaticBody;
        def.linearDamping=0;

        for (Polygon poly : triangles){
            FixtureDef fDef = new FixtureDef();

            PolygonShape shape = new PolygonShape();
            shape.set(poly.getTransformedVertices());

            fDef.shape = shape;
            fDef.restitution = 0.5f;
            fDef.friction = 1f;
            fDef.density = 1;

            Body body= world.createBody(def);
            body.createFixture(fDef);
            body.setUserData(new UserData(null,"land"));
            shape.dispose();
        }
    }

    /**
     * Ear clipping returns vertex indices in groups of three, one group per triangle, which are
     * looked up in the vertex list. Triangles with an area of 0.001 or less (about 0.9 px² once
     * scaled to metres) are dropped as degenerate slivers.
     */
    public static Array<Polygon> getTriangles(Polygon polygon) {

        Array<Polygon> trianglesPoly = new Array<Polygon>();

        EarClippingTriangulator ear = new EarClippingTriangulator();
        float[] vertices = polygon.getTransformedVertices();
        ShortArray triangleIds = ear.computeTriangles(vertices);
        Vector2[] list = fromArray(vertices);

        int num = triangleIds.size /3;
        for(int i=0;i< num;i++){

            Vector2[] triPoints = new Vector2[3];
            for(int j=0;j<3;j++){
                triPoints[j] = list[ triangleIds.get(i*3 + j)];
            }
            Polygon triangle = new Polygon( toArray( triPoints ) );
            if (Math.abs(triangle.area())>0.001f){
                trianglesPoly.add(triangle);
            }
        }
        return trianglesPoly;
    }


    /**
     * The application's pause only affects a built level in play, and then it pauses with the
     * dialog.
     */
    @Override
    public void pause() {
        Gdx.app.log("Level","pause");
        if (hasBeenBuilt && state == PLAY){
            pauseLevel();
        }
        super.pause();
    }

    /**
     * After an ad, the flag is consumed and, if the pause dialog is still attached, the level
     * resumes with the dialog removed at once instead of after 0.6 s.
     */
    @Override
    public void resume() {
        Gdx.app.log("Level","resume");

        if (Scooter.isAdsShowed){
            Scooter.isAdsShowed = false;
            if (pausedScreen != null && pausedScreen.getParent() != null){
                this.resumeLevel(true);
            }
        }

        super.resume();
    }

    /**
     * Steps with 6 velocity and 2 position iterations, then copies each body's pose to its actor.
     * Bodies without user data or without an actor, such as land and collected stars, are skipped.
     */
    private void updateWorld(float delta){

        world.step(delta, 6, 2);


            for(int i=0;i<bodies.size;i++){
                Body body = bodies.get(i);
                UserData data = (UserData)body.getUserData();
                if (data != null){
                    Actor actor = data.actor;
                    if (actor !=null){

                        // Metres are converted back to pixels, so 2 m becomes 60 px. Example for
                        // the rotation: an angle of -200° gives (-200 % 360 + 540) % 360 - 180 =
                        // 160.
                        actor.setPosition(body.getPosition().x*WORLD_SCALE, body.getPosition().y*WORLD_SCALE);
                        // Kept within -180..180, so an upright landing after a full flip reads 0.
                        actor.setRotation((body.getAngle()*180/3.14f % 360 + 540) % 360 - 180);

                    }
                }
            }



        }

    /**
     * Follows the player, 50 px above them, then clamps the view inside the level. Example with a
     * 800 px wide viewport in a 6400 px level: a player at x 100 gives 400, and one at x 6300
     * gives 6000. If the level is narrower than the viewport, the right clamp is applied last and
     * wins.
     */
    private void updateCamera() {
        camera.position.x = player.getX();
        camera.position.y = player.getY()+50;

        if (camera.position.x-camera.viewportWidth/2 < 0){
            camera.position.x  = camera.viewportWidth/2;
        }

        if (camera.position.x+camera.viewportWidth/2 > levelWidth){
            camera.position.x  = levelWidth-camera.viewportWidth/2;
        }

        if (camera.position.y-camera.viewportHeight/2 < 0){
            camera.position.y  = camera.viewportHeight/2;
        }

        if (camera.position.y+camera.viewportHeight/2 > levelHeight){
            camera.position.y  = levelHeight-camera.viewportHeight/2;
        }
    }


    /**
     * Polls music loading until it finishes. Keys and pedals are combined into forward and back
     * input. Only PLAY drains fuel, checks for a fall and samples for a stuck player. Physics
     * keeps running in the failed states too.
     */
    @Override
    protected void update(float delta) {
        super.update(delta);

        if ( musicName != null && !musicHasLoaded){
            if (Scooter.media.update()){
                musicHasLoaded = true;
                playMusic();
            }
        }

        if (hasBeenBuilt){

            boolean lFront = moveFrontKey || pedal1.isPressed();
            boolean lBack = moveBackKey || pedal2.isPressed();

            if (state==PLAY){
                time+=delta;

                if ( lFront || lBack) {
                    // Pressing either control drains 0.075 per second, so a full tank lasts about
                    // 13.3 s of throttle. Idle drain is 0.0075, about 133 s.
                    fuel -= delta * 0.075f;
                }else{
                    fuel-= delta * 0.0075f;
                }

                // Returns before the step, so the frame that runs out of fuel does not advance
                // physics.
                if (fuel <=0){
                    levelFailedOutFuel();
                    return;
                }

                fuelIndicator.update(fuel);
                miniMap.update(player.getX(),levelWidth);
                player.onKey(lFront, lBack, delta);
                updateCamera();

                // Falling 100 px below the level's bottom counts as a failure.
                if (player.getY()<-100){
                    levelFailed();
                }
                stuckTime -= delta;

                if (stuckTime < 0){
                    stuckTime = 0.5f;
                    logPosition();
                }

                if (jumpInsTime>0){
                    jumpInsTime-=delta;
                    if (jumpInsTime<=0){
                        removeChild(finger);
                    }
                }
            }

            if (state != PAUSED && state!=LEVEL_COMPLETED){
                // Caps the physics step at 0.033 s. A 0.1 s frame hitch advances the world by only
                // 0.033 s, so the game slows down instead of taking one large step.
                float delta2 = 0.033f;
                if (delta < delta2)delta2 = delta;
                removeBody2();
                updateWorld(delta2);
            }

            // Runs after the step, so the wheel flags decide the final ground state for the frame,
            // overriding any touchGround(true) that playerTouch made during the step.
            if (frontInAir && rearInAir){
                player.touchGround(false);
            }else{
                player.touchGround(true);
            }




        }
    }

    /**
     * If the player's x varied by under 20 px over the last five samples (about 2.5 s) while the
     * rear wheel spins faster than 5 in either direction, the finger hint is shown. Example:
     * samples 500, 505, 510, 508 and 512 give a spread of 12.
     */
    private void logPosition() {
        lastPos[stuckId] = player.getX();
        float div = div(lastPos);
        if (div < 20){
            float v = player.rearWheel.getAngularVelocity();
            if (v < -5 || v > 5){
                showJumpIns();
            }
        }

        stuckId++;
        if (stuckId == lastPos.length){
            stuckId = 0;
        }
    }

    /**
     * Shows the finger centred 120 px below the player for 0.3 s. Sampling every 0.5 s can show it
     * again while the player stays stuck.
     */
    private void showJumpIns() {
        addChild(finger);
        finger.setPosition(player.getX()-finger.getWidth()/2,player.getY()-120);
        jumpInsTime = 0.3f;
    }

    /**
     * Returns the spread, max minus min. Starting from arr[0] and arr[1] is safe because the loop
     * visits every element, but the array needs at least two values.
     */
    private float div(float[] arr) {
        float min = arr[0], max=arr[1];
        for(int i=0;i<arr.length;i++){
            if (min > arr[i]) min = arr[i];
            if (max < arr[i]) max = arr[i];
        }
        return max-min;
    }

    @Override
    public void render(float delta) {
        super.render(delta);
    }






    // utility
    public static void scaleToWorld(float[] vertices) {
        // Divides every coordinate in place; for example, [300,60] becomes [10,2].
        for(int i=0;i<vertices.length;i++){
            vertices[i]/=WORLD_SCALE;
        }
    }

    /**
     * Divides, in place, the array that getTransformedVertices returns.
     */
    public static void scaleToWorld(Polygon poly) {
        float[] vertices = poly.getTransformedVertices();
        scaleToWorld(vertices);
    }

    /**
     * Pairs consecutive values as x,y points; for example, [1,2,3,4] gives (1,2) and (3,4). An odd
     * trailing value is dropped.
     */
    public static Vector2[] fromArray(float[] vertices) {
        int num = vertices.length/2;
        Vector2[] result = new Vector2[num];
        for(int i=0;i<num;i++){
            result[i]= new Vector2( vertices[i*2], vertices[i*2+1]);
        }
        return result;
    }

    /**
     * Inverse of fromArray: it flattens points back into an x,y,x,y array.
     */
    public static float[] toArray(Vector2[] points) {
        float[] vertices = new float[points.length*2];

        for (int i = 0; i < points.length; i++) {
            vertices[i*2] =  points[i].x;
            vertices[i*2+1] = points[i].y;
        }
        return vertices;
    }

    /**
     * Averages the vertices, which is not the area centroid for uneven polygons. The square
     * (0,0),(2,0),(2,2),(0,2) gives (1,1). An empty array divides 0 by 0 and gives NaN.
     */
    public static Vector2 calculateCentroid(float[] vertices) {
        Vector2[] points = fromArray(vertices);
        float x = 0;
        float y = 0;
        int pointCount = points.length;

        for (int i = 0; i < pointCount; i++) {
            Vector2 point = points[i];
            x += point.x;
            y += point.y;
        }
        x /= pointCount;
        y /= pointCount;
        return new Vector2(x, y);
    }


    /**
     * Centres a pooled pickup animation on the given point.
     */
    private void addStarPick(float x, float y) {
        StarPick pick = poolStarPick.obtain();
        pick.setPosition(x-pick.getWidth()/2,y-pick.getHeight()/2);
        addChild(pick);
    }

    /**
     * Detaches the animation and returns it to the pool for reuse by addStarPick.
     */
    public void removeStarPick(StarPick pick){
        pick.remove();
        poolStarPick.free(pick);
    }

}
