/*
 * Runs a four-state sudoku game on a canvas: a publisher logo (GameState -1), a title menu (0),
 * level selection (1) and play (2). A worker thread started by Start calls updateGame and then a
 * synchronous repaint about every 100 ms, while keyPressed runs on the event thread and changes
 * the same static flags that updateGame and drawScreen read. QuitFlag has two jobs: in states -1
 * and 0 it means the state's background image still has to be loaded, and in play it stops the
 * timer and board editing while the quit or end prompts are up. Board cells live in
 * SuDokuData.MapArray, and level setup, board scanning and level advance are done by SuDokuMain.
 */
package sudoku;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Runnable so that the canvas itself is the frame loop, and both the loop and the painting use its
 * monitor.
 */
public class SuDokuCanvas extends Canvas implements Runnable {
	
	//Canvas Data
	private final SuDokuMIDlet  parent;
	/**
	 * Volatile because run reads it from the worker thread on every frame, while Start and Stop
	 * write it from other threads; a loop stops once this no longer holds its own thread.
	 */
	private volatile Thread gameThread = null;
	private static final int FRAME_DELAY = 100;
	/**
	 * Static, yet set only by the constructor, so once any canvas is built keyPressed acts on
	 * every key.
	 */
	private static boolean inputEnabled = false;
	
	/**
	 * Lets the first update after a solved level's key press pass without advancing; see
	 * updateGame.
	 */
	public static boolean SkipOnlyOnce = true;
	
	//Menu Data
	private int menuIndex = 0;
	/**
	 * With two entries, menuIndex 0 is Start and 1 is Quit, which matches the menu cases in
	 * keyPressed.
	 */
	private int menuCount = 2;
		
	//Start Screen Data
	private int logoFrames = 0;
	
	//Text Data
	private static int buttonX, buttonY;
	
	//Time Data
	public static int GameState = -1;
	public static int StartLevel = 1;
	/**
	 * Current level, 1 to 25, picked by the arrows in state 1; it selects the time limit in
	 * SetTimes and the text on the select screen.
	 */
	public static int Level = StartLevel;
	/**
	 * Frame count for the timed messages; at 100 ms a frame, 35 paints show a message for about
	 * 3.5 seconds.
	 */
	public static int MessageTime = 35;
	public static int MessageDelay = MessageTime;
	/**
	 * Set during play by SOFTKEY1 or by the first SOFTKEY2; while set, updateGame is skipped and
	 * the timer does not count.
	 */
	public static boolean PauseFlag = false;
	/**
	 * Starts true so that the first logo update loads the logo image.
	 */
	public static boolean QuitFlag = true;
	/**
	 * Set while the Quit Level prompt is shown and after game over, completion or a load error, so
	 * that the next SOFTKEY2 goes back to the title.
	 */
	public static boolean QuitAgainFlag = false;
	public static boolean Solved = false;
	public static boolean IncorrectFlag = false;
	/**
	 * Set by keyPressed when a digit or SOFTKEY3 is pressed on a solved board; updateGame reads it
	 * to advance the level.
	 */
	public static boolean PuzzleSolvedAndPlayerPressedKey = false;
	public static boolean ShowTime = false;
	public static int Minutes = 0;
	public static int Seconds = 0;
	
	//Game Logic Instance
	public SuDokuMain Game = null;
	
	//FPS Data
	public static long LastTime = 0;
    public static long Fps = 0;
    public static long FrameCount = 0;
    
    /**
     * Index into the 81-cell board, rebuilt from the cursor position on every key press during
     * play.
     */
    public int MapArrayPos;
    
    //Font Data
    public static Font CurrentFont;
    
    /**
     * Only stores the owner and turns on input; no thread runs until Start is called.
     */
    public SuDokuCanvas(SuDokuMIDlet parent) {
		this.parent = parent;
		inputEnabled = true;
	}
	
	/**
	 * Each call makes a new thread, and any earlier loop then ends because gameThread no longer
	 * holds its thread. Game is built only after the thread starts.
	 */
	synchronized void Start() {
		setFullScreenMode(true);
		gameThread = new Thread(this);
		gameThread.start();
		Game = new SuDokuMain();
	}
	    
	/**
	 * Clearing gameThread ends run at its next loop check. The font is dropped as well; the shared
	 * static images are kept, as nothing loads them again when Start resumes the game.
	 */
	synchronized void Stop() {
		Game = null;
		gameThread = null;
		CurrentFont = null;
	}
	    
