/*
 * Starts FW headless in MicroEmulator on a 240×400 device, then checks the offscreen image M.I and
 * static fields of M after key and pointer events. Tests run in name order and share one running
 * MIDlet, so most of them set M.x and M.y first rather than relying on earlier tests. Results are
 * polled with waitFor instead of being read once.
 */
import static org.junit.Assert.*;

import java.util.Calendar;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// The jobs of ../shared/JOBS.md, run on FW as MicroEmulator starts it. Exit ends the MIDlet, so it sorts last.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MTest
{
	static DisplayAccess display;

	@BeforeClass
	public static void start() throws Exception
	{
		// Lets AWT run without a screen.
		System.setProperty("java.awt.headless", "true");
		Headless.main(new String[] {"--appclassloader", "system", "--resizableDevice", "240", "400", "FW"});
		// M.I is set in startApp after M.T exists, so the display access taken next has a canvas
		// to send events to.
		waitFor(() -> M.I != null);
		display = MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	static void waitFor(BooleanSupplier state) throws Exception
	{
		// Polls every 10 ms, and the assert fails the calling test once 20 seconds pass.
		long end = System.currentTimeMillis() + 20000;
		while (!state.getAsBoolean())
		{
			assertTrue("state not reached", System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}

	static int rgb(int x, int y)
	{
		int[] pixel = new int[1];
		M.I.getRGB(pixel, 0, 1, x, y, 1, 1);
		// Dropping the alpha byte lets checks compare 0xRRGGBB values, so opaque black 0xff000000
		// compares as 0.
		return pixel[0] & 0xffffff;
	}

	// holds a key from (x, y) until the state is reached, then lets a few frames pass after release
	static void hold(int key, int x, int y, BooleanSupplier state) throws Exception
	{
		// These are set before the press so each hold starts from a known point.
		M.x = x;
		M.y = y;
		display.keyPressed(key);
		waitFor(state);
		display.keyReleased(key);
		Thread.sleep(200);
	}

	static void press(int key) throws Exception
	{
		display.keyPressed(key);
		display.keyReleased(key);
		Thread.sleep(200);
	}

	@Test
	public void job1Start() throws Exception
	{
		waitFor(() -> rgb(100, 100) == 0x008080 && rgb(100, 350) == 0xc8c8c8 && rgb(100, 10) == 0x1b86cd
				&& rgb(230, 5) == 0xdc0000 && rgb(10, 10) == 0x00a000 && rgb(31, 31) == 0);
	}

	@Test
	public void job2Cursor() throws Exception
	{
		hold(Canvas.KEY_NUM6, 100, 100, () -> M.x >= 130);
		int x = M.x;
		// M.x must stay unchanged 200 ms after release.
		Thread.sleep(200);
		assertEquals("stops at release", x, M.x);
		hold(Canvas.KEY_NUM3, 100, 100, () -> M.x >= 130);
		// Equal steps in both directions: M.x of 130 requires M.y of 70.
		assertEquals(M.x - 100, 100 - M.y);
		hold(M.T.getKeyCode(Canvas.LEFT), 100, 100, () -> M.x <= 70);
		assertEquals(100, M.y);
		// Started near an edge, the test expects M.x and M.y to reach these exact values and stay
		// there after release.
		hold(Canvas.KEY_NUM7, 5, 310, () -> M.x == 0 && M.y == 317);
		assertEquals(0, M.x);
		assertEquals(317, M.y);
		hold(Canvas.KEY_NUM3, 235, 5, () -> M.x == 238 && M.y == 0);
		assertEquals(238, M.x);
		assertEquals(0, M.y);
	}

	@Test
	public void job3Clock() throws Exception
	{
		M.x = 30;
		M.y = 30;
		// Both hour and minute are re-read on every poll, so a minute rollover only delays the
		// match.
		waitFor(() -> {
			Calendar now = Calendar.getInstance();
			return M.ch == now.get(Calendar.HOUR_OF_DAY) && M.min == now.get(Calendar.MINUTE);
		});
		waitFor(() -> {
			int[] text = new int[40 * 14];
			// Passes once any pixel in the 40×14 block at (105, 301) is black.
			M.I.getRGB(text, 0, 40, 105, 301, 40, 14);
			for (int pixel : text)
				if ((pixel & 0xffffff) == 0)
					return true;
			return false;
		});
	}

	@Test
	public void job5Help() throws Exception
	{
		// The condition is already true, so the key is released almost at once.
		hold(Canvas.KEY_NUM5, 100, 100, () -> true);
		assertEquals("help opens only from the start button", 0, M.pokaz);
		assertSame("5 elsewhere does not exit", FW.fw, MIDletBridge.getCurrentMIDlet());
		hold(Canvas.KEY_NUM5, 10, 10, () -> M.pokaz == -1 && rgb(100, 100) == 0xfff0a0);
		press(Canvas.KEY_NUM1);
		assertEquals("other keys leave help open", -1, M.pokaz);
		press(Canvas.KEY_POUND);
		waitFor(() -> M.pokaz == 0 && rgb(100, 100) == 0x008080);
	}

	@Test
	public void job6Touch() throws Exception
	{
		display.pointerPressed(50, 60);
		waitFor(() -> Lib_sensor.pointer_state() == 1 && M.sx == 50 && M.sy == 60);
		display.pointerDragged(70, 80);
		waitFor(() -> Lib_sensor.pointer_dragged_x() == 70 && Lib_sensor.pointer_dragged_y() == 80);
		display.pointerReleased(70, 80);
		waitFor(() -> Lib_sensor.pointer_state() == 0);
		// The drag changes the pointer position but must leave M.sx at the pressed point.
		assertEquals("the first touch point is kept", 50, M.sx);
	}

	@Test
	public void lastJob4Exit() throws Exception
	{
		M.x = 230;
		M.y = 5;
		// Key 5 is pressed only after this pixel turns white.
		waitFor(() -> rgb(141, 35) == 0xffffff);
		display.keyPressed(Canvas.KEY_NUM5);
		waitFor(() -> MIDletBridge.getCurrentMIDlet() != FW.fw);
	}
}
