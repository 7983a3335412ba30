/*
 * Runs the in-game tutorial as a step machine over TutorialStep, advanced by nextStep. Each step
 * dims the screen with the shade views and types a hint through showText and the typewriter
 * runnables. It then points the hand image at a column, the board centre or a power button. From
 * Step_5 on, animateCenterDice shrinks the dice, DiceScaleListener removes them and calls
 * loadBoardForStep, which for Step_5 to Step_10 loads a fixed board and grows it before the step's
 * callback runs. The step, hand animation, text handler and last tap time are shared fields, and
 * pointer is only created in initTutorialViews, which must therefore run first.
 */
package dice;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.effects.AnimationCallback;
import app.effects.AppHelper;

import com.dorlario.puzzles2048.Playing;

import org.json.JSONArray;
import org.json.JSONException;

import res.ColorRes;
import res.DrawableRes;
import res.IdRes;
import res.StringRes;

import utility.GamePreference;
import utility.TextViewOutline;

import static dice.TutorialHelper.TutorialStep.*;

public class TutorialHelper {
    public Playing game;

    public TextViewOutline skipButton;
    public ImageView pointer;
    /**
     * The power button the current step points at, set by highlightPowerButton and read once the
     * text is typed to place the hand.
     */
    View targetView;
    /**
     * Main-looper handler created lazily by showText and carrying the typewriter frames, so
     * clearing its queue stops any text still typing.
     */
    public Handler handler;

    /**
     * The current hand animation; its animators repeat forever, so it runs until cancelled, and
     * pulseHand and animateHandTo cancel it before replacing it.
     */
    public AnimatorSet animatorSet;

    /**
     * A step's value is read two ways: Step_1, Step_2 and Step_4 use it as the index of the column
     * the hand points to and shades, and steps from Step_5 on build the string name Tutorial_text_
     * plus the value, e.g. Step_9 reads Tutorial_text_9.
     */
    public enum TutorialStep {
        Start(2),
        Step_1(2),
        Step_2(4),
        Step_3(4),
        Step_4(3),
        Step_5(5),
        Step_6(6),
        Step_7(7),
        Step_8(8),
        Step_9(9),
        Step_10(10),
        Step_11(11);

        public int value;

        TutorialStep(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }


    }

    public TutorialHelper(Playing game) {
        this.game = game;
    }

    /**
     * Hides the hand and SKIP button without removing them or cancelling the hand animation;
     * either may be null.
     */
    public void hideHand() {
        if (pointer != null)
            pointer.setVisibility(View.GONE);

        if (skipButton != null)
            skipButton.setVisibility(View.GONE);
    }

    /**
     * Time of the last accepted tap, shared by the SKIP button, the end-screen overlay and the
     * power listener, so a tap within game.clickIntervalMs of any of them is ignored.
     */
    private long lastClickTime = 0;
    public TutorialStep step;

