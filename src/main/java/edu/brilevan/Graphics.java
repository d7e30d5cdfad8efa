package edu.brilevan;

import static javax.media.opengl.GL.*;

import com.jogamp.opengl.math.FloatUtil;
import com.jogamp.opengl.util.FPSAnimator;
import com.jogamp.opengl.util.texture.Texture;
import com.jogamp.opengl.util.texture.awt.AWTTextureIO;

import edu.brilevan.math.Vec2;

import java.awt.Cursor;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;
import javax.media.opengl.GL3;
import javax.media.opengl.GLAutoDrawable;
import javax.media.opengl.GLCapabilities;
import javax.media.opengl.GLEventListener;
import javax.media.opengl.GLProfile;
import javax.media.opengl.awt.GLCanvas;
import javax.swing.JFrame;

/**
 * Graphics
 *
 *	Class used to handle all graphics logic. Main canvas is initialized here,
 * meshes are created here, etc.
 */
public class Graphics {

	// created when the graphics window is initialized,
	// this is the opengl canvas (jogl renders in the canvas, can embed into other gui apps)
	private static GLCanvas canvas;

	/**
	 * Color
	 * opengl color class
	 */
	 public static class Color {
		 public  float r,g,b,a;
		 public Color(float r, float g, float b, float a) {
			this.r = r;
			this.g = g;
			this.b = b;
			this.a = a;
		 }
		 public float[] toArray() {
			 return new float[] {r,g,b,a};
		 }
	 }

	// projection matrix
	private static float projectionMatrix[] = new float[16];

	private static Camera camera = new Camera();

	// all textures so far
	private static HashMap<String, Integer> textures = new HashMap<String,Integer>();

	//set true if you want to render collision data
	private static boolean drawCollisionData = false;

	// collision data color, default to red
	private static Color collisionDataColor = new Color(1.0f,0.0f,0.0f,1.0f);

	// simple shader that is used to draw sprites on gpu
	// currently set up to support a blended color and opacity
	private static GLProgram spriteShader;

	// solid color shader that is used to draw collision data
	private static GLProgram collisionShader;

	// width and height of window
	private static int width,height;

	//boolean that tracks if we need to sort sprite draw order
	private static boolean sortSprites = false;

	// setter for sprite sort
	public static void doSort() {
		// The sort is applied in the next display call.
		sortSprites = true;
	}

	/**
	 * MeshInstance
	 * rendered instance of a particular mesh
	 */
	public static class MeshInstance {
		public Mesh mesh;

		// position of object
		public Vec2 position = new Vec2();

		// modulation color applied to sprite
		public float modulationColor[] = new float[] { 0,0,0,0};

		// name of mesh
		public String name;

		// animation data
		public GameObject.AnimationStruct animationData;

		// scale of object
		public Vec2 scale = new Vec2(1,1);

		// opacity of object
		public float opacity[] = new float[] {1.0f};

		// rotation of object (degrees)
		public float rotation[] = new float[] {0};

		// sprite draw order
		public int zOrder[] = new int[] {0};

		// owner of mesh instance
		public Killable owner;

		// construct mesh instance
		public MeshInstance(Mesh mesh, String name,Killable owner) {
			this.mesh = mesh;
			this.name = name;
			this.owner = owner;
		}

		// for renderer
		public void draw(GL3 gl) {
			// if no texture assigned, don't render anything
			if ( mesh.texture == -1 ) {
				return;
			}

			// Meshes are shared between instances with the same name, size and texture. Each
			// instance therefore re-uploads its own animation frame into the shared vertex buffer
			// right before its draw call.
			if ( animationData != null ) {
				mesh.updateTextureCoords(animationData.currentTextureOffsetX,
						animationData.currentTextureOffsetY, animationData.textureDeltaU, animationData.textureDeltaV);
			}

			// rotation is kept in degrees and converted here. For example, 90 becomes about
			// 1.5708.
			mesh.draw(gl, position,scale,(float)Math.toRadians(rotation[0]),modulationColor,opacity[0]);
		}

	}

	/**
	 * Mesh
	 * textured quad (or raw vertex data) on the gpu
	 */
	public static class Mesh {
		// vertex data
		int vao; // vertex attribute array
		int vbo; // vertex buffer object
		int ibo; // index buffer object (not needed for collision data)
		int texture; // texture for animation
		int program; // shader program
		int width,height;
		String name;
		String textureName;