	/**
	 * Each pass updates the game unless paused, paints only while the canvas is on screen, then
	 * sleeps for the rest of the frame.
	 */
	public void run() {
		Thread currentThread = Thread.currentThread();
		try {
			// Ends once Stop clears gameThread or Start replaces it.
			while (currentThread == gameThread)  {
				long startTime = System.currentTimeMillis();
				if (!PauseFlag) {
					updateGame();
				}
				if (isShown()) {
					//Repaint just the 128x160 game area
					repaint(0, 0, PhoneSystem.ScreenWidth, PhoneSystem.ScreenHeight);    
					serviceRepaints();
				}
				// Keep each frame at about 100 ms
				long timeTaken = System.currentTimeMillis() - startTime;
				// For example, 30 ms of update and paint leaves a wait of 70 ms. wait is used
				// instead of sleep, and it needs this monitor; while waiting the monitor is free
				// for drawScreen and updateGame.
				if (timeTaken < FRAME_DELAY) {
					synchronized (this) {
						wait(FRAME_DELAY - timeTaken);
					}
				} else {
					// A frame that ran over its budget skips the wait, but still lets other
					// threads run.
					Thread.yield();
				}
			}
		} catch (InterruptedException e) {
			// Interruption ends the loop
		}
	}
	    
	/**
	 * Holds the canvas monitor, so it never runs at the same time as drawScreen.
	 */
	private synchronized void updateGame() {
		// Logo state, first tick: load the logo once and clear QuitFlag, so the next branch counts
		// frames.
		if (GameState == -1 && QuitFlag) {
			SuDokuMain.Background = null;
			try {
				SuDokuMain.Background = Image.createImage("/PublisherLogo.png");
			}
			catch (IOException ioe) {
				System.out.println("Publisher Load Error!");
			}
			QuitFlag = false;
		}
		else if (GameState == -1 && !QuitFlag) {
			logoFrames++;
			// After 35 ticks, about 3.5 seconds, QuitFlag is set again, so the next tick, now in
			// state 0, loads the title image.
			if (logoFrames >= 35) {
				QuitFlag = true;
				GameState = 0;
			}
		}
		else if (GameState == 0 && QuitFlag) {
			SuDokuMain.Background = null;
			try {
				SuDokuMain.Background = Image.createImage("/TitleScreen.png");
			}
			catch (IOException ioe) {
				System.out.println("Title Load Error!");
			}
			QuitFlag = false;
		}
		else if (GameState == 1) {
			//Do Nothing...
		}
		else if (GameState == 2) {
			// Advances only once the Get Ready phase has ended, no quit is pending and the player
			// pressed a key on a solved board.
			if ((SuDokuMain.NewLevelFlag == false) && (QuitFlag == false) && (PuzzleSolvedAndPlayerPressedKey)) {
				// The first qualifying tick only clears SkipOnlyOnce; NextLevel is called on the
				// ticks after that.
				if (SkipOnlyOnce == false) {
					SuDokuMain.NextLevel();
				}
				SkipOnlyOnce = false;
			}
		}
	}
	
	public void paint(Graphics g) {
	    drawScreen(g);
	}
	
