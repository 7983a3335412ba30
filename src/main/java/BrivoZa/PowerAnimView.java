/*
 * A full-screen overlay that runs the game's power-ups: it takes taps while a power is armed,
 * works out which dice that power hits, dims the rest and then plays the matching effect before
 * handing back to the game. The effects are built at run time: rocket strips added to the activity
 * window, Lottie animations whose images are glow frames cut from the dice bitmap, a GIF loaded
 * through Glide, and small bomb icons. Each effect removes its dice from the game, and the last
 * animation to finish calls onPowerFinished, which settles the board, clears the tint and clears
 * the busy flag. setActivity has to be called before any other method, because almost all of them
 * read game. The small classes after the view carry per-animation state so that callbacks can be
 * chained without nesting.
 */
package BrivoZa;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieImageAsset;

import app.effects.AnimationCallback;
import app.effects.AppHelper;
import app.effects.PathParser;
import app.effects.SoundManager;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import dice.Dice;
import dice.DiceColumn;
import dice.TutorialHelper;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.target.Target;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestListener;
import com.dorlario.puzzles2048.Playing;
import com.dorlario.puzzles2048.R;

import java.util.ArrayList;
import java.util.Collections;

import utility.GamePreference;

/**
 * Taps are ignored while busy is true. doPowerAnimation sets it; onPowerFinished clears it, and so
 * do the end of a breaking-dice animation and the end of the bomb GIF. Touches are routed to
 * onTouch because the constructor registers this view as its own touch listener.
 */
