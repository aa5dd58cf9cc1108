package standin;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The shared part of the stand-ins: TCP ports on loopback that serve each connection on its own
 * daemon thread and close with all their connections, the paced frame loop, and the bits of
 * HTTP (Basic credentials, request heads) and of little-endian binary messages they share.
 */
abstract class StandInServer implements Closeable {

	interface Handler {
		void serve(Socket s) throws Exception;
	}

	interface Sender {
		void send(int frame) throws IOException;
	}

	private final List<ServerSocket> servers = new CopyOnWriteArrayList<>();
	private final Set<Socket> sockets = ConcurrentHashMap.newKeySet();
	volatile boolean running = true;

	/** The port listened on first. */
	public int getPort() {
		return servers.get(0).getLocalPort();
	}

	@Override
	public void close() {
		running = false;
		for (ServerSocket s : servers) {
			try {
				s.close();
			} catch (IOException e) {
			}
		}
		for (Socket s : sockets) {
			try {
				s.close();
			} catch (IOException e) {
			}
		}
	}

	// Listens on bindAddress and port (0 picks a free one); each connection is served on its
	// own daemon thread and closed after.
	ServerSocket listen(String bindAddress, int port, Handler handler) throws IOException {
		ServerSocket server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(InetAddress.getByName(bindAddress), port));
		servers.add(server);
		String name = getClass().getSimpleName();
		daemon(() -> {
			while (running) {
				try {
					Socket s = server.accept();
					sockets.add(s);
					daemon(() -> {
						try (Socket sock = s) {
							handler.serve(sock);
						} catch (Exception e) {
						} finally {
							sockets.remove(s);
						}
					}, name + "-conn-" + server.getLocalPort());
				} catch (IOException e) {
					if (!running)
						return;
				}
			}
		}, name + "-accept-" + server.getLocalPort());
		return server;
	}

	static void daemon(Runnable r, String name) {
		Thread t = new Thread(r, name);
		t.setDaemon(true);
		t.start();
	}

	// Sends frames 0, 1, ... count - 1, 0, ... one every ms milliseconds until closed.
	void paced(long ms, int count, Sender sender) throws IOException {
		long next = System.currentTimeMillis();
		for (int i = 0; running; i = (i + 1) % count) {
			sender.send(i);
			next += ms;
			long wait = next - System.currentTimeMillis();
			if (wait > 0) {
				try {
					Thread.sleep(wait);
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}

	static String basic(String account, String password) {
		return "Basic " + Base64.getEncoder().encodeToString((account + ":" + password).getBytes(StandardCharsets.ISO_8859_1));
	}

	// The value of the last header line of that name, or null.
	static String header(String[] lines, String name) {
		String value = null;
		for (int i = 1; i < lines.length; i++) {
			int c = lines[i].indexOf(':');
			if (c > 0 && lines[i].substring(0, c).trim().equalsIgnoreCase(name))
				value = lines[i].substring(c + 1).trim();
		}
		return value;
	}

	// Reads the request head up to the blank line, counting the bytes used; null if the client
	// closed first.
	static String readHead(InputStream in, int[] used) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int c, state = 0;
		while ((c = in.read()) >= 0) {
			used[0]++;
			if (c == 0 && b.size() == 0)
				continue;
			b.write(c);
			if (b.size() > 16384)
				return null;
			state = (c == '\r' && (state == 0 || state == 2)) ? state + 1
					: (c == '\n' && (state == 1 || state == 3)) ? state + 1 : 0;
			if (state == 4)
				return b.toString(StandardCharsets.ISO_8859_1);
		}
		return null;
	}

	// The app's requests of 500 bytes.
	static byte[] request(Socket s) throws IOException {
		byte[] r = new byte[500];
		new DataInputStream(s.getInputStream()).readFully(r);
		return r;
	}

	static void send(OutputStream out, String s) throws IOException {
		out.write(s.getBytes(StandardCharsets.ISO_8859_1));
		out.flush();
	}

	static int le32(byte[] b, int at) {
		return (b[at] & 0xFF) | (b[at + 1] & 0xFF) << 8 | (b[at + 2] & 0xFF) << 16 | (b[at + 3] & 0xFF) << 24;
	}

	static void put32(byte[] b, int at, int v) {
		b[at] = (byte) v;
		b[at + 1] = (byte) (v >> 8);
		b[at + 2] = (byte) (v >> 16);
		b[at + 3] = (byte) (v >> 24);
	}
}
