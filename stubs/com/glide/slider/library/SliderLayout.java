// Stand-in for the image slider library's SliderLayout: shows its slides one at a time, moving on
// every setDuration ms.
package com.glide.slider.library;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.glide.slider.library.Animations.DescriptionAnimation;
import com.glide.slider.library.SliderTypes.BaseSliderView;

/**
 * Each slide's view is a child; only the current one is VISIBLE, the others GONE, so
 * getChildCount() is the slide count.
 */
public class SliderLayout extends RelativeLayout {

    public enum Transformer {
        Accordion
    }

    public enum PresetIndicators {
        Center_Bottom
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private long mDuration;
    private int mCurrent;

    // Shows the next slide, wrapping to the first, and schedules itself again.
    private final Runnable mNext = new Runnable() {
        @Override
        public void run() {
            if (getChildCount() > 0)
                showSlide((mCurrent + 1) % getChildCount());
            mHandler.postDelayed(this, mDuration);
        }
    };

    public SliderLayout(Context context) {
        super(context);
    }

    public SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void removeAllSliders() {
        removeAllViews();
        mCurrent = 0;
    }

    /**
     * The first slide added is shown; later ones start hidden.
     */
    public void addSlider(BaseSliderView slider) {
        View view = slider.getView();
        view.setVisibility(getChildCount() == 0 ? VISIBLE : GONE);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    // Transitions, indicators and description animations are not drawn by this stand-in.
    public void setPresetTransformer(Transformer transformer) {
    }

    public void setPresetIndicator(PresetIndicators indicator) {
    }

    public void setCustomAnimation(DescriptionAnimation animation) {
    }

    /**
     * Starts (or restarts) the cycling: the next slide shows every duration ms.
     */
    public void setDuration(long duration) {
        mDuration = duration;
        mHandler.removeCallbacks(mNext);
        mHandler.postDelayed(mNext, duration);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the cycling so the handler does not keep a closed screen alive.
        mHandler.removeCallbacks(mNext);
        super.onDetachedFromWindow();
    }

    private void showSlide(int index) {
        for (int i = 0; i < getChildCount(); i++)
            getChildAt(i).setVisibility(i == index ? VISIBLE : GONE);
        mCurrent = index;
    }
}