	/**
	 * Draws the background, then the overlay for the current state; a null background is skipped,
	 * so a failed image load leaves only the text.
	 */
	private synchronized void drawScreen(Graphics g) {
		// Limits drawing to the game area, whatever clip the platform passed in.
		g.setClip(0, 0, PhoneSystem.ScreenWidth, PhoneSystem.ScreenHeight);
	    if (SuDokuMain.Background != null) {
	    	g.drawImage(SuDokuMain.Background, 0, 0, Graphics.TOP | Graphics.LEFT);
	    }
	    // The logo screen carries the timer hint in small grey text, then puts the medium font
	    // back.
	    if ((GameState == -1) && (!QuitFlag)) {
	    	CurrentFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		   	g.setFont(CurrentFont);
		   	DrawStringCenter(g, "# Toggles Timer", 64, 4, 0x888888);
		   	CurrentFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
		   	g.setFont(CurrentFont);
	    }
	    // Drawn only after the title image has loaded, that is once updateGame has cleared
	    // QuitFlag.
	    if ((GameState == 0) && (!QuitFlag)) {
	    	CurrentFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
		   	g.setFont(CurrentFont);
	    	buttonX = 1;
	    	buttonY = 126;	
	    	// The highlight box moves 14 pixels for each menu index: y is 125 for Start and 139
	    	// for Quit, matching the 14-pixel gap between the two labels.
	    	drawBox(g, buttonX-1, buttonY-1 + (menuIndex*14), 65, 14);	        
	        // Black text one pixel left and down, then white text on top, gives each label a drop
	        // shadow.
	        g.setColor(0x000000);
	        g.drawString("Start", buttonX+9, buttonY+1, Graphics.TOP | Graphics.LEFT);
	        g.drawString("Quit", buttonX+9, buttonY+15, Graphics.TOP | Graphics.LEFT);
	        g.setColor(0xffffff);
	        g.drawString("Start", buttonX+10, buttonY+0, Graphics.TOP | Graphics.LEFT);
	        g.drawString("Quit", buttonX+10, buttonY+14, Graphics.TOP | Graphics.LEFT);            
	    }
	    else if (GameState == 1) {
	    	CurrentFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		   	g.setFont(CurrentFont);
		   
		   	DrawMessage(g, "Choose Level", 8);
		   	DrawMessage(g, "Level   No.  Time", 56);
		   	// Each line repeats the limit from SetTimes, so changing a level's time means editing
		   	// both tables. The last argument picks the colour: 0 for levels 1 to 5, 1 for 6 to 15,
		   	// 2 for 16 to 25.
		   	switch (Level) {
		   		case 1:
		   			DrawLevelMessage(g, "Easy   01  01:20", 0);
		   			break;
		   		case 2:
		   			DrawLevelMessage(g, "Easy   02  01:42", 0);
		   			break;
		   		case 3:
		   			DrawLevelMessage(g, "Easy   03  02:31", 0);
		   			break;
		   		case 4:
		   			DrawLevelMessage(g, "Easy   04  03:23", 0);
		   			break;
		   		case 5:
		   			DrawLevelMessage(g, "Easy   05  03:34", 0);
		   			break;
		   		case 6:
		   			DrawLevelMessage(g, "Medium 06  04:30", 1);
		   			break;
		   		case 7:
		   			DrawLevelMessage(g, "Medium 07  05:07", 1);
		   			break;
		   		case 8:
		   			DrawLevelMessage(g, "Medium 08  06:15", 1);
		   			break;
		   		case 9:
		   			DrawLevelMessage(g, "Medium 09  06:46", 1);
		   			break;
		   		case 10:
		   			DrawLevelMessage(g, "Medium 10  07:02", 1);
		   			break;
		   		case 11:
		   			DrawLevelMessage(g, "Medium 11  08:03", 1);
		   			break;
		   		case 12:
		   			DrawLevelMessage(g, "Medium 12  09:01", 1);
		   			break;
		   		case 13:
		   			DrawLevelMessage(g, "Medium 13  10:03", 1);
		   			break;
		   		case 14:
		   			DrawLevelMessage(g, "Medium 14  11:05", 1);
		   			break;
		   		case 15:
		   			DrawLevelMessage(g, "Medium 15  12:03", 1);
		   			break;
		   		case 16:
		   			DrawLevelMessage(g, "Hard   16  13:05", 2);
		   			break;
		   		case 17:
		   			DrawLevelMessage(g, "Hard   17  14:21", 2);
		   			break;
		   		case 18:
		   			DrawLevelMessage(g, "Hard   18  15:13", 2);
		   			break;
		   		case 19:
		   			DrawLevelMessage(g, "Hard   19  16:26", 2);
		   			break;
		   		case 20:
		   			DrawLevelMessage(g, "Hard   20  17:15", 2);
		   			break;
		   		case 21:
		   			DrawLevelMessage(g, "Hard   21  18:03", 2);
		   			break;
		   		case 22:
		   			DrawLevelMessage(g, "Hard   22  19:12", 2);
		   			break;
		   		case 23:
		   			DrawLevelMessage(g, "Hard   23  20:21", 2);
		   			break;
		   		case 24:
		   			DrawLevelMessage(g, "Hard   24  23:14", 2);
		   			break;
		   		case 25:
		   			DrawLevelMessage(g, "Hard   25  25:42", 2);
		   			break;
		   		default:
		   			break;
		   	}
		   	// Runs on every paint of the select screen, so Minutes and Seconds already match the
		   	// chosen level when the player starts it.
		   	SetTimes();
		   	DrawMessage(g, "Up/Down To Select", 134);
	    }
	    else if (GameState == 2) {
	    	CurrentFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		   	g.setFont(CurrentFont);       	
		   	// The board is scanned before it is drawn on every frame, so the frame shows this
		   	// scan's result.
		   	SuDokuMain.ScanBoard();       	
		   	Game.draw(g);       	
		   	DrawLevel(g);
		   	// Game over or completion puts the game into the quit state, which stops the timer and
		   	// editing and shows the Menu label.
		   	if ((SuDokuMain.GameOverFlag) || (SuDokuMain.GameCompletedFlag)) {
		   		QuitFlag = true;
		   		PauseFlag = false;
		   	}
		   	// Each paint of Get Ready uses up one MessageDelay frame; when it reaches 0 the else
		   	// branch clears NewLevelFlag, which opens board input and starts the timer.
		   	if ((SuDokuMain.NewLevelFlag) && (MessageDelay > 0) && (!SuDokuMain.ErrorMessage01Flag)) {
		   		DrawTimedMessage(g, "Get Ready!");
		   	}
		   	else {
		   		SuDokuMain.NewLevelFlag = false;
		   	}
		   	if (SuDokuMain.ErrorMessage01Flag) {
		   		DrawTimedMessage(g, "Sprite Load Error!");
		   		// QuitAgainFlag lets the next SOFTKEY2 return straight to the menu.
		   		QuitFlag = true;
		   		QuitAgainFlag = true;
		   	}
		   	// A timeout shows its message and arms QuitAgainFlag, so a single SOFTKEY2 returns to
		   	// the title.
		   	if ((!Solved) && (SuDokuMain.GameOverFlag)) {
		   		DrawTimedMessage(g, "Out Of Time!");
		   		QuitAgainFlag = true;
		   	}
		   	if (SuDokuMain.GameCompletedFlag) {
		   		DrawTimedMessage(g, "Game Completed!");
		   		QuitAgainFlag = true;
		   	}
		   	CurrentFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		   	g.setFont(CurrentFont);
		   	// The left label at x 6 names what SOFTKEY1 does (pause, or continue after a quit
		   	// request), and the right label at x 93 names SOFTKEY2's Menu action.
		   	if ((!QuitFlag) && (PauseFlag)) {
		   		DrawString(g, "Pause", 6, 137);
		   	}
		   	if (QuitFlag) {
		   		// Continue appears only when there is still a level to go back to.
		   		if ((!SuDokuMain.ErrorMessage01Flag) && (!SuDokuMain.GameCompletedFlag) && (!SuDokuMain.GameOverFlag)) {
		   			DrawString(g, "Continue", 6, 137);
		   		}
		   		DrawString(g, "Menu", 93, 137);
		   	}
		   	CurrentFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		   	g.setFont(CurrentFont);
		   	// The prompt is shown only for a quit the player asked for, not for the end states
		   	// that also set QuitAgainFlag.
		   	if (!SuDokuMain.ErrorMessage01Flag) {
		   		if ((!SuDokuMain.GameOverFlag) && (!SuDokuMain.GameCompletedFlag)) {
		   			if (QuitAgainFlag) {
		   				DrawTimedMessage(g, "Quit Level?");
		   			}
		   		}
		   	}
		   	// The timer is neither drawn nor run during Get Ready.
		   	if (!SuDokuMain.NewLevelFlag) {
		   		drawTimer(g);
		   	}
	    }
	}
	