public class PowerAnimView
        extends FrameLayout
        implements View.OnTouchListener
{
    /**
     * Log tag shared by every Log.d call in this view.
     */
    private final String tag = "__PowerAnimView__";
    /**
     * Length in ms of the vertical rocket flight. With its 1500 ms start delay the flight ends
     * 3600 ms after playVerticalRocket is called.
     */
    private final int m_nVertRocketDuration = 2100;
    /**
     * Length in ms of the horizontal rocket flight. With its 1862 ms start delay the flight ends
     * 3262 ms after playHorizontalRocket is called.
     */
    private final int m_nHorzRocketDuration = 1400;
    /**
     * Turns each string of R.array.glowAnim into a Path inside createDiceFrames; one instance is
     * reused for every frame.
     */
    PathParser pathParser = new PathParser();
    /**
     * Set only through setBackButton. show and hide dereference it, so they need that call to have
     * happened first.
     */
    ImageView backButton;
    /**
     * The label currently on screen. showPowerLabel detaches the old one from its parent before it
     * builds a new one.
     */
    public   LinearLayout powerLabel;
    /**
     * Side length of the square that scalePath maps the glow paths from: a path is scaled by
     * width/300 and height/300 to fit a bitmap.
     */
    private final int          mBasePathSize = 300;
    /**
     * Factor applied to game.blockSize to size the rocket width, the glow bitmaps, the Lottie
     * views and the highlight of targeted dice. For example, a blockSize of 120 gives 126 px.
     */
    float                      scale         = 1.05f;
    /**
     * Created on the thread that builds the view. Only typeText posts to it, so clearing all of
     * its callbacks there affects nothing except the typing effect.
     */
    final Handler handler = new Handler();
    /**
     * Null until setActivity is called; nearly every method here reads it without a null check.
     */
    Playing      game;
    /**
     * Shared by onTouch, the back button listener and the animation end callbacks; all of these
     * run on the main thread.
     */
    private boolean busy = false;

    public PowerAnimView(
            Context context,
            AttributeSet attrs)
    {
        // The view registers itself, so all touches on the overlay reach onTouch.
        super(context, attrs);
        this.setOnTouchListener(this);
    }

    /**
     * Builds a square, transparent canvas three times the scaled cell size and places the scaled
     * dice image in its centre, so the glow paths have room to reach beyond the dice. With
     * blockSize 100 the dice becomes 105×105 px, drawn at (105,105) on a 315×315 bitmap.
     */
    private Bitmap createDiceGlow(int resource)
    {
        Bitmap original = BitmapFactory.decodeResource(game.getResources(), resource);
        // The size is cast to int, so fractional pixels are dropped; filter=false scales without
        // smoothing.
        original = Bitmap.createScaledBitmap(
                original,
                (int) (game.blockSize * scale),
                (int) (game.blockSize * scale),
                false
        );
        // ARGB_8888 starts fully transparent, so only the dice and the masked glow are visible
        // later.
        Bitmap glowBitmap = Bitmap.createBitmap(
                (int) (game.blockSize * scale * 3),
                (int) (game.blockSize * scale * 3),
                Bitmap.Config.ARGB_8888
        );
        Canvas  canvas = new Canvas(glowBitmap);
        Paint   paint  = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The offset is half the canvas size minus half the dice size, which centres the dice:
        // 315/2 − 105/2 = 105.
        canvas.drawBitmap(
                original,
                glowBitmap.getWidth() / 2f - original.getWidth() / 2f,
                glowBitmap.getHeight() / 2f - original.getHeight() / 2f,
                paint
        );
        return glowBitmap;
    }

    /**
     * Produces one bitmap per path in R.array.glowAnim. Each is the glow bitmap clipped to that
     * path, so frame order follows the order of the array. The caller owns the returned bitmaps
     * and recycles them when its animation ends.
     */
    private ArrayList createDiceFrames(int diceResource)
    {
        // The drawable name joins the dice point with the theme stored under "DTheme". For
        // example, point 4 with theme 2 gives d_4__2.
        String      diceGlowName = "d_" + diceResource + "__" + GamePreference.getInstance().getInt(
                "DTheme");
        Bitmap      diceBitmap   = createDiceGlow(
                game.getResources().getIdentifier(
                        diceGlowName,
                        "drawable",
                        game.getPackageName()
                )
        );
        String[]    parts        = game.getResources().getStringArray(R.array.glowAnim);
        ArrayList   glowFrames   = new ArrayList();
        for (String path : parts)
        {
            Path scaledPath = pathParser.createPath(path);
            // The paths are defined on a 300-unit square; they are stretched to the glow bitmap
            // size before masking.
            scaledPath = scalePath(
                    scaledPath,
                    diceBitmap.getWidth(),
                    diceBitmap.getHeight()
            );
            // Each mask is a new bitmap the size of the glow bitmap; the glow bitmap itself stays
            // unmodified across the loop.
            Bitmap mask = maskBitmap(diceBitmap, scaledPath);
            glowFrames.add(mask);
        }
        System.gc();
        return glowFrames;
    }

    /**
     * Loads the bomb GIF into imgView and calls adapter.onEnd once, either when the single loop
     * finishes or when loading fails. If game is null or finishing, it returns before calling
     * adapter at all.
     */
    void playBombGif(View imgView, final AnimationCallback adapter)
    {
        if (game == null || game.isFinishing())
        {
            return;
        }
        // A raw RequestListener, so onResourceReady receives an Object and casts it to
        // GifDrawable. This works because the request is built with asGif.
        RequestListener requestListener = new RequestListener()
        {
            @Override
            public boolean onLoadFailed(
                    GlideException glideException,
                    Object model,
                    Target target,
                    boolean isFirstResource)
            {
                if (adapter != null)
                {
                    adapter.onEnd();
                }
                // Returning false lets Glide continue with its normal failure handling on the
                // target after the callback has run.
                return false;
            }

            @Override
            public boolean onResourceReady(
                    Object resource,
                    Object model,
                    Target target,
                    DataSource dataSource,
                    boolean isFirstResource)
            {
                // Delegates to handleResource to keep the cast and the callback registration in
                // one place.
                return handleResource((GifDrawable) resource, model, target, dataSource, isFirstResource);
            }

            public boolean handleResource(
                    GifDrawable resource,
                    Object model,
                    Target target,
                    DataSource dataSource,
                    boolean isFirstResource)
            {
                // One loop makes the drawable stop, which is what fires onAnimationEnd below; a
                // looping GIF would never report an end.
                resource.setLoopCount(1);
                resource.registerAnimationCallback(
                        new androidx.vectordrawable.graphics.drawable.Animatable2Compat.AnimationCallback()
                        {
                            @Override
                            public void onAnimationEnd(Drawable drawable)
                            {
                                if (adapter != null)
                                {
                                    adapter.onEnd();
                                }
                            }
                        }
                );
                // Returning false lets Glide set the drawable on the ImageView itself, which
                // starts the GIF.
                return false;
            }
        };

        // No disk or memory cache is used, so every call decodes the asset again rather than
        // sharing a drawable whose loop count and callback were set by an earlier call.
        RequestBuilder builder = Glide.with(game)
                           .asGif()
                           .load("file:///android_asset/gif/bomb_anim.gif")
                           .diskCacheStrategy(DiskCacheStrategy.NONE)
                           .skipMemoryCache(true)
                           .listener(requestListener);

        // The caller must pass an ImageView; playBombAnimation passes the holder it created.
        builder.into((ImageView) imgView);
    }

    /**
     * Animates a horizontal rocket across the row that contains location, then scales out the
     * row's dice starting from the hit cell and moving outwards. dices holds one entry per column
     * and may contain nulls for empty cells; hitIndex is the index of the hit cell in that list.
     */
    final void playHorizontalRocket(
            boolean superRocket,
            int[] location,
            int hitIndex,
            final ArrayList dices,
            final AnimationCallback callback)
    {
        // In a super rocket, the hit dice is also in the vertical list, so the vertical rocket
        // scales it out there.
        Log.d(tag, "StartHorizontalRocketAnim: " + dices);
        game.removeDiceList(dices);
        // In a super rocket the hit slot is set to null, so playDiceScaleOut skips it and does not
        // remove that dice a second time.
        if (superRocket)
        {
            dices.set(
                    hitIndex,
                    null
            );
        }
        // The strip is one scaled cell tall and 1.04 times the board holder's width, so it reaches
        // past both edges of the board. A holder 1000 px wide gives a strip 1040 px long.
        int     rocketWidth   = (int) (game.blockSize * scale);
        int     rocketHeight  = (int) (game.findViewById(R.id.ll_frame_holder).getWidth() * 1.04f);
        Context context       = game.getApplicationContext();
        FrameLayout rootView = new FrameLayout(context);
        // The strip is added to the activity content rather than to this view, so it is placed
        // using window coordinates from getLocationInWindow.
        game.addContentView(
                rootView,
                new FrameLayout.LayoutParams(rocketHeight, rocketWidth)
        );
        int[]       gamePanel = {0, 0};
        game.findViewById(R.id.ll_frame_holder).getLocationInWindow(gamePanel);
        // Moving the strip left by 2% of the holder width centres the 4% overhang: with 1000 px
        // the strip starts 20 px before the board.
        gamePanel[0] -= game.findViewById(R.id.ll_frame_holder).getWidth() * .02f;
        rootView.setX(gamePanel[0]);
        // The strip takes the hit dice's window y, so the rocket flies along that row.
        rootView.setY(location[1]);
        ImageView rocketBody = new ImageView(context);
        rootView.addView(
                rocketBody,
                new FrameLayout.LayoutParams((int) (rocketWidth * 5f),
                        rocketWidth)
        );
        rocketBody.setBackgroundResource(R.drawable.rocket);
        rocketBody.setScaleType(ImageView.ScaleType.FIT_XY);
        // Child x values are measured from the strip's left edge, so the dice's window x minus the
        // panel x gives the cell's offset inside the strip.
        rocketBody.setX(location[0] - gamePanel[0] - (superRocket ? rocketWidth / 4f : 0));
        rocketBody.setY(0f);
        // The body pivots on its left end at mid-height, so its x-scale, starting almost flat at
        // 0.03 (0.15 for a super rocket), grows away from the hit cell.
        rocketBody.setPivotX(0);
        rocketBody.setPivotY(rocketWidth / 2f);
        rocketBody.setScaleX(superRocket ? .15f : .03f);

        ImageView rocketHead = new ImageView(context);
        rootView.addView(
                rocketHead,
                new FrameLayout.LayoutParams((int) (rocketWidth * 5f),
                        rocketWidth)
        );
        rocketHead.setImageResource(R.drawable.rocket_head);
        rocketHead.setScaleType(ImageView.ScaleType.FIT_XY);
        // The head is five widths long and placed so its right end is half a width past the hit
        // cell's left edge. Its pivot is set at that right end, so the head scales from the same
        // point the body starts from.
        rocketHead.setX(location[0] - gamePanel[0] - 4.5f * rocketWidth + (superRocket ? rocketWidth / 2f : 0));
        rocketHead.setY(0);
        rocketHead.setPivotX((rocketWidth * 5f));
        rocketHead.setPivotY(rocketWidth / 2f);
        rocketHead.setScaleX(superRocket ? .12f : .03f);

        ImageView rocketWing1 = new ImageView(context);
        rootView.addView(
                rocketWing1,
                new FrameLayout.LayoutParams((int) (rocketWidth * .8),
                        rocketWidth)
        );
        rocketWing1.setImageResource(R.drawable.rocket_wing_left);
        // The left wing is 0.8 widths wide and centred on the hit cell's left edge; the right wing
        // starts where it ends, 0.4 widths to the right.
        rocketWing1.setX((float) (location[0] - gamePanel[0] - rocketWidth * .8 / 2) - (superRocket ? rocketWidth / 4f : 0));
        rocketWing1.setY(0);


        ImageView rocketWing2 = new ImageView(context);
        rootView.addView(
                rocketWing2,
                new FrameLayout.LayoutParams((int) (rocketWidth * .8),
                        rocketWidth)
        );
        rocketWing2.setImageResource(R.drawable.rocket_wing_right);
        rocketWing2.setX((float) (location[0] - gamePanel[0] + rocketWidth * .8 / 2) + (superRocket ? rocketWidth / 2f : 0));
        rocketWing2.setY(0);


        // The wings pulse by swapping x and y scale between 1.0 and 1.1, in opposite phase, for
        // 2500 ms. This covers the wait before the flight starts.
        AnimatorSet wingAnimation = new AnimatorSet();
        wingAnimation.playTogether(
                ObjectAnimator.ofFloat(
                        rocketWing1,
                        View.SCALE_X,
                        1.0f, 1.1f, 1.0f, 1.1f, 1.0f, 1.1f, 1.0f, 1.1f, 1.0f, 1.1f
                ),
                ObjectAnimator.ofFloat(
                        rocketWing1,
                        View.SCALE_Y,
                        1.1f, 1.0f, 1.1f, 1.0f, 1.1f, 1.0f, 1.1f, 1.0f, 1.1f, 1.0f, 1.1f
                ),
                ObjectAnimator.ofFloat(
                        rocketWing2,
                        View.SCALE_X,
                        1.0f, 1.1f, 1.0f, 1.1f, 1.0f, 1.1f, 1.0f, 1.1f, 1.0f, 1.1f
                ),
                ObjectAnimator.ofFloat(
                        rocketWing2,
                        View.SCALE_Y,
                        1.1f, 1.0f, 1.1f, 1.0f, 1.1f, 1.0f, 1.1f, 1.0f, 1.1f, 1.0f, 1.1f
                )
        );
        wingAnimation.setDuration(2500);
        wingAnimation.addListener(
                new AnimatorListenerAdapter()
                {
                    @Override
                    public void onAnimationStart(Animator animation)
                    {
                        super.onAnimationStart(animation);
                        // The launch sound is posted 1500 ms after the wing pulse starts, on the
                        // main looper, whatever the state of the animation at that point.
                        new Handler(Looper.getMainLooper()).postDelayed(
                                new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        game.playSound(SoundManager.soundId2);
                                    }
                                },
                                1500
                        );

                    }

                }
        );
        wingAnimation.start();

        // At the end of the flight the body and left wing reach x −200, and the right end of the
        // head and the right wing reach 200 px past the strip's length, so all parts leave the
        // strip on both sides. The alpha keyframes 1,1,1,0 hold the strip opaque for the first two
        // thirds of the flight and then fade it out.
        AnimatorSet rocketMove = new AnimatorSet();
        rocketMove.playTogether(
                ObjectAnimator.ofFloat(
                        rocketBody,
                        View.SCALE_X,
                        (superRocket ? .12f : .03f), 2f
                ),
                ObjectAnimator.ofFloat(
                        rocketBody,
                        View.SCALE_Y,
                        1.2f, .4f
                ),
                ObjectAnimator.ofFloat(
                        rocketBody,
                        View.X,
                        -200f
                ),
                ObjectAnimator.ofFloat(
                        rocketWing1,
                        View.X,
                        -200f
                ),
                ObjectAnimator.ofFloat(
                        rootView,
                        View.ALPHA,
                        1, 1, 1, 0
                ),
                ObjectAnimator.ofFloat(
                        rocketHead,
                        View.SCALE_X,
                        (superRocket ? .12f : .03f), 2f
                ),
                ObjectAnimator.ofFloat(
                        rocketHead,
                        View.SCALE_Y,
                        1.2f, .4f
                ),
                ObjectAnimator.ofFloat(
                        rocketHead,
                        View.X,
                        rocketHeight - rocketWidth * 5f + 200
                ),
                ObjectAnimator.ofFloat(
                        rocketWing2,
                        View.X,
                        rocketHeight + 200
                )
        );
        rocketMove.setDuration(m_nHorzRocketDuration);
        // The flight starts after 1862 ms; the dice begin scaling out at 1750 ms, a little before
        // the rocket passes.
        rocketMove.setStartDelay(1862);
        rocketMove.setInterpolator(new DecelerateInterpolator(2));
        // The strip is removed from the activity content when the flight ends. The try block also
        // covers the case where it has already been detached and getParent returns null.
        rocketMove.addListener(
                new AnimatorListenerAdapter()
                {
                    @Override
                    public void onAnimationEnd(Animator animation)
                    {
                        super.onAnimationEnd(animation);
                        try
                        {
                            ((ViewGroup) rootView.getParent()).removeView(rootView);
                        }
                        catch (Exception exception)
                        {
                            exception.printStackTrace();
                        }
                    }
                }
        );
        rocketMove.start();
        // left holds the entries up to and including the hit slot, reversed so the hit cell comes
        // first; right holds the entries after it. With six slots and hitIndex 2, left is [2,1,0]
        // and right is [3,4,5], so both sides scale out from the hit cell outwards.
        ArrayList left       = new ArrayList(dices.subList(
                0,
                hitIndex + 1
        ));
        ArrayList right      = new ArrayList(dices.subList(
                hitIndex + 1,
                dices.size()
        ));
        Collections.reverse(left);
        int     longest_size = Math.max(
                left.size(),
                right.size()
        );
        // Only the longer side reports the end, and on a tie that is the left side. Since each
        // dice starts 100 ms after the previous slot, the longer side finishes last.
        boolean left_longer  = longest_size == left.size();
        if (left.size() > 0)
        {
            boolean reflag = left_longer;
            playDiceScaleOut(
                    left,
                    1750,
                    new AnimationCallback()
                    {
                        @Override
                        public void onEnd()
                        {
                            super.onEnd();
                            // A super rocket never finishes here; the vertical rocket started by
                            // the same dispatch calls onPowerFinished for it.
                            if (reflag && !superRocket)
                            {
                                onPowerFinished(callback);
                            }
                        }
                    }
            );
        }
        if (right.size() > 0)
        {
            boolean reflag = left_longer;
            playDiceScaleOut(
                    right,
                    1750,
                    new AnimationCallback()
                    {
                        @Override
                        public void onEnd()
                        {
                            super.onEnd();
                            if (!reflag && !superRocket)
                            {
                                onPowerFinished(callback);
                            }
                        }
                    }
            );
        }
    }

    /**
     * Vertical version of the rocket: it flies along the column of location, then scales out that
     * column's dice starting from the hit cell and moving outwards. hitIndex is the index of the
     * hit dice in dices.
     */
    final void playVerticalRocket(
            boolean superRocket,
            int[] location,
            final int hitIndex,
            final ArrayList dices,
            final AnimationCallback callback)
    {
        Log.d(tag, "StartVerticalRocketAnim: " + dices);
        game.removeDiceList(dices);
        // The strip is one scaled cell wide and as tall as the board holder, and its top is
        // aligned with the board.
        int     rocketWidth   = (int) (game.blockSize * scale);
        int     rocketHeight  = game.findViewById(R.id.ll_frame_holder).getHeight();
        Context context       = game.getApplicationContext();
        FrameLayout rootView = new FrameLayout(context);
        game.addContentView(
                rootView,
                new FrameLayout.LayoutParams(rocketWidth, rocketHeight)
        );
        int[]       gamePanel = {0, 0};
        game.findViewById(R.id.ll_frame_holder).getLocationInWindow(gamePanel);
        // The strip takes the hit dice's window x, so the rocket flies along that column.
        rootView.setX(location[0]);
        rootView.setY(gamePanel[1]);
        ImageView rocketBody = new ImageView(context);
        rootView.addView(
                rocketBody,
                new FrameLayout.LayoutParams(
                        rocketWidth,
                        (int) (rocketWidth * 5f)
                )
        );
        rocketBody.setBackgroundResource(R.drawable.v_rocket);
        rocketBody.setScaleType(ImageView.ScaleType.FIT_XY);
        rocketBody.setX(0);
        // The body's pivot is its top edge at mid-width, so its y-scale grows from the hit cell's
        // top (moved up by a quarter width in a super rocket).
        rocketBody.setY(location[1] - gamePanel[1] - (superRocket ? rocketWidth / 4f : 0));
        rocketBody.setPivotX(rocketWidth / 2f);
        rocketBody.setPivotY(0);
        rocketBody.setScaleY(superRocket ? .15f : .03f);

        ImageView rocketHead = new ImageView(context);
        rootView.addView(
                rocketHead,
                new FrameLayout.LayoutParams(
                        rocketWidth,
                        (int) (rocketWidth * 5f)
                )
        );
        rocketHead.setImageResource(R.drawable.v_rocket);
        rocketHead.setScaleType(ImageView.ScaleType.FIT_XY);
        rocketHead.setX(0);
        rocketHead.setY(location[1] - gamePanel[1] + rocketWidth / 2f + (superRocket ? rocketWidth / 3f : 0));
        // Rotating by 180 turns the same v_rocket image to face the other way, so body and head
        // point in opposite directions from the hit cell.
        rocketHead.setRotation(180);
        rocketHead.setPivotX(rocketWidth / 2f);
        rocketHead.setPivotY(0);
        rocketHead.setScaleY(superRocket ? .12f : .03f);

        ImageView rocketWing1 = new ImageView(context);
        rootView.addView(
                rocketWing1,
                new FrameLayout.LayoutParams(
                        rocketWidth,
                        (int) (rocketWidth * .8)
                )
        );
        rocketWing1.setImageResource(R.drawable.v_r);
        rocketWing1.setX(0);
        // The upper wing is centred on the hit cell's top edge and the lower wing starts 0.4
        // widths below that edge.
        rocketWing1.setY(location[1] - gamePanel[1] - rocketWidth * .8f / 2 - (superRocket ? rocketWidth / 4f : 0));

        ImageView rocketWing2 = new ImageView(context);
        rootView.addView(
                rocketWing2,
                new FrameLayout.LayoutParams(
                        rocketWidth,
                        (int) (rocketWidth * .8f)
                )
        );
        rocketWing2.setImageResource(R.drawable.v_l);
        rocketWing2.setX(0);
        rocketWing2.setY(location[1] - gamePanel[1] + rocketWidth * .8f / 2 + (superRocket ? rocketWidth / 3f : 0));

        // The vertical version has 12 and 13 keyframes per axis over the same 2500 ms, so it
        // pulses slightly faster than the horizontal one.
        AnimatorSet wingAnimation = new AnimatorSet();
        wingAnimation.playTogether(
                ObjectAnimator.ofFloat(
                        rocketWing1,
                        View.SCALE_X,
                        1.0f, 1.1f, 1.0f, 1.1f, 1.0f, 1.1f, 1.0f, 1.1f, 1.0f, 1.1f, 1.0f, 1.1f
                ),
                ObjectAnimator.ofFloat(
                        rocketWing1,
                        View.SCALE_Y,
                        1.1f, 1.0f, 1.1f, 1.0f, 1.1f, 1.0f, 1.1f, 1.0f, 1.1f, 1.0f, 1.1f, 1.0f, 1.1f
                ),
                ObjectAnimator.ofFloat(
                        rocketWing2,
                        View.SCALE_X,
                        1.0f, 1.1f, 1.0f, 1.1f, 1.0f, 1.1f, 1.0f, 1.1f, 1.0f, 1.1f, 1.0f, 1.1f
                ),
                ObjectAnimator.ofFloat(
                        rocketWing2,
                        View.SCALE_Y,
                        1.1f, 1.0f, 1.1f, 1.0f, 1.1f, 1.0f, 1.1f, 1.0f, 1.1f, 1.0f, 1.1f, 1.0f, 1.1f
                )
        );
        wingAnimation.setDuration(2500);
        wingAnimation.addListener(
                new AnimatorListenerAdapter()
                {
                    @Override
                    public void onAnimationStart(Animator animation)
                    {
                        super.onAnimationStart(animation);
                        // Here the launch sound comes 1200 ms after the pulse starts, 300 ms
                        // before the flight begins.
                        new Handler(Looper.getMainLooper()).postDelayed(
                                new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        game.playSound(SoundManager.soundId2);
                                    }
                                },
                                1200
                        );

                    }
                }
        );
        wingAnimation.start();

        // The body and upper wing fly to y −200, and the head and lower wing fly to 200 px past
        // the strip's height, while the x-scale narrows from 1.5 to 0.1.
        AnimatorSet rocketMove = new AnimatorSet();
        rocketMove.playTogether(
                ObjectAnimator.ofFloat(
                        rocketBody,
                        View.SCALE_X,
                        1.5f, .1f
                ),
                ObjectAnimator.ofFloat(
                        rocketBody,
                        View.SCALE_Y,
                        (superRocket ? .12f : .03f), 2f
                ),
                ObjectAnimator.ofFloat(
                        rocketBody,
                        View.Y,
                        -200f
                ),
                ObjectAnimator.ofFloat(
                        rocketWing1,
                        View.Y,
                        -200f
                ),
                ObjectAnimator.ofFloat(
                        rocketHead,
                        View.SCALE_X,
                        1.5f, .1f
                ),
                ObjectAnimator.ofFloat(
                        rocketHead,
                        View.SCALE_Y,
                        (superRocket ? .12f : .03f), 2f
                ),
                ObjectAnimator.ofFloat(
                        rocketHead,
                        View.Y,
                        rocketHeight + 200
                ),
                ObjectAnimator.ofFloat(
                        rocketWing2,
                        View.Y,
                        rocketHeight + 200
                ),
                ObjectAnimator.ofFloat(
                        rootView,
                        View.ALPHA,
                        1, 1, 1, 0
                )
        );
        rocketMove.setDuration(m_nVertRocketDuration);
        rocketMove.setStartDelay(1500);
        rocketMove.setInterpolator(new DecelerateInterpolator(2));
        rocketMove.addListener(
                new AnimatorListenerAdapter()
                {
                    @Override
                    public void onAnimationEnd(Animator animation)
                    {
                        super.onAnimationEnd(animation);
                        try
                        {
                            ((ViewGroup) rootView.getParent()).removeView(rootView);
                        }
                        catch (Exception exception)
                        {
                            exception.printStackTrace();
                        }
                    }
                }
        );
        rocketMove.start();
        // The same split as the horizontal rocket: the hit cell and everything above it, reversed,
        // then everything below, with scaling starting at 1600 ms.
        ArrayList left       = new ArrayList(dices.subList(
                0,
                hitIndex + 1
        ));
        ArrayList right      = new ArrayList(dices.subList(
                hitIndex + 1,
                dices.size()
        ));
        Collections.reverse(left);
        int     longest_size = Math.max(
                left.size(),
                right.size()
        );
        boolean left_longer  = longest_size == left.size();
        if (left.size() > 0)
        {
            boolean reflag = left_longer;
            playDiceScaleOut(
                    left,
                    1600,
                    new AnimationCallback()
                    {
                        @Override
                        public void onEnd()
                        {
                            super.onEnd();
                            // Unlike the horizontal version this has no super-rocket check, so in
                            // a super rocket this call is the one that ends the power.
                            if (reflag)
                            {
                                onPowerFinished(callback);
                            }
                        }
                    }
            );
        }
        if (right.size() > 0)
        {
            boolean reflag = left_longer;
            playDiceScaleOut(
                    right,
                    1600,
                    new AnimationCallback()
                    {
                        @Override
                        public void onEnd()
                        {
                            super.onEnd();
                            if (!reflag)
                            {
                                onPowerFinished(callback);
                            }
                        }
                    }
            );
        }
    }

    /**
     * Returns a new bitmap the size of original that keeps original's pixels only where the path
     * is drawn. The path is painted first, and SRC_IN then keeps source colour only over pixels
     * that already have alpha, so anti-aliased path edges fade the image at the edges.
     */
    public Bitmap maskBitmap(
            Bitmap original,
            Path mask)
    {
        Bitmap bitmap = Bitmap.createBitmap(
                original.getWidth(),
                original.getHeight(),
                Bitmap.Config.ARGB_8888
        );
        Canvas canvas = new Canvas(bitmap);
        Paint  paint  = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        canvas.drawPath(mask, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(
                original,
                0,
                0,
                paint
        );
        return bitmap;
    }

    /**
     * Removes the dice from its column first, then plays the hammer Lottie centred on the dice,
     * three scaled cells wide. LottieEndListener recycles the frames and ends the power, and
     * DelayedCleanup removes the dice view 1100 ms after the start.
     */
    final void playHammerAnimation(
            Dice oPickedChild,
            AnimationCallback hammerAnimAdapter)
    {
        game.removeFromColumns(oPickedChild);
        int            screenWidth    = (int) (game.blockSize * scale);
        int            animationSize  = screenWidth * 3;
        LottieAnimationView hammerAnim     = new LottieAnimationView(game);
        FrameLayout.LayoutParams aniLayout     = new FrameLayout.LayoutParams(
                animationSize,
                animationSize
        );
        addView(
                hammerAnim,
                aniLayout
        );
        int[]          location       = {0, 0};
        oPickedChild.getLocationInWindow(location);
        // Window coordinates are used as this view's x and y, and the animation is centred by
        // subtracting half its size from the dice's centre.
        hammerAnim.setX((float) (location[0] + oPickedChild.getWidth() / 2f - animationSize / 2f));
        hammerAnim.setY((float) (location[1] + oPickedChild.getHeight() / 2f - animationSize / 2f));
        hammerAnim.setAnimation("lottie/anim_hammer/data.json");
        // Index 0 holds the hammer image and the glow frames move up to indices 1 and onward; the
        // Lottie assets select bitmaps by these indices.
        ArrayList frames = createDiceFrames(oPickedChild.getPoint());
        frames.add(
                0,
                BitmapFactory.decodeResource(
                        getResources(),
                        R.drawable.hammer
                )
        );
        hammerAnim.setImageAssetDelegate(
                new ImageAssetDelegate()
                {
                    @Override
                    public Bitmap fetchBitmap(LottieImageAsset asset)
                    {
                        // The text between the first and second underscore of the asset's file
                        // name must be a plain integer, which is used as the index into frames. A
                        // name such as a_2_b selects frames.get(2). The bitmap is scaled to the
                        // size the asset declares.
                        return Bitmap.createScaledBitmap(
                                (Bitmap) frames.get(Integer.parseInt(asset.getFileName().split("_")[1])),
                                asset.getWidth(),
                                asset.getHeight(),
                                false
                        );
                    }
                }
        );
        hammerAnim.addAnimatorListener(
                new LottieEndListener(this, oPickedChild, frames, hammerAnim, hammerAnimAdapter)
        );
        hammerAnim.setSpeed(1);
        hammerAnim.playAnimation();
    }

    /**
     * Scales each non-null view from 1 up to 1.2 and down to 0 over 500 ms. Slot j starts at delay
     * + j×100 ms, so empty slots keep their place in the timing. When a view's animation ends it
     * is removed from the game, and adapter runs once after the last of them.
     */
    private void playDiceScaleOut(
            ArrayList pieces,
            int delay,
            AnimationCallback adapter)
    {
        // A one-element array, because the anonymous listeners can change its contents but not a
        // local int.
        int[] i         = {0};
        int   skipCount = 0;
        for (int j = 0; j < pieces.size(); j++)
        {
            if (pieces.get(j) == null)
            {
                skipCount++;
                continue;
            }

            i[0]++;
            AnimatorSet animation1 = new AnimatorSet();
            animation1.playTogether(
                    ObjectAnimator.ofFloat(
                            (View) pieces.get(j),
                            View.SCALE_X,
                            1, 1.2f, 0
                    ),
                    ObjectAnimator.ofFloat(
                            (View) pieces.get(j),
                            View.SCALE_Y,
                            1, 1.2f, 0
                    )
            );
            animation1.setDuration(500);
            // With delay 1750, slot 0 starts at 1750 ms and slot 3 at 2050 ms, ending at 2550 ms.
            animation1.setStartDelay(j * 100 + delay);
            // A final copy of j for the listener, since the loop variable changes.
            final int index;
            index = j;
            animation1.addListener(
                    new AnimatorListenerAdapter()
                    {
                        @Override
                        public void onAnimationEnd(Animator animation)
                        {
                            super.onAnimationEnd(animation);
                            game.removeDice((Dice) pieces.get(index));
                            // The counter was raised once per non-null piece inside the loop; it
                            // reaches zero only when the last of those animations has ended.
                            i[0]--;
                            if (i[0] == 0)
                            {
                                if (adapter != null)
                                {
                                    adapter.onEnd();
                                }
                            }
                        }
                    }
            );
            animation1.start();
        }
        // If every slot is null, including an empty list, no animator will call adapter, so it is
        // posted after the same delay instead.
        if (pieces.size() == skipCount)
        {
            if (adapter != null)
            {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(
                        new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                adapter.onEnd();
                            }
                        },
                        delay
                );

            }
        }
    }

    /**
     * Shows a pulsing bomb icon over each target, staggered 100 ms apart. When an icon's animation
     * ends, DiceFallListener replaces it with the breaking-dice animation for that dice; the
     * explosion sound comes at 2650 ms.
     */
    final void playNBombAnimation(
            Dice oPickedChild,
            final ArrayList dices,
            final AnimationCallback callback)
    {
        game.removeDiceList(dices);
        new Handler(Looper.getMainLooper()).postDelayed(
                new Runnable()
                {
                    @Override
                    public void run()
                    {
                        game.playSound(SoundManager.soundId3);
                    }
                },
                2650
        );
        // Icons are 0.8 of a cell, and each is centred by adding half the picked dice's size minus
        // half the icon size. With blockSize 100 and 100 px dice, the offset is 10 px.
        int size = (int) (game.blockSize * .8f);
        int[] location = {0, 0};
        for (int i = 0; i < dices.size(); i++)
        {
            ImageView diceC = new ImageView(game);
            addView(
                    diceC,
                    new FrameLayout.LayoutParams(
                            size,
                            size
                    )
            );
            diceC.setImageResource(R.drawable.n_bomb);
            ((Dice) dices.get(i)).getLocationInWindow(location);
            // The compound assignment casts the float sum back to int. location is overwritten by
            // getLocationInWindow each time through the loop, so reusing it is harmless.
            location[0] += oPickedChild.getWidth() / 2f - size / 2f;
            location[1] += oPickedChild.getHeight() / 2f - size / 2f;

            diceC.setX(location[0]);
            diceC.setY(location[1]);
            // The icon stays hidden during its start delay; DiceFallListener makes it visible when
            // its animation starts.
            diceC.setVisibility(View.INVISIBLE);
            AnimatorSet animation2 = new AnimatorSet();
            animation2.playTogether(
                    ObjectAnimator.ofFloat(
                            diceC,
                            View.SCALE_X,
                            1f, 1.2f, 1f, 1.1f, 1f, 1.1f, 1f, 0
                    ),
                    ObjectAnimator.ofFloat(
                            diceC,
                            View.SCALE_Y,
                            1f, 1.2f, 1f, 1.1f, 1f, 1.1f, 1f, 0
                    ),
                    ObjectAnimator.ofFloat(
                            diceC,
                            View.ROTATION,
                            0f, 10f, 0f, -10f, 0f, 10f, 0f, -10f, 0f, 10f, 0f, -10f, 0f
                    )
            );
            // Each icon pulses, wobbles by ±10° and shrinks to 0 over 3000 ms; the anticipate
            // interpolator pulls the values back before they move forward.
            animation2.setDuration(3000);
            animation2.setStartDelay(i * 100);
            animation2.setInterpolator(new AnticipateInterpolator());

            animation2.addListener(
                    new DiceFallListener(this, diceC, dices, i, callback)
            );
            animation2.start();
        }
    }

    /**
     * Returns a scaled copy, so the parsed path passed in is unchanged. A 315×315 bitmap gives a
     * factor of 315/300 = 1.05 on both axes.
     */
    public Path scalePath(
            Path mPath,
            float w,
            float h)
    {
        Path path_mask = new Path(mPath);
        RectF path_bounds = new RectF();
        path_mask.computeBounds(
                path_bounds,
                false
        );
        Matrix mapmodmatrix = new Matrix();
        mapmodmatrix.setScale(
                (float) w / mBasePathSize,
                (float) h / mBasePathSize
        );
        path_mask.transform(mapmodmatrix);
        return path_mask;
    }

    /**
     * Plays the breaking-dice Lottie over one dice and calls callback when it ends. A null dice
     * calls callback at once, so chained counters still finish.
     */
    final void playBrokenDiceAnimation(
            final Dice oPickedChild,
            final AnimationCallback callback)
    {
        if (oPickedChild == null)
        {
            if (callback != null)
            {
                callback.onEnd();
            }
            return;
        }

        int          animationSize = (int) ((game.blockSize * (scale)) * 3);
        LottieAnimationView diceBreakAnim  = new LottieAnimationView(game);
        // Index 0 puts the animation beneath the other children of this overlay.
        addView(
                diceBreakAnim,
                0,
                new FrameLayout.LayoutParams(
                        animationSize,
                        animationSize
                )
        );
        int[]          location      = {0, 0};
        oPickedChild.getLocationInWindow(location);
        diceBreakAnim.setX((float) (location[0] + oPickedChild.getWidth() / 2f - animationSize / 2f));
        diceBreakAnim.setY((float) (location[1] + oPickedChild.getHeight() / 2f - animationSize / 2f));
        // No hammer frame is inserted here, so the asset indices point straight at the glow
        // frames.
        final ArrayList frames = createDiceFrames(oPickedChild.getPoint());
        diceBreakAnim.setAnimation("lottie/dice_broken.json");
        diceBreakAnim.setImageAssetDelegate(
                new ImageAssetDelegate()
                {
                    @Override
                    public Bitmap fetchBitmap(LottieImageAsset asset)
                    {
                        return Bitmap.createScaledBitmap(
                                (Bitmap) frames.get(Integer.parseInt(asset.getFileName().split("_")[1])),
                                asset.getWidth(),
                                asset.getHeight(),
                                false
                        );
                    }
                }
        );
        diceBreakAnim.addAnimatorListener(
                new AnimatorListenerAdapter()
                {
                    @Override
                    public void onAnimationStart(Animator animation)
                    {
                        super.onAnimationStart(animation);
                        // The dice is removed when the animation starts, so the glow frames take
                        // its place from the first frame.
                        game.removeDice(oPickedChild);
                        diceBreakAnim.destroyDrawingCache();
                    }

                    @Override
                    public void onAnimationEnd(Animator animation)
                    {
                        super.onAnimationEnd(animation);
                        // busy is cleared here as well as in onPowerFinished, because some
                        // callbacks passed in end the power only on the last dice.
                        busy = false;
                        try
                        {
                            // The frames are recycled and the list emptied so the bitmaps are
                            // freed. OutOfMemoryError is an Error rather than an Exception, so it
                            // needs its own catch.
                            for (int i = 0; i < frames.size(); i++)
                            {
                                ((Bitmap) frames.get(i)).recycle();
                            }
                            frames.clear();
                        }
                        catch (Exception exception)
                        {
                            exception.printStackTrace();
                        }
                        catch (OutOfMemoryError exception)
                        {
                            exception.printStackTrace();
                        }
                        try
                        {
                            ((ViewGroup) diceBreakAnim.getParent()).removeView(diceBreakAnim);
                        }
                        catch (Exception exception)
                        {
                            exception.printStackTrace();
                        }
                        // The callback runs after the view has been removed, so a following
                        // breaking animation does not overlap this one.
                        if (callback != null)
                        {
                            callback.onEnd();
                        }
                    }
                }
        );
        diceBreakAnim.setSpeed(1);
        diceBreakAnim.playAnimation();
    }

    /**
     * Plays the bomb GIF over the picked dice and, after 2500 ms, scales all targets out together.
     * The last target's end calls onPowerFinished, and the GIF's end removes its holder.
     */
    final void playBombAnimation(
            Dice oPickedChild,
            final ArrayList dices,
            final AnimationCallback callback)
    {
        game.removeDiceList(dices);
        // The holder is three plain cells wide, without the scale factor the Lottie views use.
        final int finalDSize          = game.blockSize * 3;
        int[]     location            = {0, 0};
        oPickedChild.getLocationInWindow(location);
        final ImageView diceC = new ImageView(game);
        addView(
                diceC,
                new FrameLayout.LayoutParams(
                        finalDSize,
                        finalDSize
                )
        );
        oPickedChild.getLocationInWindow(location);
        diceC.setX(location[0] + oPickedChild.getWidth() / 2f - finalDSize / 2f);
        diceC.setY(location[1] + oPickedChild.getHeight() / 2f - finalDSize / 2f);
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(
                new Runnable()
                {
                    @Override
                    public void run()
                    {
                        game.playSound(SoundManager.soundId3);
                    }
                },
                1600
        );

        playBombGif(
                diceC,
                new AnimationCallback()
                {
                    @Override
                    public void onEnd()
                    {
                        super.onEnd();
                        // busy may be cleared before the dice finish scaling; onPowerFinished
                        // clears it again.
                        busy = false;
                        try
                        {
                            ((ViewGroup) diceC.getParent()).removeView(diceC);
                        }
                        catch (Exception exception)
                        {
                            exception.printStackTrace();
                        }
                    }
                }
        );
        for (int i = 0; i < dices.size(); i++)
        {
            final Dice oChild     = (Dice) dices.get(i);
            // Each target gets a light white tint over its own pixels until it is removed.
            oChild.setColorFilter(Color.parseColor("#4DFFFFFF"), PorterDuff.Mode.SRC_ATOP);
            final AnimatorSet animation = new AnimatorSet();
            animation.playTogether(
                    ObjectAnimator.ofFloat(
                            oChild,
                            View.SCALE_X,
                            1f, 1.2f, 0
                    ),
                    ObjectAnimator.ofFloat(
                            oChild,
                            View.SCALE_Y,
                            1f, 1.2f, 0
                    )
            );
            animation.setDuration(500);
            animation.setStartDelay(2500);
            final int index = i;

            animation.addListener(
                    new AnimatorListenerAdapter()
                    {
                        @Override
                        public void onAnimationEnd(Animator animator)
                        {
                            super.onAnimationEnd(animator);
                            game.removeDice(oChild);
                            // Every target has the same delay and duration, so the last index's
                            // end is used as the moment the whole set has finished.
                            if (index == dices.size() - 1)
                            {
                                onPowerFinished(callback);
                            }
                        }
                    }
            );
            animation.start();
        }
    }

    /**
     * Converts a layout value to pixels as gameWidth × value / design width. The multiplication
     * comes first to keep integer precision: with a width of 1080 and a divisor of 720, 64 becomes
     * 96.
     */
    public int scaleToScreen(int value)
    {
        return GamePreference.getInstance().getGameWidth() * value / AppHelper
                .getInstance().getDesignWidth();
    }

    @Override
    public boolean onTouch(
            View v,
            MotionEvent event)
    {
        // The raw screen y is reduced by notchOffset so it can be compared with the
        // getLocationInWindow coordinates of the cells.
        int x = (int) (event.getRawX());
        int y = (int) (event.getRawY()) - AppHelper.getInstance().notchOffset;
        // ANDing getAction with getActionMasked gives the masked action, so DOWN and UP match for
        // any pointer.
        switch (event.getAction() & event.getActionMasked())
        {
            // Consuming DOWN is what makes the matching UP reach this listener.
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_UP:

                if (busy)
                {
                    return false;
                }
                // During the tutorial only the tutorial's target cell responds; a tap anywhere
                // else returns without using the power.
                TutorialHelper tutorialHand = game.gameState;
                if (tutorialHand != null)
                {
                    int[] cellLocation = {0, 0};
                    tutorialHand.getTargetCell().getLocationInWindow(cellLocation);
                    // The hit box is one blockSize square starting at the cell's window position.
                    if (new Rect(
                            cellLocation[0],
                            cellLocation[1],
                            (cellLocation[0] + game.blockSize),
                            (cellLocation[1] + game.blockSize)
                    ).contains(
                            x,
                            y
                    ))
                    {
                        game.gameState.hideHand();
                        runPowerAnimation(
                                game.selectedPower,
                                game.gameState.getTargetCell(),
                                new AnimationCallback()
                                {
                                    @Override
                                    public void onEnd()
                                    {
                                        super.onEnd();
                                        game.setPowerMode(
                                                false,
                                                false,
                                                3
                                        );
                                        game.updateHud();
                                    }
                                }
                        );
                    }
                    return false;
                }
                // has_dice only records whether any column holds dice. A miss on a non-empty board
                // does nothing, and the power stays armed.
                boolean has_dice = false;
                for (int i = 0; i < game.columns.size(); i++)
                {
                    if (!has_dice)
                    {
                        has_dice = game.columns.get(i).getDiceList().size() > 0;
                    }
                    // The first dice whose square contains the tap wins; the scan runs column by
                    // column in list order.
                    for (int j = 0; j < game.columns.get(i).getDiceList().size(); j++)
                    {
                        int[] cellLocation = {0, 0};
                        game.columns.get(i).getDice(j).getLocationInWindow(cellLocation);
                        if (new Rect(
                                cellLocation[0],
                                cellLocation[1],
                                (cellLocation[0] + game.blockSize),
                                (cellLocation[1] + game.blockSize)
                        ).contains(
                                x,
                                y
                        ))
                        {
                            runPowerAnimation(
                                    game.selectedPower,
                                    game.columns.get(i).getDice(j),
                                    new AnimationCallback()
                                    {
                                        @Override
                                        public void onEnd()
                                        {
                                            super.onEnd();
                                            game.setPowerMode(
                                                    false,
                                                    true,
                                                    4
                                            );
                                            game.updateHud();
                                        }
                                    }
                            );
                            return false;
                        }
                    }
                }
                // With no dice on the board, power mode is switched off without running any
                // animation.
                if (!has_dice)
                {
                    game.setPowerMode(
                            false,
                            false,
                            5
                    );
                }
                return false;
        }
        return false;
    }

    public void onPowerFinished(final AnimationCallback callback)
    {
        // The completion callback clears the tint on every dice (dices is null), drops busy,
        // reports to the caller, and only then looks for new combinations on the settled board.
        game.settleBoard(
                200,
                1500,
                new AnimationCallback()
                {
                    @Override
                    public void onEnd()
                    {
                        super.onEnd();
                        dimNonTargets(null, false, null);
                        busy = false;
                        if (callback != null)
                        {
                            callback.onEnd();
                        }
                        game.findMoreCombinations();
                        System.gc();
                    }
                }
        );
    }

    public void hide()
    {
        backButton.setVisibility(View.GONE);
    }

    /**
     * Returns true as soon as a column holds a dice, and false when every column is empty.
     */
    public boolean hasDice()
    {
        for (int i = 0; i < game.columns.size(); i++)
        {
            if (game.columns.get(i).getDiceList().size() > 0)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Tints every dice that is not in dices with opt_overlay and clears the tint on the targets;
     * passing null clears the tint on every dice. When scale_down is true, each non-null target is
     * animated from 1 to scale over 200 ms, and callback runs when the animation of the list's
     * last slot ends, or at once if that slot is null.
     */
    public void dimNonTargets(
            final ArrayList dices,
            final boolean scale_down,
            final AnimationCallback callback)
    {
        for (int i = 0; i < game.columns.size(); i++)
        {
            for (int j = 0; j < game.columns.get(i).getDiceList().size(); j++)
            {
                Dice oChild = game.columns.get(i).getDice(j);
                if (dices != null && !dices.contains(oChild))
                {
                    oChild.setColorFilter(
                            game.getResources().getColor(R.color.opt_overlay),
                            PorterDuff.Mode.SRC_ATOP
                    );
                }
                else
                {
                    oChild.setColorFilter(null);
                }
            }
        }
        // Without scale_down, or with a null list, callback runs straight away after the tinting.
        if (dices != null && scale_down)
        {
            for (int i = 0; i < dices.size(); i++)
            {
                final int index;
                index = i;
                View view = (View) dices.get(i);
                if (view != null)
                {
                    game.animHelper.animateScale(
                            (View) dices.get(i),
                            1f,
                            scale,
                            200,
                            new AnimationCallback()
                            {
                                @Override
                                public void onEnd()
                                {
                                    super.onEnd();
                                    // The end is tied to the last index, not to a counter; all
                                    // animations share the same 200 ms duration and start
                                    // together.
                                    if (index == dices.size() - 1)
                                    {
                                        if (callback != null)
                                        {
                                            callback.onEnd();
                                        }
                                    }
                                }
                            }
                    );
                }
                else if (i == dices.size() - 1)
                {
                    if (callback != null)
                    {
                        callback.onEnd();
                    }
                }
            }
        }
        else
        {
            if (callback != null)
            {
                callback.onEnd();
            }
        }
    }

    public void setActivity(Playing activity)
    {
        this.game = activity;
    }

    public void show()
    {
        backButton.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the overlay for the power that is armed now: its label at the power's button.
     */
    public void update()
    {
        showPowerLabel(game.selectedPower);
    }

    public void setBackButton(ImageView backButton)
    {
        this.backButton = backButton;
        // The back button ends power mode only when no power animation is running.
        this.backButton.setOnClickListener(
                new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (busy) return;
                        game.setPowerMode(
                                false,
                                true,
                                1
                        );
                    }
                }
        );
    }

    /**
     * Finds the targets, tints the board and, once the highlight is done, lets
     * PowerDispatchCallback start the effect for this type. If there are no targets, power mode is
     * switched off and adapter is called at once.
     */
    public void doPowerAnimation(
            Playing.PowerType type,
            Dice dice,
            final AnimationCallback adapter)
    {
        Log.d(
                tag,
                "doOnPowerAnimation: "
        );
        final ArrayList dices = getPowerTargets(
                type,
                dice
        );
        if (dices.size() <= 0)
        {
            Log.d(
                    tag,
                    "doOnPowerAnimation: " + dices.size()
            );
            game.setPowerMode(
                    false,
                    false,
                    2
            );
            if (adapter != null)
            {
                adapter.onEnd();
            }
            return;
        }

        // busy is set before the highlight starts, so taps during the whole sequence are ignored
        // until the effect ends.
        busy = true;
        AnimationCallback c = new PowerDispatchCallback(this, type, dice, adapter, dices);
        // Rockets skip the highlight scaling of their targets
        dimNonTargets(
                dices,
                !(type == Playing.PowerType.Power_Vertical ||
                        type == Playing.PowerType.Power_Horizontal ||
                        type == Playing.PowerType.Power_SuperRocket),
                c
        );
    }

    /**
     * Reveals str one character every 60 ms. The first run shows nothing; "  N Bomb" (8 chars)
     * takes 9 runs, the last at 540 ms. Clearing the handler first stops a previous label that is
     * still typing.
     */
    private void typeText(
            final TextView tv,
            final String str)
    {
        final int[] index = {0};
        handler.removeCallbacksAndMessages(null);

        handler.postDelayed(
                new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // subSequence reads index before the increment, so the run that shows k
                        // characters leaves index at k+1.
                        tv.setText(str.subSequence(
                                0,
                                index[0]++
                        ));
                        if (index[0] <= str.length())
                        {
                            handler.postDelayed(
                                    this,
                                    60
                            );
                        }
                    }
                },
                60
        );
    }

    /**
     * Lowers the stored count for this power by one, keyed by the enum's string form, then
     * refreshes the HUD and tells the game a power was used.
     */
    private void consumePower(Playing.PowerType type)
    {
        game.getPowerStore().addCount(type.toString(), -1L);
        game.updateHud();
        game.powerUsed = true;
        game.onPowerUsed(type);
    }

    private void runPowerAnimation(
            Playing.PowerType type,
            Dice dice,
            AnimationCallback callback)
    {
        // The count is lowered before targets are looked up, so it drops even when
        // doPowerAnimation finds no targets.
        consumePower(type);
        doPowerAnimation(type, dice, callback);
    }

    /**
     * Places an icon and a typed caption by the button of the given power. Powers whose icon comes
     * first put the text to the right of the button; the others put the text on the left, ending
     * at the button. A type not listed returns after the empty label has been added.
     */
    public void showPowerLabel(Playing.PowerType type)
    {
        if (powerLabel != null)
        {
            try
            {
                ((ViewGroup) powerLabel.getParent()).removeView(powerLabel);
            }
            catch (Exception exception)
            {

                exception.printStackTrace();
            }
        }
        // The label's height and the text sizes below are given in design pixels and converted by
        // scaleToScreen.
        powerLabel = new LinearLayout(game.getApplicationContext());
        addView(
                powerLabel,
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        scaleToScreen(64)

                )
        );
        powerLabel.setOrientation(LinearLayout.HORIZONTAL);
        int[] location = {0, 0};
        int icon_resource = 0;
        String label = null;
        boolean is_icon_first = true;
        View target = null;
        if (type == Playing.PowerType.Power_Hammer)
        {
            target = game.findViewById(R.id.ln_word);
            icon_resource = R.drawable.hammer_icon;
            label = "  Hammer";
        }
        else if (type == Playing.PowerType.Power_Vertical)
        {
            target = game.findViewById(R.id.ln_pair);
            icon_resource = R.drawable.v_bomb;
            label = "  Vertical Rocket";
        }
        else if (type == Playing.PowerType.Power_N)
        {
            target = game.findViewById(R.id.ln_tic);
            icon_resource = R.drawable.n_bomb;
            label = "  N Bomb";
        }
        else if (type == Playing.PowerType.Power_SuperRocket)
        {
            target = game.findViewById(R.id.ln_samelen);
            icon_resource = R.drawable.rb;
            is_icon_first = false;
            label = "Super Rocket  ";
        }
        else if (type == Playing.PowerType.Power_Horizontal)
        {
            target = game.findViewById(R.id.ln_allen);
            icon_resource = R.drawable.h_bomb;
            is_icon_first = false;
            label = "Horizontal Rocket  ";
        }
        else if (type == Playing.PowerType.Power_Bomb)
        {
            target = game.findViewById(R.id.ln_tripanine);
            icon_resource = R.drawable.bomb;
            is_icon_first = false;
            label = "Super Bomb  ";
        }
        else
        {
            return;
        }
        target.getLocationInWindow(location);

        // Labels with the icon last are moved left by the text width (250 design px), so the icon
        // still lands on the button.
        powerLabel.setX(location[0] - (is_icon_first ? 0 : scaleToScreen(250)));
        powerLabel.setY(location[1]);
        powerLabel.setGravity(is_icon_first ? Gravity.START : Gravity.RIGHT);
        final ImageView diceC = new ImageView(game.getApplicationContext());
        powerLabel.addView(
                diceC,
                new LinearLayout.LayoutParams(
                        target.getWidth(),
                        target.getHeight()

                )
        );
        diceC.setImageResource(icon_resource);
        diceC.setScaleX(.5f);
        diceC.setScaleY(.5f);
        // The icon grows from half size to 0.8 over one second; the two axes run as separate
        // animators with equal timing.
        ObjectAnimator.ofFloat(
                    diceC,
                    View.SCALE_X,
                    .5f, .8f
            )
                      .setDuration(1000)
                      .start();
        ObjectAnimator.ofFloat(
                    diceC,
                    View.SCALE_Y,
                    .5f, .8f
            )
                      .setDuration(1000)
                      .start();
        TextView tv = new TextView(game.getApplicationContext());
        // The text is inserted after the icon (index 1) or before it (index 0), which sets the
        // reading order.
        powerLabel.addView(
                tv,
                is_icon_first ? 1 : 0,
                new LinearLayout.LayoutParams(
                        scaleToScreen(250),
                        LinearLayout.LayoutParams.MATCH_PARENT

                )
        );
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(25));
        tv.setTypeface(game.getTypeface());
        tv.setTextColor(Color.WHITE);
        tv.setGravity((is_icon_first ? Gravity.CENTER_VERTICAL : Gravity.CENTER_VERTICAL | Gravity.RIGHT));
        tv.setLetterSpacing(.1f);
        typeText(
                tv,
                label
        );
    }

    /**
     * Builds the list of dice a power hits around dice; a null dice gives an empty list. Each
     * type's list order matters: the rocket animations use list positions as row or column
     * positions.
     */
    public ArrayList getPowerTargets(
            Playing.PowerType power,
            Dice dice)
    {
        Log.d(
                tag,
                "getPowerDices: "
        );
        ArrayList columns = game.columns;
        ArrayList dices   = new ArrayList();
        if (dice == null)
        {
            return dices;
        }
        switch (power)
        {
            // Every dice on the board with the same point as the chosen one, in column order and
            // then top to bottom.
            case Power_N:
                int point = dice.getPoint();
                for (int i = 0; i < columns.size(); i++)
                {
                    for (int j = 0; j < ((DiceColumn) columns.get(i)).getDiceList().size(); j++)
                    {
                        if (((DiceColumn) columns.get(i)).getDice(j).getPoint() == point)
                        {
                            dices.add(((DiceColumn) columns.get(i)).getDice(j));
                        }
                    }
                }
                break;
            case Power_Hammer:
                dices.add(dice);
                break;
            // The dice's position in its own column is used as the row; each column adds its dice
            // at that row, or null if the column is shorter. So the list has one slot per column
            // and slot i is column i.
            case Power_Horizontal:
                int index = ((DiceColumn) dice.getBaseDice().getParent()).getDiceList()
                                                                        .indexOf(dice);
                for (int i = 0; i < columns.size(); i++)
                {
                    if (index < ((DiceColumn) columns.get(i)).getDiceList().size())
                    {
                        dices.add(((DiceColumn) columns.get(i)).getDice(index));
                    }
                    else
                    {
                        dices.add(null);
                    }
                }
                break;
            // The column is taken from the base dice's parent, and slots 0 up to its child count
            // are filled with getDice.
            case Power_Vertical:
                while (dices.size() < ((DiceColumn) dice.getBaseDice().getParent()).getChildCount())
                {
                    dices.add(((DiceColumn) dice.getBaseDice().getParent()).getDice(dices.size()));
                }
                break;
            // Column entries first, then one slot per column for the row. PowerDispatchCallback
            // splits the list at position 8 to feed the two rockets.
            case Power_SuperRocket:
                while (dices.size() < ((DiceColumn) dice.getBaseDice().getParent()).getChildCount())
                {
                    dices.add(((DiceColumn) dice.getBaseDice().getParent()).getDice(dices.size()));
                }
                // index (and point) are declared in earlier cases. A switch body is one scope, so
                // they are assigned again here before use.
                index = ((DiceColumn) dice.getBaseDice().getParent()).getDiceList().indexOf(dice);
                for (int i = 0; i < columns.size(); i++)
                {
                    if (index < ((DiceColumn) columns.get(i)).getDiceList().size())
                    {
                        dices.add(((DiceColumn) columns.get(i)).getDice(index));
                    }
                    else
                    {
                        dices.add(null);
                    }
                }
                break;
            // Collects up to a 3×3 block around the dice, going row by row from row−1 to row+1
            // and, within each row, through the left, own and right columns. Each cell is
            // bounds-checked, so a dice in column 0, row 0 yields at most four dice.
            case Power_Bomb:
                index = columns.indexOf((DiceColumn) dice.getBaseDice().getParent());
                int row = ((DiceColumn) columns.get(index)).getDiceList().indexOf(dice);
                for (int k = (row - 1); k <= row + 1; k++)
                {
                    if (index - 1 >= 0 && index - 1 < columns.size() && k >= 0 && k < ((DiceColumn) columns.get(index -
                            1)).getDiceList()
                                                                                                                      .size())
                    {
                        dices.add(((DiceColumn) columns.get(index - 1)).getDice(k));
                    }

                    if (index >= 0 && index < columns.size() && k >= 0 && k < ((DiceColumn) columns.get(index)).getDiceList()
                                                                                                                             .size())
                    {
                        dices.add(((DiceColumn) columns.get(index)).getDice(k));
                    }

                    if (index + 1 > 0 && index + 1 < columns.size() && k >= 0 && k < ((DiceColumn) columns.get(index +
                            1)).getDiceList()
                                                                                                                      .size())
                    {
                        dices.add(((DiceColumn) columns.get(index + 1)).getDice(k));
                    }

                }
                break;
        }
        return dices;
    }
}

