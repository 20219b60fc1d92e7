// Stand-in for AwesomeSplash (library not served by Maven Central): a full-screen splash built in
// code; reveals the background, animates logo then title, then calls animationsFinished().
package com.viksaa.sssplash.lib.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.viksaa.sssplash.lib.cnst.Flags;
import com.viksaa.sssplash.lib.model.ConfigSplash;

public abstract class AwesomeSplash extends AppCompatActivity {
    private ConfigSplash mConfig;
    private FrameLayout mRoot;
    private ImageView mLogo;
    private TextView mTitle;

    public abstract void initSplash(ConfigSplash configSplash);

    public abstract void animationsFinished();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (getSupportActionBar() != null) getSupportActionBar().hide();

        mConfig = new ConfigSplash();
        initSplash(mConfig);

        mRoot = new FrameLayout(this);
        if (mConfig.getBackgroundColor() != 0) {
            mRoot.setBackgroundColor(ContextCompat.getColor(this, mConfig.getBackgroundColor()));
        }

        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);

        mLogo = new ImageView(this);
        if (mConfig.getLogoSplash() != 0) mLogo.setImageResource(mConfig.getLogoSplash());
        mLogo.setVisibility(View.INVISIBLE);
        column.addView(mLogo, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        mTitle = new TextView(this);
        mTitle.setText(mConfig.getTitleSplash());
        mTitle.setGravity(Gravity.CENTER);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, mConfig.getTitleTextSize());
        if (mConfig.getTitleTextColor() != 0) {
            mTitle.setTextColor(ContextCompat.getColor(this, mConfig.getTitleTextColor()));
        }
        if (mConfig.getTitleFont() != null) {
            try {
                mTitle.setTypeface(Typeface.createFromAsset(getAssets(), mConfig.getTitleFont()));
            } catch (RuntimeException e) {
                Log.w("AwesomeSplash", "Font not found: " + mConfig.getTitleFont(), e);
            }
        }
        mTitle.setVisibility(View.INVISIBLE);
        column.addView(mTitle, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        mRoot.addView(column, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(mRoot);

        // The reveal needs the laid-out size.
        mRoot.post(new Runnable() {
            @Override
            public void run() {
                revealBackground();
            }
        });
    }

    private void revealBackground() {
        if (Build.VERSION.SDK_INT < 21 || !mRoot.isAttachedToWindow()) {
            animateLogo();
            return;
        }
        int w = mRoot.getWidth();
        int h = mRoot.getHeight();
        int cx = mConfig.getRevealFlagX() == Flags.REVEAL_LEFT ? 0
                : mConfig.getRevealFlagX() == Flags.REVEAL_RIGHT ? w : w / 2;
        int cy = mConfig.getRevealFlagY() == Flags.REVEAL_TOP ? 0
                : mConfig.getRevealFlagY() == Flags.REVEAL_BOTTOM ? h : h / 2;
        float radius = (float) Math.hypot(Math.max(cx, w - cx), Math.max(cy, h - cy));
        Animator reveal = ViewAnimationUtils.createCircularReveal(mRoot, cx, cy, 0, radius);
        reveal.setDuration(mConfig.getAnimCircularRevealDuration());
        reveal.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animateLogo();
            }
        });
        reveal.start();
    }

    private void animateLogo() {
        play(mLogo, mConfig.getAnimLogoSplashTechnique(), mConfig.getAnimLogoSplashDuration(), new Runnable() {
            @Override
            public void run() {
                animateTitle();
            }
        });
    }

    private void animateTitle() {
        play(mTitle, mConfig.getAnimTitleTechnique(), mConfig.getAnimTitleDuration(), new Runnable() {
            @Override
            public void run() {
                animationsFinished();
            }
        });
    }

    /** Shows the view with the technique (or at once without one), then runs next. */
    private void play(View view, Techniques technique, int durationMillis, final Runnable next) {
        view.setVisibility(View.VISIBLE);
        if (technique == null) {
            next.run();
            return;
        }
        YoYo.with(technique)
                .duration(durationMillis)
                .onEnd(new YoYo.AnimatorCallback() {
                    @Override
                    public void call(Animator animator) {
                        next.run();
                    }
                })
                .playOn(view);
    }
}
