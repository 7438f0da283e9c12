/*
 * Shows a menu cube through OpenGL and turns touch and trackball input into rotation and feature
 * launches. Drags rotate the renderer's model matrix about an axis perpendicular to the drag. The
 * face toward the viewer is then found by inverting that matrix, and its tab index is highlighted.
 * A short tap or a trackball release marks that face selected, starts a rotation task and opens
 * the matching screen. The top-face layout read from preferences decides which menu sits on face
 * 1, through the swap in nextFace.
 */
package asia.proxure.keepdata;

import android.content.Context;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.view.MotionEvent;

import asia.proxure.keepdata.calendar.CalendarView;
import asia.proxure.keepdata.memo.BinderListActivity;
import asia.proxure.keepdata.phone.PhonebookActivity;
import asia.proxure.keepdata.util.AlbumMode;
import asia.proxure.keepdata.util.CarrierSettings;
import asia.proxure.keepdata.util.PrefStore;

class CubeGLView extends GLSurfaceView {
	private Context context;
	CubeRenderer renderer;
	public float rotationX = 0.0f;
	public float rotationY = 0.0f;
	public float downX = 0.0f;
	public float downY = 0.0f;
	private float lastX;
	private float lastY;
	/**
	 * Trackball events report relative movement, so it is scaled by 36 before the sensitivity
	 * factors apply.
	 */
	private final float trackballScale = 36.0f;
	/**
	 * Horizontal movement counts 0.8 and vertical movement 0.5, so vertical drags turn the cube
	 * less per pixel.
	 */
	private final float touchSensitivityX = 0.8f;
	private final float touchSensitivityY = 0.5f;
	
	/**
	 * Top-face layout setting, read once in the constructor; the renderer maps it to a texture
	 * number.
	 */
	private int layout = 0;

	public CubeGLView(Context context) {
		super(context);
		this.context = context;
		
  		PrefStore settings = new PrefStore(this.context);
  		layout = settings.getCubeTop();
  		this.renderer = new CubeRenderer(this, this.layout);
		setRenderer(this.renderer);
		// Continuous rendering redraws every frame, so model matrix changes made by the input
		// handlers appear without a render request.
		setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
	}
	
	/**
	 * イベント種別からタブ位置（ステートインデックス）へ変換
	 */
	int nextFace(int event) {
		// The table is indexed by face number minus one, and event is a face number 1 to 6 from
		// findDominantFace.
		int[] tabStates = new int[]{6, 3, 1, 2, 5, 4};
		// The entry equal to the top layout's texture is swapped into slot 0, so face 1 maps to
		// it. Example: with top 2 the table becomes {2, 3, 1, 6, 5, 4}, so face 1 gives 2 and face
		// 4 gives 6. If no entry matches, the table stays as written.
		int top = this.renderer.mapMenuToTexture(this.layout);
		for (int i=0; i<tabStates.length; i++) {
			if (top == tabStates[i]) {
				int tmp = tabStates[i];
				tabStates[i] = tabStates[0];
				tabStates[0] = tmp;
				break;
			}
		}
		// An event outside 1 to 6 throws ArrayIndexOutOfBoundsException, which the input handlers
		// catch.
		return tabStates[event-1];
	}
	/**
	 * タッチされた面をキューブのモデルマトリックスを逆変換することにより求める。
	 */
	private int findDominantFace(float[] model) {
		float[] inverse = new float[16]; 
		// The inverse carries the view direction (0, 0, 1) from eye space into the cube's own
		// axes.
		Matrix.invertM(inverse, 0, model, 0);
		// The w component is 0, so only the rotation part of the matrix acts on this vector and
		// translation does not.
		float[] lightPos = new float[]{0.0f, 0.0f, 1.0f, 0.0f};
		float[] lights = new float[4];
		Matrix.multiplyMV(lights, 0, inverse, 0, lightPos, 0);
		// Comparing squares picks the axis with the largest absolute component, which belongs to
		// the face most nearly turned to the viewer. Example: (0.1, -0.9, 0.3) gives y as largest
		// and negative, so face 5. Ties fall through to the z branch and give 1 or 2.
		float x = lights[0] * lights[0];
		float y = lights[1] * lights[1];
		float z = lights[2] * lights[2];
		if (x > y && x > z)
			return (lights[0] < 0)? 3 : 4;
		else if (y > x && y > z)
			return (lights[1] < 0)? 5 : 6;
		else 
			return (lights[2] < 0)? 2 : 1;
	}
	/**
	 * タッチの方向からキューブの各面に作用するトルク変換
	 * @param dx タッチした座標のＸ軸変化
	 * @param dy タッチした座標のＹ軸変化
	 * @param model キューブの各面に作用する軸
	 */
	private void rotateCube(float dx, float dy, float[] model) {
		float degree = 1.0f;
		float[] inverse = new float[16]; 
		Matrix.invertM(inverse, 0, model, 0);
		// With the arguments in this order, cos and sin give (dy/r, dx/r): an axis in the screen
		// plane perpendicular to the drag once screen y, which grows downward, is flipped.
		// Example: dragging right (dx 10, dy 0) gives the axis (0, 1), a vertical axis.
		double radian = Math.atan2(dx, dy);
		float[] touch = new float[] {(float) Math.cos(radian), (float) Math.sin(radian), 0.0f, 0.0f};
		float[] axis = new float[] {0.0f, 0.0f, 0.0f, 0.0f};
		// The inverse brings that screen-space axis into model space, so the rotation applied to
		// the model turns the cube about the axis as seen on screen.
		Matrix.multiplyMV(axis, 0, inverse, 0, touch, 0);
		// The angle in degrees is the drag length truncated to int, so moves shorter than 1 unit
		// turn nothing. Example: dx 3 and dy 4 turn the cube 5 degrees.
		Matrix.rotateM(model, 0, (int)(degree * Math.sqrt(dx*dx + dy*dy)), axis[0], axis[1], axis[2]);
	}
	
