// Stand-in for AwesomeSplash's ConfigSplash (library not served by Maven Central): the splash
// settings an AwesomeSplash subclass fills in initSplash.
package com.viksaa.sssplash.lib.model;

import com.daimajia.androidanimations.library.Techniques;
import com.viksaa.sssplash.lib.cnst.Flags;

/**
 * Holds no settings for the library's SVG path logo (its stroke and fill drawing), so a splash
 * built on these settings shows only the drawable logo and the title.
 */
public class ConfigSplash {
    private int mBackgroundColor;
    private int mAnimCircularRevealDuration = 1000;
    private int mRevealFlagX = Flags.REVEAL_RIGHT;
    private int mRevealFlagY = Flags.REVEAL_BOTTOM;
    private int mLogoSplash;
    private int mAnimLogoSplashDuration = 1000;
    private Techniques mAnimLogoSplashTechnique;
    private String mTitleSplash = "";
    private int mTitleTextColor;
    private float mTitleTextSize = 30f;
    private int mAnimTitleDuration = 1000;
    private Techniques mAnimTitleTechnique;
    private String mTitleFont;

    /** Colour resource id. */
    public void setBackgroundColor(int colorRes) { mBackgroundColor = colorRes; }
    public int getBackgroundColor() { return mBackgroundColor; }

    public void setAnimCircularRevealDuration(int millis) { mAnimCircularRevealDuration = millis; }
    public int getAnimCircularRevealDuration() { return mAnimCircularRevealDuration; }

    /** A Flags value: REVEAL_LEFT or REVEAL_RIGHT. */
    public void setRevealFlagX(int flag) { mRevealFlagX = flag; }
    public int getRevealFlagX() { return mRevealFlagX; }

    /** A Flags value: REVEAL_TOP or REVEAL_BOTTOM. */
    public void setRevealFlagY(int flag) { mRevealFlagY = flag; }
    public int getRevealFlagY() { return mRevealFlagY; }

    /** Drawable resource id. */
    public void setLogoSplash(int drawableRes) { mLogoSplash = drawableRes; }
    public int getLogoSplash() { return mLogoSplash; }

    public void setAnimLogoSplashDuration(int millis) { mAnimLogoSplashDuration = millis; }
    public int getAnimLogoSplashDuration() { return mAnimLogoSplashDuration; }

    public void setAnimLogoSplashTechnique(Techniques technique) { mAnimLogoSplashTechnique = technique; }
    public Techniques getAnimLogoSplashTechnique() { return mAnimLogoSplashTechnique; }

    public void setTitleSplash(String title) { mTitleSplash = title; }
    public String getTitleSplash() { return mTitleSplash; }

    /** Colour resource id. */
    public void setTitleTextColor(int colorRes) { mTitleTextColor = colorRes; }
    public int getTitleTextColor() { return mTitleTextColor; }

    /** In sp. */
    public void setTitleTextSize(float sizeSp) { mTitleTextSize = sizeSp; }
    public float getTitleTextSize() { return mTitleTextSize; }

    public void setAnimTitleDuration(int millis) { mAnimTitleDuration = millis; }
    public int getAnimTitleDuration() { return mAnimTitleDuration; }

    public void setAnimTitleTechnique(Techniques technique) { mAnimTitleTechnique = technique; }
    public Techniques getAnimTitleTechnique() { return mAnimTitleTechnique; }

    /** Path of a font file under assets, e.g. "fonts/x.ttf". */
    public void setTitleFont(String assetPath) { mTitleFont = assetPath; }
    public String getTitleFont() { return mTitleFont; }
}