// Listener and callback classes used by the power animations.

class DiceFallListener extends AnimatorListenerAdapter
{
    /**
     * One instance per N-bomb icon. It keeps the icon, the shared target list and the icon's
     * index, so the end of the last icon's chain can finish the power.
     */
    final PowerAnimView owner;
    final ImageView bomb;
    final ArrayList dices;
    final int index;
    final AnimationCallback callback;

    DiceFallListener(
            PowerAnimView owner,
            ImageView diceC,
            ArrayList dices,
            int index,
            AnimationCallback callback)
    {
        super();
        this.owner = owner;
        this.bomb = diceC;
        this.dices = dices;
        this.index = index;
        this.callback = callback;
    }

    @Override
    public void onAnimationEnd(Animator animation)
    {
        super.onAnimationEnd(animation);
        try
        {
            // The icon is hidden and detached; the catch covers an icon that has already been
            // removed and has no parent.
            bomb.setVisibility(View.GONE);
            ((ViewGroup) bomb.getParent()).removeView(bomb);
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        // Each icon's end starts the breaking animation of the dice in the same slot.
        owner.playBrokenDiceAnimation(
                ((Dice) dices.get(index)),
                new DiceFallEnd(this)
        );
    }

    @Override
    public void onAnimationStart(Animator animation)
    {
        super.onAnimationStart(animation);
        // Visibility is switched on here because the icon was hidden for the length of its start
        // delay.
        bomb.setVisibility(View.VISIBLE);
    }
}

/**
 * Ends the power only after the breaking animation of the last slot. The slots start 100 ms apart
 * and have equal lengths, so that one finishes last.
 */
class DiceFallEnd extends AnimationCallback
{
    final DiceFallListener listener;

