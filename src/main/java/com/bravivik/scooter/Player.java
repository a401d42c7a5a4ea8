/*
 * The physical scooter. Its chassis is a Box2D body whose shape is traced from the opaque pixels
 * of an atlas image, and two circular wheels are pinned to it with revolute joints. On screen it
 * is a Group holding a scooter image and a frame Clip. createBody must run after the player has a
 * parent, because it adds the two wheel groups to that parent. Each wheel body and each loose
 * rider part carries UserData that points at its actor. onKey drives the wheels with torque, and
 * act picks the animation frame from ground contact, tilt and forward time. destroy only sets
 * flags: joint removal and spawning the four rider parts happen on the next unpaused act.
 */
package com.bravivik.scooter;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.boontaran.douglasPeucker.DouglasPeucker;
import com.boontaran.games.ActorClip;
import com.boontaran.games.Clip;
import com.boontaran.marchingSquare.MarchingSquare;

public class Player extends Group implements IBody{

	public Body body;
	public Body frontWheel;
	public Body rearWheel;
	
	private boolean hasDestroyed = false;
	private boolean destroyOnNextUpdate = false;
	private boolean hasFinished = false;
	private boolean isTouchGround = true;
	private float jumpImpulse = 50;
	/**
	 * Grace period in seconds after landing, counted down in act. While it is positive, loss of
	 * ground contact is ignored.
	 */
	private float landTime = .4f;
	/**
	 * Seconds spent holding forward while moving right. updateSpeedClip uses it to choose the
	 * speed frames.
	 */
	private float forwardTime = 0;
	private float inAirTime = 0;
	
	private Clip clip;
	
	private Joint frontWheelJoint;
	private Joint rearWheelJoint;
	/**
	 * Four rider-part images, indexed by riderFall's id.
	 */
	private Image[] falls = new Image[4];
	
	private Level level;
	
	private Group frontWheelCont;
	private Group rearWheelCont;
	
	private World world;
	
	/**
	 * Contact restarts the 0.4 s grace period. For example, a bounce 0.1 s after landing reports
	 * false, but isTouchGround stays true because landTime is still 0.3.
	 */
	public void touchGround(boolean isTouching)
	{
		if (isTouching)
		{
			landTime = .4f;
		}
		else
		{
			// ignore losing contact shortly after landing
			if (landTime > 0) 
			{
				return;
			}
		}
		
		isTouchGround = isTouching;
	}
	
	public Player(Level level)
	{
		this.level = level;
		
		Image img = Scooter.createImage("scooter");
		addActor(img);
		
		img.setX(-60);
		img.setY(-40);
		
		
		// Clip frames are 150×150. act and destroy use frame indices 0 to 5.
		clip = new Clip(Scooter.getRegion("scooter_clip"),150,150);
		ActorClip aClip = new ActorClip(clip);
		addActor(aClip);
		aClip.setX(0);
		aClip.setY(20);
		
		addCaptureListener(new EventListener() {
			
			@Override
			public boolean handle(Event event) {
				
				
				
				return false;
			}
		});
		
		// The size is fixed rather than taken from the images, which are offset by -60 and -40.
		setSize(114, 56);
		
		falls[0] = Scooter.createImage("p1");
		falls[1] = Scooter.createImage("p2");
		falls[2] = Scooter.createImage("p3");
		falls[3] = Scooter.createImage("p4");
	}
	
	/**
	 * Re-adding the wheels and then the player puts the player last in the stage, so it draws over
	 * both wheels. Keep this order.
	 */
	public void pull(Stage stage)
	{
		stage.addActor(frontWheelCont);
		stage.addActor(rearWheelCont);
		
		stage.addActor(this);
	}
	
