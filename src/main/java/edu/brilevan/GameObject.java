package edu.brilevan;

import edu.brilevan.math.Vec2;
import edu.brilevan.physics.Collider;
import edu.brilevan.physics.Force;
import edu.brilevan.physics.PhysicsSystem;

/**
 * This is the base class for any object that will show up in a game or any
 * level.
 *
 */
public class GameObject implements Killable {

    /**
     * Sprite-sheet animation state. Frames are numbered row by row, each row holding
     * numberOfColumns frames.
     */
    public static class AnimationStruct {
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

        public void play() {
            playAnimation = true;
        }

        public void stop() {
            playAnimation = false;
            frameAge = 0.0f;
        }

        public int getCurrentFrame() {
            return currentFrame;
        }

        public int getTotalFrames() {
            return totalFrames;
        }

        public void goToFrame(int frameNumber) {
            // The frame wraps modulo totalFrames. A totalFrames of 0 throws ArithmeticException,
            // and a negative frameNumber gives a negative remainder. With 3 columns and 2 rows,
            // frame 4 lands at column 1, row 1, giving offset (1/3, 1/2).
            currentFrame = frameNumber % totalFrames;
            currentTextureOffsetX = (currentFrame % numberOfColumns) * (textureDeltaU);
            currentTextureOffsetY = (currentFrame / numberOfColumns) * (textureDeltaV);
            // Jumping to a frame restarts its age, so it gets a full lifetime.
            frameAge = 0.0f;
        }

        public void goToAndPlay(int frameNumber) {
            goToFrame(frameNumber);
            playAnimation = true;
        }

        public void goToAndStop(int frameNumber) {
            goToFrame(frameNumber);
            playAnimation = false;
        }

        public void goToNextFrame() {
            goToFrame(currentFrame + 1);
        }

        public void goToPreviousFrame() {
            // Frame 0 wraps to the last frame: totalFrames minus one.
            if (currentFrame == 0)
                currentFrame = totalFrames;
            goToFrame(currentFrame - 1);
        }

        public boolean isEndOfAnimation() {
            return isEndOfAnimation;
        }

        public void update(float dt) {
            if (playAnimation) {
                // This is true only on the update after the last frame wrapped to 0. With
                // totalFrames 1 it is true on every playing update.
                if (previousFrame == (totalFrames - 1) && currentFrame == 0)
                    isEndOfAnimation = true;
                else
                    isEndOfAnimation = false;
                previousFrame = currentFrame;
                frameAge += dt;
                // At most one frame advances per update, and goToFrame zeroes the age, dropping
                // any overshoot. With a lifetime of 0.1 and dt of 0.25, only one frame advances. A
                // lifetime of 0 advances every update.
                if (frameAge >= frameLifetime) {
                    goToNextFrame();
                }
            }
        }
    };

    /**
     * This same instance is handed to the mesh instance and to Graphics.addAnimation, so changes
     * here drive drawing.
     */
    public AnimationStruct animationData = new AnimationStruct();

    /*************************************
     * Variables
     ******************************************/

    private PhysicsSystem.RigidBody body;

    /**
     * The collider attached to this object. Object can have at most one
     * collider. If this is null, it should be ignored.
     */
    private Collider collider;

    /**
     * Whether this object takes part in collisions. Set by addCollider() and
     * setCollisionEnabled().
     */
    private boolean collisionEnabled = false;

    /**
     * This variable determines if this object should be updated.
     */
    public boolean pause = false;

    /**
     * The position of the game object can be modified with the functions
     * setPosition(float x, float y) or setPosition(Vec2 pos). Don't confuse the
     * position with the velocity. The position will be changed by the physics
     * system using the velocities.
     */
    private Vec2 position = new Vec2();

    /**
     * The zOrder needs to be defined for each object so that the ordering can
     * be used with the Graphics system. The lower this value is means this
     * model will be furthest back in the order.
     */
    protected int[] zOrder = { 0 };

    /**
     * The scale used for each game object.
     */
    private Vec2 scale = new Vec2(1.0f, 1.0f);

    /**
     * The rotation used for each game object.
     */
    private float[] rotation = { 0.0f };

    /**
     * This is a dead flag to enable things like self deletion. Despite having
     * to delete an object at the end of a frame, the object will act like it
     * has been deleted.
     */
    private boolean isDead = false;