		// matrices used for compositing mesh pipeline
		float[] translation = new float[16];
		float[] rotation = new float[16];
		float[] scale = new float[16];
		float[] temp = new float[16];

		// texture modulation color handle
		int modHandle;

		//texture opacity handle
		int opacityHandle;

		// default vertex count for a quad
		int vertexCount = 6;

		// matrix world view projection (view projection is shared between every mesh (just copy it))
		int wvpHandle;

		// true if drawn with the index buffer
		boolean elements = true;

		public Mesh( int width, int height,
				float offsetX, float offsetY, float deltaU, float deltaV,
				int program,String texture, GL3 gl, String name) {
			this.width = width;
			this.height = height;
			this.name = name;
			this.textureName = texture;
			IntBuffer buffer = IntBuffer.allocate(1);

			// create vertex array
			gl.glGenVertexArrays ( 1, buffer );
			vao = buffer.get(0);
			gl.glBindVertexArray(vao);

			// create vertex buffer
			gl.glGenBuffers(1,buffer);
			vbo = buffer.get(0);
			gl.glBindBuffer(GL_ARRAY_BUFFER,vbo);

			float hw = width/2.0f;
			float hh = height/2.0f;

			// Five floats per vertex: x, y, z, then u, v. The quad is centred on the origin, so a
			// 64-wide sprite spans x -32..32.
			float [] positions = {

				// position data
				// texture data
				// top left first
				-hw, hh,0,offsetX,offsetY,
				-hw, -hh,0,offsetX,offsetY + deltaV,
				hw, -hh,0,offsetX + deltaU,offsetY + deltaV,

				// top right
				hw, hh,0,offsetX + deltaU,offsetY
			};
			// Two triangles: 0-1-2 (top left, bottom left, bottom right) and 2-3-0 (bottom right,
			// top right, top left).
			int indexes[] = {0,1,2,2,3,0};

			IntBuffer indexData = IntBuffer.allocate(indexes.length);
			indexData.put(indexes);
			indexData.rewind();

			// send vertex data to gpu
			FloatBuffer vertexData = FloatBuffer.allocate(positions.length);
			vertexData.put(positions);

			// reset buffer read/write position (for jogl)
			vertexData.rewind();

			//send vertex data to opengl (per vertex: 3 floats position, 2 floats texture coordinate)
			gl.glBufferData(GL_ARRAY_BUFFER,(Float.SIZE/8) * positions.length,vertexData,GL_DYNAMIC_DRAW);

			// bind position data (3 per vertex,starting at offset 0)
			gl.glEnableVertexAttribArray(0);
			// The stride is 5 floats * 4 bytes = 20 bytes. Positions start at byte 0.
			gl.glVertexAttribPointer(0,3,GL_FLOAT,false,(Float.SIZE/8)*5,0);

			// bind texture coordinates (2 per vertex, starting at offset 3)
			gl.glEnableVertexAttribArray(1);
			// Texture coordinates start after the three position floats, at byte 12.
			gl.glVertexAttribPointer(1,2,GL_FLOAT,false,(Float.SIZE/8)*5,(Float.SIZE/8)*3);

			// create index buffer
			gl.glGenBuffers(1,buffer);
			ibo = buffer.get(0);
			gl.glBindBuffer(GL_ELEMENT_ARRAY_BUFFER,ibo);
			// 6 indices * 4 bytes = 24 bytes. These are read as GL_UNSIGNED_INT in draw.
			gl.glBufferData(GL_ELEMENT_ARRAY_BUFFER,(Integer.SIZE/8) * indexes.length,indexData,GL_STATIC_DRAW);

			// unbind vao
			gl.glBindVertexArray(0);

			// unbind buffer
			gl.glBindBuffer(GL_ARRAY_BUFFER,0);
			// The element buffer is unbound only after the VAO is unbound. Unbinding it while the
			// VAO is bound would remove it from the VAO, and glDrawElements would then have no
			// indices.
			gl.glBindBuffer(GL_ELEMENT_ARRAY_BUFFER,0);

			this.program = program;
			this.texture = Graphics.createTexture(texture);

			// cache modulation color handle
			modHandle =  gl.glGetUniformLocation(program,"modulationColor");
			opacityHandle = gl.glGetUniformLocation(program,"opacity");
			wvpHandle = gl.glGetUniformLocation(program,"wvp");
		}

