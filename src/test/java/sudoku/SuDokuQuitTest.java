/*
 * Starts a MIDlet of its own through SuDokuGameTest's helpers and quits from the title menu. It
 * then checks that the canvas's Game is cleared and that the host moves on from this MIDlet.
 */
package sudoku;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import javax.microedition.lcdui.Canvas;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Job 3 on a MIDlet of its own, as quitting ends it. */
public class SuDokuQuitTest {

    @Test
    public void job03QuitEndsTheMIDlet() throws Exception {
        MIDlet midlet = SuDokuGameTest.startMIDlet();
        SuDokuGameTest.waitForTitle();
        // Down then 5 picks the entry below Start.
        SuDokuGameTest.keys(-2, Canvas.KEY_NUM5);
        assertNull("the canvas is stopped", SuDokuGameTest.canvas.Game);
        SuDokuGameTest.waitUntil("the host is left", () -> MIDletBridge.getCurrentMIDlet() != midlet);
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }
}
// EOF