	/**
	 * Loads the time limit for Level into Minutes and Seconds; for a level outside 1 to 25 the
	 * previous values stay.
	 */
	public static void SetTimes() {
		switch (Level) {
	   		case 1: Minutes = 1; Seconds = 20; break;
	   		case 2: Minutes = 1; Seconds = 42; break;
	   		case 3: Minutes = 2; Seconds = 31; break;
	   		case 4: Minutes = 3; Seconds = 23; break;
	   		case 5: Minutes = 3; Seconds = 34; break;
	   		case 6: Minutes = 4; Seconds = 30; break;
	   		case 7: Minutes = 5; Seconds = 7; break;
	   		case 8: Minutes = 6; Seconds = 15; break;
	   		case 9: Minutes = 6; Seconds = 46; break;
	   		case 10: Minutes = 7; Seconds = 2; break;
	   		case 11: Minutes = 8; Seconds = 3; break;
	   		case 12: Minutes = 9; Seconds = 1; break;
	   		case 13: Minutes = 10; Seconds = 3; break;
	   		case 14: Minutes = 11; Seconds = 5; break;
	   		case 15: Minutes = 12; Seconds = 3; break;
	   		case 16: Minutes = 13; Seconds = 5; break;
	   		case 17: Minutes = 14; Seconds = 21; break;
	   		case 18: Minutes = 15; Seconds = 13; break;
	   		case 19: Minutes = 16; Seconds = 26; break;
	   		case 20: Minutes = 17; Seconds = 15; break;
	   		case 21: Minutes = 18; Seconds = 3; break;
	   		case 22: Minutes = 19; Seconds = 12; break;
	   		case 23: Minutes = 20; Seconds = 21; break;
	   		case 24: Minutes = 23; Seconds = 14; break;
	   		case 25: Minutes = 25; Seconds = 42; break;
	   		default:
	   			break;
	   	}
	}
	
	/**
	 * A dark red one-pixel border around a brighter red fill; a width or height below 2 leaves
	 * only the border rect.
	 */
	private static void drawBox(Graphics g, int x, int y, int width, int height)
	{
	    g.setColor(0x440000);
	    g.fillRect(x, y, width, height);
	    g.setColor(0xcc0000);
	    g.fillRect(x+1, y+1, width-2, height-2);
	}
	    
	private static void drawFps(Graphics g) {
		// Calculate the FPS count
		if (System.currentTimeMillis() - LastTime > 1000) {
	        LastTime = System.currentTimeMillis();
	        Fps = FrameCount;
	        FrameCount = 0;
	    } else {
	        FrameCount++;
	    }
		// Draw the FPS count
		g.setColor(0x000000);
		g.drawString("FPS: " + Fps, 0, 2, Graphics.TOP | Graphics.LEFT);
		g.setColor(0x00FF00);
		g.drawString("FPS: " + Fps, 1, 1, Graphics.TOP | Graphics.LEFT);
	}
	
