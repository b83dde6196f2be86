/*
 * Shows a fixed-layout window with a timer panel that changes colour each second, a push button
 * that lights a drawn lamp while held, and a picture. Each change is handed to the server object
 * as a text message: "timer0" or "timer1" for the timer, "taster0" or "taster1" for the button.
 * The server can also call pressTaster or releaseTaster itself. The lamp state is kept in
 * tasterStatus so that paint can redraw it after the window is repainted.
 */
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;

/**
 *  Simuliert einen Server via GUI von AWT und Swing
 */
public class NewTown extends JFrame {

    // Klassenattribute
    private boolean tasterStatus = false;
    /**
     * Holds the colour the timer panel will switch away from: true means the next tick turns it
     * white and sends "timer1".
     */
    private boolean timerStatus  = true;
    /**
     * Fires every 1000 ms on the Swing event thread, so each colour lasts one second and a full
     * cycle takes two.
     */
    private Timer timer = new Timer(1000, new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent evt) {
            toggleTimerStatus();
        }
    });
    /**
     * Field initializers run in declaration order, so the server is built before the GUI fields
     * below and receives this frame before the constructor body runs.
     */
    private NewTownServer server = new NewTownServer(this);// zuerst Server initialisieren!!!

    // Swing-GUI Attribute
    private JPanel     jpServerPort = new JPanel(null);
    private JLabel     jlPort     = new JLabel();
    private JLabel     jlIP       = new JLabel();
    private JPanel     jpFernleitung = new JPanel(null);
    private JLabel     jlFernleitung = new JLabel();
    private JPanel     jpTaster   = new JPanel(null);
    private JPanel     jpTimer    = new JPanel(null);
    private JLabel     jlTimer    = new JLabel();
    private JPanel     jpTasterKnopf = new JPanel(null);
    private JLabel     jlTaster   = new JLabel();
    private JPanel     jpGrafik   = new JPanel(null);

    /**
     * Erzeugt ein neues NewTown.
     */
    public NewTown(String title) {
        super(title);

        // Programm soll beim Schliessen abgebrochen werden
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        // The frame is centred on the screen; on a 1920 by 1080 screen, x = (1920 - 725) / 2 = 597
        // and y = (1080 - 360) / 2 = 360.
        int frameWidth =  725;
        int frameHeight = 360;
        setSize(frameWidth, frameHeight);
        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        int x = (d.width - getSize().width) / 2;
        int y = (d.height - getSize().height) / 2;
        setLocation(x, y);
        Container cp = getContentPane();
        // With no layout manager, each setBounds call below sets an absolute pixel position
        // relative to the parent.
        cp.setLayout(null);

        // ------------------------------------
        // ServerPort
        // ------------------------------------
        jpServerPort.setBounds(16, 16, 385, 89);
        jpServerPort.setBackground(Color.LIGHT_GRAY);
        cp.add(jpServerPort);
        jlPort.setBounds(24, 8, 95, 22);
        // The text matches the port 6000 that NewTownServer passes to its superclass, so the two
        // must be changed together.
        jlPort.setText("Port: 6000");
        jlPort.setFont(new Font("Arial", Font.BOLD, 17));
        jpServerPort.add(jlPort);
        jlIP.setBounds(24, 48, 348, 22);
        // The constructor replaces this text with the address from getLocalIP.
        jlIP.setText("eigene IP: 0.0.0.0");
        jlIP.setFont(new Font("Arial", Font.BOLD, 17));
        jpServerPort.add(jlIP);

        // ------------------------------------
        // Fernleitung
        // ------------------------------------
        jpFernleitung.setBounds(16, 123, 385, 193);
        jpFernleitung.setBackground(Color.LIGHT_GRAY);
        cp.add(jpFernleitung);
        jlFernleitung.setBounds(6, 1, 185, 22);
        jlFernleitung.setText("Fernleitung:");
        jlFernleitung.setFont(new Font("Arial", Font.BOLD, 17));
        jpFernleitung.add(jlFernleitung);
        // Taster (ganzer Schalter)
        jpTaster.setBounds(56, 104, 65, 65);
        // The panel is 65 by 65 to fit the outer oval that paint, pressTaster and releaseTaster
        // draw into it.
        jpTaster.setBackground(Color.LIGHT_GRAY);
        jpFernleitung.add(jpTaster);
        // Timer
        jpTimer.setBounds(88, 32, 185, 41);
        jpTimer.setBackground(Color.BLACK); // Achtung! Farbwechsel in toggleTimerStatus()
        jpFernleitung.add(jpTimer);
        jlTimer.setBounds(64, 6, 60, 27);
        jlTimer.setText("Timer");
        jlTimer.setFont(new Font("Arial", Font.PLAIN, 21));
        // Black text on the black starting background can only be read while the panel is white.
        jlTimer.setForeground(Color.BLACK);
        jpTimer.add(jlTimer);
        // Taster (Knopf)
        jpTasterKnopf.setBounds(144, 112, 185, 41);
        jpFernleitung.add(jpTasterKnopf);
        jlTaster.setBounds(58, 4, 71, 29);
        jlTaster.setText("Taster");
        jlTaster.setFont(new Font("Arial", Font.BOLD, 21));
        jpTasterKnopf.add(jlTaster);

        // MouseListener auf die Taste
        // Downklick
        jpTasterKnopf.addMouseListener(new MouseAdapter(){
            // Press and release use separate listeners: pressing leads to "taster1" being sent and
            // releasing to "taster0", through the methods they call.
            @Override
            public void mousePressed(MouseEvent evt){pressTaster();}
        });
        // Up-click
        jpTasterKnopf.addMouseListener(new MouseAdapter(){
            @Override
            public void mouseReleased(MouseEvent evt){releaseTaster();}
        });

        // ------------------------------------
        // Grafik
        // ------------------------------------
        jpGrafik.setBounds(408, 16, 300, 300);
        cp.add(jpGrafik);

        setResizable(false);
        // The frame is shown before the timer starts and before the host lookup, so the IP label
        // is updated on a frame that is already visible.
        setVisible(true);


        // ------------------------------------
        // Weitere Initialisierungen
        // ------------------------------------
        // Initialisiere den Fernleitungs-Timer
        timer.start();

        // IP-Adresse anzeigen
        jlIP.setText("eigene IP: " + getLocalIP());



    }

    /**
     * Malt einen Taster und ein Bild.
     */
    @Override
    public void paint(Graphics g) {
        // The child components are painted first, and then the lamp and picture are drawn over
        // them through each panel's own graphics context.
        super.paint(g); // Fuehrt die geerbte Methode der Klasse JFrame aus
        
        // --------------------------------
        // Schalter
        // --------------------------------
        Graphics gPanel = jpTaster.getGraphics();
        // Schwarzer Rand
        gPanel.setColor(Color.black);
        // The lamp colour comes from tasterStatus, so after a repaint it still matches the last
        // press or release.
        gPanel.fillOval(0, 0, 65, 65);
        // Farbiges Licht
        if (!tasterStatus) {
            gPanel.setColor(Color.white);
        } else {
            gPanel.setColor(Color.red);
        }
        gPanel.fillOval(5, 5, 55, 55);
        // A context obtained from getGraphics is released here once drawing is done.
        gPanel.dispose();
        // --------------------------------
        // Bild
        // --------------------------------
        Image image = new ImageIcon(getClass().getResource("NewTown.JPG")).getImage();
        
        // Malt das Bild oben links in das Grafik-Panel
        Graphics gGrafik = jpGrafik.getGraphics();
        // The image is looked up on the classpath next to this class and is loaded again on every
        // paint call.
        gGrafik.drawImage(image, 0,0, null);
        gGrafik.dispose();
    }

    /**
     * Gibt die eigene IP-Adresse zurueck.
     * @return Die IP-Adresse
     */
    private String getLocalIP() {
        try {
            InetAddress addr = InetAddress.getLocalHost();
            return addr.getHostAddress();
        } catch (UnknownHostException e) {
            System.err.println("Host nicht gefunden!");
            return "127.0.0.1";
        }
    }

    // Aktion bei gedrueckter Taste
    public void pressTaster() {
        // Called both by the mouse listener and by NewTownServer on a "taster1" message, so a
        // remote press also lights the lamp here and is sent again through sendToAll.
        tasterStatus = true;
        // Licht anschalten
        Graphics gPanel = jpTaster.getGraphics();
        gPanel.setColor(Color.black);
        gPanel.fillOval(0, 0, 65, 65);
        gPanel.setColor(Color.red);
        server.sendToAll("taster1");
        gPanel.fillOval(5, 5, 55, 55);
        gPanel.dispose();
    }

    // Aktion bei geloester Taste
    public void releaseTaster() {
        // Mirrors pressTaster: the lamp turns white and "taster0" is sent, also when NewTownServer
        // calls this on a "taster0" message.
        tasterStatus = false;
        // Licht ausschalten
        Graphics gPanel = jpTaster.getGraphics();
        gPanel.setColor(Color.black);
        gPanel.fillOval(0, 0, 65, 65);
        gPanel.setColor(Color.white);
        server.sendToAll("taster0");
        gPanel.fillOval(5, 5, 55, 55);
        gPanel.dispose();
    }

    /**
     * Togglet den Timerstatus.
     */
    private void toggleTimerStatus() {
        // Branches on the current state and flips it afterwards, so ticks alternate white with
        // "timer1" and black with "timer0", starting with white.
        if (!timerStatus) {
            jpTimer.setBackground(Color.black);

            // MESSAGE AN ALLE CLIENTS VERSCHICKEN
            server.sendToAll("timer0");
        } else {
            jpTimer.setBackground(Color.white);

            // MESSAGE AN ALLE CLIENTS VERSCHICKEN
            server.sendToAll("timer1");
        }
        timerStatus = !timerStatus;
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        new NewTown("NewTown");
    }
    
}
