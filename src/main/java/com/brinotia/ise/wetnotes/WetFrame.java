/*
 * Builds the main application window: a tabbed pane of calculator panels, a status bar and a menu
 * bar whose File, Settings and Help items all go through one action listener keyed on action
 * commands. populateContent creates every panel once; the PSCR panel is built too, but it only
 * joins the tabs while its settings check box is ticked. Each tab change re-evaluates whether the
 * Print item is enabled, and Print forwards to the selected tab when that tab, or the view inside
 * its scroll pane, is a PrintableTab. Closing the window goes through doExit. saveState and
 * loadState stream the menu choices, the selected tab and the panel states in one fixed order.
 */
package com.brinotia.ise.wetnotes;

import com.brinotia.i18n.I18nLabel;
import com.brinotia.ise.wetnotes.blending.BlendingPanel;
import com.brinotia.ise.wetnotes.decoplaner.DecoPlanerSettingsPanel;
import com.brinotia.ise.wetnotes.equalizer.EqualizerPanel;
import com.brinotia.ise.wetnotes.modend.ModEndPanel;
import com.brinotia.ise.wetnotes.pscr.PSCRPanel;
import com.brinotia.ise.wetnotes.topoff.TopOffPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Main(Container) Frame of any GUI-component for wetNotes
 * 
 */
public class WetFrame extends JFrame implements ChangeListener {

	/**
	 * Package-visible and assigned in populateContent, where it is placed at the bottom of the
	 * content pane.
	 */
	StatusBar			statusBar;

	private WetNotes	wetNotes;

	private PSCRPanel	pscrPanel;

	private BlendingPanel	blendingPanel;

	/**
	 * Scroll pane wrapping pscrPanel. This same instance is added to and removed from jTabbedPane
	 * each time the PSCR tab is toggled.
	 */
	private JScrollPane	pscrTab;

	private TopOffPanel	topOffPanel;

	private EqualizerPanel	equalizerPanel;

	/**
	 * Nested tabs for the deco planner, created in addDecoPlanerPanel and exposed through
	 * getDecoplanerJTabbedPane.
	 */
	private JTabbedPane	decoplanerJTabbedPane;

	private ModEndPanel	modEndPanel;

	private JTabbedPane	jTabbedPane;

	public WetFrame(WetNotes wetNotes) throws HeadlessException {
		super(WetNotes.getTranslation("title") + " " + WetNotes.strVersion);

		this.wetNotes = wetNotes;

		ImageIcon src = WetNotes.getImageIcon("wetnotes-logo.png");
		// The icon is only set when the image could be loaded; otherwise the frame keeps its
		// default icon.
		if (src != null) {
			this.setIconImage(src.getImage());
		}

		populateContent();

		// pack sizes the window to its preferred size first, and the minimum set afterwards keeps
		// it from shrinking below 800 by 500.
		pack();

		setMinimumSize(new Dimension(800, 500));

		// The close button does nothing by itself; the listener below routes it to doExit so the
		// state is saved before the frame is disposed.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

		addWindowListener(new WindowAdapter() {

			public void windowClosing(WindowEvent e) {
				doExit();
			}
		});
	}

	private JComponent getLogo(String logoFileName, final String url2Open) {
		JLabel label = new JLabel();

		// The click-to-open listener is only attached in application mode; otherwise the label is
		// a plain image.
		if (WetNotes.isApplicationMode()) {

			MouseListener ml = new MouseListener() {

				@Override
				public void mouseClicked(MouseEvent e) {

					openSite(url2Open);
				}

				@Override
				public void mouseEntered(MouseEvent e) {

				}

				@Override
				public void mouseExited(MouseEvent e) {

				}

				@Override
				public void mousePressed(MouseEvent e) {

				}

				@Override
				public void mouseReleased(MouseEvent e) {

				}

			};

			label.addMouseListener(ml);
		}

		// If the image cannot be loaded the icon is null and the label shows nothing.
		ImageIcon logoIcon = WetNotes.getImageIcon(logoFileName);
		label.setIcon(logoIcon);

		return label;
	}
	
