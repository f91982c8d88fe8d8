package sudoku;

public class PhoneSystem {

    public static final int FontSize = 8;
    public static final int Device = 1;
    public static final int MIDP = 2;
    public static final int SOFTKEY1 = -6;
    public static final int SOFTKEY2 = -7;
    public static final int SOFTKEY3 = -5;
    public static final int KEY_UP_ARROW = -1;
    public static final int KEY_DOWN_ARROW = -2;
    public static final int KEY_LEFT_ARROW = -3;
    public static final int KEY_RIGHT_ARROW = -4;
    /**
     * SpriteWidth and SpriteHeight are the size of a board cell and of a sprite sheet frame, and
     * ScreenWidth by ScreenHeight the game area that is clipped and repainted.
     */
    public static final int SpriteWidth = 14;
    public static final int SpriteHeight = 14;
    public static final int ScreenWidth = 128;
    public static final int ScreenHeight = 160;
    public static final int UnusedAreaHeight = 32;
    public static final int MoveSpeed = 4;
    public static final int AnimSpeed = 1;
    public static final int DeviceSoundOnOff = 1;
}
// EOF