		// builds a mesh from raw vertex data (x, y, u, v per vertex)
		public Mesh(float positions[],String texture, int program, GL3 gl) {
			// drawn without an index buffer
			elements = false;
			// Four floats per vertex (x, y, u, v), so 24 floats give 6 vertices. Any floats left
			// over after a multiple of four are not drawn.
			vertexCount = positions.length /4;
			this.texture = Graphics.createTexture(texture);
			IntBuffer buffer = IntBuffer.allocate(1);

			// create vertex array
			gl.glGenVertexArrays ( 1, buffer );
			vao = buffer.get(0);
			gl.glBindVertexArray(vao);

			// create vertex buffer
			gl.glGenBuffers(1,buffer);
			vbo = buffer.get(0);
			gl.glBindBuffer(GL_ARRAY_BUFFER,vbo);

			// send vertex data to gpu
			FloatBuffer vertexData = FloatBuffer.allocate(positions.length);
			vertexData.put(positions);

			// reset buffer read/write position (for jogl)
			vertexData.rewind();

			//send vertex data to opengl (per vertex: 2 floats position, 2 floats texture coordinate)
			gl.glBufferData(GL_ARRAY_BUFFER,(Float.SIZE/8) * positions.length,vertexData,GL_DYNAMIC_DRAW);

			// bind position data (2 per vertex,starting at offset 0)
			gl.glEnableVertexAttribArray(0);
			// Stride is 4 floats = 16 bytes, and uv starts at byte 8. The shader reads aPos as
			// vec4, and GL fills the missing z and w with 0 and 1.
			gl.glVertexAttribPointer(0,2,GL_FLOAT,false,(Float.SIZE/8)*4,0);

			// bind texture coordinates (2 per vertex, starting at offset 2)
			gl.glEnableVertexAttribArray(1);
			gl.glVertexAttribPointer(1,2,GL_FLOAT,false,(Float.SIZE/8)*4,(Float.SIZE/8)*2);

			// unbind vao
			gl.glBindVertexArray(0);

			// unbind buffer
			gl.glBindBuffer(GL_ARRAY_BUFFER,0);

			this.program = program;

			// cache modulation color handle
			modHandle =  gl.glGetUniformLocation(program,"modulationColor");
			opacityHandle = gl.glGetUniformLocation(program,"opacity");
			wvpHandle = gl.glGetUniformLocation(program,"wvp");

		}

		// render to gpu
		public void draw(GL3 gl,Vec2 position, Vec2 scale,float rotationAngle,float [] modulationColor,float opacity) {
			gl.glUseProgram(program);
			gl.glBindVertexArray(vao);

			FloatUtil.makeTranslation(translation,false,position.getX(),position.getY(),0);
			// Rotation is about the z axis only, in radians.
			FloatUtil.makeRotationEuler(rotation,0,0,0,rotationAngle);
			FloatUtil.makeScale(this.scale,false,scale.getX(),scale.getY(),1);

			// The product is P * V * T * R * S, and a vertex is transformed right to left: scaled,
			// then rotated about its own centre, then moved, then offset by the camera, then
			// projected. Changing the order would, for example, rotate the sprite around the world
			// origin instead of its centre.
			System.arraycopy(Graphics.projectionMatrix, 0, temp, 0, translation.length);
			FloatUtil.multMatrix(temp, Graphics.camera.getMatrix());
			FloatUtil.multMatrix(temp, translation);
			FloatUtil.multMatrix(temp, rotation);
			FloatUtil.multMatrix(temp, this.scale);
			gl.glUniformMatrix4fv(wvpHandle, 1, false, temp, 0);

			gl.glUniform4fv(modHandle,1,modulationColor,0);

			gl.glUniform1f(opacityHandle,opacity);

			gl.glBindTexture(GL_TEXTURE_2D, texture);
			if ( elements ) {
				gl.glDrawElements(GL_TRIANGLES,vertexCount,GL_UNSIGNED_INT,0);
			}
			else {
				gl.glDrawArrays(GL_TRIANGLES,0,vertexCount);
			}

			// unbind vertex array
			gl.glBindVertexArray(0);
			gl.glUseProgram(0);
		}

