/*
 * Starts the note application either from the command line through main or as an applet through
 * init, sets the locale and Swing look and feel, then opens a WetFrame and restores saved state
 * into it. SETTINGS and the frame's state share one serialized stream, SETTINGS first and frame
 * data second, so loadState must read in the same order that saveState writes. The stream comes
 * from the JNLP PersistenceService when both JNLP services are found, otherwise from a local file
 * in application mode, and otherwise there is none. Static helpers parse numeric and color options
 * from conf.properties and pass translation lookups to RBA.
 */
package com.brinotia.ise.wetnotes;

import java.applet.Applet;
import java.awt.Color;
import java.awt.HeadlessException;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Locale;
import java.util.Properties;

import javax.jnlp.BasicService;
import javax.jnlp.FileContents;
import javax.jnlp.PersistenceService;
import javax.jnlp.ServiceManager;
import javax.jnlp.UnavailableServiceException;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.raltenor.commons.CommandLineParser;
import org.raltenor.commons.PropertiesLoader;
import org.raltenor.commons.ResourceBundleAssistent;

/**
 * @version 1.1.5 build(VDW) 2016042301
 */
@SuppressWarnings("serial")
public class WetNotes extends Applet {
	Log logger = LogFactory.getLog(WetNotes.class);
	public static final String strVersion = "1.1.5 Build(VDW) 2016042301";
	/**
	 * Loaded once when the class initializes; getIntOption, getColorOption and getDoubleOption
	 * read their values from here.
	 */
	public static Properties config = new PropertiesLoader().readPropertyFile("conf.properties");
	public static ResourceBundleAssistent RBA = new ResourceBundleAssistent("i18n", null);
	public static SettingsModel SETTINGS = new SettingsModel();
	/**
	 * Used both as a local file name relative to the working directory and as a suffix on the JNLP
	 * codebase URL.
	 */
	public static final String SETTINGS_FILE_NAME = "isewetnotes.1.1.2.settings.wtns";
	/**
	 * Starts true and is set false only by init; it decides whether a local file is the fallback
	 * when JNLP services are missing.
	 */
	private static boolean applicationMode = true;
	private WetFrame frame;

	public WetNotes() throws HeadlessException {
		super();
	}