	/**
	 * Counts down from the paint path: at most one second per call, and only when more than 1000
	 * ms have passed since LastTime, so counting stops whenever paints stop.
	 */
	private static void drawTimer(Graphics g) {
		// The clock is frozen once solved, during any pause or quit prompt, and after game over.
		if ((!Solved) && (!QuitFlag) && (!PauseFlag) && (!SuDokuMain.GameOverFlag)) {
			if (System.currentTimeMillis() - LastTime > 1000) {
		        LastTime = System.currentTimeMillis();
		        Seconds -= 1;
		        // For example, 0:01 goes to 0:00 here and ends the game, restarting MessageDelay
		        // for the Out Of Time message; 1:00 goes to Seconds -1, which the next branch
		        // turns into 0:59.
		        if ((Minutes == 0) && (Seconds == 0)) {
		        	SuDokuMain.GameOverFlag = true;
		        	MessageDelay = MessageTime; 
		        }
		        else if (Seconds < 0) {
		        	// Minutes is floored at 0, so a borrow never takes it below zero.
		        	Seconds = 59;
		        	if (Minutes > 0) {
		        		Minutes -= 1;
		        	}
		        }
		    }
		}
		//Draw the timer
		if ((!SuDokuMain.ErrorMessage01Flag) && (ShowTime)) {
			// Eight black copies around the centre make a one-pixel outline; the white copy last
			// sits on top.
			g.setColor(0x000000);
			g.drawString(Minutes + " Mins " + Seconds + " Secs", 63, 0, Graphics.TOP | Graphics.HCENTER);
			g.drawString(Minutes + " Mins " + Seconds + " Secs", 64, 0, Graphics.TOP | Graphics.HCENTER);
			g.drawString(Minutes + " Mins " + Seconds + " Secs", 65, 0, Graphics.TOP | Graphics.HCENTER);
			g.drawString(Minutes + " Mins " + Seconds + " Secs", 63, 1, Graphics.TOP | Graphics.HCENTER);
			g.drawString(Minutes + " Mins " + Seconds + " Secs", 65, 1, Graphics.TOP | Graphics.HCENTER);
			g.drawString(Minutes + " Mins " + Seconds + " Secs", 63, 2, Graphics.TOP | Graphics.HCENTER);
			g.drawString(Minutes + " Mins " + Seconds + " Secs", 64, 2, Graphics.TOP | Graphics.HCENTER);
			g.drawString(Minutes + " Mins " + Seconds + " Secs", 65, 2, Graphics.TOP | Graphics.HCENTER);
			g.setColor(0xffffff);
			g.drawString(Minutes + " Mins " + Seconds + " Secs", 64, 1, Graphics.TOP | Graphics.HCENTER);
		}
	}
	
	/**
	 * The outlined-text pattern used by all the message helpers: eight black copies offset by one
	 * pixel around centre x 64, then the text in white. y gives the top of the white copy.
	 */
	public static void DrawMessage(Graphics g, String Data, int y) {
		DrawStringCenter(g, Data, 63, y - 1, 0x000000);
		DrawStringCenter(g, Data, 64, y - 1, 0x000000);
		DrawStringCenter(g, Data, 65, y - 1, 0x000000);
		DrawStringCenter(g, Data, 63, y - 0, 0x000000);
		DrawStringCenter(g, Data, 65, y - 0, 0x000000);
		DrawStringCenter(g, Data, 63, y + 1, 0x000000);
		DrawStringCenter(g, Data, 64, y + 1, 0x000000);
		DrawStringCenter(g, Data, 65, y + 1, 0x000000);
		DrawStringCenter(g, Data, 64, y - 0, 0xffffff);
	}
	
	/**
	 * Shows the level number during Get Ready. It clears IncorrectFlag each frame of that phase,
	 * so the new level starts with it clear.
	 */
	public static void DrawLevel(Graphics g) {
		if ((SuDokuMain.NewLevelFlag) && (MessageDelay > 0)) {
			IncorrectFlag = false;
			DrawStringCenter(g, "Level " + Level, 63, 1, 0x000000);
			DrawStringCenter(g, "Level " + Level, 64, 1, 0x000000);
			DrawStringCenter(g, "Level " + Level, 65, 1, 0x000000);
			DrawStringCenter(g, "Level " + Level, 63, 2, 0x000000);
			DrawStringCenter(g, "Level " + Level, 65, 2, 0x000000);
			DrawStringCenter(g, "Level " + Level, 63, 3, 0x000000);
			DrawStringCenter(g, "Level " + Level, 64, 3, 0x000000);
			DrawStringCenter(g, "Level " + Level, 65, 3, 0x000000);
			DrawStringCenter(g, "Level " + Level, 64, 2, 0xffffff);            
		}           
	}
	