		public void updateTextureCoords(float offsetX, float offsetY, float deltaU,
				float deltaV) {
			GL3 gl = canvas.getGL().getGL3();
			float hw = width/2.0f;
			float hh = height/2.0f;

			float [] positions = {

				// position data
				// texture data
				// top left first
				-hw, hh,0,offsetX,offsetY,
				-hw, -hh,0,offsetX,offsetY + deltaV,
				hw, -hh,0,offsetX + deltaU,offsetY + deltaV,

				// top right
				hw, hh,0,offsetX + deltaU,offsetY
			};

			// send vertex data to gpu
			FloatBuffer vertexData = FloatBuffer.allocate(positions.length);
			vertexData.put(positions);
			vertexData.rewind();
			gl.glBindBuffer(GL_ARRAY_BUFFER, vbo);
			// Overwrites all 20 floats (80 bytes). This is the same size glBufferData allocated in
			// the constructor, so the layout must stay five floats per vertex.
			gl.glBufferSubData(GL_ARRAY_BUFFER, 0, (Float.SIZE/8) * positions.length, vertexData);
			gl.glBindBuffer(GL_ARRAY_BUFFER, 0);
		}
	}

	/**
	 * CollisionMesh
	 * vhull opengl data for collision mesh
	 */
	public static class CollisionMesh {
		// vertex data
		int vao; // vertex attribute array
		int vbo; // vertex buffer object
		int ibo; // index buffer object (not needed for collision data)
		int texture; // texture for animation
		int program; // shader program

		// matrices used for compositing mesh pipeline
		float[] translation = new float[16];
		float[] rotation = new float[16];
		float[] scale = new float[16];
		float[] temp = new float[16];

		// texture modulation color handle
		int modHandle;

		//texture opacity handle
		int opacityHandle;

		// default vertex count for quad
		int vertexCount = 6;

		// matrix world view projection (view projection is shared between every mesh (just copy it))
		int wvpHandle;

		public CollisionMesh(List<Vec2> pointData, int program,GL3 gl) {

			vertexCount = pointData.size();
			IntBuffer buffer = IntBuffer.allocate(1);
			// create vertex array
			gl.glGenVertexArrays ( 1, buffer );
			vao = buffer.get(0);
			gl.glBindVertexArray(vao);

			// create vertex buffer
			gl.glGenBuffers(1,buffer);
			vbo = buffer.get(0);
			gl.glBindBuffer(GL_ARRAY_BUFFER,vbo);

			float [] positions = new float[pointData.size() * 2];
			int index = 0;
			for (int i =0 ;i < pointData.size();i++ ) {
				positions[index] = pointData.get(i).getX();
				positions[index + 1] = pointData.get(i).getY();
				index += 2;
			}

			// send vertex data to gpu
			FloatBuffer vertexData = FloatBuffer.allocate(positions.length);
			vertexData.put(positions);

			// reset buffer read/write position (for jogl)
			vertexData.rewind();

			//send vertex data to opengl (2 floats position per vertex)
			gl.glBufferData(GL_ARRAY_BUFFER,(Float.SIZE/8) * positions.length,vertexData,GL_DYNAMIC_DRAW);

			// bind position data (2 per vertex,starting at offset 0)
			gl.glEnableVertexAttribArray(0);
			// A stride of 0 tells GL the two-float positions are tightly packed.
			gl.glVertexAttribPointer(0,2,GL_FLOAT,false,(Float.SIZE/8)*0,0);

			// unbind vao
			gl.glBindVertexArray(0);

			// unbind buffer
			gl.glBindBuffer(GL_ARRAY_BUFFER,0);

			this.program = program;

			// cache modulation color handle
			modHandle =  gl.glGetUniformLocation(program,"modulationColor");
			opacityHandle = gl.glGetUniformLocation(program,"opacity");
			wvpHandle = gl.glGetUniformLocation(program,"wvp");

		}

