package asia.proxure.keepdata;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES10;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.opengl.GLUtils;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import jp.co.nsw.appnow.R;

/**
 * Draws the cube menu of CubeGLView with OpenGL ES 1.0: one feature icon per face, the face in
 * front at full brightness and the tapped face tinted.
 */
class CubeRenderer implements GLSurfaceView.Renderer {
	/** Feature icons by tab index 1 to 6, the numbering of CubeGLView.openFeature. */
	private static final int[] FEATURE_ICONS = {0, R.drawable.calendar, R.drawable.phonebook,
			R.drawable.voice, R.drawable.album, R.drawable.textmemo, R.drawable.share};
	/** Tab index for each setting of PrefStore.getCubeTop (the order of SettingView's spinner). */
	private static final int[] MENU_TABS = {6, 4, 5, 3, 1, 2};
	/** Texture side in pixels; a power of two, as OpenGL ES 1.0 needs. */
	private static final int TEXTURE_SIZE = 256;

	/** Faces in drawing order 0 to 5: front, left, right, back, top, bottom (4 vertices each). */
	private static final float[] VERTICES = {
		-1, -1,  1,   1, -1,  1,  -1,  1,  1,   1,  1,  1,
		-1, -1, -1,  -1, -1,  1,  -1,  1, -1,  -1,  1,  1,
		 1, -1,  1,   1, -1, -1,   1,  1,  1,   1,  1, -1,
		 1, -1, -1,  -1, -1, -1,   1,  1, -1,  -1,  1, -1,
		-1,  1,  1,   1,  1,  1,  -1,  1, -1,   1,  1, -1,
		-1, -1, -1,   1, -1, -1,  -1, -1,  1,   1, -1,  1,
	};

	private final CubeGLView view;
	/**
	 * Stored here. In this class, only the constructor uses it, to find the first tabIndex.
	 */
	private final int layout;
	private final FloatBuffer vertexBuffer;
	private final FloatBuffer texCoordBuffer;

	/** Rotation of the cube, changed by CubeGLView.rotateCube and CubeRotationTask. */
	final float[] modelMatrix = new float[16];
	/** Turn still being animated by CubeRotationTask, drawn on top of modelMatrix (degrees). */
	float angleX = 0.0f;
	float angleY = 0.0f;

	/** Tab index of the face in front; that face is drawn at full brightness. */
	private int tabIndex;
	/** Drawing index of the tapped face, or -1. */
	private int selected = -1;
	/** Tab index shown by each drawing index. */
	private final int[] faceTabs = new int[6];
	/**
	 * Bitmaps and texture names are indexed by drawing index 0 to 5, like faceTabs.
	 */
	private final Bitmap[] bitmaps = new Bitmap[6];
	/**
	 * Filled by uploadTextures on the GL thread.
	 */
	private final int[] textureIds = new int[6];
	/** True while the bitmaps wait to be uploaded as textures on the GL thread. */
	private boolean texturesPending = false;

	CubeRenderer(CubeGLView view, int layout) {
		this.view = view;
		this.layout = layout;
		this.tabIndex = mapMenuToTexture(layout);
		resetModelMatrix();

		// A direct buffer in native order, as glVertexPointer needs. 72 floats at 4 bytes give 288
		// bytes.
		ByteBuffer vbb = ByteBuffer.allocateDirect(VERTICES.length * 4);
		vbb.order(ByteOrder.nativeOrder());
		vertexBuffer = vbb.asFloatBuffer();
		vertexBuffer.put(VERTICES);
		// Rewound because put advanced the position, and GL reads from the current position.
		vertexBuffer.position(0);

		// 2 coordinates for each of 4 vertices gives 8 per face, 48 in all.
		float[] texCoords = new float[6 * 8];
		for (int face = 0; face < 6; face++) {
			// The bottom vertices get t = 1. The bitmap's top row is uploaded at t = 0, so it
			// lands on the top edge and the icon stands upright.
			float[] quad = {0, 1, 1, 1, 0, 0, 1, 0};
			System.arraycopy(quad, 0, texCoords, face * 8, 8);
		}
		ByteBuffer tbb = ByteBuffer.allocateDirect(texCoords.length * 4);
		tbb.order(ByteOrder.nativeOrder());
		texCoordBuffer = tbb.asFloatBuffer();
		texCoordBuffer.put(texCoords);
		texCoordBuffer.position(0);
	}

	/**
	 * Maps the cube-top setting (0 share, 1 album, 2 memo, 3 audio, 4 calendar, 5 phonebook) to
	 * its tab index.
	 */
	int mapMenuToTexture(int menu) {
		// A setting outside 0 to 5 throws ArrayIndexOutOfBoundsException.
		return MENU_TABS[menu];
	}

	void setTabIndex(int tabIndex) {
		this.tabIndex = tabIndex;
	}

	/**
	 * Read by the GL thread in onDrawFrame; -1 highlights no face.
	 */
	void setSelected(int selected) {
		this.selected = selected;
	}

	/**
	 * Synchronized because onDrawFrame tests and clears the flag on the GL thread.
	 */
	synchronized void setTexturesPending(boolean pending) {
		this.texturesPending = pending;
	}

	synchronized void resetModelMatrix() {
		Matrix.setIdentityM(modelMatrix, 0);
	}

