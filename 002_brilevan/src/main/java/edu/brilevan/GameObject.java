package edu.brilevan;

import edu.brilevan.math.Vec2;
import edu.brilevan.physics.Collider;
import edu.brilevan.physics.Force;
import edu.brilevan.physics.PhysicsSystem;

public class GameObject implements Killable{
	/**
	 * Frames are numbered row by row across the sheet, so frame 4 on a 3-column sheet is column 1,
	 * row 1, at offset (deltaU, deltaV).
	 */
	public static class AnimationStruct{
		boolean playAnimation;
		int totalFrames;
		int numberOfRows;
		int numberOfColumns;
		float textureDeltaU;
		float textureDeltaV;
		int previousFrame;
		int currentFrame;
		float currentTextureOffsetX;
		float currentTextureOffsetY;
		float frameLifetime;
		float frameAge;
		boolean isEndOfAnimation;
		Graphics.Mesh mesh;
		
		public void play(){
			playAnimation = true;
		}
		
		public void stop(){
			playAnimation = false;
			frameAge = 0;
		}
		
		public int getCurrentFrame(){
			return currentFrame;
		}
		
		public int getTotalFrames(){
			return totalFrames;
		}
		
		public void goToFrame(int frameNumber){
			// Wraps past the last frame; totalFrames and numberOfColumns must be nonzero, and a
			// negative frameNumber stays negative because Java's % keeps the sign.
			currentFrame = frameNumber % totalFrames;
			currentTextureOffsetX = (currentFrame % numberOfColumns) * textureDeltaU;
			currentTextureOffsetY = (currentFrame / numberOfColumns) * textureDeltaV;
			frameAge = 0;
		}
		
		public void goToAndPlay(int frameNumber){
			goToFrame(frameNumber);
			playAnimation = true;
		}
		
		public void goToAndStop(int frameNumber){
			goToFrame(frameNumber);
			playAnimation = false;
		}
		
		public void goToNextFrame(){
			goToFrame(currentFrame + 1);
		}
		
		public void goToPreviousFame(){
			// Stepping back from frame 0 wraps to the last frame.
			if(currentFrame == 0){
				currentFrame = totalFrames;
			}
			goToFrame(currentFrame - 1);
		}
		
		public boolean isEndOfAnimation(){
			return isEndOfAnimation;
		}
		
		public void update(float dt){
			if(playAnimation){
				// True only on the update right after the wrap from the last frame to 0; with one
				// frame it is true on every update.
				if(previousFrame == totalFrames - 1 && currentFrame == 0){
					isEndOfAnimation = true;
				}
				else{
					isEndOfAnimation = false;
				}
				previousFrame = currentFrame;
				frameAge += dt;
				// At most one frame advances per update, and goToFrame resets the age, so time
				// beyond one lifetime is dropped; a lifetime of 0 advances every update.
				if(frameAge >= frameLifetime){
					goToNextFrame();
				}
			}
		}
	}
	
	public AnimationStruct animationData = new AnimationStruct();
	
	private PhysicsSystem.RigidBody body;
	private Collider collider;
	private boolean collisionEnabled = false;
	
	public boolean pause = false;
	
	private Vec2 position = new Vec2();
	
	protected int[] zOrder = {0};
	
	private Vec2 scale = new Vec2(1, 1);
	
	private float[] rotation = {0};
	
	private boolean isDead = false;
	
	private String name = "noname";
	
	private float[] opacity = {1};
	
	private float[] modulationColor = {0f, 0f, 0f, 0f};
	
	private int width, height;
	
	int textureID = -1;
	
	Graphics.MeshInstance meshInstance;
	Graphics.CollisionMeshInstance collisionMeshInstance;
	
	public GameObject(String name_, final int width_, final int height_, final String textureName_){
		// One frame on a 1x1 sheet with zero lifetime.
		this(name_, width_, height_, textureName_, 1, 1, 1, 0.0f);
	}
	