    /**
     * GameObjects need to have names. These names need to be used for resource
     * management and to easily identify GameObjects.
     */
    private String name = "noname";

    /**
     * Opacity of the object from zero to one.
     */
    private float[] opacity = { 1.0f };

    /**
     * Allow for a color to be added to the existing color. Will range from zero
     * to one for R, G, B, and A respectively.
     */
    private float[] modulationColor = { 0.0f, 0.0f, 0.0f, 0.0f };

    /**
     * The width of the object in pixels.
     */
    private int width;

    /**
     * The height of the object in pixels.
     */
    private int height;

    /**
     * The texture id of this object; -1 when none is set.
     */
    int textureID = -1;

    /**
     * The mesh instance created by Graphics.createMesh().
     */
    Graphics.MeshInstance meshInstance;

    /**
     * This variable is created by Graphics.createCollisionMesh(). The purpose
     * of this variable is purely for visual debugging purposes.
     */
    Graphics.CollisionMeshInstance collisionMeshInstance;

    /*************************************
     * Creation/Destruction
     ******************************************/

    /**
     * Creates a game object with a single-frame texture.
     *
     * @param name_
     *            The name of this object.
     * @param width_
     *            The width of this object.
     * @param height_
     *            The height of this object.
     * @param textureName_
     *            The texture to use with this object.
     */
    public GameObject(String name_, int width_, int height_, String textureName_) {
        // A single frame: a 1x1 sheet with zero frame lifetime.
        this(name_, width_, height_, textureName_, 1, 1, 1, 0.0f);
    }

    /**
     *
     * @param name_
     *            The name of this object.
     * @param width_
     *            The width of this object.
     * @param height_
     *            The height of this object.
     * @param textureName_
     *            The texture to use with this object or the default no texture
     *            texture
     * @param totalFrames
     *            The number of frames for the animation.
     * @param numberOfRows
     *            The number of rows for the animated texture.
     * @param numberOfCols
     *            The number of columns for the animated texture.
     * @param frameLifetime
     *            How long does each individual frame last in seconds.
     */
    public GameObject(final String name_, int width_, int height_, final String textureName_,
            int totalFrames, int numberOfRows, int numberOfCols, float frameLifetime) {
        // The body and animation data are set up even when the early returns below skip graphics.
        this.body = new PhysicsSystem.RigidBody(this);
        this.name = name_;
        this.animationData.totalFrames = totalFrames;
        this.animationData.numberOfColumns = numberOfCols;
        this.animationData.numberOfRows = numberOfRows;
        // The step is one cell of the sheet: 4 columns give 0.25. 0 columns gives infinity instead
        // of throwing.
        this.animationData.textureDeltaU = 1.0f / numberOfCols;
        this.animationData.textureDeltaV = 1.0f / numberOfRows;
        this.animationData.frameLifetime = frameLifetime;

        // If not valid arguments, do not add to the graphics system.
        if (name_ == null)
            return;
        // An empty texture name creates no mesh. A null one is not caught by this check and
        // continues.
        if ("".equals(textureName_))
            return;

        // Width and height are only set when a mesh will be made. Otherwise getWidth, getHeight
        // and isInViewport see 0.
        this.width = width_;
        this.height = height_;

        // Mesh creation is deferred to Graphics, so meshInstance and animationData.mesh stay null
        // until the action runs.
        Graphics.addAction(new Runnable() {
            @Override
            public void run() {
                meshInstance = Graphics.createMesh(width, height,
                        (animationData.currentTextureOffsetX), (animationData.currentTextureOffsetY),
                        (animationData.textureDeltaU), (animationData.textureDeltaV), textureName_,
                        name, GameObject.this);
                meshInstance.animationData = animationData;
                animationData.mesh = meshInstance.mesh;

                // These are the same objects, not copies, so the renderer sees later changes.
                // Setters must change them in place rather than replace them. That is why zOrder,
                // rotation and opacity are one-element arrays.
                meshInstance.position = position;
                meshInstance.modulationColor = modulationColor;
                meshInstance.opacity = opacity;
                meshInstance.scale = scale;
                meshInstance.rotation = rotation;
                meshInstance.zOrder = zOrder;

                // Re-sort so the new mesh takes its place by zOrder.
                Graphics.doSort();
            }
        }, this);
        // The animation is registered now, before the deferred mesh exists.
        Graphics.addAnimation(this.animationData);
    }

