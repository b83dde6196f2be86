/*
 * Ersatz (Stand-in) fuer die Netzwerk-Server-Klasse der Klassenbibliothek, gegen die NewTown
 * geschrieben ist. Kein Paket-Register bietet sie an; diese kleine, funktionierende Fassung ist
 * allein aus ihren Aufrufern (NewTownServer, NewTown) geschrieben und hat nur deren Methoden.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class Server {

    // Ausgaenge aller verbundenen Clients
    private List<PrintWriter> clients = new CopyOnWriteArrayList<PrintWriter>();

    /**
     * Oeffnet einen TCP-Server auf dem Port und nimmt im Hintergrund beliebig viele Clients an.
     * Kehrt sofort zurueck.
     */
    public Server(int pPort) {
        final ServerSocket serverSocket;
        try {
            serverSocket = new ServerSocket(pPort);
        } catch (IOException e) {
            System.err.println("Port " + pPort + " nicht verfuegbar!");
            return;
        }
        starte(new Runnable() {
            @Override
            public void run() {
                nimmClientsAn(serverSocket);
            }
        });
    }

    // Nimmt Clients an und bedient jeden in einem eigenen Thread
    private void nimmClientsAn(ServerSocket serverSocket) {
        while (true) {
            try {
                final Socket socket = serverSocket.accept();
                starte(new Runnable() {
                    @Override
                    public void run() {
                        bedieneClient(socket);
                    }
                });
            } catch (IOException e) {
                return;
            }
        }
    }

    // Reicht jede Zeile des Clients an processMessage weiter, bis er die Verbindung trennt
    private void bedieneClient(Socket socket) {
        PrintWriter out = null;
        try {
            out = new PrintWriter(socket.getOutputStream(), true);
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            clients.add(out);
            String ip = socket.getInetAddress().getHostAddress();
            String zeile;
            while ((zeile = in.readLine()) != null) {
                processMessage(ip, socket.getPort(), zeile);
            }
        } catch (IOException e) {
            // Client ist weg
        } finally {
            clients.remove(out);
            try {
                socket.close();
            } catch (IOException e) {
                // schon geschlossen
            }
        }
    }

    private static void starte(Runnable aufgabe) {
        Thread thread = new Thread(aufgabe);
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Schickt die Nachricht als eine Zeile an alle verbundenen Clients; wer nicht mehr erreichbar
     * ist, wird entfernt.
     */
    public void sendToAll(String pMessage) {
        for (PrintWriter out : clients) {
            out.println(pMessage);
            if (out.checkError()) {
                clients.remove(out);
            }
        }
    }

    /**
     * Wird fuer jede Zeile aufgerufen, die ein Client schickt.
     */
    public abstract void processMessage(String pClientIP, int pClientPort, String pMessage);
}