	public GameObject(String name_, final int width_, final int height_, final String textureName_, int totalFrames, int numberOfRows, int numberOfCols, final float frameLifetime){
		body = new PhysicsSystem.RigidBody(this);
		this.name = name_;
		animationData.totalFrames = totalFrames;
		animationData.numberOfColumns = numberOfCols;
		animationData.numberOfRows = numberOfRows;
		// Each frame's share of the texture, e.g. 4 columns gives 0.25.
		animationData.textureDeltaU = 1.0f / numberOfCols;
		animationData.textureDeltaV = 1.0f / numberOfRows;
		animationData.frameLifetime = frameLifetime;
		// Without a texture name no mesh is created, so meshInstance stays null and width and
		// height stay 0.
		if(name_ != null && !"".equals(textureName_)){
			this.width = width_;
			this.height = height_;
			// Mesh creation is deferred to the graphics thread
			Graphics.addAction(new Runnable() {
				public void run() {
					meshInstance = Graphics.createMesh(width, height, animationData.currentTextureOffsetX, animationData.currentTextureOffsetY, 
							animationData.textureDeltaU, animationData.textureDeltaV, textureName_, name, GameObject.this);
					meshInstance.animationData = animationData;
					animationData.mesh = meshInstance.mesh;
					// These are assigned by reference, so later setters on this object reach the
					// mesh without another graphics action; that is why rotation, opacity and
					// zOrder are one-element arrays.
					meshInstance.position = position;
					meshInstance.modulationColor = modulationColor;
					meshInstance.opacity = opacity;
					meshInstance.scale = scale;
					meshInstance.rotation = rotation;
					meshInstance.zOrder = zOrder;
					Graphics.doSort();
					
				}
			}, this);
			Graphics.addAnimation(animationData);
		}
	}
	
	public void update(float dt){}
	
	public void collisionReaction(){}
	
	public void onDestroy() {
		
	}
	
	public final void destroy() {
		// Graphics removal is queued while physics removal happens immediately, so onDestroy runs
		// before the mesh is removed.
		Graphics.addAction(new Runnable() {
			public void run() {
				Graphics.removeAnimation(animationData);
				Graphics.removeMeshInstance(meshInstance);
				Graphics.removeCollisionMeshInstance(collisionMeshInstance);
			}
		}, this);
		PhysicsSystem.removeBody(body);
		PhysicsSystem.removeCollider(collider);
		onDestroy();
	}
	
	public float getPositionX() {
		return position.getX();
	}

	public float getPositionY() {
		return position.getY();
	}
	
	public void setPosition(float x, float y){
		// Mutated in place because the mesh and collision mesh hold this same Vec2.
		position.set(x, y);
	}
	
	public void setPosition(Vec2 pos){
		position.set(pos.getX(), pos.getY());
	}
	
	public void setPositionX(float x) {
		position.setX(x);
	}

	public void setPositionY(float y) {
		position.setY(y);
	}

	public String getName() {
		return name;
	}

	@Override
	public void kill() {
		isDead = true;
	}

	@Override
	public boolean isDead() {
		return isDead;
	}

	/**
	 * Returns the live vector; changing it moves the object.
	 */
	public Vec2 getPosition() {
		return position;
	}
	
	public void setZOrder(int order){
		zOrder[0] = order;
		Graphics.doSort();
	}
	
	public final void setVelocity(float x, float y){
		body.setVelocity(x, y);
	}
	
	public final void setVelocity(Vec2 newVelocity){
		body.setVelocity(newVelocity);
	}
	
	public final void addForce(Vec2 directionAndMagnitude, float lifetime){
		body.addForce(directionAndMagnitude, lifetime);
	}
	
	public final void addForce(Force f){
		body.addForce(f);
	}
	
	public final void clearForces(){
		body.clearForces();
	}
	
