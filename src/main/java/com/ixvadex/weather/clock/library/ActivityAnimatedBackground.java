/*
 * Adds a slowly rotating starfield behind the main screen of ActivityMainAbstract subclasses.
 * onCreate sets a background without stars in neon style, then builds endlessly repeating rotation
 * animators and keeps them in arrayListAnimator. onPause cancels those animators and onResume
 * starts them again. The star drawable is loaded on a Needle background thread and applied to the
 * layer views on the UI thread. A third layer is used only on tablets or in landscape, so its view
 * reference can stay null.
 */
package com.ixvadex.weather.clock.library;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixvadex.alarm.clock.neon.R;

import java.util.ArrayList;

import needle.Needle;
import needle.UiRelatedTask;

public abstract class ActivityAnimatedBackground extends ActivityMainAbstract {

    /**
     * Initialised to true. When false, no animators are created, and pause and resume skip the
     * animator loop.
     */
    boolean isStarAnimationEnabled = true;
    ImageView linearLayoutMainActivityContainerTopLayer1;
    ImageView linearLayoutMainActivityContainerTopLayer2;
    ImageView linearLayoutMainActivityContainerTopLayer3;
    /**
     * Holds two animators, or three when the third layer is used; onPause and onResume iterate
     * over it.
     */
    ArrayList<Animator> arrayListAnimator = new ArrayList<Animator>();

    protected void onCreate(Bundle savedInstanceState) {
        // The views looked up below must exist once super.onCreate returns; otherwise findViewById
        // yields null and the casts or setters fail.
        super.onCreate(savedInstanceState);

        if (Constants.isApplicationNeonStyle()) {

            RelativeLayout relativeLayoutMainContainer = ((RelativeLayout) findViewById(R.id.relativeLayoutMainContainer));
            // The alarm clock variant puts the background on a different container id.
            if (Constants.isApplicationAlarmClock()) {
                relativeLayoutMainContainer = ((RelativeLayout) findViewById(R.id.relativeLayoutMainActivity));
            }
            relativeLayoutMainContainer.setBackgroundResource(HelperWeatherClockLibrary.getBackgroundMainDrawableWithOutStarsResId(ActivityAnimatedBackground.this));

        }
        initStarAnimation();

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public void onPause() {

        if (isStarAnimationEnabled) {
            // cancel stops each animator where it is. A later start() begins again from the
            // animator's start angle, so rotation restarts instead of continuing.
            for (Animator animator : arrayListAnimator) {
                animator.cancel();
            }
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Load the star drawable off the UI thread, then apply it to the layers
        Needle.onBackgroundThread().withTaskType("ui-loading").execute(new UiRelatedTask<Drawable>() {

            @Override
            protected Drawable doWork() {


                // Only the resource load runs on the background thread; the views are touched in
                // thenDoUiRelatedWork, which runs on the UI thread.
                return context.getResources().getDrawable(R.drawable.stars_square_720dp);
            }

            @Override
            protected void thenDoUiRelatedWork(Drawable drawable) {
                // Both layers share the same Drawable instance, so the image is loaded once.
                linearLayoutMainActivityContainerTopLayer1.setBackground(drawable);
                linearLayoutMainActivityContainerTopLayer2.setBackground(drawable);
                if (getResources().getBoolean(R.bool.isTablet) ||
                        getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    // Layer 3 is assigned only in initStarAnimation, only when animation is
                    // enabled and only on a tablet or in landscape. It can therefore be null here
                    // even when this condition holds.
                    if (linearLayoutMainActivityContainerTopLayer3 != null) {
                        linearLayoutMainActivityContainerTopLayer3.setBackground(drawable);
                    }
                }
            }
        });

        if (isStarAnimationEnabled) {
            for (Animator animator : arrayListAnimator) {
                // On the first resume these animators are already running from initStarAnimation,
                // so start() restarts them from their start angles.
                animator.start();
            }
        }
    }

    public void onDestroy() {
        super.onDestroy();

    }

    public void initStarAnimation() {


        linearLayoutMainActivityContainerTopLayer1 = (ImageView) findViewById(R.id.linearLayoutMainActivityContainerTopLayer1);
        linearLayoutMainActivityContainerTopLayer2 = (ImageView) findViewById(R.id.linearLayoutMainActivityContainerTopLayer2);

        if (isStarAnimationEnabled) {
            try {
                ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(linearLayoutMainActivityContainerTopLayer1, "rotation", 0f, 360f);
                objectAnimator1.setInterpolator(new LinearInterpolator());
                // 600000 ms is ten minutes per full turn. Layer 2 takes 550000 ms and layer 3
                // takes 650000 ms, and the start angles are 0, 180 and 200. With different speeds
                // and offsets, the layers drift relative to one another instead of turning as one.
                objectAnimator1.setDuration(600000);
                objectAnimator1.setRepeatCount(ObjectAnimator.INFINITE);
                objectAnimator1.start();
                arrayListAnimator.add(objectAnimator1);


                // Rotates from 180 to 540 degrees: the same full 360-degree sweep as layer 1,
                // offset by half a turn.
                ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(linearLayoutMainActivityContainerTopLayer2, "rotation", 180f, 180f + 360f);
                objectAnimator2.setDuration(550000);
                objectAnimator2.setInterpolator(new LinearInterpolator());
                objectAnimator2.setRepeatCount(ObjectAnimator.INFINITE);
                objectAnimator2.start();
                arrayListAnimator.add(objectAnimator2);

                if (getResources().getBoolean(R.bool.isTablet) ||
                        getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    linearLayoutMainActivityContainerTopLayer3 = (ImageView) findViewById(R.id.linearLayoutMainActivityContainerTopLayer3);

                    ObjectAnimator objectAnimator3 = ObjectAnimator.ofFloat(linearLayoutMainActivityContainerTopLayer3, "rotation", 200f, 200f + 360f);
                    objectAnimator3.setDuration(650000);
                    objectAnimator3.setInterpolator(new LinearInterpolator());
                    objectAnimator3.setRepeatCount(ObjectAnimator.INFINITE);
                    objectAnimator3.start();
                    arrayListAnimator.add(objectAnimator3);
                }
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
    }


}