	@Override
	public Body createBody(World world)
	{	
		// The world is kept for the deferred joint destruction and the rider-part bodies spawned
		// later.
		this.world = world;
		
		BodyDef def = new BodyDef();
		def.type = BodyDef.BodyType.DynamicBody;
		def.linearDamping = 0;
		
		float[] vertices  =  traceOutline("bike_body_model");
		
		// The traced vertices are shifted so their centroid is the origin, which makes the body
		// position the centre of the shape.
		Vector2 centroid = Level.calculateCentroid(vertices);
		
		for ( int i=0 ;i<vertices.length;i+=2)
		{
			vertices[i] = vertices[i] - centroid.x ;
			vertices[i+1] = vertices[i+1] - centroid.y;
		}
		
		// The outline is simplified with a tolerance of 6 while still in pixel units, before
		// scaling to world units.
		vertices = DouglasPeucker.simplify(vertices, 6);
		
		Level.scaleToWorld(vertices);
		
		
		// The outline is split into triangles because Box2D polygon fixtures must be convex, with
		// a limited vertex count.
		Array<Polygon> triangles = Level.getTriangles(new Polygon( vertices) );
		
		
		body = createBodyFromTriangles(world,triangles);
		
		// Pixel coordinates are divided by 30 to get world units. The same factor appears in dy /
		// 30 and in riderFall.
		body.setTransform(getX()/30 , getY()/30 , 0);
		
		float dy = 36;
		
		{
			frontWheel = createWheel(world,.4f);
			// The front wheel sits 1.4 units ahead of the chassis centre and 36 px (1.2 units)
			// below it. The rear wheel sits 1 unit behind at the same height.
			frontWheel.setTransform( body.getPosition().x + 1.4f, body.getPosition().y - dy / 30, 0);
			
			
			frontWheelCont = new Group();
			Image frontWheelImg = Scooter.createImage("front_wheel");
			frontWheelCont.addActor(frontWheelImg);
			
			frontWheelImg.setX(-frontWheelImg.getWidth()/2);
			frontWheelImg.setY(-frontWheelImg.getHeight()/2);
			
			
			// This requires a parent. The wheel group is drawn separately from the player and is
			// linked to the body through its UserData.
			getParent().addActor(frontWheelCont);
			
			UserData data = new UserData();
			data.actor = frontWheelCont;
			frontWheel.setUserData(data);
			
			{
				RevoluteJointDef rDef = new RevoluteJointDef();
				// The joint anchor is at the wheel centre, so the wheel spins about its own axle.
				rDef.initialize(body,frontWheel, new Vector2( frontWheel.getPosition()) ) ;
				
				frontWheelJoint = world.createJoint(rDef);
			}
			
		}
		
		{
			rearWheel = createWheel(world,.4f);
			rearWheel.setTransform( body.getPosition().x - 1 , body.getPosition().y - dy / 30 , 0);
			
			{
				RevoluteJointDef rDef = new RevoluteJointDef();
				
				rearWheelCont = new Group();
				Image rearWheelImg = Scooter.createImage("rear_wheel");
				rearWheelCont.addActor(rearWheelImg);
				
				rearWheelImg.setX(-rearWheelImg.getWidth()/2);
				rearWheelImg.setY(-rearWheelImg.getHeight()/2);
				
				getParent().addActor(rearWheelCont);
				
				UserData data = new UserData();
				data.actor = rearWheelCont;
				rearWheel.setUserData(data);
				
				rDef.initialize(body,rearWheel, new Vector2( rearWheel.getPosition()) ) ;
				
				rearWheelJoint = world.createJoint(rDef);
			}
			
		}
		
		return body;
		
	}
	
	private Body createWheel(World world,float rad){
		
		BodyDef def = new BodyDef();
		def.type = BodyDef.BodyType.DynamicBody;
		def.linearDamping =  0;
		// Angular damping slows a wheel that is spinning freely once torque stops.
		def.angularDamping = 1;
		
		Body body =  world.createBody(def);
		
		FixtureDef fDef = new FixtureDef();
		CircleShape shape = new CircleShape();
		shape.setRadius(rad);
		
		fDef.shape = shape;
		fDef.restitution = .5f;
		fDef.friction = .4f;
		fDef.density = 6;
		
		body.createFixture(fDef);
		shape.dispose();
		
		return body;
	}
	