    /*************************************
     * Virtual Functions
     ******************************************/

    /**
     * Updates this game object each frame.
     */
    public void update(float dt) {

    }

    /**
     * Do any collision reactions specific to this game object.
     */
    public void collisionReaction() {

    }

    /**
     * Called at the end of destroy().
     */
    public void onDestroy() {

    }

    /*************************************
     * Public Functions
     ******************************************/

    /**
     * Destructor of the game object.
     */
    public final void destroy() {

        // Graphics removal is queued like creation, while physics removal below happens at once.
        // onDestroy therefore runs before the mesh is removed. The action has no owner, because
        // display skips the actions of dead owners and this object is dead by now.
        Graphics.addAction(new Runnable() {
            @Override
            public void run() {
                Graphics.removeAnimation(animationData);

                Graphics.removeMeshInstance(meshInstance);
                Graphics.removeCollisionMeshInstance(collisionMeshInstance);
            }
        }, null);

        PhysicsSystem.removeBody(this.body);
        // The collider is null if none was ever added.
        PhysicsSystem.removeCollider(this.collider);
        onDestroy();
    }

    /**
     * Gets the x position of the game object.
     *
     * @return float value of the objects position along the x-axis.
     */
    public float getPositionX() {
        return this.position.getX();
    }

    /**
     * Gets the y position of the game object.
     *
     * @return float value of the objects position along the y-axis.
     */
    public float getPositionY() {
        return this.position.getY();
    }

    /**
     * Sets the position of the game object.
     *
     * @param x
     *            new x position
     * @param y
     *            new y position
     */
    public void setPosition(float x, float y) {
        this.position.set(x, y);
    }

    /**
     * Sets the position of the game object.
     *
     * @param pos
     *            new position vector
     */
    public void setPosition(Vec2 pos) {
        // Components are copied so the caller's vector is never aliased. The position object
        // itself must stay the same, since the mesh and collider hold it.
        this.position.set(pos.getX(), pos.getY());
    }

    /**
     * Sets the x position of the game object.
     *
     * @param x
     *            new x position.
     */
    public void setPositionX(float x) {
        this.position.setX(x);
    }

    /**
     * Sets the y position of the game object.
     *
     * @param y
     *            new y position.
     */
    public void setPositionY(float y) {
        this.position.setY(y);
    }

    /**
     * Gets this object name.
     *
     * @return Object name.
     */
    public String getName() {
        return this.name;
    }

    /**
     * Sets the object's isDead flag to true such that object manager can remove
     * the object with zero sideeffects.
     */
    @Override
    public void kill() {
        // This only sets the flag; destroy is not called here.
        this.isDead = true;
    }

    /**
     * Checks to see if an object should be deleted.
     *
     * @return Dead flag.
     */
    @Override
    public boolean isDead() {
        return this.isDead;
    }

    /**
     * Gets the position of the object.
     *
     * @return Position of the object.
     */
    public Vec2 getPosition() {
        // This is the live vector shared with the mesh and collider. Writing to it moves the
        // object.
        return this.position;
    }

    /**
     * Sets the drawing order of this object. The smaller the number means the
     * further back it is drawn.
     *
     * @param order
     *            zOrder value
     */
    public void setZOrder(int order) {
        this.zOrder[0] = order;
        // Draw order is only re-sorted here. Writing zOrder[0] directly would not re-sort.
        Graphics.doSort();
    }

    /*************************************
     * Public Physics Functions
     ******************************************/

    /**
     * Sets the velocity of this object along the x and y axis.
     *
     * @param x
     *            Velocity along the x-axis.
     * @param y
     *            Velocity along the y-axis.
     */
    public final void setVelocity(float x, float y) {
        this.body.setVelocity(x, y);
    }

    /**
     * Sets the velocity of this object.
     *
     * @param newVelocity
     *            The new velocity.
     */
    public final void setVelocity(Vec2 newVelocity) {
        this.body.setVelocity(newVelocity);
    }

    /**
     * Adds a force to the game object. Note in this example game we are not
     * worried about rotational forces, but concerned with linear forces. Linear
     * forces can be added anywhere within the game object and will result in a
     * force continuously being used to calculate acceleration for the lifetime
     * of the force.
     *
     * @param directionAndMagnitude
     *            The direction and magnitude of the force.
     * @param lifetime
     *            How long the force lasts.
     */
    public final void addForce(Vec2 directionAndMagnitude, float lifetime) {
        this.body.addForce(directionAndMagnitude, lifetime);
    }

