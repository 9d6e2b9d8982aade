/*
 * Tests start the Token Info Updater through its main method and drive its static Swing fields and
 * buttons end to end over a socat pseudo-terminal pair. One end of the pair is given to RXTX as
 * the only serial port, and the test reads and writes the other end as the device. Class setup
 * starts socat once, along with a daemon reader that collects device bytes into a shared buffer.
 * Each test points user.home at a fresh folder so the ini file starts absent or as the test writes
 * it. Tests that open the port close it again, by CLOSE or EXIT, because the line outlives each
 * test.
 */
package lannedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import gnu.io.CommPortIdentifier;

import java.awt.Font;
import java.awt.Frame;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.security.Permission;
import java.util.function.Supplier;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.ini4j.Ini;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

//Token Info Updater run as main starts it, on a socat serial line whose far end the test plays as the device
public class TokenUpdaterGUITest
{
	/**
	 * Runs for the whole class and is destroyed after the last test.
	 */
	private static Process socat;
	/**
	 * port is the path RXTX sees and the updater's messages name; device is the far end the test
	 * uses.
	 */
	private static String port, device;
	/**
	 * Bytes written here arrive at port as if the device had sent them.
	 */
	private static FileOutputStream deviceOut;
	//what the device has received
	private static final StringBuffer received = new StringBuffer();

	/**
	 * A new empty folder for each test, used as the updater's home directory.
	 */
	@Rule
	public TemporaryFolder home = new TemporaryFolder();