	// builds an outline polygon from the opaque pixels of an atlas region
	private float[] traceOutline(String regionName)
	{
		Texture bodyOutline = Scooter.atlas.findRegion(regionName).getTexture();
		
		int[] size = new int[2];
		
		TextureAtlas.AtlasRegion reg = Scooter.atlas.findRegion(regionName);
		
		int w = reg.getRegionWidth();
		int h = reg.getRegionHeight();
		
		int x = reg.getRegionX();
		int y = reg.getRegionY();
		
		// prepare() must run before consumePixmap() can return the whole atlas page. The region is
		// then copied into a pixmap of its own.
		bodyOutline.getTextureData().prepare();
		
		Pixmap allPixmap = bodyOutline.getTextureData().consumePixmap();
		Pixmap pixmap = new Pixmap(w , h , Pixmap.Format.RGBA8888);
		
		pixmap.drawPixmap(allPixmap,0,0,x,y,w,h);
		allPixmap.dispose();
		
		w =  pixmap.getWidth();
		size[0] = w;
		h = pixmap.getHeight();
		size[1] = h;
		
		
		int p;
		// The grid is built as map[x][y], w columns by h rows.
		int map[][] = (int [][]) java.lang.reflect.Array.newInstance(int.class, size);
		for (x=0;x<w;x++) {
			for (y=0;y<h;y++) {
				p = pixmap.getPixel(x, y);
				// In RGBA8888 the low byte is alpha. Fully transparent pixels become 0, and any
				// other pixel becomes 1.
				if ((p&0x000000ff) == 0) {
					map[x][y]=0;
				} else {
					map[x][y]=1;
				}
			}
		}
		
		pixmap.dispose();
		
		MarchingSquare ms = new MarchingSquare(map);
		
		// The Y axis is flipped so the traced outline is y-up, to match the physics world.
		ms.invertY();
		
		// Only the first traced contour is used, so detached opaque areas in the image are
		// ignored.
		float[] polyVertices = (float[]) ms.traceMap().get(0);
		
		return polyVertices;
	}
	
	private Body createBodyFromTriangles(World world, Array<Polygon> triangles){
		
		
		BodyDef def= new BodyDef();
		def.type = BodyDef.BodyType.DynamicBody;
		
		def.linearDamping = 0;
		
		Body body = world.createBody(def);
		
		
		for( Polygon pylygon : triangles )
		{
			FixtureDef fDef = new FixtureDef();
			PolygonShape shape = new PolygonShape();
			shape.set( pylygon.getTransformedVertices() );
			
			fDef.shape = shape;
			fDef.restitution = .3f;
			fDef.density = 1f;
			
			body.createFixture(fDef);
			
			shape.dispose();
		}
		
		return body;
		
	}
	
	/**
	 * Each call applies 150 torque to each wheel, but only while its spin in that direction is
	 * below 32 rad/s. Negative torque spins the wheels for forward travel. forwardTime grows only
	 * while forward is held and x velocity is positive, and it resets as soon as forward is
	 * released.
	 */
	public void onKey(boolean moveFrontKey,boolean moveBackKey,float delta){
		
		float torque = 150;
		float maxAV = 32 ;
		
		if ( moveFrontKey  )
		{
			if (-rearWheel.getAngularVelocity() < maxAV ) rearWheel.applyTorque(-torque, true);
			if (-frontWheel.getAngularVelocity() < maxAV ) frontWheel.applyTorque(-torque, true);
			
			if ( body.getLinearVelocity().x > 0)
			{
				forwardTime += delta;
			}
			
			
		}
		else
		{
			forwardTime = 0;
		}
		
		if(moveBackKey) {
			if (rearWheel.getAngularVelocity() < maxAV ) rearWheel.applyTorque(torque, true);
			if (frontWheel.getAngularVelocity() < maxAV ) frontWheel.applyTorque(torque, true);
		}
		
	}
	
	@Override
	public void act(float delta) {
		
		// While paused, nothing advances, including child actions and clip updates.
		if (level.isPaused()) 
		{
			return;
		}
		
		if (landTime > 0)
		{
			landTime -= delta;
		}
		
		if (destroyOnNextUpdate)
		{
			destroyOnNextUpdate = false;
			
			// The joints are removed, so the wheels roll free of the chassis.
			world.destroyJoint(frontWheelJoint);
			world.destroyJoint(rearWheelJoint);
			
			// The four parts are spread along the scooter's axis at pixel offsets of -33, -11, 10
			// and 25.
			riderFall(0,-33,0);
			riderFall(1,-11,0);
			riderFall(2,10,0);
			riderFall(3,25,0);
					
			level.updateBodies();
		}
		
		if (hasDestroyed == false  && hasFinished == false)
		{
			if (isTouchGround)
			{
				float rotation = getRotation();
				
				// On the ground, a tilt over 25° shows frame 2 and a tilt under -25° shows frame
				// 3. Otherwise speed decides the frame.
				if (rotation > 25)
				{
					clip.singleFrame(2) ;
				}
				else if (rotation < -25)
				{
					clip.singleFrame(3) ;
				}
				else
				{
					clip.singleFrame(0);
					updateSpeedClip();
				}
				
				inAirTime = 0;
			}
			else
			{
				inAirTime+= delta;
				
				// Frame 4 appears only after more than 0.5 s without ground contact.
				if ( inAirTime > .5f)
				{
					clip.singleFrame(4) ;
				}
				
			}	
		}
		
		
		super.act(delta);
		
	}
	
