// Stand-in for the outside persistence engine's client adapter: a TCP client of core.PersistenceEngine.
package xml;

import core.PersistentObject;

import java.io.*;
import java.net.Socket;

public class XMLPersistenceAdapter extends Thread {

    public interface ObjectReceivedCallback {
        void onDataReceived(PersistentObject obj);
    }

    private String                 applicationName;
    private ObjectReceivedCallback callback;
    private ObjectOutputStream     out;
    private ObjectInputStream      in;

    public XMLPersistenceAdapter(String applicationName, String hostname, int port, ObjectReceivedCallback callback) throws IOException {
        Socket socket = new Socket(hostname, port);
        this.applicationName = applicationName;
        this.callback = callback;
        out = new ObjectOutputStream(socket.getOutputStream());
        in = new ObjectInputStream(socket.getInputStream());
    }

    public void run() {
        try {
            while (true) callback.onDataReceived((PersistentObject) in.readObject());
        } catch (IOException | ClassNotFoundException ex) {
        }
    }

    public synchronized void register() throws IOException {
        out.writeObject(applicationName);
    }

    public synchronized void maintain(PersistentObject obj, String bindInterface) {
        try {
            out.writeObject(obj);
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }
}