	/**
	 * The outline is always black; c selects the fill (0 green, 1 orange, 2 red). Any other value
	 * leaves only the outline.
	 */
	public static void DrawLevelMessage(Graphics g, String Data, int c) {
	    DrawStringCenter(g, Data, 63, 75, 0x000000);
	    DrawStringCenter(g, Data, 64, 75, 0x000000);
	    DrawStringCenter(g, Data, 65, 75, 0x000000);
	    DrawStringCenter(g, Data, 63, 76, 0x000000);
	    DrawStringCenter(g, Data, 65, 76, 0x000000);
	    DrawStringCenter(g, Data, 63, 77, 0x000000);
	    DrawStringCenter(g, Data, 64, 77, 0x000000);
	    DrawStringCenter(g, Data, 65, 77, 0x000000);
	    switch(c) {
	        case 0:
	        	DrawStringCenter(g, Data, 64, 76, 0x00FF00);
	            break;
	        case 1:
	        	DrawStringCenter(g, Data, 64, 76, 0xFF7700);
	            break;
	        case 2:
	        	DrawStringCenter(g, Data, 64, 76, 0xFF0000);
		        	break;
	        default:
	        	break;
	        }
	}
	
	/**
	 * Draws at a fixed centre near y 60, and uses up one frame of MessageDelay on each call.
	 */
	public static void DrawTimedMessage(Graphics g, String Data) {
	    DrawStringCenter(g, Data, 63, 59, 0x000000);
	    DrawStringCenter(g, Data, 64, 59, 0x000000);
	    DrawStringCenter(g, Data, 65, 59, 0x000000);
	    DrawStringCenter(g, Data, 63, 60, 0x000000);
	    DrawStringCenter(g, Data, 65, 60, 0x000000);
	    DrawStringCenter(g, Data, 63, 61, 0x000000);
	    DrawStringCenter(g, Data, 64, 61, 0x000000);
	    DrawStringCenter(g, Data, 65, 61, 0x000000);
	    DrawStringCenter(g, Data, 64, 60, 0xffffff);
	    // Not floored at 0, so a message drawn on its own condition, such as Out Of Time, keeps
	    // counting MessageDelay down below zero.
	    MessageDelay-=1;
	}
	    
	/**
	 * Left-aligned form of the outlined text, used for the softkey labels.
	 */
	public static void DrawString(Graphics g, String Data, int x, int y) {
	    g.setColor(0x000000);
	    //Top
	    g.drawString(Data, x-1, y-1, Graphics.TOP | Graphics.LEFT);
	    g.drawString(Data, x, y-1, Graphics.TOP | Graphics.LEFT);
	    g.drawString(Data, x+1, y-1, Graphics.TOP | Graphics.LEFT);
	    //Middle
	    g.drawString(Data, x-1, y, Graphics.TOP | Graphics.LEFT);
	    g.drawString(Data, x+1, y, Graphics.TOP | Graphics.LEFT);
	    //Bottom
	    g.drawString(Data, x-1, y+1, Graphics.TOP | Graphics.LEFT);
	    g.drawString(Data, x, y+1, Graphics.TOP | Graphics.LEFT);
	    g.drawString(Data, x+1, y+1, Graphics.TOP | Graphics.LEFT);
	    //Front
	    g.setColor(0xffffff);
	    g.drawString(Data, x, y, Graphics.TOP | Graphics.LEFT);
	}
	    
	/**
	 * The clip is reset on each call because callers may draw after other code has changed it.
	 */
	public static void DrawStringCenter(Graphics g, String Data, int x, int y, int Colour) {
	    g.setColor(Colour);
	    g.setClip(0, 0, PhoneSystem.ScreenWidth, PhoneSystem.ScreenHeight);
	    g.drawString(Data, x, y, Graphics.TOP | Graphics.HCENTER);
	}
	    