	private void updateSpeedClip(){
		// Moving right for 0.5 to 1 s shows frame 1, and more than 1 s shows frame 2. Otherwise
		// frame 0, set in act, stays.
		if ( body.getLinearVelocity().x > 0)
		{
			if ( forwardTime > .5f && forwardTime <= 1)
			{
				clip.singleFrame(1) ;
				
			}
			else if ( forwardTime > 1)
			{
				clip.singleFrame(2) ;
			}
		}
	}
	
	
	/**
	 * Repeat calls do nothing. Frame 5 stays, because act stops choosing frames once hasDestroyed
	 * is set.
	 */
	public void destroy(){
		
		if ( hasDestroyed == false)
		{
			hasDestroyed = true;
			
			clip.singleFrame(5) ;
			
			
			destroyOnNextUpdate = true;
			
			
		}
		
	}
	
	// spawns a loose rider part as a sensor body with a random spin and velocity
	private void riderFall(int id,float x,float y){
		
		BodyDef def = new BodyDef();
		
		def.type = BodyDef.BodyType.DynamicBody;
		def.linearDamping = 0;
		def.angularDamping = 0;
		
		// The x offset is rotated by the scooter's angle, then a fixed offset is added. For
		// example, at rotation 0 with x = -33, dx = -1.1 - 0.6667 = -1.7667 and dy = -1.3333.
		float dx = (float) ( Math.cos( Math.toRadians( getRotation() ) ) * (x / 30) ) - .6666667f;
		float dy = (float) ( Math.sin( Math.toRadians( getRotation() ) ) * (x / 30) ) - 1.3333334f;
		
		def.position.x = body.getPosition().x + dx;
		def.position.y = body.getPosition().y + dy;
		
		// Degrees are converted to radians using 3.1416 as pi.
		def.angle =  (float) (getRotation() * 3.1416f / 180);
		
		// The spin is random in the range [-10, 10) rad/s.
		def.angularVelocity = (float) ( Math.random() * 20 - 10 );
		
		Body fallBody = world.createBody(def);
		
		FixtureDef fDef = new FixtureDef();
		CircleShape shape = new CircleShape();
		shape.setRadius(0.33333334f);
		
		fDef.shape = shape;
		fDef.restitution = .5f;
		fDef.friction = .4f;
		fDef.density = 1;
		// Sensor fixtures let the parts fall through the ground instead of colliding.
		fDef.isSensor = true;
		
		fallBody.createFixture(fDef);
		
		float max = body.getLinearVelocity().len();
		// The part's vx is random in [-max/2, max/2) and its vy in [0, max), where max is the
		// chassis speed.
		fallBody.setLinearVelocity( (float)( Math.random() * max  - max / 2), (float)( Math.random() * max) );
		
		shape.dispose();
		
		Image fallImg = falls[id];
		level.addChild(fallImg);
		fallImg.setOrigin(fallImg.getWidth()/2,fallImg.getHeight()/2);
		fallImg.setPosition(getX(), getY());
		
		UserData data = new UserData();
		data.actor = fallImg;
		
		fallBody.setUserData(data);
		
	}
	
	public boolean isHasDestroyed()
	{
		return hasDestroyed;
	}
	
	public boolean isTouchGround(){
		
		return isTouchGround;
	}

	/**
	 * Setting this freezes the frame choice in act, as destroy does.
	 */
	public void onFinished() {

		hasFinished = true;
		
	}
	
	

}