    /**
     * Adds a force to the game object.
     *
     * @param f
     *            The new force.
     */
    public final void addForce(Force f) {
        this.body.addForce(f);
    }

    /**
     * Sets all forces to zero.
     */
    public final void clearForces() {
        this.body.clearForces();
    }

    /**
     * Now that the collider has been created by the caller, it needs to now be
     * added to the system.
     *
     * @param collider
     */
    public final void addCollider(final Collider collider) {
        // Adding a collider always re-enables collisions, even after setCollisionEnabled(false).
        this.collisionEnabled = true;
        // If the object already has a collider, delete it
        if (this.collider != null) {
            // The old debug mesh is removed at once, unlike creation, which is deferred.
            Graphics.removeCollisionMeshInstance(this.collisionMeshInstance);
            PhysicsSystem.removeCollider(this.collider);
        }

        this.collider = collider;
        // Set myself as the owner of the collider
        this.collider.setOwner(this);
        // The collider shares the position vector, so it follows the object without copying.
        this.collider.setCenter(this.position);
        PhysicsSystem.addCollider(collider);
        Graphics.addAction(new Runnable() {
            @Override
            public void run() {
                // A mesh made by an earlier call's queued action is removed too.
                Graphics.removeCollisionMeshInstance(collisionMeshInstance);
                // 0 selects the circle collision mesh, 1 the rectangle one
                switch (collider.getType()) {
                case E_CIRCLE_COLLIDER:
                    // The mesh side is the diameter: a radius of 5 gives a 10 by 10 mesh.
                    collisionMeshInstance = Graphics.createCollisionMesh(
                            0
                            , collider.getRadius() * 2.0f
                            , collider.getRadius() * 2.0f);

                    collisionMeshInstance.position = position;
                    break;
                case E_RECTANGLE_COLLIDER:
                    collisionMeshInstance = Graphics.createCollisionMesh(1
                            , collider.getWidth(), collider.getHeight());
                    collisionMeshInstance.position = position;
                    break;
                // Other collider types get no debug mesh.
                default:
                }
            }
        }, this);
    }

    /**
     * This function is never to be manually called by the user - it is called
     * by the physics system when a collision occurs.
     *
     * @param collidedWith
     *            The pointer to the game object that we collided with.
     */
    public void collisionReaction(GameObject collidedWith) {
    }

    /**
     * Checks to see if this object can be collided with.
     *
     * @return Tn object can only be collided with if they have not disabled
     *         collisions.
     */
    public final boolean isCollisionEnabled() {
        return this.collisionEnabled;
    }

    /**
     * Sets the collision.
     *
     * @param enabled
     *            New collision state.
     */
    public final void setCollisionEnabled(boolean enabled) {
        // This only toggles the flag; the collider stays registered.
        this.collisionEnabled = enabled;
    }

    /**
     * Sets the mass of the object.
     *
     * @param mass
     *            The mass.
     */
    public final void setMass(float mass) {
        this.body.setMass(mass);
    }

    /**
     * Gets the mass of the object.
     *
     * @return The mass.
     */
    public final float getMass() {
        return this.body.getMass();
    }

    /**
     * Gets the number of force on object.
     *
     * @return The total number of force on the object.
     */
    public final int getNumberOfForceOnObject() {
        return this.body.getNumForces();
    }

    /**
     * Allows users of this object is RGBA color will be added to the object's
     * color.
     *
     * @param r
     *            The red value from zero to one
     * @param g
     *            The green value from zero to one
     * @param b
     *            The blue value from zero to one
     * @param a
     *            The alpha value from zero to one
     */
    public final void setModulationColor(float r, float g, float b, float a) {
        // The array is shared with the mesh, so the new color applies without further calls.
        this.modulationColor[0] = r;
        this.modulationColor[1] = g;
        this.modulationColor[2] = b;
        this.modulationColor[3] = a;
    }

    /**
     * Gets the collider.
     *
     * @return The collider.
     */
    public final Collider getCollider() {
        return this.collider;
    }

    /**
     * Sets the collision data of this object by adding a circle collider.
     *
     * @param radius
     *            Collider radius.
     */
    public final void setCollisionData(float radius) {
        // Every call replaces any existing collider.
        this.addCollider(Collider.newCircleCollider(radius));
    }

