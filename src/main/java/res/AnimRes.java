/*
 * Gathers enter and exit animation ids under every name the code uses; the six fields resolve to
 * just two resources, enter and exit.
 */
package res;

import com.dorlario.puzzles2048.R;

/**
 * Screen and dialog transitions of the app, under the names the code uses; several names may point at one resource.
 */
public final class AnimRes {
    public static final int ENTER = R.anim.enter;
    public static final int ENTER_ANIM = R.anim.enter;
    public static final int EXIT = R.anim.exit;
    public static final int EXIT_ANIM = R.anim.exit;
    public static final int enterAnim = R.anim.enter;
    public static final int exitAnim = R.anim.exit;
}