		// render to gpu
		public void draw(GL3 gl,Vec2 position, Vec2 scale,float rotationAngle,float [] modulationColor,float opacity) {
			gl.glUseProgram(program);
			gl.glBindVertexArray(vao);

			FloatUtil.makeTranslation(translation,false,position.getX(),position.getY(),0);
			// Collision outlines are never rotated.
			FloatUtil.makeRotationEuler(rotation,0,0,0,0);
			FloatUtil.makeScale(this.scale,false,scale.getX(),scale.getY(),1);

			System.arraycopy(Graphics.projectionMatrix, 0, temp, 0, translation.length);
			FloatUtil.multMatrix(temp, Graphics.camera.getMatrix());
			FloatUtil.multMatrix(temp, translation);
			FloatUtil.multMatrix(temp, rotation);
			FloatUtil.multMatrix(temp, this.scale);
			gl.glUniformMatrix4fv(wvpHandle, 1, false, temp, 0);

			gl.glUniform4fv(modHandle,1,modulationColor,0);

			gl.glUniform1f(opacityHandle,opacity);

			// The points are joined in order as a closed outline, so the last point connects back
			// to the first.
			gl.glDrawArrays(GL_LINE_LOOP,0,vertexCount);

			// unbind vertex array
			gl.glBindVertexArray(0);
			gl.glUseProgram(0);
		}

	}
	/**
	 * CollisionMeshInstance
	 * instance of collision mesh
	 */
	public static class CollisionMeshInstance {

		// position of object
		public Vec2 position = new Vec2();
		// scale of object
		public Vec2 scale = new Vec2();
		public int type = 0;
		CollisionMesh mesh;

		public void draw(GL3 gl) {
			// The color is read at draw time, so setCollisionDataColor takes effect on the next
			// frame.
			float [] color = Graphics.collisionDataColor.toArray();
			mesh.draw(gl,position,scale,0,color,1.0f);
		}
	}
	// stores all meshes currently on gpu
	static ArrayList<Mesh> meshes = new ArrayList<Graphics.Mesh>();

	//stores all current mesh instances that gpu needs to draw
	static ArrayList<MeshInstance> meshInstances = new ArrayList<Graphics.MeshInstance>();

	// stores all current collision mesh instances that gpu needs to draw
	static ArrayList<CollisionMeshInstance> collisionMeshInstances = new ArrayList<Graphics.CollisionMeshInstance>();

	public static CollisionMeshInstance createCollisionMesh(int meshType, float scaleX, float scaleY) {

		// The animator thread iterates this list in display, so changes take the same lock.
		synchronized ( collisionMeshInstances ) {
			CollisionMeshInstance instance = new CollisionMeshInstance();
			// meshType 0 selects the circle; any other value selects the rectangle. Both are built
			// in init, after the GL context exists.
			instance.mesh = meshType == 0 ? circle : rectangle;
			instance.scale.set(scaleX,scaleY);
			collisionMeshInstances.add(instance);
			return instance;
		}
	}

	public static void removeCollisionMeshInstance(CollisionMeshInstance instance) {
		synchronized ( collisionMeshInstances ) {
			collisionMeshInstances.remove(instance);
		}
	}

	// checks whether a mesh with this name and size still has to be loaded
	public static boolean needToLoadMesh(String meshName, int width, int height) {
		// Only name and size are compared here. Texture is ignored, unlike the reuse check in
		// createMesh.
		for ( Mesh m : meshes ) {
			if ( m.name.equals(meshName) ) {
				if ( m.width == width && m.height == height  ) {
					return false;
				}
			}
		}
		return true;
	}

	public static MeshInstance createMesh(int width, int height,
			float offsetX, float offsetY, float deltaU, float deltaV,
			String texture, String meshName, Killable owner) {

		// reuse mesh data that is already loaded
		for ( Mesh m : meshes ) {
			// A match needs the same name, size and texture. The offsets and deltas are not
			// compared, so a reused mesh keeps the texture coordinates it was first built with
			// until an animation rewrites them.
			if ( m.name.equals(meshName) ) {
				if ( m.width == width && m.height == height && texture.equals(m.textureName) ) {
					MeshInstance instance = new MeshInstance(m, meshName, owner);
					meshInstances.add(instance);
					return instance;
				}
			}
		}

		// load new mesh data
		Mesh m = new Mesh(width,height,offsetX,offsetY,deltaU,deltaV,spriteShader.program,texture,canvas.getGL().getGL3(),meshName);
		meshes.add(m);
		MeshInstance instance = new MeshInstance(m, meshName, owner);
		meshInstances.add(instance);
		doSort();
		return instance;
	}

	public static int createTexture(String filePath) {
		// check for empty texture
		if ( filePath == null || "".equals(filePath) || "none".equals(filePath) ) {
			return -1;
		}
		BufferedImage image = null;
		try {
			image = ImageIO.read(new File(filePath));
		} catch (IOException e) {
			System.out.println("Error could not find: " + filePath);
			return -1;
		}

		Texture texture = AWTTextureIO.newTexture(canvas.getGLProfile(), image, false);
		// Textures are keyed by file path. Loading the same path again creates a new texture and
		// replaces the entry.
		textures.put(filePath, texture.getTextureObject());
		return texture.getTextureObject();
	}