    DiceFallEnd(DiceFallListener listener)
    {
        super();
        this.listener = listener;
    }

    @Override
    public void onEnd()
    {
        super.onEnd();
        if (listener.index == listener.dices.size() - 1)
        {
            listener.owner.onPowerFinished(listener.callback);
        }
    }
}

/**
 * Runs once dimNonTargets has finished highlighting, and starts the effect for the armed power
 * with the target list built by getPowerTargets. callback is passed through to whichever animation
 * ends the power.
 */
class PowerDispatchCallback extends AnimationCallback
{
    final PowerAnimView owner;
    final Playing.PowerType powerType;
    final Dice dice;
    final AnimationCallback callback;
    final ArrayList targets;

    PowerDispatchCallback(
            PowerAnimView owner,
            Playing.PowerType  powerType,
            Dice dice,
            AnimationCallback callback,
            ArrayList targets)
    {
        super();
        this.owner = owner;
        this.powerType = powerType;
        this.dice = dice;
        this.callback = callback;
        this.targets = targets;
    }

    @Override
    public void onEnd()
    {
        super.onEnd();
        if (powerType == Playing.PowerType.Power_Hammer)
        {
            owner.playHammerAnimation(
                    dice,
                    callback
            );
        }
        else if (powerType == Playing.PowerType.Power_Vertical)
        {
            int[] location = {0, 0};
            // Both rockets take the hit dice's window position; the target list gives the hit
            // cell's index within the column or row.
            dice.getLocationInWindow(location);
            owner.playVerticalRocket(
                    false,
                    location,
                    targets.indexOf(dice),
                    targets,
                    callback
            );
        }
        else if (powerType == Playing.PowerType.Power_Horizontal)
        {
            int[] location = {0, 0};
            dice.getLocationInWindow(location);
            owner.playHorizontalRocket(
                    false,
                    location,
                    targets.indexOf(dice),
                    targets,
                    callback
            );
        }
        else if (powerType == Playing.PowerType.Power_SuperRocket)
        {
            int[] location = {0, 0};
            dice.getLocationInWindow(location);
            // Entries 0 to 7 go to the vertical rocket and the rest to the horizontal one. Both
            // run at once from the same location, and only the vertical one ends the power.
            owner.playVerticalRocket(
                    true,
                    location,
                    targets.subList(
                            0,
                            8
                    )
                    .indexOf(dice),
                    new ArrayList(targets.subList(
                            0,
                            8
                    )),
                    callback
            );
            owner.playHorizontalRocket(
                    true,
                    location,
                    targets.subList(
                            8,
                            targets.size()
                    )
                    .indexOf(dice),
                    new ArrayList(targets.subList(
                            8,
                            targets.size()
                    )),
                    callback
            );
        }
        else if (powerType == Playing.PowerType.Power_N)
        {
            owner.playNBombAnimation(
                    dice,
                    targets,
                    callback
            );
        }
        else if (powerType == Playing.PowerType.Power_Bomb)
        {
            owner.playBombAnimation(
                    dice,
                    targets,
                    callback
            );
        }
        else
        {
            // Any other type breaks each target in turn, 100 ms apart, and the last slot's end
            // finishes the power.
            for (int index = 0; index < targets.size(); index++)
            {
                Handler h = new Handler(Looper.getMainLooper());
                h.postDelayed(
                        new DelayedDiceRunnable(this, index),
                        index * 100
                );
            }
        }
    }
}

/**
 * Breaks the dice at one slot of the dispatch's targets, and tells DelayedDiceEnd which slot it
 * was.
 */
class DelayedDiceRunnable implements Runnable
{
    final PowerDispatchCallback dispatch;
    final int index;