	public static void main(String[] args) {
		CommandLineParser clP = new CommandLineParser();

		// Any help flag only prints usage, so no window is opened.
		if (clP.hasKey(args, "-?") || clP.hasKey(args, "-h") || clP.hasKey(args, "--h") || clP.hasKey(args, "--help")) {
			usage();
		} else {

			applicationMode = true;

			final String strLanguage = clP.getValue(args, "-lng", null);
			// Without -lng the platform default locale is used, whereas the applet path falls back
			// to English.
			Locale locale = (strLanguage != null) ? new Locale(strLanguage) : Locale.getDefault();
			RBA.setLocale(locale);
			// The look and feel and the frame are built on the Swing event thread.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					initLook();

					WetNotes wetNotes = new WetNotes();
					wetNotes.openFrame();
				}
			});
		}
	}

	@Override
	public void init() {
		initLook();
		// Clearing the flag keeps an applet from reading or writing the local settings file.
		applicationMode = false;

		String strLanguage = getParameter("-lng");
		Locale locale = (strLanguage != null) ? new Locale(strLanguage) : Locale.ENGLISH;
		RBA.setLocale(locale);
		openFrame();
	}

	private static void initLook() {
		try {
			// If the cross-platform look and feel cannot be set, the error is ignored and the
			// current one stays.
			UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
		} catch (UnsupportedLookAndFeelException | ClassNotFoundException | InstantiationException
				| IllegalAccessException e) {
		}
		UIManager.put("swing.boldMetal", Boolean.FALSE);
	}

	public void openFrame() {
		frame = new WetFrame(this);
		frame.setVisible(true);
		// Runs after the frame exists because loadState hands part of the stream to
		// frame.loadState.
		loadState();
	}

	private void loadState() {
		try (InputStream is = getInputStream4LoadSettings()) {
			if (is == null)
				return;
			ObjectInputStream in = new ObjectInputStream(is);
			try {
				// Must stay in the same order as saveState, or each reader would get the other's
				// data.
				SETTINGS.readExternal(in);
				frame.loadState(in);
			} catch (ClassNotFoundException e) {

			}
			// A missing or unreadable settings file ends in the ignored IOException, leaving the
			// defaults in place.
			in.close();
		} catch (IOException e) {
		}
	}

	public void saveState() {
		try (OutputStream os = getOutputStream4SaveSettings()) {
			// Null means no storage is available, as in an applet without JNLP services, so
			// nothing is saved.
			if (os == null)
				return;
			ObjectOutputStream out = new ObjectOutputStream(os);

			SETTINGS.writeExternal(out);
			frame.saveState(out);
			out.flush();
			out.close();
		} catch (IOException e) {
			// Unlike loading, a save failure is reported to the user with the exception message
			// filled into {0}.
			JOptionPane.showMessageDialog(frame, getTranslation("settings.save.failed", "The settings could not be saved: {0}",
					new Object[] { e.getMessage() }), getTranslation("title"), JOptionPane.ERROR_MESSAGE);
		}
	}

	private InputStream getInputStream4LoadSettings() throws IOException {
		PersistenceService ps;
		BasicService bs;
		try {
			ps = (PersistenceService) ServiceManager.lookup("javax.jnlp.PersistenceService");
			bs = (BasicService) ServiceManager.lookup("javax.jnlp.BasicService");
		} catch (UnavailableServiceException e) {
			ps = null;
			bs = null;
		}
		if (ps != null && bs != null) {
			URL codebase = bs.getCodeBase();
			// The URL is built by appending the file name to the string form of the codebase.
			URL settingsFileURL = new URL(codebase + SETTINGS_FILE_NAME);
			FileContents fileContents = ps.get(settingsFileURL);
			if (!fileContents.canRead()) {
				return null;
			}
			return fileContents.getInputStream();

		} else if (isApplicationMode()) {
			return new FileInputStream(SETTINGS_FILE_NAME);
		} else
			return null;
	}

	private OutputStream getOutputStream4SaveSettings() throws IOException {
		PersistenceService ps;
		BasicService bs;
		try {
			ps = (PersistenceService) ServiceManager.lookup("javax.jnlp.PersistenceService");
			bs = (BasicService) ServiceManager.lookup("javax.jnlp.BasicService");
		} catch (UnavailableServiceException e) {
			ps = null;
			bs = null;
		}
		if (ps != null && bs != null) {
			URL codebase = bs.getCodeBase();
			URL settingsFileURL = new URL(codebase + SETTINGS_FILE_NAME);
			try {
				// The old entry is removed so create can make a fresh one; a failed delete, such
				// as when no entry exists yet, is ignored.
				ps.delete(settingsFileURL);
			} catch (IOException e) {
			}
			// Reserves up to 20000 bytes for the entry in the persistence store.
			ps.create(settingsFileURL, 20000);
			FileContents fileContents = ps.get(settingsFileURL);
			if (!fileContents.canWrite()) {
				return null;
			}
			return fileContents.getOutputStream(true);
		} else if (isApplicationMode()) {
			return new FileOutputStream(SETTINGS_FILE_NAME);
		} else
			return null;
	}

	public static void usage() {
		System.out.println("Usage:");
		System.out.println("-h || -? || --h || --help displays this text");
		System.out.println("-lng [de,en,ru, ...] iso code of language");
	}

	public static boolean isApplicationMode() {
		return applicationMode;
	}

	public static ImageIcon getImageIcon(String name) {
		java.net.URL connectUrl = WetNotes.class.getClassLoader().getResource("resources/" + name);

		// Returns null when nothing named name exists under resources/ on the class path.
		return (connectUrl == null) ? null : new ImageIcon(connectUrl);
	}

	public static Color getColorOption(final String strKey, final String defaultColor) {
		// The parsed integer is taken as packed RGB, so "0xFF0000" gives red.
		return new Color(getIntOption(strKey, defaultColor));
	}

	public static int getIntOption(final String strKey, final String defaultInt) {
		String strColorToConvert = config.getProperty(strKey.trim(), defaultInt).trim();
		// Returned when the text cannot be parsed.
		int int2read = 16773328; // (255 * 65536) + (240 * 256) + 208;
		int radix = 10;
		// The radix comes from the prefix: "0x1F" parses as hex 31, "017" as octal 15, and "255"
		// or a lone "0" as decimal.
		if (strColorToConvert.trim().indexOf("0x") == 0) {
			radix = 16;
			strColorToConvert = strColorToConvert.trim().substring(2);
		} else if (strColorToConvert.trim().indexOf("0") == 0 && strColorToConvert.length() > 1) {
			radix = 8;
			strColorToConvert = strColorToConvert.trim().substring(1);

		}
		try {
			int2read = Integer.parseInt(strColorToConvert, radix);
		} catch (NumberFormatException nfe) {
			System.err.println("Option: " + strKey + " parsing to int failed:" + nfe);
		}
		return int2read;
	}

	public static double getDoubleOption(final String strKey, final String defaultDouble) {
		String strToConvert = config.getProperty(strKey.trim(), defaultDouble);
		// Zero is returned when the value cannot be parsed as a double.
		double d = 0;
		try {
			d = Double.parseDouble(strToConvert);
		} catch (NumberFormatException nfe) {
			System.err.println("Option: " + strKey + " parsing to double failed:" + nfe);
		}
		return d;
	}

	public static String getTranslation(String key) {
		return RBA.getTranslation(key);
	}

	public static String getTranslation(String key, String defaultValue) {
		return RBA.getTranslation(key, defaultValue);
	}

	public static String getTranslation(String key, String defaultString, Object[] args) {
		return RBA.getTranslation(key, defaultString, args);
	}
}