	// holds all active animations (for updating data on gpu)
	static ArrayList<GameObject.AnimationStruct> animations = new ArrayList<GameObject.AnimationStruct>();

	/**
	 * GraphicsAction
	 *   tie actions to owner (if object dies before processed, then ignore)
	 */
	public static class GraphicsAction {
		Killable owner;
		Runnable action;
		public GraphicsAction(Runnable action, Killable owner) {
			this.owner = owner;
			this.action = action;
		}
	}

	// pending actions to run on the render thread
	static ArrayList<GraphicsAction> actions = new ArrayList<GraphicsAction>();
	/**
	 * display holds the actions lock while it runs and clears the queue. New actions wait and are
	 * picked up on the next frame.
	 */
	public static synchronized void addAction(Runnable action, Killable owner) {
		synchronized ( actions ) {
			actions.add( new GraphicsAction(action,owner));
		}
	}

	public static void setCameraPosition(float posX, float posY) {
		camera.setPosition(posX,posY);
	}

	public static void setCameraPosition(Vec2 newPosition) {
		camera.setPosition(newPosition.getX(), newPosition.getY());
	}

	public static Vec2 getCameraPosition() {
		return camera.getPosition();
	}
	/**
	 * initialize
	 *
	 * @param window frame the canvas is added to
	 */
	public static void initialize(JFrame window, int width,int height, int frameRate) {

		// create profile
		GLProfile profile = GLProfile.get(GLProfile.GL3);
		GLProfile.initSingleton();

		// create canvas capabilities
		GLCapabilities caps = new GLCapabilities (profile);

		// create canvas
		canvas = new GLCanvas(caps);

		canvas.addGLEventListener(new GLEventListener() {

			final String vertexSource = "#version 330 \n" +
					" layout(location = 0) in vec4 aPos;" +
					" layout(location = 1) in vec2 texCoord;" +
					" out vec2 vtexCoord;" +
					" uniform mat4 wvp;" +
					" void main()" +
					" {" +
						"vtexCoord = texCoord; " +
						" gl_Position =  wvp * aPos; " +
					"}";

			// Tint blend: color = texel * (1 - m.a) + m.a * m. For example, a white texel with
			// modulationColor (1,0,0,0.5) gives (1,0.5,0.5). The resulting alpha is replaced by
			// opacity times the texel alpha. An all-zero modulationColor leaves the texel
			// unchanged.
			final String fragmentSource = "#version 330 \n" +
					" out vec4 oColor; " +
					" in vec2 vtexCoord;" +
					" uniform sampler2D tex;" +
					" uniform vec4 modulationColor;" +
					" uniform float opacity; " +
					" void main()" +
					" { " +
						"vec4 color = texture(tex,vtexCoord);" +
						" float alpha = color.a;" +
						" color *= (1.0 - modulationColor.a);" +
						" color += modulationColor.a * modulationColor;" +
						" color.a = opacity * alpha;" +
						" oColor = color;" +
					"}";

			final String simpleTransVertexSource = "#version 330 \n" +
					" layout(location = 0) in vec4 aPos;" +
					" layout(location = 1) in vec2 texCoord;" +
					" uniform mat4 wvp;" +
					" void main()" +
					" {" +
						" gl_Position =  wvp * aPos; " +
					"}";

			final String simpleColorSource = "#version 330 \n" +
					" out vec4 oColor; " +
					" uniform vec4 modulationColor;" +
					" uniform float opacity; " +
					" void main()" +
					" { " +
						"oColor = modulationColor;" +
					"}";



			// frame timing, display is called by the animator every frame
			long previous = System.nanoTime();
			double elapsed = 0.0;
			int frames = 0;

			public void display(GLAutoDrawable drawable) {
				GL3 gl = drawable.getGL().getGL3();
				gl.glClear(GL_COLOR_BUFFER_BIT);
				long time =  System.nanoTime();
				// Nanoseconds to seconds. For example, 16,666,667 ns becomes about 0.0167 s.
				double dt = (time - previous) / 1000000000.0;
				elapsed += dt;
				frames++;
				previous = time;
				if ( elapsed >= 1.0 ) {
					 elapsed = 0.;
					frames = 0;
				}

				// execute any pending actions from simulation (may include allocating textures)
				synchronized ( actions ) {
					for ( GraphicsAction graphicsAction: actions ) {
						// A null owner means the action always runs, as setBackgroundColor relies
						// on.
						if ( graphicsAction.owner != null && graphicsAction.owner.isDead()  ) {
							// ignore this action
						}
						else {
							graphicsAction.action.run();
						}
					}
					// Actions are cleared after the pass, so each queued action runs at most once.
					actions.clear();
				}
				synchronized ( meshInstances ) {
					if ( sortSprites ) {
						// Ascending zOrder: lower values are drawn first and higher values are
						// blended on top. The sort is stable, so equal zOrder keeps insertion
						// order.
						Collections.sort(meshInstances, new Comparator<MeshInstance>(){
							@Override
							public int compare(MeshInstance m1, MeshInstance m2) {
								return m1.zOrder[0] - m2.zOrder[0];
							}
						});
					}
				}
				// update animations
				synchronized ( animations ) {
					for ( GameObject.AnimationStruct s : animations ) {
						 // Animations advance before drawing, so this frame shows the updated
						 // texture frame.
						 s.update((float)dt);
					}
				}
				// render each mesh instance, removing those whose owner is dead
				synchronized ( meshInstances ) {
					Iterator<MeshInstance> iter = meshInstances.iterator();
					while (iter.hasNext()  ) {
						MeshInstance m = iter.next();

						// Mesh instances need a non-null owner, since isDead is called on it. Dead
						// owners' instances are removed through the iterator, which allows removal
						// during the loop.
						if ( !m.owner.isDead() ) {
							m.draw(gl);
						}
						else {
							iter.remove();
						}

					}
				}
				// Collision outlines are drawn after the sprites so they appear on top.
				if ( drawCollisionData ) {
					synchronized ( collisionMeshInstances ) {
						for ( CollisionMeshInstance cmesh : collisionMeshInstances ) {
							cmesh.draw(gl);
						}
					}
				}
			}

			public void dispose(GLAutoDrawable drawable) {
			}
			public void init(GLAutoDrawable drawable) {
				GL3 gl3 = drawable.getGL().getGL3();

				// The source alpha comes from the fragment shader, so opacity and texture alpha
				// both fade the sprite.
				gl3.glBlendFunc(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA);
				gl3.glEnable(GL_BLEND);

				// create shaders
				spriteShader = new GLProgram(gl3,vertexSource,fragmentSource);

				collisionShader = new GLProgram(gl3,simpleTransVertexSource,simpleColorSource);

				// init our debug meshes
				circle = new CollisionMesh(createCircle(0.5f, 10.0f),collisionShader.program,gl3);
				// Half extents of 0.5 make a 1x1 square, which is sized by the instance scale.
				rectangle = new CollisionMesh(createRectangle(0.5f,0.5f),collisionShader.program,gl3);

			}

			// handle window reshaping
			public void reshape(GLAutoDrawable drawable, int x, int y, int width,
					int height) {
					// The ortho projection is centred on the origin, so one world unit is one
					// pixel. An 800x600 window spans x -400..400 and y -300..300. Integer division
					// drops the odd pixel: a width of 801 still spans -400..400.
					projectionMatrix = FloatUtil.makeOrtho(projectionMatrix,0,false,-width/2,width/2,-height/2,height/2,0,100);
					Graphics.width = width;
					Graphics.height = height;

			}
		});

		// animator is on a thread, so this will automatically render every 1/framerate seconds
		FPSAnimator animator = new FPSAnimator(canvas,frameRate );
		animator.start();

		window.getContentPane().add(canvas);
	}