	private void openFeature(int event) {
 		PrefStore settings = new PrefStore(this.context);
		// Events 1 to 6 open the calendar, phonebook, recorder album, picture album, memo or
		// binder, and shared folders.
		switch (event) {
		case 1:
			// A function whose flag is on is blocked unless a carrier change is pending. The limit
			// message shows only when sendAllowed is set; otherwise the tap does nothing.
			if (!CarrierSettings.hasPendingChange() && DialogHelper.isFlagOn(settings.getFuncCalendar())) {
				if (CarrierSettings.sendAllowed) DialogHelper.showLimitMessage(this.context);
				break;
			}
			// Only the calendar and the phonebook also require a network connection.
			if (!DialogHelper.isNetworkConnected(this.context)) {
				DialogHelper.showNetworkError(this.context);
				break;
			}
			Intent calendar = new Intent(this.context, CalendarView.class);
			this.context.startActivity(calendar);
			break;
		case 2:
			if (!CarrierSettings.hasPendingChange() && DialogHelper.isFlagOn(settings.getFuncPBookAndGroup())) {
				if (CarrierSettings.sendAllowed) DialogHelper.showLimitMessage(this.context);
				break;
			}
			if (!DialogHelper.isNetworkConnected(this.context)) {
				DialogHelper.showNetworkError(this.context);
				break;
			}
			Intent phonebook = new Intent(this.context, PhonebookActivity.class);
			phonebook.putExtra("OPEN_MODE", 0);
			MyPanelSwitcher.defaultIndex = 2;
			this.context.startActivity(phonebook);
			break;
		case 3:
			if (!CarrierSettings.hasPendingChange() && DialogHelper.isFlagOn(settings.getFuncRecord())) {
				if (CarrierSettings.sendAllowed) DialogHelper.showLimitMessage(this.context);
				break;
			}
			Intent recorder = new Intent(this.context, AlbumPictureFolderView.class);
			recorder.putExtra("OPEN_MODE", 0);
			recorder.putExtra("MODE_TYPE", AlbumMode.RECORD);
			this.context.startActivity(recorder);
			break;
		case 4:
			if (!CarrierSettings.hasPendingChange() && DialogHelper.isFlagOn(settings.getFuncAlbum())) {
				if (CarrierSettings.sendAllowed) DialogHelper.showLimitMessage(this.context);
				break;
			}
			Intent picture = new Intent(this.context, AlbumPictureFolderView.class);
			picture.putExtra("OPEN_MODE", 0);
			picture.putExtra("MODE_TYPE", AlbumMode.ALBUM);
			this.context.startActivity(picture);
			break;
		case 5:
			// The memo entry is blocked only when both the memo flag and the binder flag are on.
			if (!CarrierSettings.hasPendingChange() && DialogHelper.isFlagOn(settings.getFuncMemo()) && DialogHelper.isFlagOn(settings.getFuncBinder())) {
				if (CarrierSettings.sendAllowed) DialogHelper.showLimitMessage(this.context);
				break;
			}
			// When parseFlag reads the binder flag as off, the binder list opens. Otherwise the
			// folder view opens in binder mode.
			if (!settings.parseFlag(settings.getFuncBinder())) {
				Intent memo = new Intent(this.context, BinderListActivity.class);
				memo.putExtra("OPEN_MODE", 0);
				memo.putExtra("MODE_TYPE", AlbumMode.BINDER);
				this.context.startActivity(memo);
			} else {
				Intent binder = new Intent(this.context, AlbumPictureFolderView.class);
				binder.putExtra("OPEN_MODE", 0);
				binder.putExtra("MODE_TYPE", AlbumMode.BINDER);
				this.context.startActivity(binder);
			}
			break;
		case 6:
			if (!CarrierSettings.hasPendingChange() && DialogHelper.isFlagOn(settings.getFuncShare())) {
				if (CarrierSettings.sendAllowed) DialogHelper.showLimitMessage(this.context);
				break;
			}
			Intent share = new Intent(this.context, ShareFolderView.class);
			share.putExtra("OPEN_MODE", 0);
			this.context.startActivity(share);
			break;
		}
	}
	