    DelayedDiceRunnable(PowerDispatchCallback dispatch, int index)
    {
        this.dispatch = dispatch;
        this.index = index;
    }

    @Override
    public void run()
    {
        dispatch.owner.playBrokenDiceAnimation(
                ((Dice) dispatch.targets.get(index)),
                new DelayedDiceEnd(this)
        );
    }
}

/**
 * Ends the power only when the slot whose breaking animation just ended is the list's last one.
 */
class DelayedDiceEnd extends AnimationCallback
{
    final DelayedDiceRunnable runnable;

    DelayedDiceEnd(DelayedDiceRunnable runnable)
    {
        super();
        this.runnable = runnable;
    }

    @Override
    public void onEnd()
    {
        super.onEnd();
        if (runnable.index == runnable.dispatch.targets.size() - 1)
        {
            runnable.dispatch.owner.onPowerFinished(runnable.dispatch.callback);
        }
    }
}

/**
 * Cleans up after the hammer Lottie. At the start it schedules the hit sound and the dice removal
 * for 1100 ms later; at the end it frees the frames, detaches the view and ends the power.
 */
class LottieEndListener extends AnimatorListenerAdapter
{
    final PowerAnimView owner;
    final Dice dice;
    final ArrayList frames;
    final LottieAnimationView animation;
    final AnimationCallback callback;