	@BeforeClass
	public static void startSerialLine() throws Exception
	{
		// A fresh temporary directory keeps the two links from clashing with earlier runs.
		File dir = Files.createTempDirectory("token").toFile();
		port = dir + "/ttyTOKEN";
		device = dir + "/ttyDEVICE";
		// raw,echo=0 passes bytes through unchanged and does not echo written data back; inheritIO
		// puts socat's errors in the test output.
		socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + port, "pty,raw,echo=0,link=" + device).inheritIO().start();
		// socat creates the links after it starts, so both must exist before RXTX or the streams
		// touch them.
		while (!new File(port).exists() || !new File(device).exists())
			Thread.sleep(50);
		// Limits RXTX's port list to the pty link, which is why the combo's first item equals
		// port.
		System.setProperty("gnu.io.rxtx.SerialPorts", port);
		deviceOut = new FileOutputStream(device);
		// Appends every byte the updater writes, until the read fails or the stream ends.
		Thread reader = new Thread(() -> {
			try (FileInputStream in = new FileInputStream(device)) {
				for (int b; (b = in.read()) != -1;)
					received.append((char) b);
			} catch (Exception lineClosed) {
			}
		});
		// Daemon, so the blocked reader does not keep the JVM alive after the tests.
		reader.setDaemon(true);
		reader.start();
	}

	@AfterClass
	public static void stopSerialLine()
	{
		socat.destroy();
	}

	@Before
	public void start()
	{
		// Set before main runs, so the updater's TokenInfo.ini is read and written under the
		// temporary folder.
		System.setProperty("user.home", home.getRoot().getPath());
	}

	//on the event thread: AWT may end that thread between two disposals made from outside
	@After
	public void closeWindows() throws Exception
	{
		SwingUtilities.invokeAndWait(() -> {
			for (Frame frame : Frame.getFrames())
				frame.dispose();
		});
	}

	//Presses the button on the event thread and answers the modal dialog that it brings
	private static String press(JButton button) throws Exception
	{
		// invokeLater, not invokeAndWait: the click opens a modal dialog that blocks the event
		// thread until answer closes it.
		SwingUtilities.invokeLater(button::doClick);
		return answer();
	}

	//Answers the next modal dialog with OK and returns its message
	private static String answer() throws Exception
	{
		// Polls every 50 ms for up to 60 s and takes the first showing dialog.
		for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; Thread.sleep(50))
			for (Window window : Window.getWindows())
				if (window instanceof JDialog && window.isShowing()) {
					// Expects a JOptionPane as the first child of the dialog's content pane; any
					// other dialog throws ClassCastException.
					JOptionPane pane = (JOptionPane) ((JDialog) window).getContentPane().getComponent(0);
					// Setting the value on the event thread closes the dialog and lets the blocked
					// click return.
					SwingUtilities.invokeAndWait(() -> pane.setValue(JOptionPane.OK_OPTION));
					return String.valueOf(pane.getMessage());
				}
		fail("no dialog");
		// Unreachable, because fail throws, but the compiler needs a return.
		return null;
	}

	//Waits up to 10 s for the text to appear in what is seen, and returns what is seen
	private static String waitFor(Supplier<String> seen, String text) throws Exception
	{
		// On timeout it still returns what is seen, so the caller's assertion shows the actual
		// text.
		for (long end = System.currentTimeMillis() + 10000; !seen.get().contains(text) && System.currentTimeMillis() < end;)
			Thread.sleep(50);
		return seen.get();
	}

	@Test
	public void startWritesDefaultIniAndShowsIt() throws Exception
	{
		// With no ini in the fresh home, main writes the defaults and shows them in the fields.
		TokenUpdaterGUI.main(new String[0]);
		Ini ini = new Ini(new File(home.getRoot(), "TokenInfo.ini"));
		assertEquals("Acme Devices", ini.get("Token_info", "Company_name"));
		assertEquals("Springfield-000000", ini.get("Token_info", "Place"));
		assertEquals("Ph:0100-5550100", ini.get("Token_info", "Phone"));
		assertEquals("TOKEN NUMBER", ini.get("Token_info", "token_string"));
		assertEquals("Have a Nice Day", ini.get("Token_info", "Footer_message"));
		assertEquals("19/07/14 01:22:45", ini.get("Token_info", "Date_time"));
		assertEquals("Acme Devices", TokenUpdaterGUI.nameTxt.getText());
		assertEquals("Springfield-000000", TokenUpdaterGUI.placeTxt.getText());
		assertEquals("Ph:0100-5550100", TokenUpdaterGUI.phNoTxt.getText());
		assertEquals("TOKEN NUMBER", TokenUpdaterGUI.tknametxt.getText());
		assertEquals("Have a Nice Day", TokenUpdaterGUI.ftMsgTxt.getText());
	}

	@Test
	public void startKeepsAnExistingIni() throws Exception
	{
		Ini ini = new Ini();
		ini.put("Token_info", "Company_name", "Harbour Bank");
		ini.put("Token_info", "Place", "Shelbyville");
		// The ini holds only two keys; main must show them and not overwrite the file with
		// defaults.
		ini.store(new File(home.getRoot(), "TokenInfo.ini"));
		TokenUpdaterGUI.main(new String[0]);
		assertEquals("Harbour Bank", TokenUpdaterGUI.nameTxt.getText());
		assertEquals("Shelbyville", TokenUpdaterGUI.placeTxt.getText());
		assertEquals("Harbour Bank", new Ini(new File(home.getRoot(), "TokenInfo.ini")).get("Token_info", "Company_name"));
	}

	@Test
	public void portListHoldsTheSerialPort()
	{
		TokenUpdaterGUI.main(new String[0]);
		assertEquals(port, TokenUpdaterGUI.COMPortCombo.getItemAt(0));
	}

	@Test
	public void openSaysOpenedAndOpenAgainIsPortInUseAndNoPortIsNotFound() throws Exception
	{
		TokenUpdaterGUI.main(new String[0]);
		assertEquals(port + " is successfully opened", press(TokenUpdaterGUI.openbtn));
		// A second open while the port is owned is refused.
		assertEquals("Port in use", press(TokenUpdaterGUI.openbtn));
		press(TokenUpdaterGUI.closebtn);
		TokenUpdaterGUI.COMPortCombo.removeAllItems();
		// With the combo empty the selection is null, which shows up in the message.
		assertEquals("Port not found: null", press(TokenUpdaterGUI.openbtn));
	}

	@Test
	public void writeWantsAnOpenPortThenSendsSevenFramesAndStoresThem() throws Exception
	{
		TokenUpdaterGUI.main(new String[0]);
		// Writing before opening is refused and sends nothing.
		assertEquals("Please open the COM port first", press(TokenUpdaterGUI.writebtn));
		press(TokenUpdaterGUI.openbtn);
		TokenUpdaterGUI.nameTxt.setText("Springfield Clinic 1");
		// Index 3 appears as the second field of frame 1.
		TokenUpdaterGUI.fontCombo.setSelectedIndex(3);
		TokenUpdaterGUI.dateTxt.setText("11/12/26 09:30:00");
		// Cleared after opening, so only the write's bytes are compared.
		received.setLength(0);
		assertEquals("Please wait for confirmation after click OK", press(TokenUpdaterGUI.writebtn));
		assertEquals("Token Info Updated Successfully", answer());
		// Each frame is @ index * font * two-digit length * text $ CRLF; the 20-character name is
		// cut to 16, "Springfield Clin", and "Springfield-000000" gives 18.
		assertEquals("@1*3*16*Springfield Clin$\r\n"
				+ "@2*0*18*Springfield-000000$\r\n"
				+ "@3*0*15*Ph:0100-5550100$\r\n"
				+ "@4*2*12*TOKEN NUMBER$\r\n"
				+ "@5*0*01*1$\r\n"
				+ "@6*0*15*Have a Nice Day$\r\n"
				+ "@7*0*17*11/12/26 09:30:00$\r\n", waitFor(received::toString, "09:30:00$\r\n"));
		Ini ini = new Ini(new File(home.getRoot(), "TokenInfo.ini"));
		// The stored name is the truncated one that was sent.
		assertEquals("Springfield Clin", ini.get("Token_info", "Company_name"));
		assertEquals("11/12/26 09:30:00", ini.get("Token_info", "Date_time"));
		press(TokenUpdaterGUI.closebtn);
	}

	@Test
	public void fontSizeShowsTheNameInThatSize()
	{
		TokenUpdaterGUI.main(new String[0]);
		TokenUpdaterGUI.nameTxt.setText("City Hospital");
		// Expected style and size for combo indexes 0 to 3; index 3 gives bold 27.
		int[][] styleAndSize = { { Font.PLAIN, 12 }, { Font.BOLD, 17 }, { Font.PLAIN, 22 }, { Font.BOLD, 27 } };
		for (int index = 0; index < styleAndSize.length; index++) {
			TokenUpdaterGUI.fontCombo.setSelectedIndex(index);
			assertEquals("City Hospital", TokenUpdaterGUI.disNameLbl.getText());
			assertEquals(styleAndSize[index][0], TokenUpdaterGUI.disNameLbl.getFont().getStyle());
			assertEquals(styleAndSize[index][1], TokenUpdaterGUI.disNameLbl.getFont().getSize());
		}
	}

	@Test
	public void clearEmptiesItsFieldsAndResetsFontSize()
	{
		TokenUpdaterGUI.main(new String[0]);
		// A non-default index, so the reset to 2 is visible.
		TokenUpdaterGUI.fontCombo.setSelectedIndex(3);
		TokenUpdaterGUI.clrbtn.doClick();
		assertEquals("", TokenUpdaterGUI.nameTxt.getText());
		assertEquals("", TokenUpdaterGUI.disNameLbl.getText());
		assertEquals("", TokenUpdaterGUI.phNoTxt.getText());
		assertEquals("", TokenUpdaterGUI.placeTxt.getText());
		assertEquals("", TokenUpdaterGUI.ftMsgTxt.getText());
		assertEquals("", TokenUpdaterGUI.dateTxt.getText());
		assertEquals(2, TokenUpdaterGUI.fontCombo.getSelectedIndex());
	}

	@Test
	public void closeReleasesThePort() throws Exception
	{
		TokenUpdaterGUI.main(new String[0]);
		press(TokenUpdaterGUI.openbtn);
		assertEquals(port + " is successfully closed", press(TokenUpdaterGUI.closebtn));
		// Reopening succeeds only if close released the port.
		assertEquals(port + " is successfully opened", press(TokenUpdaterGUI.openbtn));
		press(TokenUpdaterGUI.closebtn);
	}

	@Test
	public void exitClosesThePortAndEnds() throws Exception
	{
		TokenUpdaterGUI.main(new String[0]);
		press(TokenUpdaterGUI.openbtn);
		// Permits everything except exit, which becomes an exception so the JVM survives EXIT.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			// doClick on the test thread, so the exception reaches this catch.
			TokenUpdaterGUI.exitbtn.doClick();
			fail("EXIT did not end the program");
		} catch (SecurityException exit) {
			assertEquals("exit 0", exit.getMessage());
		} finally {
			// Removed in finally; the empty checkPermission allows this call.
			System.setSecurityManager(null);
		}
		// EXIT must have closed the port before exiting.
		assertFalse(CommPortIdentifier.getPortIdentifier(port).isCurrentlyOwned());
	}

	@Test
	public void deviceAnswerIsEchoedOnTheConsole() throws Exception
	{
		TokenUpdaterGUI.main(new String[0]);
		press(TokenUpdaterGUI.openbtn);
		PrintStream console = System.out;
		ByteArrayOutputStream echoed = new ByteArrayOutputStream();
		// Autoflush, so the echoed text is visible to waitFor at once.
		System.setOut(new PrintStream(echoed, true));
		try {
			// Arrives at the updater's open port as input.
			deviceOut.write("ACK 7\r".getBytes());
			assertTrue(waitFor(echoed::toString, "ACK 7").contains("ACK 7"));
		} finally {
			System.setOut(console);
		}
		long closing = System.currentTimeMillis();
		press(TokenUpdaterGUI.closebtn);
		// Closing after input has arrived must finish within 5 s.
		assertTrue(System.currentTimeMillis() - closing < 5000);
	}
}
