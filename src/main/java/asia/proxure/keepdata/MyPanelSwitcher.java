/*
 * FrameLayout that shows one child panel at a time and slides to a neighbor with 400 ms horizontal
 * translate animations sized from the view width. onFinishInflate captures the children and hides
 * all but defaultIndex, and onSizeChanged builds the animations. Touches go through a
 * GestureDetector fed with a SwipeGestureListener. Every panel move sets the five static flick
 * flags to true. The PairCallback is notified once per call, with 2 for next or 3 for previous and
 * the resulting index.
 */
package asia.proxure.keepdata;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

public class MyPanelSwitcher extends FrameLayout{

	private GestureDetector gestureDetector;
	private int currentIndex;
	/**
	 * Read only in onFinishInflate, so it affects only switchers inflated after it is set.
	 */
	public static int defaultIndex = 0;
	private View[] panels;
	private TranslateAnimation slideInFromRight;
	private TranslateAnimation slideOutToLeft;
	private TranslateAnimation slideInFromLeft;
	private TranslateAnimation slideOutToRight;
	private int panelWidth;
	
	/**
	 * These static flags are shared by all instances; this class only ever sets them to true.
	 */
	private static boolean phoneBookFlick = false;
	private static boolean callFlick = false;
	private static boolean incomingFlick= false;
	private static boolean scheduleFlick= false;
	private static boolean logFlick= false;
	
	/**
	 * @return the phoneBookFlick
	 */
	public static boolean isPhoneBookFlick() {
		return phoneBookFlick;
	}

	/**
	 * @return the callFlick
	 */
	public static boolean isCallFlick() {
		return callFlick;
	}

	/**
	 * @return the incomingFlick
	 */
	public static boolean isIncomingFlick() {
		return incomingFlick;
	}
	
	/**
	 * @return the scheduleFlick
	 */
	public static boolean isScheduleFlick() {
		return scheduleFlick;
	}
	
	/**
	 * @return the logFlick
	 */
	public static boolean isLogFlick() {
		return logFlick;
	}

	/**
	 * @param callFlick the callFlick to set
	 */
	public static void setCallFlick(boolean callFlick) {
		MyPanelSwitcher.callFlick = callFlick;
	}

	/**
	 * @param incomingFlick the incomingFlick to set
	 */
	public static void setIncomingFlick(boolean incomingFlick) {
		MyPanelSwitcher.incomingFlick = incomingFlick;
	}

	/**
	 * @param logFlick the logFlick to set
	 */
	public static void setLogFlick(boolean logFlick) {
		MyPanelSwitcher.logFlick = logFlick;
	}

	/**
	 * @param phoneBookFlick the phoneBookFlick to set
	 */
	public static void setPhoneBookFlick(boolean phoneBookFlick) {
		MyPanelSwitcher.phoneBookFlick = phoneBookFlick;
	}

	/**
	 * @param scheduleFlick the scheduleFlick to set
	 */
	public static void setScheduleFlick(boolean scheduleFlick) {
		MyPanelSwitcher.scheduleFlick = scheduleFlick;
	}

	boolean flickEnabled = true;
	private PairCallback switchListener = null;

	public MyPanelSwitcher(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(context, new SwipeGestureListener(this));
	}

	void showNext() {
		showNextPanels(1);
	}

	/**
	 * Each step moves one panel and stops at the last index without error, and the listener fires
	 * even if nothing moved. Example: with 3 panels at index 1, showNextPanels(5) moves once to 2,
	 * and the listener gets (2, 2).
	 */
	void showNextPanels(int panels) {
		for (int i = 0; i < panels; i++) {
			if (currentIndex < this.panels.length - 1) {
				this.panels[currentIndex + 1].setVisibility(View.VISIBLE);
				this.panels[currentIndex + 1].startAnimation(slideInFromRight);
				this.panels[currentIndex].startAnimation(slideOutToLeft);
				this.panels[currentIndex].setVisibility(View.GONE);
				
				currentIndex++;		
				
				setPhoneBookFlick(true);
				setCallFlick(true);
				setIncomingFlick(true);
				setScheduleFlick(true);
				setLogFlick(true);
			}
		}		
		if (this.switchListener != null){
			// 2: 次のパネルへ移動
			this.switchListener.onPairChanged(2,this.currentIndex);
		}
	}

	void showPrevious() {
		showPreviousPanels(1);
	}

	/**
	 * Mirror of showNextPanels: steps stop at index 0, and the listener gets 3 with the final
	 * index.
	 */
	void showPreviousPanels(int panels) {
		for (int i = 0; i < panels; i++) {
			if (currentIndex > 0) {
				this.panels[currentIndex - 1].setVisibility(View.VISIBLE);
				this.panels[currentIndex - 1].startAnimation(slideInFromLeft);
				this.panels[currentIndex].startAnimation(slideOutToRight);
				this.panels[currentIndex].setVisibility(View.GONE);
				currentIndex--;
				
				setPhoneBookFlick(true);
				setCallFlick(true);
				setIncomingFlick(true);
				setScheduleFlick(true);
				setLogFlick(true);
			}
		}
		if (this.switchListener != null){
			// 3: 前のパネルへ移動
			this.switchListener.onPairChanged(3,this.currentIndex);
		}
	}

	/**
	 * Moves by the difference, e.g. from 2 to 0 calls showPreviousPanels(2). An equal index makes
	 * no move and notifies no listener. Out-of-range targets are clamped by the step loops.
	 */
	public void setCurrentIndex(int index) {
		if (this.currentIndex > index) {
			showPreviousPanels(this.currentIndex - index);
		} else if (this.currentIndex < index) {
			showNextPanels(index - this.currentIndex);
		}
	}

	public int getCurrentIndex() {
		return this.currentIndex;
	}

	@Override
	protected void onFinishInflate() {
		final int childCount = getChildCount();
		this.currentIndex = defaultIndex;
		this.panels = new View[childCount];
		for (int i = 0; i < childCount; i++) {
			this.panels[i] = getChildAt(i);
			if (i != this.currentIndex) {
				this.panels[i].setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Returning the detector's result takes the touch stream away from the child panels when it
	 * reports a handled gesture.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		this.panelWidth = w;
		this.slideInFromRight = new TranslateAnimation(this.panelWidth, 0, 0, 0);
		this.slideOutToLeft = new TranslateAnimation(0,  -this.panelWidth, 0, 0);
		this.slideInFromLeft = new TranslateAnimation(-this.panelWidth, 0, 0, 0);
		this.slideOutToRight = new TranslateAnimation(0,  this.panelWidth, 0, 0);
		
		this.slideInFromRight.setDuration(400);
		this.slideOutToLeft.setDuration(400);
		this.slideInFromLeft.setDuration(400);
		this.slideOutToRight.setDuration(400);
	}

	/**
	 * Returning true keeps the rest of the gesture coming to this view.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		gestureDetector.onTouchEvent(event);
		return true;
	}

	public void setEnableFlick(boolean value) {
		this.flickEnabled = value;
	}

	public void setOnPanelSwitchListener(PairCallback listener) {
		this.switchListener = listener;
	}

}