	/**
	 * Ignores every key until the constructor has turned input on; the pound key then toggles the
	 * timer in any state before the state handling.
	 */
	public void keyPressed(int keyCode) {
		if (inputEnabled) {
			if (keyCode == KEY_POUND) {
				ShowTime = !ShowTime;
			}
			switch (GameState) {
		        case 0:
		        	// The arrows act like KEY_NUM2 and KEY_NUM8. menuIndex stays within 0..menuCount-1.
		        	if ((keyCode == KEY_NUM2) || (keyCode == PhoneSystem.KEY_UP_ARROW)) {
		        	    menuIndex-=1;
		        	    if (menuIndex <= 0) {
		        	        menuIndex = 0;
		        	    }
		        	}
		        	else if ((keyCode == KEY_NUM8) || (keyCode == PhoneSystem.KEY_DOWN_ARROW)) {
		        	    menuIndex+=1;
		        	    if (menuIndex >= menuCount-1) {
		        	        menuIndex = menuCount-1;
		        	    }
		        	}
		        	// SOFTKEY3, the fire key, acts like KEY_NUM5.
		        	if ((keyCode == KEY_NUM5) || (keyCode == PhoneSystem.SOFTKEY3)) {
		        		switch (menuIndex) {
		        	    	case 0:
		        	        	//Select Level...
		        	        	GameState = 1;
		        	        	SuDokuMain.Background = null;
		            			try {
		            				SuDokuMain.Background = Image.createImage("/Select.png");
		                		}
		            			catch (IOException ioe) {
		            				System.out.println("Select Load Error!");
		                		}
		        	        	break;
		        	    	case 1:
		        	        	//Exit Game
		        	        	parent.ExitRequested();
		        	        	break;
		        	    	default:
		        	    		break;
		        	    }
		        	}
		        	break;
		        case 1:
		        	// Only the arrow keys change the level here; digit keys, 2 and 8 among them,
		        	// start the selected level.
		        	if (keyCode == PhoneSystem.KEY_UP_ARROW) {
		        	    Level--;
		        	    if (Level < 1) {
		        	        Level = 1;
		        	    }
		        	}
		        	else if (keyCode == PhoneSystem.KEY_DOWN_ARROW) {
		        	    Level++;
		        	    if (Level > 25) {
		        	        Level = 25;
		        	    }
		        	}
		        	// Any digit key or SOFTKEY3 starts the level. NewLevelFlag blocks board input until
		        	// Get Ready ends.
		        	if ((keyCode == PhoneSystem.SOFTKEY3) || (keyCode == KEY_NUM0) || (keyCode == KEY_NUM1) || (keyCode == KEY_NUM2) || (keyCode == KEY_NUM3) || (keyCode == KEY_NUM4) || (keyCode == KEY_NUM5) || (keyCode == KEY_NUM6) || (keyCode == KEY_NUM7) || (keyCode == KEY_NUM8) || (keyCode == KEY_NUM9)) {
		        		GameState = 2;
		        		SuDokuMain.InitLevel();
		        		SuDokuMain.NewLevelFlag = true;
		        		SuDokuMain.GameCompletedFlag = false;
		        	    PauseFlag = false;
		        	    QuitFlag = false;
		        	    MessageDelay = MessageTime;
		        	}
		        	break;
		        case 2:
		        	// The board takes input only in normal play: not solved, paused, quitting,
		        	// completed or showing Get Ready.
		        	if ((!Solved) && (!PauseFlag) && (!QuitFlag) && (!SuDokuMain.GameCompletedFlag) && (!SuDokuMain.NewLevelFlag)) {
		        		if (keyCode == PhoneSystem.KEY_UP_ARROW) {
		        			SuDokuMain.CursorYPos-=PhoneSystem.SpriteHeight;
		        			if (SuDokuMain.CursorYPos < (0 + SuDokuMain.BoardOriginY)) {
		        				SuDokuMain.CursorYPos = (0 + SuDokuMain.BoardOriginY);
		        			}
		        		}
		        		else if (keyCode == PhoneSystem.KEY_DOWN_ARROW) {
		        			SuDokuMain.CursorYPos+=PhoneSystem.SpriteHeight;
		        			// The cursor moves one sprite per press and stays between the board
		        			// origin and 114 minus that origin on each axis.
		        			if (SuDokuMain.CursorYPos > (114 - SuDokuMain.BoardOriginY)) {
		        				SuDokuMain.CursorYPos = (114 - SuDokuMain.BoardOriginY);
		        			}
		        		}
		        		if (keyCode == PhoneSystem.KEY_LEFT_ARROW) {
		        			SuDokuMain.CursorXPos-=PhoneSystem.SpriteWidth;
		        			if (SuDokuMain.CursorXPos < (0 + SuDokuMain.BoardOriginX)) {
		        				SuDokuMain.CursorXPos = (0 + SuDokuMain.BoardOriginX);
		        			}
		        		}
		        		else if (keyCode == PhoneSystem.KEY_RIGHT_ARROW) {
		        			SuDokuMain.CursorXPos+=PhoneSystem.SpriteWidth;
		        			if (SuDokuMain.CursorXPos > (114 - SuDokuMain.BoardOriginX)) {
		        				SuDokuMain.CursorXPos = (114 - SuDokuMain.BoardOriginX);
		        			}
		        		}
		        		// Row times 9 plus column, both in sprite units: a cursor 2 sprites down
		        		// and 3 across gives 2*9+3 = 21.
		        		MapArrayPos = (SuDokuMain.CursorYPos / PhoneSystem.SpriteHeight) * 9 + (SuDokuMain.CursorXPos / PhoneSystem.SpriteWidth);
		        		// A cell can be changed only when it is 0 or 10 or more; values 1 to 9
		        		// cannot be changed from the keypad.
		        		if ((SuDokuData.MapArray[MapArrayPos] == 0) || (SuDokuData.MapArray[MapArrayPos] >= 10)) {
			        		switch (keyCode) {
			        			// The player's digit n is stored as n+9, so key 1 gives 10 and key
			        			// 9 gives 18, which keeps it apart from the values 1 to 9 that
			        			// cannot be changed.
			        			case KEY_NUM1:
			        				SuDokuData.MapArray[MapArrayPos] = 10;
			        				break;
			        			case KEY_NUM2:
			        				SuDokuData.MapArray[MapArrayPos] = 11;
			        				break;
			        			case KEY_NUM3:
			        				SuDokuData.MapArray[MapArrayPos] = 12;
			        				break;
			        			case KEY_NUM4:
			        				SuDokuData.MapArray[MapArrayPos] = 13;
			        				break;
			        			case KEY_NUM5:
			        				SuDokuData.MapArray[MapArrayPos] = 14;
			        				break;
			        			case KEY_NUM6:
			        				SuDokuData.MapArray[MapArrayPos] = 15;
			        				break;
			        			case KEY_NUM7:
			        				SuDokuData.MapArray[MapArrayPos] = 16;
			        				break;
			        			case KEY_NUM8:
			        				SuDokuData.MapArray[MapArrayPos] = 17;
			        				break;
			        			case KEY_NUM9:
			        				SuDokuData.MapArray[MapArrayPos] = 18;
			        				break;
			        			// KEY_NUM0 or SOFTKEY3 clears the cell.
			        			case KEY_NUM0: case PhoneSystem.SOFTKEY3:
			        				SuDokuData.MapArray[MapArrayPos] = 0;
			        				break;
		               			default:
		               				break;
		               		}
		           		}
		           	}
		           	else if (Solved) {
		           		// On the last level any key after solving sets GameCompletedFlag rather
		           		// than moving on.
		           		if (Level == 25) {
		        			SuDokuMain.GameCompletedFlag = true;
		        			MessageDelay = MessageTime;
		        		}
		           		// Records the press that lets updateGame go on to the next level.
		           		if ((keyCode == PhoneSystem.SOFTKEY3) || (keyCode == KEY_NUM0) || (keyCode == KEY_NUM1) || (keyCode == KEY_NUM2) || (keyCode == KEY_NUM3) || (keyCode == KEY_NUM4) || (keyCode == KEY_NUM5) || (keyCode == KEY_NUM6) || (keyCode == KEY_NUM7) || (keyCode == KEY_NUM8) || (keyCode == KEY_NUM9)) {
		        			PuzzleSolvedAndPlayerPressedKey = true;
		           		}
		           	}
		           	if (!SuDokuMain.NewLevelFlag) {
			            // SOFTKEY1 toggles pause. Unpausing also cancels a pending quit prompt.
			            if ((keyCode == PhoneSystem.SOFTKEY1) && (!SuDokuMain.NewLevelFlag) && (!Solved) && (!SuDokuMain.GameCompletedFlag)) {
			            	// Unpausing also clears a quit request, so the board and the timer run
			            	// again.
			            	if (PauseFlag) {
			              		PauseFlag = false;
			              		QuitFlag = false;
			            		QuitAgainFlag = false;
			            	}
			            	else {
			            		PauseFlag = true;
			            	}
			            }
			            // On a solved board, SOFTKEY1 clears the flags and restarts MessageDelay.
			            if ((keyCode == PhoneSystem.SOFTKEY1) && (!SuDokuMain.NewLevelFlag) && (Solved) && (!SuDokuMain.GameCompletedFlag)) {
			               	PauseFlag = false;
			              	QuitFlag = false;
			            	QuitAgainFlag = false;
			            	MessageDelay = MessageTime;
			            }
			            // A second SOFTKEY2 while the prompt is up returns to the title, and QuitFlag
			            // makes updateGame reload the title image. This is checked first so that
			            // one press cannot both ask and confirm.
			            if ((keyCode == PhoneSystem.SOFTKEY2) && (!SuDokuMain.NewLevelFlag) && (QuitAgainFlag)) {
			               	QuitFlag = true;
			            	QuitAgainFlag = false;
			            	PauseFlag = false;
			            	GameState = 0;
			            }
			            else if ((GameState == 2) && (keyCode == PhoneSystem.SOFTKEY2) && (!SuDokuMain.NewLevelFlag)) {
			            	QuitFlag = true;
			            	QuitAgainFlag = true;
			            	PauseFlag = true;
			            }
		           	}
		           	break;
		        default:
		        	break;
	    	}
		}
	}
}
