/*
 * Launches the application through its main method, then checks its window and the lines it
 * broadcasts over TCP port 6000. A one-time setup starts the program, opens an early client and
 * finds the NewTown frame, which every test then shares. Each test connects its own clients
 * through verbinde and reads them with naechste. naechste skips lines without the wanted prefix,
 * so mixed timer and taster traffic does not upset the assertions. findeLabel walks the component
 * tree to reach labels and their parent panels.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Startet NewTown wie seine Nutzer (ueber main) und spricht mit ihm ueber localhost:6000.
 */
public class NewTownTest {

    private static NewTown fenster;
    // vor dem ersten Timer-Takt verbunden
    private static BufferedReader frueherClient;

    @BeforeClass
    public static void starte() throws Exception {
        NewTown.main(new String[0]);
        Socket socket = new Socket("localhost", 6000);
        // With a 5000 ms timeout, readLine throws SocketTimeoutException instead of blocking
        // forever when an expected line never comes.
        socket.setSoTimeout(5000);
        frueherClient = new BufferedReader(new InputStreamReader(socket.getInputStream()));
        // If several NewTown frames exist, the last one found wins; if none exists, fenster stays
        // null and the tests fail on first use.
        for (Frame frame : Frame.getFrames()) {
            if (frame instanceof NewTown) {
                fenster = (NewTown) frame;
            }
        }
    }

    @Test
    public void startZeigtPortIpUndBild() throws Exception {
        assertEquals("NewTown", fenster.getTitle());
        assertNotNull(findeLabel(fenster, "Port: 6000"));
        assertNotNull(findeLabel(fenster, "eigene IP: " + InetAddress.getLocalHost().getHostAddress()));
        SwingUtilities.invokeAndWait(() ->
                fenster.paint(new BufferedImage(725, 360, BufferedImage.TYPE_INT_RGB).getGraphics()));
    }

    @Test
    public void timerWechseltUndWirdGesendet() throws Exception {
        // The early client is expected to see the timer alternate starting with timer1, i.e.
        // timer1, timer0, timer1.
        assertEquals("timer1", naechste(frueherClient, "timer"));
        assertEquals("timer0", naechste(frueherClient, "timer"));
        assertEquals("timer1", naechste(frueherClient, "timer"));
        BufferedReader client = verbinde(new Socket("localhost", 6000));
        Component timerPanel = findeLabel(fenster, "Timer").getParent();
        for (int i = 0; i < 2; i++) {
            String zeile = naechste(client, "timer");
            // Each line read fixes the expected colour of the panel around the "Timer" label:
            // timer1 means white, anything else black.
            assertEquals(zeile.equals("timer1") ? Color.WHITE : Color.BLACK, timerPanel.getBackground());
        }
    }

    @Test
    public void tasterPerMaus() throws Exception {
        BufferedReader client = verbinde(new Socket("localhost", 6000));
        Component knopf = findeLabel(fenster, "Taster").getParent();
        // Presses at (10,10) with click count 1 on the label's parent: a press is expected to
        // broadcast taster1 and the release taster0.
        klicke(knopf, MouseEvent.MOUSE_PRESSED);
        assertEquals("taster1", naechste(client, "taster"));
        klicke(knopf, MouseEvent.MOUSE_RELEASED);
        assertEquals("taster0", naechste(client, "taster"));
    }

    @Test
    public void tasterPerNetzErreichtAlleClients() throws Exception {
        Socket sender = new Socket("localhost", 6000);
        BufferedReader echo = verbinde(sender);
        BufferedReader anderer = verbinde(new Socket("localhost", 6000));
        PrintWriter out = new PrintWriter(sender.getOutputStream(), true);
        // "hallo" does not start with "taster", so naechste would skip it if it came back. Both
        // the sender and the other client must receive taster1 then taster0, in that order.
        out.println("hallo");
        out.println("taster1");
        out.println("taster0");
        for (BufferedReader client : new BufferedReader[] {echo, anderer}) {
            assertEquals("taster1", naechste(client, "taster"));
            assertEquals("taster0", naechste(client, "taster"));
        }
    }

    // Wartet auf die erste Timer-Zeile: dann ist der Client beim Server angemeldet
    private static BufferedReader verbinde(Socket socket) throws Exception {
        socket.setSoTimeout(5000);
        BufferedReader client = new BufferedReader(new InputStreamReader(socket.getInputStream()));
        naechste(client, "timer");
        return client;
    }

    // Naechste Zeile des Clients, die mit dem Anfang beginnt; andere werden uebersprungen
    private static String naechste(BufferedReader client, String anfang) throws Exception {
        String zeile;
        do {
            // At end of stream readLine returns null, so startsWith then throws
            // NullPointerException instead of looping.
            zeile = client.readLine();
        } while (!zeile.startsWith(anfang));
        return zeile;
    }

    private static void klicke(Component knopf, int art) throws Exception {
        // invokeAndWait runs the dispatch on the Swing event thread and returns only after the
        // listeners have finished.
        SwingUtilities.invokeAndWait(() -> knopf.dispatchEvent(
                new MouseEvent(knopf, art, System.currentTimeMillis(), 0, 10, 10, 1, false)));
    }

    private static JLabel findeLabel(Container container, String text) {
        for (Component c : container.getComponents()) {
            if (c instanceof JLabel && text.equals(((JLabel) c).getText())) {
                return (JLabel) c;
            }
            // The search is depth-first and returns the first match. Since JLabel is itself a
            // Container, labels are searched too.
            if (c instanceof Container) {
                JLabel label = findeLabel((Container) c, text);
                if (label != null) {
                    return label;
                }
            }
        }
        return null;
    }
}