    /**
     *  Sets the collision data of this object.
     * @param halfWidth
     *      The half-width along the x-axis.
     * @param halfHeight
     *      The half-width along the y-axis.
     */
    public final void setCollisionData(float halfWidth, float halfHeight) {
        this.addCollider(Collider.newRectangleCollider( halfWidth, halfHeight));
    }

    /**
     * Sets this game object as a circle collider.
     * @param radius
     *      The collider radius.
     */
    public final void setCircleCollider(float radius)
    {
        this.addCollider(Collider.newCircleCollider(radius));
    }

    /**
     *
     * @param halfWidth
     *      The half-width along the x-axis.
     * @param halfHeight
     *      The half-width along the y-axis.
     */
    public final void setRectangleCollider(float halfWidth, float halfHeight)
    {
        this.addCollider(Collider.newRectangleCollider(halfWidth, halfHeight));
    }

    /**
     * Sets the scale of the game object.
     *
     * @param x
     *            New x
     * @param y
     *            New y
     */
    public final void setScale(float x, float y) {
        this.scale.set(x, y);
    }

    /**
     * Sets the scale of the game object.
     *
     * @param scale
     *            The new scale vector.
     */
    public final void setScale(Vec2 scale) {
        setScale(scale.getX(), scale.getY());
    }

    /**
     * Sets the x scale of the game object.
     *
     * @param x
     *            New x scale.
     */
    public final void setScaleX(float x) {
        this.scale.setX(x);
    }

    /**
     * Sets the y scale of the game object.
     *
     * @param y
     *            New y scale.
     */
    public final void setScaleY(float y) {
        this.scale.setY(y);
    }

    /**
     * Gets the rotation.
     *
     * @return The rotation.
     */
    public float getRotation() {
        return this.rotation[0];
    }

    /**
     * Sets the rotation of the object.
     *
     * @param rot
     *            New rotation.
     */
    public void setRotation(float rot) {
        this.rotation[0] = rot;
        // Java float % keeps the sign. 370 becomes 10, -370 becomes -10, and -30 stays -30, so the
        // result lies strictly between -360 and 360.
        this.rotation[0] %= 360.0f;
    }

    /**
     * Gets the width of the object.
     *
     * @return The width of the object.
     */
    public int getWidth() {
        return this.width;
    }

    /**
     * Gets the height of the object.
     *
     * @return The height of the object.
     */
    public int getHeight() {
        return this.height;
    }

    /**
     * Sets the opacity of the object.
     *
     * @param opacity
     *            If 0, the object is totally transparent If 1, the object is 0%
     *            transparent.
     */
    public void setOpacity(float opacity) {
        // There is no clamping; values outside zero to one are stored as they are.
        this.opacity[0] = opacity;
    }

    /**
     * Gets the opacity of this object.
     *
     * @return The opacity where If 0, the object is totally transparent If 1,
     *         the object is 0% transparent.
     */
    public float getOpacity() {
        return this.opacity[0];
    }

    /**
     * Checks to see if an object is in a viewport.
     *
     * @return False if the object lies entirely to the right of, to the left
     *         of, above or below the window bounds; otherwise true.
     */
    public boolean isInViewport() {
        // Integer division happens before widening, so a width of 5 gives 2.0, not 2.5.
        float halfObjectWidth = this.width / 2;
        float halfObjectHeight = this.height / 2;
        // Larger y is treated as up, so the bounds need top above bottom.
        Graphics.Bounds b = Graphics.getWindowBounds();
        // To the right of the window
        if (this.getPositionX() - halfObjectWidth > b.right)
            return false;

        // To the left of the window
        if (this.getPositionX() + halfObjectWidth < b.left)
            return false;

        // Above the window
        if (this.getPositionY() - halfObjectHeight > b.top)
            return false;

        // Below the window
        if (this.getPositionY() + halfObjectHeight < b.bottom)
            return false;

        // Touching or partly overlapping the window counts as visible.
        return true;
    }

    public void initialize() {

    }

    public void pause() {
        // This only sets the flag. Animation playback is controlled separately through
        // animationData.
        this.pause = true;
    }

    public void unpause() {
        this.pause = false;
    }

    /**
     * This is the live vector shared with the mesh. Changing it rescales the drawing.
     */
    public Vec2 getScale() {
        return this.scale;
    }
}