	private JComponent getWetnotesLogo(){
		
		// The target page comes from the configuration, with a built-in default when the key is
		// absent.
		return getLogo("wetnotes-logo.png", WetNotes.config.getProperty("logo.open.page.url", "http://app-home.example"));
	}

	private JComponent getAlfaLogo() {

		return getLogo("logo_blau.png", WetNotes.config.getProperty("alfa.logo.open.url", "http://www.partner-site.example"));
	}

	private void openSite(String url) {

		System.out.println("opening the site ...");

		String oSName = System.getProperty("os.name");

		// Case-insensitive test for Windows. Only there is the URL passed to the shell's start
		// command; on other systems the method just prints its first message.
		if (oSName.toLowerCase().contains("wind")) {

			System.out.println("os seem to be windows");
			Runtime rt = Runtime.getRuntime();
			try {
				rt.exec("cmd /c start " + url);
			} catch (IOException e) {

				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds the tabs in a fixed order, giving indices 0 to 5 (Disclaimer, Mod End, Top Off,
	 * Equalize, Blending, Deco planner). These indices are what saveState records as the selected
	 * tab.
	 */
	public void populateContent() {
		getContentPane().setLayout(new BorderLayout());

		JPanel disclaimerPanel = new DisclaimerPanel();

		statusBar = new StatusBar();
		getContentPane().add(statusBar, BorderLayout.SOUTH);

		jTabbedPane = new JTabbedPane();

		jTabbedPane.addTab(WetNotes.getTranslation("disclaimer"), disclaimerPanel);

		modEndPanel = new ModEndPanel();
		jTabbedPane.addTab(WetNotes.getTranslation("mod.end"), modEndPanel);

		topOffPanel = new TopOffPanel();
		jTabbedPane.addTab(WetNotes.getTranslation("tab.top.off"), topOffPanel);

		equalizerPanel = new EqualizerPanel();
		jTabbedPane.addTab(WetNotes.getTranslation("equalize"), equalizerPanel);

		blendingPanel = new BlendingPanel();
		// Blending is wrapped in a scroll pane, so the print checks look at the scroll pane's view
		// rather than the tab component itself.
		jTabbedPane.addTab(WetNotes.getTranslation("gas.blending"), new JScrollPane(blendingPanel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED));

		addDecoPlanerPanel(jTabbedPane);

		// the PSCR tab is only added to the tabbed pane when enabled in the settings menu
		pscrPanel = new PSCRPanel();
		// Building it here means pscrPanel exists for saveState and loadState even while its tab
		// is hidden.
		pscrTab = new JScrollPane(pscrPanel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		getContentPane().add(jTabbedPane, BorderLayout.CENTER);
		jTabbedPane.addChangeListener(this);

		JMenuBar menubar = createMenuBar();
		setJMenuBar(menubar);

		// This must run after createMenuBar, because it enables or disables jmiPrint, which is
		// null until then.
		enshureMenuItemsStatus();
	}

	private void addDecoPlanerPanel(JTabbedPane targetPane) {
		decoplanerJTabbedPane = new JTabbedPane();

		decoplanerJTabbedPane.addTab(WetNotes.getTranslation("settings"), new DecoPlanerSettingsPanel());

		decoplanerJTabbedPane.addTab(WetNotes.getTranslation("diveplan"), new JPanel());

		JScrollPane jScrollPane = new JScrollPane(decoplanerJTabbedPane, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		targetPane.addTab(WetNotes.getTranslation("decoplaner"), jScrollPane);
	}

	/**
	 * Uses the same test as printResults, so Print is enabled exactly when printing would find a
	 * target. At start-up the Disclaimer tab is selected; it is neither a PrintableTab nor a
	 * scroll pane, so Print starts disabled.
	 */
	private void enshureMenuItemsStatus() {
		Component c = jTabbedPane.getSelectedComponent();

		boolean printable = false;

		if (c instanceof PrintableTab) {
			printable = true;
		}

		if (c instanceof JScrollPane) {
			JScrollPane jsp = (JScrollPane) c;
			if (jsp.getViewport().getView() instanceof PrintableTab) {
				printable = true;
			}
		}

		jmiPrint.setEnabled(printable);
	}

	/**
	 * Shows the two clickable logos in grid columns 0 and 5 above the translated disclaimer text,
	 * which sits in a titled scroll pane.
	 */
	private class DisclaimerPanel extends JPanel {

		public DisclaimerPanel() {
			super(new BorderLayout());

			JPanel northPanel = new JPanel(new GridBagLayout());
			GridBagConstraints c = new GridBagConstraints();

			c.gridx = 0;
			c.gridy = 0;
			c.weightx = 0.1;
			c.anchor = GridBagConstraints.WEST;
			c.insets = new Insets(5, 45, 5, 5);
			c.fill = GridBagConstraints.NONE;
			northPanel.add(getWetnotesLogo(), c);

			c.gridx = 5;
			c.gridy = 0;
			c.weightx = 0.1;
			c.anchor = GridBagConstraints.EAST;
			c.insets = new Insets(5, 5, 5, 45);
			c.fill = GridBagConstraints.NONE;
			northPanel.add(getAlfaLogo(), c);

			c.anchor = GridBagConstraints.CENTER;
			c.insets = new Insets(5, 5, 5, 5);
			c.fill = GridBagConstraints.BOTH;
			c.gridx = 4;
			c.weightx = 0.8;
			c.weightx = 0.1;
			c.gridx = 3;
			c.anchor = GridBagConstraints.WEST;
			c.insets = new Insets(5, 45, 5, 5);

			add(northPanel, BorderLayout.NORTH);

			JPanel center = new JPanel();

			I18nLabel jta = new I18nLabel("disclaimer.text");

			center.add(jta);

			JScrollPane jsp = new JScrollPane(center, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			jsp.setBorder(BorderFactory.createTitledBorder(WetNotes.getTranslation("disclaimer.border.title")));

			add(jsp, BorderLayout.CENTER);
		}
	}

	public class StatusBar extends JPanel {

		protected JLabel	leftSide;

		public StatusBar() {
			super();

			setLayout(new BorderLayout());

			leftSide = new JLabel("<HTML><TABLE><tr><td align=\"left\">" + WetNotes.getTranslation("copyrights") + "</td></tr></table></HTML>");

			leftSide.setHorizontalAlignment(SwingConstants.LEADING);
			leftSide.setBorder(BorderFactory.createLoweredBevelBorder());

			add(leftSide, BorderLayout.CENTER);
		}

		public JLabel getLeftSide() {
			return leftSide;
		}

		public void setLeftSide(JLabel leftSide) {
			this.leftSide = leftSide;
		}

		public void setTextLeft(String text) {
			this.leftSide.setText(text);
		}
	}

	/**
	 * Holds the most recently created dialog so that the click listener can dispose it.
	 */
	private JDialog	aboutWindow	= null;

	/**
	 * Show about window.
	 */
	protected void about() {
		// A new dialog is built on every call. It is only shown when the logo image loads, and
		// because it is modal, setVisible blocks until it is closed.
		aboutWindow = createAboutWindow();

		ImageIcon scr = WetNotes.getImageIcon("wetnotes-logo.png");

		if (scr != null) {
			aboutWindow.setVisible(true);
		}
	}

	private void disposeAboutWindow() {
		if (aboutWindow != null) {
			aboutWindow.dispose();
		}
	}

	/**
	 * Create about window.
	 */
	private JDialog createAboutWindow() {
		// Modal and owned by this frame; closing it disposes it.
		JDialog aboutWindow = new JDialog(this, true);
		aboutWindow.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		aboutWindow.setTitle(WetNotes.getTranslation("about") + " " + WetNotes.getTranslation("title"));

		// Preferred, minimum, maximum and actual size are all set to the same 480 by 300, and
		// resizing is disabled, so the dialog keeps this size.
		Dimension d = new Dimension(480, 300);

		aboutWindow.setSize(d);
		aboutWindow.setPreferredSize(d);
		aboutWindow.setMinimumSize(d);
		aboutWindow.setMaximumSize(d);
		aboutWindow.setResizable(false);

		MouseListener ml = new MouseListener() {
			public void mouseClicked(MouseEvent e) {
				disposeAboutWindow();
			}

			public void mouseEntered(MouseEvent e) {
			}

			public void mouseExited(MouseEvent e) {
			}

			public void mousePressed(MouseEvent e) {
			}

			public void mouseReleased(MouseEvent e) {
			}
		};

		// Clicking anywhere on the dialog closes it through disposeAboutWindow.
		aboutWindow.addMouseListener(ml);

		aboutWindow.getContentPane().setLayout(new BorderLayout());
		JLabel text = new JLabel(WetNotes.getTranslation("about.html"));

		text.setHorizontalAlignment(SwingConstants.CENTER);
		text.setVerticalAlignment(SwingConstants.CENTER);
		aboutWindow.getContentPane().add(text, BorderLayout.CENTER);
		aboutWindow.pack();

		// Centering must follow pack so that the dialog's final size is used.
		center(aboutWindow);

		return aboutWindow;
	}

	/**
	 * Centers the window on this frame rather than on the screen. For a frame at (100, 50) sized
	 * 800 by 500 and a 480 by 300 dialog, the location is x = 100 + 400 - 240 = 260 and y = 50 +
	 * 250 - 150 = 150.
	 */
	public void center(Window wnd) {

		Dimension screenSize = this.getSize();

		Dimension frameSize = wnd.getSize();

		wnd.setLocation(getX() + (screenSize.width / 2) - (frameSize.width / 2), getY() + (screenSize.height / 2) - (frameSize.height / 2));
	}

	/**
	 * Initialized at declaration, so these items exist before the constructor body calls
	 * createMenuBar; loadState also sets and reads them.
	 */
	private JCheckBoxMenuItem	jcbmiShowPSCRTab	= new JCheckBoxMenuItem(WetNotes.getTranslation("menu.settings.show.tab_pscr"));

	private JCheckBoxMenuItem	jcbUnitsSystem		= new JCheckBoxMenuItem(WetNotes.getTranslation("menu.settings.units.system"));

	/**
	 * Action commands matched by the shared menu listener in createMenuBar.
	 */
	private static final String	_tab_pscr			= "tab_pscr";

	private static final String	_units_system		= "units_system";

	/**
	 * Null until createMenuBar assigns it.
	 */
	JMenuItem					jmiPrint;

	/**
	 * Create menubar. Here we handle all menu items.
	 */
	protected JMenuBar createMenuBar() {

		JMenuBar menubar = new JMenuBar();

		JMenu jexMenuFile = new JMenu(WetNotes.getTranslation("menu.file"));

		// One listener serves every menu item and dispatches on the action command string;
		// commands it does not recognise are ignored.
		ActionListener al = new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				String command = e.getActionCommand();
				if (command.equals("about")) {
					about();
				} else if (command.equals("exit")) {
					doExit();
				} else if ("print".equals(command)) {
					printResults();
				} else if (_tab_pscr.equals(command)) {
					ensureStateOfPSCRTab();
				} else if (_units_system.equals(command)) {
					switchUnitsSystem();
				}
			}
		};

		jmiPrint = new JMenuItem(WetNotes.getTranslation("print"));
		jmiPrint.setActionCommand("print");
		jmiPrint.addActionListener(al);
		jmiPrint.setIcon(WetNotes.getImageIcon("print.gif"));
		jexMenuFile.add(jmiPrint);

		JMenuItem jmi = new JMenuItem(WetNotes.getTranslation("exit"));
		jmi.setActionCommand("exit");
		jmi.addActionListener(al);
		jmi.setIcon(WetNotes.getImageIcon("exit.gif"));
		jexMenuFile.add(jmi);

		menubar.add(jexMenuFile);

		JMenu jexMenuSettings = new JMenu(WetNotes.getTranslation("menu.settings"));

		jcbmiShowPSCRTab.setActionCommand(_tab_pscr);

		jcbUnitsSystem.setActionCommand(_units_system);

		jcbmiShowPSCRTab.addActionListener(al);

		jexMenuSettings.add(jcbmiShowPSCRTab);

		jcbUnitsSystem.addActionListener(al);
		jexMenuSettings.add(jcbUnitsSystem);

		// The check box starts from the stored settings: ticked means the metric system.
		jcbUnitsSystem.setSelected(WetNotes.SETTINGS.isMetricSystem());

		menubar.add(jexMenuSettings);

		JMenu jexMenuHelp = new JMenu(WetNotes.getTranslation("menu.help"));

		jmi = new JMenuItem(WetNotes.getTranslation("about"));
		jmi.setActionCommand("about");
		jmi.addActionListener(al);
		jexMenuHelp.add(jmi);

		menubar.add(jexMenuHelp);

		return menubar;
	}

	protected void switchUnitsSystem() {
		WetNotes.SETTINGS.setMetricSystem(jcbUnitsSystem.isSelected());
	}

	/**
	 * When the box is ticked, the PSCR tab is appended after the six fixed tabs, becoming index 6.
	 * When it is unticked, the tab is removed.
	 */
	protected void ensureStateOfPSCRTab() {

		if (jcbmiShowPSCRTab.isSelected()) {

			boolean alreadyAdded = false;

			for (int i = 0; i < jTabbedPane.getTabCount(); i++) {
				if (pscrTab == jTabbedPane.getTabComponentAt(i)) {
					alreadyAdded = true;
				}
			}

			if (!alreadyAdded) {
				jTabbedPane.addTab(WetNotes.getTranslation("pscr"), pscrTab);
			}
		} else {
			jTabbedPane.remove(pscrTab);
		}
	}

	/**
	 * Close app
	 */
	protected void doExit() {
		// State is written before dispose, while all panels are still intact.
		wetNotes.saveState();

		this.dispose();
	}

	/**
	 * Print results.
	 */
	private void printResults() {

		// Finds the print target the same way enshureMenuItemsStatus does; when the selected tab
		// offers none, nothing happens.
		Component c = jTabbedPane.getSelectedComponent();

		PrintableTab pt = null;

		if (c instanceof PrintableTab) {
			pt = (PrintableTab) c;
		} else if (c instanceof JScrollPane) {
			JScrollPane jsp = (JScrollPane) c;
			if (jsp.getViewport().getView() instanceof PrintableTab) {
				pt = (PrintableTab) jsp.getViewport().getView();
			}
		}

		if (pt != null) {
			pt.printTab();
		}
	}

	/**
	 * Change of the current active tab. We must decide about menu entries be disabled or enabled.
	 */
	@Override
	public void stateChanged(ChangeEvent e) {
		enshureMenuItemsStatus();
	}

	/**
	 * The write order defines the stream format, and loadState reads the values back in exactly
	 * this order. The boolean and the index are autoboxed to Boolean and Integer objects.
	 */
	void saveState(ObjectOutputStream oos) throws IOException {
		oos.writeObject(this.jcbmiShowPSCRTab.isSelected());
		oos.writeObject(jTabbedPane.getSelectedIndex());
		blendingPanel.saveState(oos);
		pscrPanel.saveState(oos);
		topOffPanel.saveState(oos);
		equalizerPanel.saveState(oos);
		modEndPanel.getModel().saveState(oos);
	}

	void loadState(ObjectInputStream ois) throws IOException, ClassNotFoundException {
		// The casts assume the Boolean-then-Integer order written by saveState; a stream written
		// in another order fails here with a ClassCastException.
		Boolean b = (Boolean) ois.readObject();
		this.jcbmiShowPSCRTab.setSelected(b);

		// The PSCR tab is restored before the selected index is applied, so a saved index of 6 can
		// select it.
		ensureStateOfPSCRTab();

		Integer selectedIndex = (Integer) ois.readObject();

		// A saved index is only applied when it is below the tab count. For example, if the saved
		// index is 6 but the PSCR box is unticked, the count is 6, so the default selection is
		// kept.
		if (jTabbedPane.getTabCount() > selectedIndex) {
			jTabbedPane.setSelectedIndex(selectedIndex);
		}

		blendingPanel.loadState(ois);
		pscrPanel.loadState(ois);
		topOffPanel.loadState(ois);
		equalizerPanel.loadState(ois);
		modEndPanel.getModel().loadState(ois);

		// Re-reads the unit setting after the panels load so the menu check box matches the
		// current settings.
		jcbUnitsSystem.setSelected(WetNotes.SETTINGS.isMetricSystem());
	}

	public JTabbedPane getDecoplanerJTabbedPane() {
		return decoplanerJTabbedPane;
	}

}