	static CollisionMesh circle;
	public static ArrayList<Vec2> createCircle(float radius, float deltaAngle) {
		ArrayList<Vec2> points = new ArrayList<Vec2>();
		Vec2 startPoint = new Vec2();
		Vec2 endPoint = new Vec2();
		// Degrees to radians. Every step adds both the start and end point of its segment.
		deltaAngle *= ((float)Math.PI)/ 180.0f;
		float twoPI = (float)Math.PI * 2.0f;
		float angle = 0.0f;
		float nextAngle = deltaAngle;
		while ( angle < twoPI ) {
			startPoint.setX((float)Math.cos(angle) * radius);
			startPoint.setY((float)Math.sin(angle) * radius);
			endPoint.setX((float)Math.cos(nextAngle) * radius);
			endPoint.setY((float)Math.sin(nextAngle) * radius);
			points.add(new Vec2(startPoint));
			points.add(new Vec2(endPoint));
			angle += deltaAngle;
			nextAngle += deltaAngle;
		}
		return points;
	}

	static CollisionMesh rectangle;
	public static ArrayList<Vec2> createRectangle(float halfWidth, float halfHeight) {
		ArrayList<Vec2> points = new ArrayList<Vec2>();

		// right top
		points.add(new Vec2(halfWidth,halfHeight));
		// left top
		points.add(new Vec2(-halfWidth,halfHeight));
		// left bottom
		points.add(new Vec2(-halfWidth,-halfHeight));
		// right bottom
		points.add(new Vec2(halfWidth,-halfHeight));
		return points;
	}
	public static GLCanvas getCanvas() {
		return canvas;
	}