	// 面番号から選択表示用のインデックスへ変換
	int mapFaceIndex(int direction) {
		// Maps a face number to a selection index: 2→3, 3→1, 4→2, 5→5, 6→4. Face 1 reads slot 0,
		// which is never set, and gives 0.
		int[] axis = new int[6];
		axis[1] = 3;
		axis[2] = 1;
		axis[3] = 2;
		axis[4] = 5;
		axis[5] = 4;
		int result = axis[direction - 1]; 
		return result;
	}
	
	public void pauseRendering() {
		super.onPause();
		this.renderer.setTexturesPending(false);
	}
	public void releaseRenderer() {
		this.renderer.recycleBitmaps();
		this.renderer = null;
	}
	public void resetRotation() {
		this.rotationX = 0.0f;
		this.rotationY = 0.0f;
		this.downX = 0.0f;
		this.downY = 0.0f;
		this.lastX = 0.0f;
		this.lastY = 0.0f;
		renderer.angleX = 0.0f;
		renderer.angleY = 0.0f;
		// The highlight goes back to the configured top face, matching the unrotated model matrix
		// restored on the next line.
		this.renderer.setTabIndex(this.renderer.mapMenuToTexture(this.layout));
		this.renderer.resetModelMatrix();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public boolean onTouchEvent(android.view.MotionEvent event) {
		try {
			float x = event.getX();
			float y = event.getY();
			// Deltas are measured from the previous event's point, held in lastX and lastY, and
			// scaled per axis.
			float dx = (x - lastX) * touchSensitivityX;
			float dy = (y - lastY) * touchSensitivityY;
			switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				// Each move rotates the cube and then highlights the tab of the face now in front.
				rotateCube(dx, dy, renderer.modelMatrix);
				int neighbor = this.nextFace(findDominantFace(renderer.modelMatrix));
				renderer.setTabIndex(neighbor);
				break;
			case MotionEvent.ACTION_UP:
				// The duration covers the time from ACTION_DOWN to this release.
				long time = event.getEventTime() - event.getDownTime();
				float baseX = x - downX;
				float baseY = y - downY;
				// A tap is under 270 ms with movement under 15 px on both axes,
				// measured from the down point.
				if (time < 270 && ((baseX < 15 && baseX > -15) && (baseY < 15 && baseY > -15))) {
					// The front face is found once and used both for the selection highlight and
					// for the feature number.
					int from = this.findDominantFace(renderer.modelMatrix);
					int index = this.nextFace(from);
					renderer.setSelected(mapFaceIndex(from));
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					CubeRotationTask task = new CubeRotationTask(this);
					task.start();
					openFeature(index);
				}
				break;
			case MotionEvent.ACTION_DOWN:
				// The down point is recorded so the tap test can measure movement from it.
				downX = x;
				downY = y;
				break;
			}
			// This is stored after every action, including down, so the first move after a touch
			// measures from the down point.
			lastX = x;
			lastY = y;
			rotationX = renderer.angleX;
			rotationY = renderer.angleY;
		} catch (Exception e) {
		}
		// Returning true for every action keeps the rest of the gesture coming to this view.
		return true;
	}
	
	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		try {
			// Trackball coordinates are already movements, so they are scaled directly instead of
			// having lastX and lastY subtracted.
			float x = event.getX() * trackballScale;
			float y = event.getY() * trackballScale;
			float dx = x * touchSensitivityX;
			float dy = y * touchSensitivityY;
			switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				rotateCube(dx, dy, renderer.modelMatrix);
				int neighbor = this.nextFace(findDominantFace(renderer.modelMatrix));
				renderer.setTabIndex(neighbor);
				break;
			case MotionEvent.ACTION_UP:
				// A trackball release always selects, with none of the time or distance test that
				// touch taps use.
				int from = this.findDominantFace(renderer.modelMatrix);
				int index = this.nextFace(from);
				renderer.setSelected(mapFaceIndex(from));
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				CubeRotationTask task = new CubeRotationTask(this);
				task.start();
				openFeature(index);
				break;
			}
			lastX = x;
			lastY = y;
			rotationX = renderer.angleX;
			rotationY = renderer.angleY;
		} catch (Exception e) {
		}
		return true;
	}
}
