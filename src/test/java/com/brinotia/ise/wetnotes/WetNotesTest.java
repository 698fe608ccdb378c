/*
 * Checks the program's entry point and its helpers: the usage text of main, the argument lookup of
 * CommandLineParser, the translation bundle, and that settings changed in a frame are saved on
 * exit and read back when a new frame opens. restoreSettings resets the shared settings and
 * deletes the settings file, so nothing saved here carries over to other tests.
 */
package com.brinotia.ise.wetnotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;
import org.raltenor.commons.CommandLineParser;
import org.raltenor.commons.ResourceBundleAssistent;

public class WetNotesTest {

	@After
	public void restoreSettings() {
		WetNotes.SETTINGS.setMetricSystem(true);
		WetNotes.SETTINGS.setRealGasModel(false);
		WetNotes.SETTINGS.setPpO2Max(1.4);
		WetNotes.SETTINGS.setTemperatureC(20);
		new File(WetNotes.SETTINGS_FILE_NAME).delete();
	}

	@Test
	public void helpPrintsTheUsage() {
		// System.out is swapped for a buffer and restored in finally, so a failing main does not
		// leave the output captured.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try {
			WetNotes.main(new String[] { "-h" });
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString().startsWith("Usage:"));
	}

	@Test
	public void commandLineValueIsTheArgumentAfterItsKey() {
		CommandLineParser parser = new CommandLineParser();
		// The lookup compares whole arguments, so "de-" is not found; "-h" is absent and "-lng" is
		// the last argument in the second array, so both give the default.
		String[] args = { "-x", "-lng", "de" };
		assertTrue(parser.hasKey(args, "-x"));
		assertFalse(parser.hasKey(args, "de-"));
		assertEquals("de", parser.getValue(args, "-lng", null));
		assertEquals("en", parser.getValue(args, "-h", "en"));
		assertEquals("en", parser.getValue(new String[] { "-lng" }, "-lng", "en"));
	}

	@Test
	public void translationsReadASequenceFromItsBeginAndFallBackWithoutBundle() {
		// The sequence 1 to 2 yields two entries that match the keys with the indexes 1 and 2 in
		// brackets.
		String[] headers = WetNotes.RBA.getStringArraySequence("result.table.header", 1, 2);
		assertEquals(2, headers.length);
		assertEquals(WetNotes.getTranslation("result.table.header[1]"), headers[0]);
		assertEquals(WetNotes.getTranslation("result.table.header[2]"), headers[1]);

		// A bundle that cannot be loaded falls back to the default text passed with the key.
		assertEquals("About", new ResourceBundleAssistent("no.such.bundle", null).getTranslation("about", "About"));
	}

	@Test
	public void settingsComeBackAfterExitAndStart() throws Exception {
		// invokeAndWait runs the frame work on the event thread and blocks until it ends, so the
		// file check below sees the effect of the exit.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				new WetNotes().openFrame();
				WetNotes.SETTINGS.setPpO2Max(1.6);
				WetNotes.SETTINGS.setRealGasModel(true);
				WetNotes.SETTINGS.setTemperatureC(30);
				WetNotes.SETTINGS.setMetricSystem(false);
				exitFrames();
			}
		});
		assertTrue(new File(WetNotes.SETTINGS_FILE_NAME).exists());
		// The settings are reset in memory, so the checks after the second openFrame can only pass
		// if the values are read back from the file.
		WetNotes.SETTINGS.setPpO2Max(1.4);
		WetNotes.SETTINGS.setRealGasModel(false);
		WetNotes.SETTINGS.setTemperatureC(20);
		WetNotes.SETTINGS.setMetricSystem(true);

		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				new WetNotes().openFrame();
			}
		});
		try {
			assertEquals(1.6, WetNotes.SETTINGS.getPpO2Max(), 1e-9);
			assertTrue(WetNotes.SETTINGS.isRealGasModel());
			assertEquals(30, WetNotes.SETTINGS.getTemperatureC(), 1e-9);
			assertFalse(WetNotes.SETTINGS.isMetricSystem());
		} finally {
			// The frames are exited in finally, so a failed check leaves no open frame behind.
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					exitFrames();
				}
			});
		}
	}

	/**
	 * Frame.getFrames also returns frames that were already disposed, so only displayable
	 * WetFrames are exited.
	 */
	private static void exitFrames() {
		for (Frame frame : Frame.getFrames()) {
			if (frame instanceof WetFrame && frame.isDisplayable()) {
				((WetFrame) frame).doExit();
			}
		}
	}
}
