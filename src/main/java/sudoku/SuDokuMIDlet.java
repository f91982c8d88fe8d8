package sudoku;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Main MIDlet class for the game, serves as the starting point for the program.
 */
public class SuDokuMIDlet extends MIDlet
{

    /**
     * Represents the actual game.
     */
    private final SuDokuCanvas canvas;

    public SuDokuMIDlet()
    {
        // Create our game's screen
        canvas = new SuDokuCanvas(this);
    }

    public void startApp()
    {
        //switch to our new screen
        Display.getDisplay(this).setCurrent(canvas);
        // Let our Canvas know we have STARTED.
        canvas.Start();
    }

    public void pauseApp()
    {
        // Inform the Canvas to Pause.
        canvas.Stop();
    }

    public void destroyApp(boolean unconditional)
    {
        // Inform the Canvas to STOP
        if (canvas != null)
        {
            canvas.Stop();
        }

    }

    void ExitRequested()
    {
        // notifyDestroyed does not make the platform call destroyApp, so the canvas is stopped
        // here first; without this call it would keep running on exit.
        destroyApp(false);
        notifyDestroyed();
    }
}
// EOF