    LottieEndListener(
            PowerAnimView owner,
            Dice dice,
            ArrayList frames,
            LottieAnimationView aniView,
            AnimationCallback callback)
    {
        super();
        this.owner = owner;
        this.dice = dice;
        this.frames = frames;
        this.animation = aniView;
        this.callback = callback;
    }

    @Override
    public void onAnimationEnd(Animator animation)
    {
        super.onAnimationEnd(animation);
        try
        {
            // Each frame bitmap is recycled and the list cleared; the Lottie view is detached
            // right after, so it draws no more frames.
            for (int i = 0; i < frames.size(); i++)
            {
                ((Bitmap) frames.get(i)).recycle();
            }
            frames.clear();
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        catch (OutOfMemoryError exception)
        {
            exception.printStackTrace();
        }
        try
        {
            ((ViewGroup) this.animation.getParent()).removeView(this.animation);
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        // The power ends after the view has been removed, so settling starts with the hammer gone.
        owner.onPowerFinished(callback);
    }

    @Override
    public void onAnimationStart(Animator animation)
    {
        super.onAnimationStart(animation);
        // The delay lines up the sound and the removal of the dice with a point 1100 ms into the
        // animation.
        new Handler(Looper.getMainLooper()).postDelayed(
                new DelayedCleanup(this),
                1100
        );
    }
}

/**
 * Runs once per hammer use, 1100 ms after the animation starts. It reads game through the owner
 * view's package-private field.
 */
class DelayedCleanup implements Runnable
{
    final LottieEndListener listener;

    DelayedCleanup(LottieEndListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void run()
    {
        // The sound plays first and the dice view is removed straight after, so the hit and the
        // dice disappearing happen together.
        listener.owner.game.playSound(SoundManager.soundId4);
        listener.owner.game.removeDice(listener.dice);
    }
}