    /**
     * Advances step by one and sets up the new step. Step_11 becomes null, and a step already null
     * stays null, so both run the teardown branch. The shared preparation below runs for every
     * step first.
     */
    public void nextStep() {
        if (step == Start) {
            step = Step_1;
        } else if (step == Step_1) {
            step = Step_2;
        } else if (step == Step_2) {
            step = Step_3;
        } else if (step == Step_3) {
            step = Step_4;
        } else if (step == Step_4) {
            step = Step_5;
        } else if (step == Step_5) {
            step = Step_6;
        } else if (step == Step_6) {
            step = Step_7;
        } else if (step == Step_7) {
            step = Step_8;
        } else if (step == Step_8) {
            step = Step_9;
        } else if (step == Step_9) {
            step = Step_10;
        } else if (step == Step_10) {
            step = Step_11;
        } else if (step == Step_11) {
            step = null;
        }

        if (skipButton != null)
            skipButton.setVisibility(View.VISIBLE);

        if (animatorSet != null) {
            animatorSet.cancel();
        }
        pointer.setVisibility(View.GONE);
        resetBoards();
        // Board touches stay off while the hint types; the step callbacks restore
        // game.boardTouchListener afterwards.
        game.boardView.setOnTouchListener(null);

        // Step_1, Step_2 and Step_4 aim at the last child of column step.value, moved right by
        // half a block, e.g. with blockSize 120 the hand ends 60 px right of that child's left
        // edge.
        if (step == Step_1) {
            int[] pos = {0, 0};
            // The position is read now, before typing starts, and captured by the callback.
            game.columns.get(step.getValue()).getChildAt(game.columns.get(step.getValue()).getChildCount() - 1).getLocationInWindow(pos);
            pos[0] += game.blockSize / 2;
            showText(game.getResources().getString(StringRes.tutorial_step_1), new AnimationCallback() {
                @Override
                public void onEnd() {
                    super.onEnd();
                    // Once the text is shown, the hand loops from the board centre to the column
                    // and that column is shaded.
                    game.boardView.setOnTouchListener(game.boardTouchListener);
                    animateHandTo(pos);
                    updateBoardHighlight();
                }
            });
        } else if (step == Step_2) {
            int[] pos = {0, 0};
            game.columns.get(step.getValue()).getChildAt(game.columns.get(step.getValue()).getChildCount() - 1).getLocationInWindow(pos);
            pos[0] += game.blockSize / 2;
            showText(game.getResources().getString(StringRes.tutorial_step_2), new AnimationCallback() {
                @Override
                public void onEnd() {
                    super.onEnd();
                    game.boardView.setOnTouchListener(game.boardTouchListener);
                    animateHandTo(pos);
                    updateBoardHighlight();
                }
            });
        } else if (step == Step_3) {
            // Step_3 has no column; after typing, the hand pulses at board_center's window
            // position plus half its width and height.
            showText(game.getResources().getString(StringRes.tutorial_step_3), new AnimationCallback() {
                @Override
                public void onEnd() {
                    super.onEnd();
                    int[] pos = {0, 0};
                    game.findViewById(IdRes.board_center).getLocationInWindow(pos);
                    pos[0] += game.findViewById(IdRes.board_center).getWidth() / 2;
                    pos[1] += game.findViewById(IdRes.board_center).getHeight() / 2;
                    pointer.setX(pos[0]);
                    pointer.setY(pos[1]);
                    game.boardView.setOnTouchListener(game.boardTouchListener);

                    pulseHand();
                    resetBoards();
                }
            });
        } else if (step == Step_4) {
            int[] pos = {0, 0};
            game.columns.get(step.getValue()).getChildAt(game.columns.get(step.getValue()).getChildCount() - 1).getLocationInWindow(pos);
            pos[0] += game.blockSize / 2;
            showText(game.getResources().getString(StringRes.tutorial_step_4), new AnimationCallback() {
                @Override
                public void onEnd() {
                    super.onEnd();
                    game.boardView.setOnTouchListener(game.boardTouchListener);
                    animateHandTo(pos);
                    updateBoardHighlight();
                }
            });
        } else if (step == Step_11) {


            // On the end screen, SKIP is detached and removed; the catch keeps a failed removal
            // from stopping the step.
            if (skipButton != null) {
                skipButton.setVisibility(View.GONE);
                skipButton.setOnClickListener(null);
                try {
                    ViewManager mViewManager = (ViewManager) skipButton.getParent();
                    mViewManager.removeView(skipButton);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            // Drops the right padding reserved for SKIP since Step_8.
            game.findViewById(IdRes.tutorial_text).setPadding(0, 0, 0, 0);

            // Step_11 has no board in loadBoardForStep, so this callback runs as soon as the
            // shrunk dice are removed.
            animateCenterDice(false, new AnimationCallback() {
                @Override
                public void onEnd() {
                    super.onEnd();


                    showText(game.getResources().getString(game.getResources().getIdentifier("Tutorial_text_" + step.getValue(), "string", game.getPackageName())), null);
                    game.findViewById(IdRes.last_shade).setAlpha(1);


                    // A full-size dimmed overlay on board_frame shows the closing text and takes
                    // the tap that ends the tutorial.
                    TextView t = new TextView(game);
                    ((ViewGroup) game.findViewById(IdRes.board_frame)).addView(t, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

                    t.setTextColor(Color.WHITE);
                    t.setGravity(Gravity.CENTER);
                    t.setTypeface(game.getTypeface());
                    t.setLetterSpacing(0.1f);
                    t.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(18));
                    t.setText(game.getResources().getString(StringRes.tutorial_end_text));
                    t.setBackgroundColor(game.getResources().getColor(ColorRes.colorTransBlack));
                    t.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (SystemClock.elapsedRealtime() - lastClickTime < game.clickIntervalMs) {
                                return;
                            }
                            lastClickTime = SystemClock.elapsedRealtime();
                            try {
                                // nextStep turns Step_11 into null and tears the tutorial down;
                                // the overlay is then removed from board_frame.
                                nextStep();
                                t.setOnClickListener(null);
                                t.setVisibility(View.GONE);
                                ((ViewManager) t.getParent()).removeView(t);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
        } else if (step == null) {
            // Teardown starts with SKIP; its click listener is cleared so it can't fire again.
            if (skipButton != null) {
                skipButton.setVisibility(View.GONE);
                skipButton.setOnClickListener(null);
                try {
                    ViewManager mViewManager = (ViewManager) skipButton.getParent();
                    mViewManager.removeView(skipButton);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            // Restores board touch and undoes the 0.3 dimming of the power steps.
            game.boardView.setOnTouchListener(game.boardTouchListener);
            game.boardView.setAlpha(1);
            // Drops pending typewriter frames, so a text still typing can't rewrite the hidden
            // view or fire its callback after teardown.
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            if (animatorSet != null) {
                animatorSet.cancel();
            }

            game.findViewById(IdRes.tutorial_text).setVisibility(View.GONE);

            game.findViewById(IdRes.first_shade).setAlpha(0);
            game.findViewById(IdRes.second_shade).setAlpha(0);
            game.findViewById(IdRes.hole_shade).setAlpha(0);
            game.findViewById(IdRes.last_shade).setAlpha(0);

            // Each removal has its own try: SKIP may already have removed the pointer, so
            // getParent gives null and the call throws, and the catch lets teardown continue.
            try {

                pointer.setVisibility(View.GONE);
                ViewManager mViewManager = (ViewManager) pointer.getParent();
                mViewManager.removeView(pointer);

            } catch (Exception e) {
                e.printStackTrace();
            }
            try {

                if (highlightLayer != null) {
                    highlightLayer.setVisibility(View.GONE);
                    ViewManager mViewManager = (ViewManager) highlightLayer.getParent();
                    mViewManager.removeView(highlightLayer);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            game.gameState = null;
            // The player's first game starts empty, with none of the tutorial's score.
            game.newGame();
            game.setPowerMode(false, true,6);
            // Releases input in case a power step's lock is still held.
            game.inputLocked = false;
            game.updateHud();
            System.gc();

        } else {
            // From Step_5 the hole bitmap is dropped and all four shades use a plain dim colour;
            // they turn opaque after 500 ms on a separate handler, which showText's queue clearing
            // does not reach.
            if (step == Step_5) {
                ((ImageView) game.findViewById(IdRes.hole_shade)).setBackground(null);
                ((ImageView) game.findViewById(IdRes.hole_shade)).setImageResource(-1);
                ((ImageView) game.findViewById(IdRes.first_shade)).setBackgroundColor(game.getResources().getColor(ColorRes.colorTransBlack));
                ((ImageView) game.findViewById(IdRes.second_shade)).setBackgroundColor(game.getResources().getColor(ColorRes.colorTransBlack));
                ((ImageView) game.findViewById(IdRes.hole_shade)).setBackgroundColor(game.getResources().getColor(ColorRes.colorTransBlack));
                ((ImageView) game.findViewById(IdRes.last_shade)).setBackgroundColor(game.getResources().getColor(ColorRes.colorTransBlack));

                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        game.findViewById(IdRes.first_shade).setAlpha(1);
                        game.findViewById(IdRes.second_shade).setAlpha(1);
                        game.findViewById(IdRes.hole_shade).setAlpha(1);
                        game.findViewById(IdRes.last_shade).setAlpha(1);
                    }
                }, 500);
            }
            if (step == Step_8) {

                skipButton = new TextViewOutline(game);
                // The height keeps the 99:29 shape, e.g. if scaleWidth(99) is 198 the height is
                // 198 * 29 / 99 = 58.
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(scaleWidth(99), scaleWidth(99) * 29 / 99, Gravity.RIGHT);
                lp.setMargins(0, scaleWidth(10), scaleWidth(10), 0);
                game.addContentView(skipButton, lp);
                skipButton.setBackgroundResource(DrawableRes.background_button_grey);
                skipButton.setOutlineSize(scaleWidth(2));
                skipButton.setOutlineColor(game.getResources().getColor(ColorRes.colorWhite));
                skipButton.setTextColor(Color.WHITE);
                skipButton.setText("SKIP");
                skipButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(15));
                skipButton.setTypeface(game.getTypeface());
                skipButton.setGravity(Gravity.CENTER);
                skipButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (SystemClock.elapsedRealtime() - lastClickTime < game.clickIntervalMs) {
                            return;
                        }
                        lastClickTime = SystemClock.elapsedRealtime();
                        // The listener is cleared at once so a second tap can't start the skip
                        // again.
                        view.setOnClickListener(null);
                        try {

                            pointer.setVisibility(View.GONE);
                            ViewManager mViewManager = (ViewManager) pointer.getParent();
                            mViewManager.removeView(pointer);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {

                            if (highlightLayer != null) {
                                highlightLayer.setVisibility(View.GONE);
                                ViewManager mViewManager = (ViewManager) highlightLayer.getParent();
                                mViewManager.removeView(highlightLayer);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // These three keys are written on skip only; finishing through Step_11
                        // does not write them here.
                        game.getGamePreference().putLong("p_plus", 1);
                        game.getGamePreference().putLong("p_sN", 1);
                        game.getGamePreference().putLong("p_bomb", 1);

                        // With step at Step_11 before shrinking, loadBoardForStep finds no board,
                        // so the callback runs right after the dice are removed; nextStep then
                        // turns Step_11 into null and goes straight to teardown, past the end
                        // screen.
                        step = Step_11;
                        animateCenterDice(false, new AnimationCallback() {
                            @Override
                            public void onEnd() {
                                super.onEnd();
                                // Set again so nextStep starts from Step_11 whatever step holds by
                                // then, making the result teardown.
                                step = Step_11;
                                nextStep();
                            }
                        });
                    }
                });
                // SKIP sits on the strip's top right; the text keeps clear of it.
                game.findViewById(IdRes.tutorial_text).setPadding(0, 0, scaleWidth(109), 0);
            }
            // Common path for Step_5 to Step_10: dim the board, shrink the dice, let the listener
            // load and grow the step's board, then highlight the power button and type the step's
            // text.
            if (game.boardView != null)
                game.boardView.setAlpha(0.3f);

            resetBoards();

            animateCenterDice(false, new AnimationCallback() {
                @Override
                public void onEnd() {
                    super.onEnd();

                    highlightPowerButton();

                    showText(game.getResources().getString(game.getResources().getIdentifier("Tutorial_text_" + step.getValue(), "string", game.getPackageName())), new AnimationCallback() {
                        @Override
                        public void onEnd() {
                            super.onEnd();


                            int[] pos = {0, 0};
                            targetView.getLocationInWindow(pos);

                            // The hand sits a third of the way into the button, e.g. a 90 px wide
                            // button at window x 300 puts it at x 330.
                            pointer.setX(pos[0] + targetView.getWidth() / 3f);
                            pointer.setY(pos[1] + targetView.getHeight() / 3f);

                            pulseHand();

                            // Only now can the highlight be tapped; powerClickListener then enters
                            // power mode and moves the hand to the target dice.
                            highlightLayer.setOnClickListener(powerClickListener);
                        }
                    });
                }
            });

            // These run at once, before the posted dice animation begins, so the hand is stopped
            // and hidden and the board ignores touches while it changes.
            if (animatorSet != null) {
                animatorSet.cancel();
            }
            pointer.setVisibility(View.GONE);
            game.boardView.setOnTouchListener(null);
        }
    }

    public int counter = 0;
    private final String TAG = "__TutorialHelper__";

    /**
     * Posts a DiceScaleRunnable on board_frame, so scaling starts from the UI thread's queue; true
     * grows the dice from 0, false shrinks them away, after which the listener removes them and
     * loads the step's board.
     */
    public void animateCenterDice(boolean isCreateAnim, AnimationCallback callback) {
        Log.d(TAG, "AnimCenterDiceOnTutorial: ");
        game.findViewById(IdRes.board_frame).post(new DiceScaleRunnable(this, isCreateAnim, callback));
    }

    public int[] pattern = {1, 1, 1, 2, 1, 2};

    /**
     * Makes all shades opaque, sizes the text strip from the design size and creates the hidden
     * hand. Then, in a post on board_center, it cuts the hole over the board and calls nextStep.
     */
    public void initTutorialViews() {

        game.findViewById(IdRes.first_shade).setAlpha(1);
        game.findViewById(IdRes.second_shade).setAlpha(1);
        game.findViewById(IdRes.hole_shade).setAlpha(1);
        game.findViewById(IdRes.last_shade).setAlpha(1);

        // The strip is 60 design units high, e.g. 120 px on a game height of 1438.
        FrameLayout.LayoutParams pp = (FrameLayout.LayoutParams) game.findViewById(IdRes.tutorial_text).getLayoutParams();
        pp.height = scaleHeight(60);
        pp.leftMargin = pp.rightMargin = scaleWidth(10);
        pp.bottomMargin = scaleWidth(5);

        ((TextView) game.findViewById(IdRes.tutorial_text)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(18));
        ((TextView) game.findViewById(IdRes.tutorial_text)).setTypeface(game.getTypeface());


        pointer = new ImageView(game);
        // The hand keeps its 56:41 shape, e.g. 112 by 82 px when scaleWidth(56) is 112.
        game.addContentView(pointer, new FrameLayout.LayoutParams(scaleWidth(56), scaleWidth(56) * 41 / 56));
        pointer.setImageResource(DrawableRes.ico_hand);
        pointer.setVisibility(View.GONE);

        game.findViewById(IdRes.board_center).post(new Runnable() {
            @Override
            public void run() {
                // Window positions are made relative to root_frame, e.g. board_center at (40,300)
                // with root_frame at (0,100) gives (40,200).
                int[] linst = {0, 0};
                game.findViewById(IdRes.root_frame).getLocationInWindow(linst);
                int[] pos = {0, 0};
                game.findViewById(IdRes.board_center).getLocationInWindow(pos);
                pos[0] -= linst[0];
                pos[1] -= linst[1];
                // top, 2% of the width, insets the oval left and right; right, 4% of the height,
                // insets it top and bottom, e.g. a 500 by 400 centre gives insets of 10 and 16.
                int top = (int) (game.findViewById(IdRes.board_center).getWidth() * 0.02f);
                int right = (int) (game.findViewById(IdRes.board_center).getHeight() * 0.04f);

                ((ImageView) game.findViewById(IdRes.hole_shade)).setBackground(null);
                ((ImageView) game.findViewById(IdRes.hole_shade)).setImageBitmap(createHoleBitmap(new RectF(pos[0] + top, pos[1] + right, pos[0] + game.findViewById(IdRes.board_center).getWidth() - top, pos[1] + game.findViewById(IdRes.board_center).getHeight() - right), game.findViewById(IdRes.hole_shade).getWidth(), game.findViewById(IdRes.hole_shade).getHeight()));

                nextStep();
            }
        });

    }

    /**
     * Fills a bitmap of the given size with colorTransBlack and clears an oval at rectF. MULTIPLY
     * gives alpha Sa times Da, and this paint's alpha is 0, so every pixel under the oval ends
     * fully transparent.
     */
    private Bitmap createHoleBitmap(RectF rectF, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFFFFFF);
        paint.setAlpha(0);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
        paint.setAntiAlias(true); // to smooth the edges
        canvas.drawColor(game.getResources().getColor(ColorRes.colorTransBlack));
        canvas.drawOval(rectF, paint);
        return bitmap;
    }

    /**
     * Loads the fixed board for Step_5 to Step_10 and grows it in, handing callback to the grow;
     * Step_8 and Step_9 share one board. Each board is six inner arrays of 3 to 7 integers passed
     * to game.loadBoard. Any other step, null included, loads nothing and calls callback at once.
     */
    public void loadBoardForStep(AnimationCallback callback) {
        Log.d(TAG, "setCenterDiceOnTutorial: ");
        String boardText = "";
        if (step == Step_5) {
            boardText = "[[2,2,1],[3,4,2,1],[3,5,1],[2,2,1,2],[4,5,4],[5,3,4]]";
        } else if (step == Step_6) {
            boardText = "[[2,5,3],[3,6,2],[5,2,5,6,3,1,4],[1,2,4],[1,3,2],[2,4,3]]";
        } else if (step == Step_7) {
            boardText = "[[5,3,6,1],[4,4,2,4],[2,5,3,4,2],[3,6,4,2],[1,6,1,1],[1,2,2,6]]";
        } else if (step == Step_8 || step == Step_9) {
            boardText = "[[2,3,4,1,6,2],[6,2,4,3,2,5],[3,3,6,2,1,5,2],[1,2,3,6,2,6],[2,4,5,5,3,2],[5,6,6,4,4,3]]";
        } else if (step == Step_10) {
            boardText = "[[2,1,2,6,2],[1,2,1,2,4],[4,5,2,6,1],[3,2,4,2,5],[6,4,3,5,2],[2,3,6,6,1]]";
        } else {
            if (callback != null)
                callback.onEnd();
            return;
        }
        try {
            game.loadBoard(new JSONArray(boardText), false);
            animateCenterDice(true, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Pulses the hand's scale in place until cancelled: nine keyframes split each 1000 ms loop
     * into eight parts, so it grows from 0.8 in the first part, holds full size and shrinks back
     * in the last.
     */
    public void pulseHand() {
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        pointer.setVisibility(View.VISIBLE);
        pointer.bringToFront();
        ObjectAnimator transX = ObjectAnimator
                .ofFloat(pointer, View.SCALE_X, .8f, 1, 1, 1, 1, 1, 1, 1, .8f);
        transX.setRepeatMode(ValueAnimator.RESTART);
        transX.setRepeatCount(ValueAnimator.INFINITE);

        ObjectAnimator transY = ObjectAnimator
                .ofFloat(pointer, View.SCALE_Y, .8f, 1, 1, 1, 1, 1, 1, 1, .8f);
        transY.setRepeatMode(ValueAnimator.RESTART);
        transY.setRepeatCount(ValueAnimator.INFINITE);

        animatorSet = new AnimatorSet();
        animatorSet.playTogether(transX, transY);
        animatorSet.setDuration(1000);
        animatorSet.start();

    }

    /**
     * Loops the hand from board_center's centre to the window position pos every 1500 ms,
     * restarting at the centre each time, while pulsing like pulseHand.
     */
    public void animateHandTo(int[] pos) {
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        pointer.setVisibility(View.VISIBLE);
        int[] startPos = {0, 0};
        game.findViewById(IdRes.board_center).getLocationInWindow(startPos);

        startPos[0] += game.findViewById(IdRes.board_center).getWidth() / 2;
        startPos[1] += game.findViewById(IdRes.board_center).getHeight() / 2;
        ObjectAnimator transX = ObjectAnimator
                .ofFloat(pointer, View.X, startPos[0], pos[0]);
        transX.setRepeatMode(ValueAnimator.RESTART);
        transX.setRepeatCount(ValueAnimator.INFINITE);

        ObjectAnimator transY = ObjectAnimator
                .ofFloat(pointer, View.Y, startPos[1], pos[1]);
        transY.setRepeatMode(ValueAnimator.RESTART);
        transY.setRepeatCount(ValueAnimator.INFINITE);


        ObjectAnimator pulseX = ObjectAnimator
                .ofFloat(pointer, View.SCALE_X, .8f, 1, 1, 1, 1, 1, 1, 1, .8f);
        pulseX.setRepeatMode(ValueAnimator.RESTART);
        pulseX.setRepeatCount(ValueAnimator.INFINITE);

        ObjectAnimator pulseY = ObjectAnimator
                .ofFloat(pointer, View.SCALE_Y, .8f, 1, 1, 1, 1, 1, 1, 1, .8f);
        pulseY.setRepeatMode(ValueAnimator.RESTART);
        pulseY.setRepeatCount(ValueAnimator.INFINITE);
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(transX, transY, pulseX, pulseY);
        animatorSet.setDuration(1500);
        animatorSet.start();


    }

    /**
     * Tappable copy of the current power button laid over the dim layer; rebuilt each power step
     * and removed on tap, SKIP or teardown.
     */
    FrameLayout highlightLayer;

    /**
     * For Step_5 to Step_10, picks the power button, its icon and the preselected power, dims the
     * screen and locks input; any other step returns with nothing changed.
     */
    public void highlightPowerButton() {
        int image = 0;
        if (step == Step_5) {
            targetView = game.findViewById(IdRes.power_hammer);
            image = DrawableRes.deslect_planel_hammer;
            game.selectedPower = Playing.PowerType.Power_Hammer;
        } else if (step == Step_6) {
            targetView = game.findViewById(IdRes.power_vertical);
            image = DrawableRes.deslect_panel_vertical;
            game.selectedPower = Playing.PowerType.Power_Vertical;
        } else if (step == Step_7) {
            targetView = game.findViewById(IdRes.power_horizontal);
            image = DrawableRes.deslect_panel_horizontal;
            game.selectedPower = Playing.PowerType.Power_Horizontal;
        } else if (step == Step_8) {
            targetView = game.findViewById(IdRes.power_rocket);
            image = DrawableRes.deslect_panel_rocket;
            game.selectedPower = Playing.PowerType.Power_SuperRocket;
        } else if (step == Step_9) {
            targetView = game.findViewById(IdRes.power_bomb);
            image = DrawableRes.deslect_panel_bomb;
            game.selectedPower = Playing.PowerType.Power_Bomb;
        } else if (step == Step_10) {
            targetView = game.findViewById(IdRes.power_n);
            image = DrawableRes.deslect_panel_nplus;
            game.selectedPower = Playing.PowerType.Power_N;
        } else {
            return;
        }

        game.findViewById(IdRes.first_shade).setAlpha(1);
        game.findViewById(IdRes.second_shade).setAlpha(1);
        game.findViewById(IdRes.hole_shade).setAlpha(1);
        game.findViewById(IdRes.last_shade).setAlpha(1);
        if (game.boardView != null)
            game.boardView.setAlpha(0.3f);

        game.inputLocked = true;
        int finalImage = image;
        // Built in a post on the button, so its window position and size are read when the UI
        // queue runs.
        targetView.post(new Runnable() {
            @Override
            public void run() {
                int[] pos = {0, 0};
                targetView.getLocationInWindow(pos);
                try {

                    // Only one highlight exists at a time; the previous one is detached first.
                    if (highlightLayer != null && highlightLayer.getParent() != null) {
                        ViewManager mViewManager = (ViewManager) highlightLayer.getParent();
                        mViewManager.removeView(highlightLayer);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The overlay matches the button's size and window position inside
                // highlight_frame, showing the icon at half scale on a white button background.
                highlightLayer = new FrameLayout(game);
                ((ViewGroup) game.findViewById(IdRes.highlight_frame)).addView(highlightLayer, new FrameLayout.LayoutParams(targetView.getWidth(), targetView.getHeight()));

                highlightLayer.setX(pos[0]);
                highlightLayer.setY(pos[1]);

                highlightLayer.setBackgroundResource(DrawableRes.background_button_white);

                ImageView t = new ImageView(game);
                highlightLayer.addView(t, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                t.setImageResource(finalImage);
                t.setScaleX(.5f);
                t.setScaleY(.5f);

            }
        });


    }

    public void resetBoards() {
        for (int i = 0; i < game.columns.size(); i++) {
            game.columns.get(i).removeAllShadows();
        }

    }

    /**
     * Shades only the column at step's value after clearing every column; a null step does
     * nothing.
     */
    public void updateBoardHighlight() {
        if (step == null)
            return;
        for (int i = 0; i < game.columns.size(); i++) {
            game.columns.get(i).removeAllShadows();
        }
        game.columns.get(step.getValue()).addBackgroundShadow();
    }

    /**
     * Types text into the strip one more character every 60 ms, then calls callback if given.
     * Clearing the shared handler first cancels any text still typing, along with its callback, so
     * the latest call wins. progress is a fresh counter shared by all frames of this text.
     */
    public void showText(String text, final AnimationCallback callback) {
        game.findViewById(IdRes.tutorial_text).setVisibility(View.VISIBLE);
        final int[] progress = {0};
        if (handler == null)
            handler = new Handler(Looper.getMainLooper());
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new TypewriterRunnable(this, text, progress, callback), 60);
    }

    /**
     * Scales a size from a 719-high design to the game height, multiplying before the integer
     * division, e.g. 60 at height 1438 gives 120.
     */
    public int scaleHeight(int n) {
        return GamePreference.getInstance().getGameHeight() * n / 719;
    }

    /**
     * Same scaling for widths, against AppHelper's design width.
     */
    public int scaleWidth(int n) {
        return GamePreference.getInstance().getGameWidth() * n / AppHelper.getInstance().getDesignWidth();
    }

    /**
     * Returns the dice the hand aims at for the selected power, a fixed column and row in the
     * tutorial boards, e.g. Power_Bomb is column 1, row 1; any other power gives null.
     */
    public Dice getTargetCell() {
        Dice mDice = null;
        if (game.selectedPower == Playing.PowerType.Power_Hammer) {
            mDice = game.columns.get(1).getDice(2);
        } else if (game.selectedPower == Playing.PowerType.Power_Vertical) {
            mDice = game.columns.get(2).getDice(2);
        } else if (game.selectedPower == Playing.PowerType.Power_Horizontal) {
            mDice = game.columns.get(2).getDice(2);
        } else if (game.selectedPower == Playing.PowerType.Power_SuperRocket) {
            mDice = game.columns.get(2).getDice(4);
        } else if (game.selectedPower == Playing.PowerType.Power_Bomb) {
            mDice = game.columns.get(1).getDice(1);
        } else if (game.selectedPower == Playing.PowerType.Power_N) {
            mDice = game.columns.get(2).getDice(2);
        }
        return mDice;
    }

    /**
     * On a tap of the highlighted power, after the shared debounce, it turns power mode on,
     * unlocks input, moves the hand to the target dice and removes the tapped overlay so it fires
     * only once.
     */
    final View.OnClickListener powerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (SystemClock.elapsedRealtime() - lastClickTime < game.clickIntervalMs) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();
            game.setPowerMode(true, false,7);
            game.powerView.update();
            game.inputLocked = false;

            int[] pos = {0, 0};
            getTargetCell().getLocationInWindow(pos);
            // The compound assignments add half a block to each coordinate, e.g. blockSize 120
            // moves the hand 60 px right and down from the dice's top-left.
            pointer.setX(pos[0] += game.blockSize / 2);
            pointer.setY(pos[1] += game.blockSize / 2);
            pulseHand();


            view.setOnClickListener(null);
            try {
                view.setVisibility(View.GONE);
                ViewManager mViewManager = (ViewManager) view.getParent();
                mViewManager.removeView(view);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };
}