	public static void addAnimation(GameObject.AnimationStruct animationData) {
		synchronized ( animations ) {
			animations.add(animationData);
		}
	}

	public static void removeAnimation(GameObject.AnimationStruct animationData) {
		synchronized ( animations ) {
			animations.remove(animationData);
		}
	}

	public static void removeMeshInstance(MeshInstance meshInstance) {
		synchronized ( meshInstances ) {
			meshInstances.remove(meshInstance);
		}
	}

	public static void setBackgroundColor(final float r, final float g,final float b) {
		addAction(new Runnable() {
			public void run() {
				// glClearColor needs the context current, so it is queued to run inside display.
				canvas.getGL().getGL3().glClearColor(r, g,b, 1.0f);
			}
		},null);
	}

	public static void setCollisionDataColor(float r, float g, float b) {
		// Alpha is left unchanged.
		Graphics.collisionDataColor.r = r;
		Graphics.collisionDataColor.g = g;
		Graphics.collisionDataColor.b = b;
	}

	public static void setDrawCollisionData(boolean drawCollisionData) {
		Graphics.drawCollisionData = drawCollisionData;
	}

	public static int getWindowHeight() {
		return height;
	}
	public static int getWindowWidth() {
		return width;
	}
	public static MeshInstance createMesh(float positions[],String texture, String meshName,  Killable owner) {
		Mesh m = new Mesh(positions,texture,spriteShader.program,canvas.getGL().getGL3());
		MeshInstance instance = new MeshInstance(m, meshName, owner);

		meshInstances.add(instance);
		return instance;
	}

	public static class Bounds {
		int top;
		int bottom;
		int left;
		int right;
	}

	public static Bounds getWindowBounds() {
		Bounds b = new Bounds();
		// The window rectangle around the camera. For example, camera (100,50) in an 800x600
		// window gives top 350, bottom -250, left -300, right 500.
		b.top = (int)(camera.getPosition().getY() + (height / 2));
		b.bottom = (int)(camera.getPosition().getY() - (height / 2));
		b.left = (int)(camera.getPosition().getX() - (width / 2));
		b.right = (int)(camera.getPosition().getX() + (width / 2));
		return b;
	}

	public static void hideMouseCursor() {
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		// A fully transparent 1x1 image gives an invisible cursor.
		Image image = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB); // Transparent 1 x 1 pixel cursor image.
		Cursor noCursor = toolkit.createCustomCursor(image, new Point(0, 0), "none");

		// Set the blank cursor to the canvas.
		getCanvas().setCursor(noCursor);
	}

	/**
	 * Emptying meshes means later createMesh calls build new meshes instead of reusing old ones.
	 * The old meshes' buffers and textures are freed on the render thread once nothing draws them.
	 */
	public static void clear() {
		final ArrayList<Mesh> old = new ArrayList<Mesh>(meshes);
		meshes.clear();
		synchronized ( collisionMeshInstances ) {
			collisionMeshInstances.clear();
		}
		synchronized ( meshInstances ) {
			meshInstances.clear();
		}
		addAction(new Runnable() {
			public void run() {
				GL3 gl = canvas.getGL().getGL3();
				for ( Mesh m : old ) {
					gl.glDeleteVertexArrays(1, new int[] {m.vao}, 0);
					gl.glDeleteBuffers(2, new int[] {m.vbo, m.ibo}, 0);
					gl.glDeleteTextures(1, new int[] {m.texture}, 0);
				}
			}
		},null);
	}

}
