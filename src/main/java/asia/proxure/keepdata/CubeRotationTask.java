package asia.proxure.keepdata;

import android.opengl.Matrix;

/**
 * Started by CubeGLView when a face is tapped: turns the cube until the tapped face looks
 * straight at the viewer, then keeps that turn in the model matrix and clears the highlight.
 */
class CubeRotationTask extends Thread {
	/** The turn is drawn in 10 steps of 20 ms. */
	private static final int STEPS = 10;
	private static final long STEP_MILLIS = 20L;

	final CubeGLView view;

	CubeRotationTask(CubeGLView view) {
		this.view = view;
	}

	@Override
	public void run() {
		CubeRenderer renderer = view.renderer;
		// Copied under the lock so that the whole computation uses one consistent matrix without
		// holding the lock.
		float[] model = new float[16];
		synchronized (renderer) {
			System.arraycopy(renderer.modelMatrix, 0, model, 0, 16);
		}

		// The model axis closest to the viewing direction is the normal of the face in front, as
		// in CubeGLView.findDominantFace.
		float[] inverse = new float[16];
		Matrix.invertM(inverse, 0, model, 0);
		float[] eye = new float[4];
		// (0, 0, 1, 0) points toward the viewer. With w = 0 only the rotation applies.
		Matrix.multiplyMV(eye, 0, inverse, 0, new float[]{0.0f, 0.0f, 1.0f, 0.0f}, 0);
		// The largest component picks the axis; a tie keeps the lower axis.
		int axis = 0;
		for (int i = 1; i < 3; i++) {
			if (Math.abs(eye[i]) > Math.abs(eye[axis])) {
				axis = i;
			}
		}
		float[] normal = new float[4];
		// For example, eye (0.2, -0.9, 0.3) picks axis 1 and gives normal (0, -1, 0, 0).
		normal[axis] = (eye[axis] < 0) ? -1.0f : 1.0f;
		float[] facing = new float[4];
		Matrix.multiplyMV(facing, 0, model, 0, normal, 0);

		// A turn about Y clears the sideways part of the normal, then a turn about X the vertical
		// part, so the normal ends on the viewing axis.
		float targetY = (float) Math.toDegrees(Math.atan2(-facing[0], facing[2]));
		float targetX = (float) Math.toDegrees(Math.atan2(facing[1],
				Math.sqrt(facing[0] * facing[0] + facing[2] * facing[2])));
		for (int step = 1; step <= STEPS; step++) {
			// Each step draws one tenth more of the turn: 10 steps of 20 ms, about 200 ms in all.
			renderer.angleX = targetX * step / STEPS;
			renderer.angleY = targetY * step / STEPS;
			try {
				Thread.sleep(STEP_MILLIS);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		float[] turnX = new float[16];
		float[] turnY = new float[16];
		float[] turn = new float[16];
		Matrix.setRotateM(turnX, 0, targetX, 1.0f, 0.0f, 0.0f);
		Matrix.setRotateM(turnY, 0, targetY, 0.0f, 1.0f, 0.0f);
		// turnX · turnY applies Y first, then X, as onDrawFrame does.
		Matrix.multiplyMM(turn, 0, turnX, 0, turnY, 0);
		synchronized (renderer) {
			// The turn is folded in and the angles are zeroed under one lock, so no frame draws
			// the turn twice.
			Matrix.multiplyMM(model, 0, turn, 0, renderer.modelMatrix, 0);
			System.arraycopy(model, 0, renderer.modelMatrix, 0, 16);
			renderer.angleX = 0.0f;
			renderer.angleY = 0.0f;
		}
		renderer.setSelected(-1);
	}
}
