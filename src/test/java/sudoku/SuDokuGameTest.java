/*
 * Drives the game in MicroEmulator's headless host by sending key codes straight to the canvas and
 * reading its public static fields, with waitUntil used wherever the game loop changes them on its
 * own thread. All tests share one MIDlet and run in name order, so each relies on where the one
 * before left off; job02 leaves Choose Level open, and job04 starts there. The helpers build on
 * one another: chooseLevel and startLevel reach a running level, and moveTo returns the cursor to
 * the top-left before stepping. typeSolution uses moveTo to fill a board. The codes act as Up -1,
 * Down -2, Left -3, Right -4, Fire -5 and the left and right soft keys -6 and -7.
 */
package sudoku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * The jobs of ../shared/JOBS.md, played in order on one MIDlet that MicroEmulator's Headless host
 * runs. Each test from job 5 on starts from the title menu and ends there.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SuDokuGameTest {

    /**
     * Set by startMIDlet and also read by SuDokuQuitTest; every key helper sends to this canvas.
     */
    static SuDokuCanvas canvas;
    /**
     * Taken once the canvas shows, so job01 times the logo from here.
     */
    static long startedAt;

    /** Starts the MIDlet as the phone does and returns it once its canvas is current. */
    static MIDlet startMIDlet() throws Exception {
        System.setProperty("java.awt.headless", "true");
        // The arguments pick the record store and class loader and name the MIDlet class to run.
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "sudoku.SuDokuMIDlet"});
        // Both checks are needed: the current MIDlet must be this game's, and its Display must
        // already hold a screen for the read below.
        waitUntil("the canvas shows", () -> MIDletBridge.getCurrentMIDlet() instanceof SuDokuMIDlet
                && Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent() != null);
        MIDlet midlet = MIDletBridge.getCurrentMIDlet();
        canvas = (SuDokuCanvas) Display.getDisplay(midlet).getCurrent();
        return midlet;
    }

    static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms for up to 10 s and fails the test with the given text on timeout.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting until " + what, System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Lets a few frames of the game loop pass. */
    static void frames() throws InterruptedException {
        // A fixed sleep, used where a value is checked without a condition to wait on.
        Thread.sleep(400);
    }

    static void keys(int... codes) {
        for (int code : codes) {
            // Calls keyPressed on this thread directly, not through the host's event queue.
            canvas.keyPressed(code);
        }
    }

    static void waitForTitle() throws InterruptedException {
        waitUntil("the title menu", () -> SuDokuCanvas.GameState == 0 && !SuDokuCanvas.QuitFlag);
    }

    /** From the title menu: Start, the level chosen by Up and Down, and Fire. */
    static void chooseLevel(int level) throws InterruptedException {
        waitForTitle();
        // Up then Fire picks Start. Twenty-five Ups then pin the level at 1 whatever it was, as
        // job04 shows the level stays within 1 to 25.
        keys(-1, -5);
        for (int i = 0; i < 25; i++) {
            keys(-1);
        }
        // Each Down adds one, so level 7 takes six presses.
        for (int i = 1; i < level; i++) {
            keys(-2);
        }
        keys(-5);
    }

    static void startLevel(int level) throws InterruptedException {
        chooseLevel(level);
        // Input only counts once Get Ready is over, as job05 checks.
        waitUntil("Get Ready ends", () -> !SuDokuMain.NewLevelFlag);
    }

    /** Moves the cursor to column x, row y from anywhere on the board. */
    static void moveTo(int x, int y) {
        // Nine Up and Left presses reach column 0, row 0 from any cell, since the cursor stops at
        // the board's edge.
        for (int i = 0; i < 9; i++) {
            keys(-1, -3);
        }
        for (int i = 0; i < x; i++) {
            keys(-4);
        }
        for (int i = 0; i < y; i++) {
            keys(-2);
        }
    }

    static int firstCell(int puzzle[], boolean blank) {
        int i = 0;
        // Returns the first blank cell when blank is true, else the first given one; the grid must
        // hold such a cell.
        while ((puzzle[i] == 0) != blank) {
            i++;
        }
        return i;
    }

    /** Types the solution into every blank cell, row by row, with the arrows and digit keys. */
    static void typeSolution(int puzzle[], int solution[]) {
        moveTo(0, 0);
        for (int y = 0; y < 9; y++) {
            for (int x = 0; x < 9; x++) {
                if (puzzle[y * 9 + x] == 0) {
                    // KEY_NUM0 plus a digit gives that digit's key, as MIDP number key codes run
                    // in a row.
                    keys(Canvas.KEY_NUM0 + solution[y * 9 + x]);
                }
                // Right follows every cell, given or blank, so the cursor keeps pace with x.
                keys(-4);
            }
            // After nine Rights the cursor sits at the edge, so moveTo brings it to the next row's
            // start. After the last row this asks for row 9, which the edge keeps at row 8.
            moveTo(0, y + 1);
        }
    }

    static int secondsLeft() {
        // Total seconds, e.g. 3:34 gives 214.
        return SuDokuCanvas.Minutes * 60 + SuDokuCanvas.Seconds;
    }

    /** Right soft key twice: Quit Level?, then Menu. */
    static void quitLevel() throws InterruptedException {
        keys(-7, -7);
        waitForTitle();
    }

    @BeforeClass
    public static void start() throws Exception {
        startMIDlet();
        startedAt = System.currentTimeMillis();
    }

    @Test
    public void job01LogoThenTitleMenu() throws Exception {
        // Background becomes non-null when the logo loads; GameState -1 marks the logo screen.
        waitUntil("the logo loads", () -> SuDokuMain.Background != null);
        assertEquals("the logo shows first", -1, SuDokuCanvas.GameState);
        assertFalse("the # Toggles Timer hint shows over it", SuDokuCanvas.QuitFlag);
        Image logo = SuDokuMain.Background;
        waitForTitle();
        // Timed from startedAt, which is taken only after the canvas shows, so the bound is 3000
        // ms.
        assertTrue("the logo lasts about 3.5 s", System.currentTimeMillis() - startedAt >= 3000);
        assertNotNull(SuDokuMain.Background);
        assertNotSame("the title image replaces the logo", logo, SuDokuMain.Background);
    }

    @Test
    public void job02TitleMenuOpensChooseLevel() throws Exception {
        waitForTitle();
        Image title = SuDokuMain.Background;
        // A mix of arrows and digit keys that must leave the highlight on Start, so Fire opens
        // Choose Level, GameState 1.
        keys(-2, -2, -2, -1, -1, -1, Canvas.KEY_NUM8, Canvas.KEY_NUM2);
        keys(-5);
        assertEquals("the highlight stayed on Start", 1, SuDokuCanvas.GameState);
        assertNotSame("Choose Level shows over its image", title, SuDokuMain.Background);
        assertNotNull(SuDokuMain.Background);
    }

    @Test
    public void job04ChooseLevelKeepsTheLevelInRange() throws Exception {
        assertEquals(1, SuDokuCanvas.GameState);
        // Up at level 1 keeps it at 1, and thirty Downs stop at 25.
        keys(-1);
        assertEquals(1, SuDokuCanvas.Level);
        for (int i = 0; i < 30; i++) {
            keys(-2);
        }
        assertEquals(25, SuDokuCanvas.Level);
        // Gives the game loop time to update the clock for the chosen level before it is read.
        frames();
        assertEquals("level 25 has 25:42", 25 * 60 + 42, secondsLeft());
        for (int i = 0; i < 20; i++) {
            keys(-1);
        }
        frames();
        assertEquals("level 5 has 3:34", 3 * 60 + 34, secondsLeft());
        // A digit key, here 7, starts the chosen level as Fire does, moving to GameState 2.
        keys(Canvas.KEY_NUM7);
        assertEquals("a digit starts the level", 2, SuDokuCanvas.GameState);
        assertEquals(5, SuDokuCanvas.Level);
        waitUntil("Get Ready ends", () -> !SuDokuMain.NewLevelFlag);
        quitLevel();
    }

    @Test
    public void job05PlayWritesOnlyBlankCells() throws Exception {
        chooseLevel(1);
        // Checked right after Fire, well within the Get Ready screen's roughly 3.5 s.
        assertTrue("the level starts with Get Ready", SuDokuMain.NewLevelFlag);
        long shown = System.currentTimeMillis();
        int blank = firstCell(SuDokuData.Puzzle01, true);
        int given = firstCell(SuDokuData.Puzzle01, false);
        moveTo(blank % 9, blank / 9);
        // Pressed during Get Ready, so the blank cell must stay 0.
        keys(Canvas.KEY_NUM4);
        assertEquals("no input during Get Ready", 0, SuDokuData.MapArray[blank]);
        waitUntil("Get Ready ends", () -> !SuDokuMain.NewLevelFlag);
        assertTrue("Get Ready lasts about 3.5 s", System.currentTimeMillis() - shown >= 3000);
        assertNotNull(SuDokuMain.Sprites);
        assertNotNull(SuDokuMain.Background);
        assertFalse("no sprite error", SuDokuMain.ErrorMessage01Flag);

        moveTo(blank % 9, blank / 9);
        keys(Canvas.KEY_NUM4);
        // The board stores a player's digit plus 9, apart from the givens stored as 1 to 9; so 4
        // is 13, 3 is 12 and 6 is 15.
        assertEquals("a player's 4 is stored as 13", 13, SuDokuData.MapArray[blank]);
        keys(Canvas.KEY_NUM0);
        assertEquals("0 clears", 0, SuDokuData.MapArray[blank]);
        // Fire clears the 2 just written.
        keys(Canvas.KEY_NUM2, -5);
        assertEquals("Fire clears", 0, SuDokuData.MapArray[blank]);
        moveTo(given % 9, given / 9);
        // Tries 0 and then a digit other than the given one: key 1 + d % 9 turns a given 9 into 1
        // and a 3 into 4.
        keys(Canvas.KEY_NUM0, Canvas.KEY_NUM1 + SuDokuData.Puzzle01[given] % 9);
        assertEquals("a given cell keeps its digit", SuDokuData.Puzzle01[given], SuDokuData.MapArray[given]);

        moveTo(8, 8);
        // From the bottom-right, Down and Right must not move on. The asserts expect 1 + 14 per
        // cell, so index 8 gives 113.
        keys(-2, -4, -2, -4);
        assertEquals("the cursor stays on the board", 1 + 8 * 14, SuDokuMain.CursorXPos);
        assertEquals(1 + 8 * 14, SuDokuMain.CursorYPos);
        moveTo(0, 0);
        assertEquals(1, SuDokuMain.CursorXPos);
        assertEquals(1, SuDokuMain.CursorYPos);

        Image sprites = SuDokuMain.Sprites;
        // Taking the sprite image away during play must bring up the sprite error and the quit
        // prompt. It is put back so later jobs can draw.
        SuDokuMain.Sprites = null;
        waitUntil("the sprite error shows", () -> SuDokuMain.ErrorMessage01Flag && SuDokuCanvas.QuitAgainFlag);
        SuDokuMain.Sprites = sprites;
        // The right soft key leaves the error for the title menu.
        keys(-7);
        waitForTitle();
    }

    @Test
    public void job06TimerCountsDownToOutOfTime() throws Exception {
        startLevel(1);
        assertFalse(SuDokuCanvas.ShowTime);
        keys(Canvas.KEY_POUND);
        assertTrue("# shows the timer", SuDokuCanvas.ShowTime);
        keys(Canvas.KEY_POUND);
        assertFalse("# hides it again", SuDokuCanvas.ShowTime);

        int before = secondsLeft();
        // Shows the clock runs before it is set by hand.
        waitUntil("a second passes", () -> secondsLeft() == before - 1);
        // Sets both fields under the canvas's lock, so code that synchronizes on the canvas never
        // sees one changed without the other.
        synchronized (canvas) {
            SuDokuCanvas.Minutes = 1;
            SuDokuCanvas.Seconds = 1;
        }
        waitUntil("1:01 ticks", () -> secondsLeft() != 61);
        // Checks the borrow from minutes: 61 goes to 60, then 60 to 59.
        assertEquals("1:01 goes to 1:00", 60, secondsLeft());
        waitUntil("1:00 ticks", () -> secondsLeft() != 60);
        assertEquals("1:00 goes to 0:59", 59, secondsLeft());

        synchronized (canvas) {
            // From 0:01 the next tick reaches 0:00 and Out Of Time, after which input must stop.
            SuDokuCanvas.Minutes = 0;
            SuDokuCanvas.Seconds = 1;
        }
        waitUntil("Out Of Time", () -> SuDokuMain.GameOverFlag && SuDokuCanvas.QuitAgainFlag);
        assertEquals(0, secondsLeft());
        int blank = firstCell(SuDokuData.Puzzle01, true);
        moveTo(blank % 9, blank / 9);
        keys(Canvas.KEY_NUM5);
        assertEquals("input stops", 0, SuDokuData.MapArray[blank]);
        keys(-7);
        waitForTitle();
    }

    @Test
    public void job07SolvedBoardGoesOnToTheNextLevel() throws Exception {
        startLevel(1);
        int puzzle[] = SuDokuData.Puzzle01;
        int wrong[] = SuDokuData.Puzzle01Solved.clone();
        int wrongCell = firstCell(puzzle, true);
        // Swaps one blank cell's digit for another: d % 9 + 1 turns 9 into 1 and 4 into 5.
        wrong[wrongCell] = wrong[wrongCell] % 9 + 1;
        typeSolution(puzzle, wrong);
        frames();
        assertFalse("one wrong digit is not solved", SuDokuCanvas.Solved);
        assertTrue(SuDokuCanvas.IncorrectFlag);

        moveTo(wrongCell % 9, wrongCell / 9);
        // Typing the right digit over the wrong one must be enough to solve the board.
        keys(Canvas.KEY_NUM0 + SuDokuData.Puzzle01Solved[wrongCell]);
        waitUntil("solved", () -> SuDokuCanvas.Solved);
        assertNotNull("the Solved picture", SuDokuMain.Foreground);
        int left = secondsLeft();
        // 1.5 s spans more than one tick, so an unchanged count shows the timer stopped.
        Thread.sleep(1500);
        assertEquals("the timer stops", left, secondsLeft());

        keys(-5);
        waitUntil("level 2 with Get Ready", () -> SuDokuCanvas.Level == 2 && SuDokuMain.NewLevelFlag);
        assertFalse(SuDokuCanvas.Solved);
        assertEquals("level 2 has 1:42", 60 + 42, secondsLeft());
        // The board reloads from Puzzle02, with givens as their digits and blanks as 0, and
        // nothing left over from level 1.
        for (int i = 0; i < 81; i++) {
            assertEquals("level 2's own puzzle", SuDokuData.Puzzle02[i], SuDokuData.MapArray[i]);
        }
        waitUntil("Get Ready ends", () -> !SuDokuMain.NewLevelFlag);
        quitLevel();
    }

    @Test
    public void job08LeftSoftKeyPausesAndResumes() throws Exception {
        startLevel(2);
        int blank = firstCell(SuDokuData.Puzzle02, true);
        moveTo(blank % 9, blank / 9);
        // The left soft key toggles the pause.
        keys(-6);
        assertTrue("paused", SuDokuCanvas.PauseFlag);
        int left = secondsLeft();
        // A 3 pressed while paused must not reach the board.
        keys(Canvas.KEY_NUM3);
        Thread.sleep(1500);
        assertEquals("the timer stops", left, secondsLeft());
        assertEquals("the board takes no digit", 0, SuDokuData.MapArray[blank]);
        keys(-6);
        assertFalse("resumed", SuDokuCanvas.PauseFlag);
        keys(Canvas.KEY_NUM3);
        // After resuming, the same 3 is stored as 12.
        assertEquals(12, SuDokuData.MapArray[blank]);
        waitUntil("the timer runs again", () -> secondsLeft() < left);
        quitLevel();
    }

    @Test
    public void job09QuitLevelAsksContinueOrMenu() throws Exception {
        startLevel(3);
        keys(-7);
        assertTrue("Quit Level? shows", SuDokuCanvas.QuitAgainFlag && SuDokuCanvas.QuitFlag);
        // The left soft key on Quit Level? means Continue and must clear all three flags.
        keys(-6);
        assertFalse("Continue goes on", SuDokuCanvas.QuitAgainFlag || SuDokuCanvas.QuitFlag || SuDokuCanvas.PauseFlag);
        assertEquals(2, SuDokuCanvas.GameState);
        // GameState is already 0 once the second key returns.
        keys(-7, -7);
        assertEquals("Menu returns to the title", 0, SuDokuCanvas.GameState);
        waitForTitle();
    }

    @Test
    public void job10SolvingLevel25CompletesTheGame() throws Exception {
        startLevel(25);
        typeSolution(SuDokuData.Puzzle25, SuDokuData.Puzzle25Solved);
        waitUntil("solved", () -> SuDokuCanvas.Solved);
        // After level 25, a digit key on the Solved picture leads to Game Completed! rather than a
        // further level, and Level stays 25.
        keys(Canvas.KEY_NUM1);
        waitUntil("Game Completed! and Menu", () -> SuDokuMain.GameCompletedFlag && SuDokuCanvas.QuitAgainFlag);
        assertEquals(25, SuDokuCanvas.Level);
        keys(-7);
        waitForTitle();
    }

    @Test
    public void job11PhonePauseAndResumeGoOn() throws Exception {
        startLevel(1);
        int blank = firstCell(SuDokuData.Puzzle01, true);
        moveTo(blank % 9, blank / 9);
        // Calls the MIDlet's own pauseApp and startApp, as the phone would when interrupting it.
        MIDletBridge.getMIDletAccess().pauseApp();
        frames();
        MIDletBridge.getMIDletAccess().startApp();
        frames();
        // Resuming must keep the same canvas current and stay in play, with sprites and Foreground
        // intact.
        assertSame(canvas, Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent());
        assertEquals(2, SuDokuCanvas.GameState);
        assertFalse("no sprite error", SuDokuMain.ErrorMessage01Flag || SuDokuCanvas.QuitFlag);
        assertNotNull(SuDokuMain.Foreground);
        keys(Canvas.KEY_NUM6);
        assertEquals("still takes digits", 15, SuDokuData.MapArray[blank]);
        int left = secondsLeft();
        waitUntil("the timer runs", () -> secondsLeft() < left);
        quitLevel();
    }
}
// EOF