	/**
	 * Clears the pending flag too, so the GL thread never uploads a recycled bitmap. The null
	 * slots make the next surface decode the icons again.
	 */
	synchronized void recycleBitmaps() {
		for (int i = 0; i < bitmaps.length; i++) {
			if (bitmaps[i] != null) {
				bitmaps[i].recycle();
				bitmaps[i] = null;
			}
		}
		texturesPending = false;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		GLES10.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
		GLES10.glEnable(GLES10.GL_DEPTH_TEST);
		// Culling keeps only faces wound counterclockwise on screen, as set by glFrontFace in
		// onDrawFrame. The vertex order of each face decides which side shows.
		GLES10.glEnable(GLES10.GL_CULL_FACE);
		GLES10.glEnable(GLES10.GL_TEXTURE_2D);
		GLES10.glShadeModel(GLES10.GL_SMOOTH);

		// Each face shows the feature that CubeGLView opens for it, with the configured top
		// feature on face 1.
		synchronized (this) {
			// Faces are numbered 1 to 6 as in CubeGLView. mapFaceIndex turns that number into the
			// drawing index 0 to 5.
			for (int face = 1; face <= 6; face++) {
				int index = view.mapFaceIndex(face);
				faceTabs[index] = view.nextFace(face);
				// Bitmaps kept from an earlier surface are reused. Only missing ones are decoded.
				if (bitmaps[index] == null) {
					Bitmap icon = BitmapFactory.decodeResource(view.getResources(), FEATURE_ICONS[faceTabs[index]]);
					// Scaled to 256 × 256, because OpenGL ES 1.0 textures need power-of-two sides.
					bitmaps[index] = Bitmap.createScaledBitmap(icon, TEXTURE_SIZE, TEXTURE_SIZE, true);
					// createScaledBitmap can return the source itself when no scaling is needed,
					// and that one must not be recycled.
					if (bitmaps[index] != icon) {
						icon.recycle();
					}
				}
			}
			// A new surface has a new context, so the textures are uploaded again.
			texturesPending = true;
		}
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		GLES10.glViewport(0, 0, width, height);
		GLES10.glMatrixMode(GLES10.GL_PROJECTION);
		GLES10.glLoadIdentity();
		// Math.max keeps a height of 0 from dividing by zero. The cube, drawn 6 units away, lies
		// between the near plane at 1 and the far plane at 20.
		GLU.gluPerspective(gl, 45.0f, (float) width / (float) Math.max(height, 1), 1.0f, 20.0f);
		GLES10.glMatrixMode(GLES10.GL_MODELVIEW);
		GLES10.glLoadIdentity();
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		// Uploaded on the GL thread, where the context is current. The flag is cleared under the
		// same lock that recycleBitmaps takes.
		synchronized (this) {
			if (texturesPending) {
				uploadTextures();
				texturesPending = false;
			}
		}
		GLES10.glClear(GLES10.GL_COLOR_BUFFER_BIT | GLES10.GL_DEPTH_BUFFER_BIT);
		GLES10.glMatrixMode(GLES10.GL_MODELVIEW);
		GLES10.glLoadIdentity();
		GLES10.glTranslatef(0.0f, 0.0f, -6.0f);
		// Vertices are turned by modelMatrix first, then about Y, then about X. CubeRotationTask
		// folds the turn into the matrix in the same order, so the last animated frame and the
		// stored matrix match.
		synchronized (this) {
			GLES10.glRotatef(angleX, 1.0f, 0.0f, 0.0f);
			GLES10.glRotatef(angleY, 0.0f, 1.0f, 0.0f);
			GLES10.glMultMatrixf(modelMatrix, 0);
		}

		GLES10.glFrontFace(GLES10.GL_CCW);
		GLES10.glEnableClientState(GLES10.GL_VERTEX_ARRAY);
		GLES10.glEnableClientState(GLES10.GL_TEXTURE_COORD_ARRAY);
		GLES10.glVertexPointer(3, GLES10.GL_FLOAT, 0, vertexBuffer);
		GLES10.glTexCoordPointer(2, GLES10.GL_FLOAT, 0, texCoordBuffer);
		// Each face is a strip of 4 vertices starting at face * 4.
		for (int face = 0; face < 6; face++) {
			// The tapped face's tint wins over the full brightness of the front face.
			if (face == selected) {
				GLES10.glColor4f(1.0f, 0.8f, 0.4f, 1.0f);
			} else if (faceTabs[face] == tabIndex) {
				GLES10.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
			} else {
				GLES10.glColor4f(0.7f, 0.7f, 0.7f, 1.0f);
			}
			GLES10.glBindTexture(GLES10.GL_TEXTURE_2D, textureIds[face]);
			GLES10.glDrawArrays(GLES10.GL_TRIANGLE_STRIP, face * 4, 4);
		}
		GLES10.glDisableClientState(GLES10.GL_TEXTURE_COORD_ARRAY);
		GLES10.glDisableClientState(GLES10.GL_VERTEX_ARRAY);
	}

	private void uploadTextures() {
		// Six new names on every upload, one per drawing index.
		GLES10.glGenTextures(6, textureIds, 0);
		for (int face = 0; face < 6; face++) {
			GLES10.glBindTexture(GLES10.GL_TEXTURE_2D, textureIds[face]);
			GLES10.glTexParameterf(GLES10.GL_TEXTURE_2D, GLES10.GL_TEXTURE_MIN_FILTER, GLES10.GL_LINEAR);
			GLES10.glTexParameterf(GLES10.GL_TEXTURE_2D, GLES10.GL_TEXTURE_MAG_FILTER, GLES10.GL_LINEAR);
			// MODULATE multiplies each texel by the glColor4f of its face, which gives the tint
			// and the dimming.
			GLES10.glTexEnvf(GLES10.GL_TEXTURE_ENV, GLES10.GL_TEXTURE_ENV_MODE, GLES10.GL_MODULATE);
			// A face without a bitmap gets a texture name but no image.
			if (bitmaps[face] != null) {
				GLUtils.texImage2D(GLES10.GL_TEXTURE_2D, 0, bitmaps[face], 0);
			}
		}
	}
}
