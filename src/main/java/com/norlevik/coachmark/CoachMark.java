package com.norlevik.coachmark;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.RectF;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlevik.activity.R;
import com.norlevik.coachmark.view.CoachMarkView;
import com.norlevik.utils.TrackerUtil;

import java.util.List;

/**
 * Root of the coach-mark feature.
 * 
 * Display a list of {@link com.norlevik.coachmark.CoachMarkStep CoachMarkSteps} in the
 * given ViewGroup.
 */
public abstract class CoachMark {
	public static final int TYPE_RECTANGLE 			= 0;
	public static final int TYPE_ROUNDED_RECTANGLE 	= 1;
	public static final int TYPE_CIRCLE 			= 2;
	
	/**
	 * Index states: -1 before start, -2 after exit, and 0 to size-1 while running.
	 */
	private static final int INDEX_NOT_STARTED = -1;
	private static final int INDEX_FINISHED = -2;
	
	private static final int DURATION = 200;

	protected final boolean mIsCompleteFlow;
	private final ViewGroup mContentView;
	private final View mContainerView;
	private final CoachMarkView mOverlayView;
	private final View mHighlightView;
	private final TextView mDescriptionView;
	private final View mContinuarView;
	private final View mSairView;
	private List<CoachMarkStep> mSteps;
	private int mCurrentStepIndex = INDEX_NOT_STARTED;
	private CoachMarkLifeCycleListener mCoachMarkLifeCycleListener;
	private CoachMarkStep mPreviousStep = null;
	private CoachMarkStep mCurrentStep = null;
	
