/*
 * Sets up, checks and draws the Sudoku board for the current level, sharing all state through
 * static fields here and in SuDokuCanvas and SuDokuData. InitLevel runs the setup only while
 * SuDokuCanvas.GameState is 2: it loads the backdrop and solved images, calls SetupMap, puts the
 * cursor on the middle cell and clears the canvas flags. SetupMap copies the level's givens into
 * SuDokuData.MapArray and builds SuDokuData.SolveArray as the answer key. ScanBoard compares those
 * two arrays after play to set Solved or IncorrectFlag, and draw renders them by clipping 14x14
 * frames out of one sprite sheet.
 */
package sudoku;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SuDokuMain {

    private int unusedCounter = 0;
    // Handle drawing of Game
    public static Image Background = null;
    public static Image Foreground = null;
    public static Image Sprites = null;
    /**
     * These point at the selected level's puzzle and solution arrays in SuDokuData and are only
     * read; play happens on the copies in SuDokuData.MapArray and SuDokuData.SolveArray.
     */
    public static int MapArray[] = null;
    public static int SolveArray[] = null;
    public static int Mx;
    public static int My;
    public static int MapPosX = 0;
    public static int MapPosY = 0;
    public static int TileX = 0;
    public static int TileY = 0;
    public static int Tile = 0;
    public static boolean ErrorMessage01Flag = false;
    public static boolean NewLevelFlag = false;
    public static boolean GameOverFlag = false;
    public static boolean GameCompletedFlag = false;
    public static int BoardOriginX = 0;
    public static int BoardOriginY = 0;
    /**
     * Cursor position in pixels, not a cell index; column c of the board starts at BoardOriginX +
     * c * 14.
     */
    public static int CursorXPos = 0;
    public static int CursorYPos = 0;
    /**
     * Frame index on the sprite sheet that draw shows under the cursor.
     */
    public static int CursorFrame = 0;
    public static int a;
    public static int b;
    public static int c;
    public static int d;
    public static int e;
    public static int t;
    public static int x;
    public static int y;
    public static int z;

    // Load the sprite sheet once when the class is first used
    static {
        // If the sheet fails to load, Sprites stays null and draw falls back to the red error
        // screen on every frame.
        try {
            Sprites = Image.createImage("/Sprites.png");
        } catch (IOException e) {
            System.out.println("Sprite Load Error!");
        }
    }

    /**
     * Each Tile is 14x14, so the 9x9 board is 126x126.
     */
    public SuDokuMain() {
    }

    /**
     * SetTimes is called whatever the state, but the board is rebuilt only when GameState is 2, so
     * the state must be set before calling this.
     */
    public static void InitLevel() {
        SuDokuCanvas.SetTimes();
        if (SuDokuCanvas.GameState == 2) {
            LoadBackgroundAndForeground();
            SetupMap();
            ErrorMessage01Flag = false;
            BoardOriginX = 1;
            BoardOriginY = 1;
            // 1 + 4 * 14 = 57 pixels, the left edge of column 4 of 0 to 8, which is the centre
            // cell.
            CursorXPos = BoardOriginX + (4 * PhoneSystem.SpriteWidth);
            CursorYPos = BoardOriginY + (4 * PhoneSystem.SpriteHeight);
            GameCompletedFlag = false;
            SuDokuCanvas.PauseFlag = false;
            SuDokuCanvas.QuitFlag = false;
            SuDokuCanvas.QuitAgainFlag = false;
            // Restarting MessageDelay from MessageTime gives any level message its full display
            // time.
            SuDokuCanvas.MessageDelay = SuDokuCanvas.MessageTime;
            SuDokuCanvas.Solved = false;
            SuDokuCanvas.IncorrectFlag = false;
            SuDokuCanvas.PuzzleSolvedAndPlayerPressedKey = false;
            SuDokuCanvas.ShowTime = false;
            GameOverFlag = false;
        }
    }

    /**
     * On a load failure the image is left null rather than keeping the previous level's image.
     */
    public static void LoadBackgroundAndForeground() {
        Background = null;
        try {
            Background = Image.createImage("/Backdrop.png");
        } catch (IOException e) {
            System.out.println("Background Load Error!");
        }
        Foreground = null;
        try {
            Foreground = Image.createImage("/Solved.png");
        } catch (IOException e) {
            System.out.println("Foreground Load Error!");
        }
    }

    public static void SetupMap() {
        // A Level outside 1 to 25 matches no case and leaves the previous level's arrays in place.
        switch (SuDokuCanvas.Level) {
            case 1:
                MapArray = SuDokuData.Puzzle01;
                SolveArray = SuDokuData.Puzzle01Solved;
                break;
            case 2:
                MapArray = SuDokuData.Puzzle02;
                SolveArray = SuDokuData.Puzzle02Solved;
                break;
            case 3:
                MapArray = SuDokuData.Puzzle03;
                SolveArray = SuDokuData.Puzzle03Solved;
                break;
            case 4:
                MapArray = SuDokuData.Puzzle04;
                SolveArray = SuDokuData.Puzzle04Solved;
                break;
            case 5:
                MapArray = SuDokuData.Puzzle05;
                SolveArray = SuDokuData.Puzzle05Solved;
                break;
            case 6:
                MapArray = SuDokuData.Puzzle06;
                SolveArray = SuDokuData.Puzzle06Solved;
                break;
            case 7:
                MapArray = SuDokuData.Puzzle07;
                SolveArray = SuDokuData.Puzzle07Solved;
                break;
            case 8:
                MapArray = SuDokuData.Puzzle08;
                SolveArray = SuDokuData.Puzzle08Solved;
                break;
            case 9:
                MapArray = SuDokuData.Puzzle09;
                SolveArray = SuDokuData.Puzzle09Solved;
                break;
            case 10:
                MapArray = SuDokuData.Puzzle10;
                SolveArray = SuDokuData.Puzzle10Solved;
                break;
            case 11:
                MapArray = SuDokuData.Puzzle11;
                SolveArray = SuDokuData.Puzzle11Solved;
                break;
            case 12:
                MapArray = SuDokuData.Puzzle12;
                SolveArray = SuDokuData.Puzzle12Solved;
                break;
            case 13:
                MapArray = SuDokuData.Puzzle13;
                SolveArray = SuDokuData.Puzzle13Solved;
                break;
            case 14:
                MapArray = SuDokuData.Puzzle14;
                SolveArray = SuDokuData.Puzzle14Solved;
                break;
            case 15:
                MapArray = SuDokuData.Puzzle15;
                SolveArray = SuDokuData.Puzzle15Solved;
                break;
            case 16:
                MapArray = SuDokuData.Puzzle16;
                SolveArray = SuDokuData.Puzzle16Solved;
                break;
            case 17:
                MapArray = SuDokuData.Puzzle17;
                SolveArray = SuDokuData.Puzzle17Solved;
                break;
            case 18:
                MapArray = SuDokuData.Puzzle18;
                SolveArray = SuDokuData.Puzzle18Solved;
                break;
            case 19:
                MapArray = SuDokuData.Puzzle19;
                SolveArray = SuDokuData.Puzzle19Solved;
                break;
            case 20:
                MapArray = SuDokuData.Puzzle20;
                SolveArray = SuDokuData.Puzzle20Solved;
                break;
            case 21:
                MapArray = SuDokuData.Puzzle21;
                SolveArray = SuDokuData.Puzzle21Solved;
                break;
            case 22:
                MapArray = SuDokuData.Puzzle22;
                SolveArray = SuDokuData.Puzzle22Solved;
                break;
            case 23:
                MapArray = SuDokuData.Puzzle23;
                SolveArray = SuDokuData.Puzzle23Solved;
                break;
            case 24:
                MapArray = SuDokuData.Puzzle24;
                SolveArray = SuDokuData.Puzzle24Solved;
                break;
            case 25:
                MapArray = SuDokuData.Puzzle25;
                SolveArray = SuDokuData.Puzzle25Solved;
                break;
        }
        // Copying keeps the stored puzzle unchanged while the player fills SuDokuData.MapArray, so
        // the level can be set up again from its givens; the target must hold at least 81 entries.
        for (int Mx = 0; Mx < 9 * 9; Mx++) {
            SuDokuData.MapArray[Mx] = MapArray[Mx];
        }
        int Tile = 0;
        for (int Mx = 0; Mx < 9 * 9; Mx++) {
            Tile = SolveArray[Mx];
            // Blank cells get their solution digit plus 9, so a 7 to be found is stored as 16,
            // while given cells keep the plain digit. A player's entry therefore counts as correct
            // in ScanBoard only when it equals that shifted value, which in DrawTile also selects
            // a frame nine places further along the sheet.
            if (SuDokuData.MapArray[Mx] == 0) {
                switch (Tile) {
                    // Adjust solutions number to help outline the changes
                    case 1:
                        Tile = 10;
                        break;
                    case 2:
                        Tile = 11;
                        break;
                    case 3:
                        Tile = 12;
                        break;
                    case 4:
                        Tile = 13;
                        break;
                    case 5:
                        Tile = 14;
                        break;
                    case 6:
                        Tile = 15;
                        break;
                    case 7:
                        Tile = 16;
                        break;
                    case 8:
                        Tile = 17;
                        break;
                    case 9:
                        Tile = 18;
                        break;
                }
                SuDokuData.SolveArray[Mx] = Tile;
            } else {
                SuDokuData.SolveArray[Mx] = Tile;
            }

        }

    }

    public static void ScanBoard() {
        int TileCount = 0;
        int TilesCorrect = 0;
        for (int MapPosY = 0; MapPosY < 9; MapPosY++) {
            for (int MapPosX = 0; MapPosX < 9; MapPosX++) {
                // Equality is tested cell by cell against the key, while the second test counts
                // any nonzero cell as filled whether right or wrong.
                if (SuDokuData.MapArray[(MapPosY * 9) + MapPosX] == SuDokuData.SolveArray[(MapPosY * 9) + MapPosX]) {
                    TilesCorrect++;
                }
                if (SuDokuData.MapArray[(MapPosY * 9) + MapPosX] > 0) {
                    TileCount++;
                }
            }
        }
        // Only a full board is judged: 81 filled with 81 correct sets Solved; 81 filled with, say,
        // 79 correct sets IncorrectFlag and restarts the message timer; any blank cell clears
        // IncorrectFlag.
        if ((TileCount == 81) && (TilesCorrect == 81)) {
            SuDokuCanvas.Solved = true;
            TileCount = 0;
            SuDokuCanvas.IncorrectFlag = false;
        } else if ((TileCount == 81) && (TilesCorrect != 81)) {
            SuDokuCanvas.IncorrectFlag = true;
            SuDokuCanvas.MessageDelay = SuDokuCanvas.MessageTime;
        } else {
            SuDokuCanvas.IncorrectFlag = false;
        }
    }

    public void draw(Graphics g) {
        // Both the playing state and a loaded sprite sheet are required; otherwise
        // ErrorMessage01Flag is set and the screen is filled red.
        if (SuDokuCanvas.GameState == 2 && Sprites != null) {
            for (int MapPosY = 0; MapPosY < 9; MapPosY++) {
                for (int MapPosX = 0; MapPosX < 9; MapPosX++) {
                    // Zero marks an empty cell and is skipped, so frame 0 of the sheet is never
                    // drawn as a tile.
                    if (SuDokuData.MapArray[(MapPosY * 9) + MapPosX] != 0) {
                        DrawTile(g, MapPosX, MapPosY, SuDokuData.MapArray[(MapPosY * 9) + MapPosX]);
                    }
                }
            }
            // The clip limits output to one cell, and shifting the sheet left by CursorFrame * 14
            // lines up that frame with it; CursorFrame 2 draws the sheet from x = CursorXPos - 28.
            g.setClip(CursorXPos, CursorYPos, PhoneSystem.SpriteWidth, PhoneSystem.SpriteHeight);
            g.drawImage(Sprites, (CursorXPos - (CursorFrame * PhoneSystem.SpriteWidth)), CursorYPos, Graphics.TOP | Graphics.LEFT);
            // The clip is widened back to the whole screen so the solved image and later drawing
            // are not cut to the cursor cell.
            g.setClip(0, 0, PhoneSystem.ScreenWidth, PhoneSystem.ScreenHeight);
            if (SuDokuCanvas.Solved) {
                g.drawImage(Foreground, 0, 0, Graphics.TOP | Graphics.LEFT);
            }
        } else {
            ErrorMessage01Flag = true;
            g.setColor(0xff0000);
            g.fillRect(0, 0, PhoneSystem.ScreenWidth, PhoneSystem.ScreenHeight);
        }
    }

    /**
     * The clip exposes one cell and the whole sheet is drawn shifted left by Tile frames. For Tile
     * 3 in column 2 the clip starts at x = 1 + 28 = 29 and the sheet at 1 + 28 - 42 = -13, so
     * sheet pixels 42 to 55, frame 3, fill the cell.
     */
    public void DrawTile(Graphics g, int TileX, int TileY, int Tile) {
        g.setClip(BoardOriginX + TileX * PhoneSystem.SpriteWidth, BoardOriginY + TileY * PhoneSystem.SpriteHeight, PhoneSystem.SpriteWidth, BoardOriginY + PhoneSystem.SpriteHeight);
        g.drawImage(Sprites, BoardOriginX + ((TileX * PhoneSystem.SpriteWidth) - Tile * PhoneSystem.SpriteWidth), BoardOriginY + TileY * PhoneSystem.SpriteHeight, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Past level 25 the level is held at 25 and nothing is rebuilt or flagged, so the last puzzle
     * stays on screen; otherwise the next level is set up, NewLevelFlag is raised and the message
     * timer restarts.
     */
    public static void NextLevel() {
        SuDokuCanvas.Level++;
        if (SuDokuCanvas.Level > 25) {
            SuDokuCanvas.Level = 25;
        } else {
            InitLevel();
            NewLevelFlag = true;
            SuDokuCanvas.MessageDelay = SuDokuCanvas.MessageTime;
        }
    }
}
// EOF
