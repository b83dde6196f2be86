/*
 * Builds its Server superclass with port 6000 and defines the message protocol that lets clients
 * press or release the NewTown window's button.
 */
import javax.swing.JFrame;

public class NewTownServer extends Server{

    JFrame owner;

    public NewTownServer() {
        super(6000);
    }

    public NewTownServer(JFrame owner){
        super(6000);
        this.owner = owner;
    }

    /**
     * Diese Methode legt das Nachrichtenprotokoll fest.
     *
     * Sie wird von der Server-Klasse benutzt.
     */
    @Override
    public void processMessage(String pClientIP, int pClientPort, String message) {
        // Only the prefixes taster0 and taster1 lead to an action; anything after them is not
        // checked, and other messages are ignored.
        if (message.startsWith("taster0")) {
            ((NewTown) owner).releaseTaster();
        } else if (message.startsWith("taster1")) {
            ((NewTown) owner).pressTaster();
        }

    }

}