	/**
	 * Instantiates a new {@link CoachMark}.
	 * 
	 * @param contentView the ViewGroup where this CoachMark will be displayed.
	 * @param isCompleteFlow true if a complete flow is being displayed, false if only the new steps are being displayed.
	 */
	public CoachMark(ViewGroup contentView, boolean isCompleteFlow) {
		mContentView = contentView;
		mIsCompleteFlow = isCompleteFlow;
		mContainerView = LayoutInflater.from(mContentView.getContext()).
		        inflate(R.layout.include_coachmark, mContentView, false);
		// Kept invisible until the delayed start, so nothing shows during the delay.
		mContainerView.setVisibility(View.INVISIBLE);
		mContentView.addView(mContainerView);
		// Looked up through mContentView after the container is added, so these ids must not occur
		// elsewhere in that ViewGroup.
		mOverlayView = (CoachMarkView) mContentView.findViewById(R.id.coachmark_overlay);
		mHighlightView = mContentView.findViewById(R.id.coachmark_highlight);
		mDescriptionView = (TextView) mContentView.findViewById(R.id.coachmark_description);
		mContinuarView = mContentView.findViewById(R.id.coachmark_continuar);
		mSairView = mContentView.findViewById(R.id.coachmark_sair);
		mOverlayView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				proximo();
			}
		});
		mSairView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mCurrentStep != null && mCurrentStep.getAnalyticsJumpTag() != null) {
					TrackerUtil.registerAction(mContentView.getContext(), mCurrentStep.getAnalyticsJumpTag());
				}
				sair();
			}
		});
		mDescriptionView.setAlpha(0.0f);
	}
	
	/**
	 * 
	 * @return true if a complete flow is being displayed, false if only the new steps are being displayed.
	 */
	public boolean isCompleteFlow() {
		return mIsCompleteFlow;
	}
	
	/**
	 * Return the view where this CoachMark is displayed.
	 * @return the view passed in the constructor.
	 */
	protected ViewGroup getContentView() {
		return mContentView;
	}
	
	protected Context getContext() {
		return mContentView.getContext();
	}
	
	/**
	 * Displays the CoachMark in the given parent.
	 */
	public void iniciar() {
		iniciar(0);
	}
	
	/**
	 * Displays the CoachMark in the given parent after a delay. The start event will be
	 * dispatched to the listener after the delay.
	 * 
	 * @param afterDelayMillis time in milliseconds to wait before showing the CoachMark and
	 * calling onStarted() on the listener.
	 */
	public void iniciar(int afterDelayMillis) {
		// The Handler binds to the calling thread's Looper, so this must be called from a Looper
		// thread, normally the main one.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				iniciarAfterDelay();
			}
		}, afterDelayMillis);
	}
	
	/**
	 * Internal method called after iniciar is called and after the delay.
	 */
	private void iniciarAfterDelay() {
		// A second iniciar scheduled before the first one runs returns here.
		if (isRunning()) {
			return; //already running
		}
		
		// Steps are built once and reused on later starts.
		if (mSteps == null) {
			mSteps = buildCoachMarkSteps();
		}
		
		// An empty list, or a start after cancelar, finishes at once through sair. onStarted is
		// never called then, but onFinished is.
		if (mCurrentStepIndex == INDEX_FINISHED || mSteps.size() == 0) {
			sair();
		} else {
			mContainerView.setVisibility(View.VISIBLE);
			mCurrentStepIndex = 0;
			changeToUpdatedCurrentStepIndex();
			
			if (mCoachMarkLifeCycleListener != null) {
				mCoachMarkLifeCycleListener.onStarted(this);
			}
		}
	}
	
	/**
	 * Advances to the next CoachMarkStep, if there is one.
	 */
	public void proximo() {
		// Ignored before start and after finish. Stepping past the last step ends through sair and
		// notifies the listener.
		if (!isRunning()) return;
		mCurrentStepIndex++;
		if (mCurrentStepIndex >= mSteps.size()) {
			sair();
		} else {
			changeToUpdatedCurrentStepIndex();
		}
	}
	
	/**
	 * Returns to the previous CoachMarkStep, if there is one.
	 */
	public void anterior() {
		if (!isRunning()) return;
		// Going back from step 0 ends the coach mark.
		mCurrentStepIndex--;
		if (mCurrentStepIndex < 0) {
			sair();
		} else {
			changeToUpdatedCurrentStepIndex();
		}
	}
	
	/**
	 * Removes the CoachMark from the parent.
	 * Calls onFinished() on the CoachMarkLifeCycleListener.
	 */
	public void sair() {
		// cancelar runs first, so isRunning is already false when onFinished is called.
		cancelar();
		if (mCoachMarkLifeCycleListener != null) {
			mCoachMarkLifeCycleListener.onFinished(this);
		}
	}
	
	/**
	 * Removes the CoachMark from the parent without calling the CoachMarkLifeCycleListener.
	 */
	public void cancelar() {
		// The view is removed only once. Repeated sair calls still notify the listener each time.
		if (mCurrentStepIndex != INDEX_FINISHED) {
			mCurrentStepIndex = INDEX_FINISHED;
			mContentView.removeView(mContainerView);
		}
	}
	
	/**
	 * @return true if initiated but not canceled or dismissed, otherwise false.
	 */
	public boolean isRunning() {
		return (mCurrentStepIndex != INDEX_FINISHED && mCurrentStepIndex != INDEX_NOT_STARTED);
	}
	 /**
	 * @return true if not yet initiated, otherwise false.
	 */
	public boolean isPending() {
		return (mCurrentStepIndex == INDEX_NOT_STARTED);
	}
	
	/**
	 * Sets the lifecycle listener to receive events about this CoachMark.
	 * @param coachMarkLifeCycleListener
	 */
	public void setCoachMarkLifeCycleListener(CoachMarkLifeCycleListener coachMarkLifeCycleListener) {
		mCoachMarkLifeCycleListener = coachMarkLifeCycleListener;
	}
	
	private void changeToUpdatedCurrentStepIndex() {
		// The previous step is kept so the highlight animates from its bounds.
		mPreviousStep = mCurrentStep;
		mCurrentStep = mSteps.get(mCurrentStepIndex);
		
		if (mCurrentStep.getAnalyticsViewTag() != null) {
			TrackerUtil.registerPageCoachMark(mContentView.getContext(), mCurrentStep.getAnalyticsViewTag());
		}
		
		animateDescriptionFadeOut();
		animateHighlightBounds();
		animateDescriptionFadeIn();
		
		//Mostrar ou ocultar Sair:
		if (mCurrentStepIndex < mSteps.size() - 1) {
			mSairView.setVisibility(View.VISIBLE);
		} else {
			mSairView.setVisibility(View.INVISIBLE);
		}
		
		//Mostrar ou ocultar Continuar:
		if (mCurrentStepIndex == 0 && mSteps.size() > 1) {
			mContinuarView.setVisibility(View.VISIBLE);
		} else {
			mContinuarView.setVisibility(View.INVISIBLE);
		}
	}
	
	private void animateDescriptionFadeOut() {
		mDescriptionView.setVisibility(View.INVISIBLE);
		mDescriptionView.setAlpha(0.0f);
	}
	
	private void animateHighlightBounds() {
		final RectF currentRect = mCurrentStep.getHighlightRect();
		final float currentRadius = mCurrentStep.getRadius();
		final RectF previousRect;
		final float previousRadius;
		// The first step grows from a zero-size rect at its centre with radius 0. For example,
		// (100,200)-(300,260) starts as the point (200,230).
		if (mPreviousStep == null) {
			previousRect = new RectF();
			previousRect.left = previousRect.right = currentRect.left + currentRect.width() / 2;
			previousRect.top = previousRect.bottom = currentRect.top + currentRect.height() / 2;
			previousRadius = 0;
		} else {
			previousRect = mPreviousStep.getHighlightRect();
			previousRadius = mPreviousStep.getRadius();
		}
		ValueAnimator alphaAnimator = ValueAnimator.ofFloat(0, 1);
		alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator anim) {
				RectF rectUpdate = new RectF();
				float fractionAnim = anim.getAnimatedFraction();
				// Linear interpolation. At fraction 0.5, each edge is halfway between its old and
				// new value.
				rectUpdate.left = previousRect.left + (currentRect.left - previousRect.left) * fractionAnim;
				rectUpdate.top = previousRect.top + (currentRect.top - previousRect.top) * fractionAnim;
				rectUpdate.right = previousRect.right + (currentRect.right - previousRect.right) * fractionAnim;
				rectUpdate.bottom = previousRect.bottom + (currentRect.bottom - previousRect.bottom) * fractionAnim;
				float radiusUpdate = previousRadius + (currentRadius - previousRadius) * fractionAnim;
				
				mOverlayView.setRectF(rectUpdate);
				mOverlayView.setRadius(radiusUpdate);
			}
		});
        alphaAnimator.setDuration(DURATION);
        alphaAnimator.start();
	}
	
	private void animateDescriptionFadeIn() {
		// Waits DURATION (200 ms), the length of the highlight animation, before showing the text.
		mDescriptionView.postDelayed(new Runnable() {
			@Override
			public void run() {
				animateDescriptionFadeInAfterDelay();
			}
		}, DURATION);
	}
	
	private void animateDescriptionFadeInAfterDelay() {
		RelativeLayout.LayoutParams descriptionLayoutParams = mCurrentStep.getDescriptionLayoutParams();
		
		//Posiciona o highlight sobre a área destacada do passo atual
		int width = (int)(mCurrentStep.getHighlightRect().right - mCurrentStep.getHighlightRect().left);
		int height = (int)(mCurrentStep.getHighlightRect().bottom - mCurrentStep.getHighlightRect().top);
		int leftMargin = (int)mCurrentStep.getHighlightRect().left;
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height); 
		layoutParams.leftMargin = leftMargin;
		
		// The highlight is anchored to the top when the description has a BELOW rule, otherwise to
		// the bottom. With container height 1000 and rect bottom 260, bottomMargin is 740.
		if (hasRelativeToBelowRule(descriptionLayoutParams)) {
			int topMargin = (int)mCurrentStep.getHighlightRect().top;
			layoutParams.topMargin = topMargin;
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		} else {
			int bottomMargin = (int)(mContainerView.getHeight() - mCurrentStep.getHighlightRect().bottom);
			layoutParams.bottomMargin = bottomMargin;
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		}
		
		mHighlightView.setLayoutParams(layoutParams);
		
		mDescriptionView.setLayoutParams(descriptionLayoutParams);
		mDescriptionView.setText(mCurrentStep.getText());
		mDescriptionView.setVisibility(View.VISIBLE);
		mDescriptionView.animate().alpha(1.0f).setDuration(DURATION);
	}
	
	private boolean hasRelativeToBelowRule(RelativeLayout.LayoutParams layoutParams) {
		int rules[] = layoutParams.getRules();
		// getRules is indexed by verb. A nonzero entry means a BELOW anchor is set.
		return rules[RelativeLayout.BELOW] != 0;
	}
	
	public abstract List<CoachMarkStep> buildCoachMarkSteps();

	protected int getDimen(int dimenId) {
		// Returns whole pixels; getDimensionPixelOffset truncates the fraction.
		return getContext().getResources().getDimensionPixelOffset(dimenId);
	}

}