	public final void addCollider(Collider collider){
		collisionEnabled = true;
		// A replaced collider and its collision mesh are removed before the new one is registered.
		if(this.collider != null){
			Graphics.removeCollisionMeshInstance(collisionMeshInstance);
			PhysicsSystem.removeCollider(this.collider);
		}
		this.collider = collider;
		collider.setOwner(this);
		collider.setCenter(position);
		PhysicsSystem.addCollider(collider);
		Graphics.addAction(new Runnable() {
			public void run() {
				switch (collider.getType()) {
				case E_CIRCLE_COLLIDER: {
					// Type 0 is a circle sized by its diameter, e.g. radius 10 gives 20 by 20.
					collisionMeshInstance = Graphics.createCollisionMesh(0, collider.getRadius() * 2, collider.getRadius() * 2);
					collisionMeshInstance.position = position;
				}break;
				case E_RECTANGLE_COLLIDER: {
					collisionMeshInstance = Graphics.createCollisionMesh(1, collider.getWidth(), collider.getHeight());
					collisionMeshInstance.position = position;
				}break;

				default:break;
				}
				
			}
		}, this);
	}
	
	public void collisionReaction(GameObject collidedWith) {};
	
	public final boolean isCollisionEnabled(){
		return collisionEnabled;
	}
	
	public final void setCollisionEnabled(boolean enabled){
		collisionEnabled = enabled;
	}
	
	
	public final void setMass(float mass){
		body.setMass(mass);
	}
	
	public final float getMass(){
		return body.getMass();
	}
	
	public final int getNumberOfForceOnObject(){
		return body.getNumForces();
	}
	
	public final void setModulationColor(float r, float g, float b, float a){
		modulationColor[0] = r;
		modulationColor[1] = g;
		modulationColor[2] = b;
		modulationColor[3] = a;
	}
	
	public final Collider getCollider(){
		return collider;
	}
	
	public final void setCollisionData(float radius){
		addCollider(Collider.newCircleCollider(radius));
	}
	
	public final void setCollisionData(float halfWidth, float halfHeight){
		addCollider(Collider.newRectangleCollider(halfWidth, halfHeight));
	}
	
	public final void setCircleCollider(float radius){
		addCollider(Collider.newCircleCollider(radius));
	}
	
	public final void setRectangleCollider(float halfWidth, float halfHeight){
		addCollider(Collider.newRectangleCollider(halfWidth, halfHeight));
	}
	
	public final void setScale(float x, float y){
		scale.set(x, y);
	}
	
	public final void setScale(Vec2 scale){
		setScale(scale.getX(), scale.getY());
	}
	
	public final void setScaleX(float x){
		scale.setX(x);
	}
	
	public final void setScaleY(float y){
		scale.setY(y);
	}
	
	public float getRotation(){
		return rotation[0];
	}
	
	public void setRotation(float rot){
		rotation[0] = rot;
		// The sign is kept: 450 becomes 90, -390 becomes -30.
		rotation[0] %= 360;
	}
	
	public void setOpacity(float opacity){
		this.opacity[0] = opacity;
	}
	
	public float getOpacity(){
		return opacity[0];
	}
	
	public boolean isInViewport(){
		// Integer division happens before widening, so a width of 5 gives 2, not 2.5.
		float halfObjectWidth = width / 2;
		float halfObjectHeight = height / 2;
		Graphics.Bounds b = Graphics.getWindowBounds();
		
		// Outside if the object lies wholly beyond any edge; top is treated as the larger y.
		if(getPositionX() - halfObjectWidth > b.right ){
			return false;
		}

		if(getPositionX() + halfObjectWidth < b.left){
			return false;
		}
		
		if(getPositionY() - halfObjectHeight > b.top){
			return false;
		}
		
		if(getPositionY() + halfObjectHeight < b.bottom){
			return false;
		}
		
		return true;
	}
	
	public void initialize() {}
	
	public void pause(){
		pause = true;
	}

    public void unpause(){
    	pause = false;
    }
    
    public Vec2 getScale(){
    	return scale;
    }	
}
