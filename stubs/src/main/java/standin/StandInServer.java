/*
 * Stand-in for the WebSphere server with CEI, the model debugger and the
 * Monitor event recorder: a process on a loopback port that keeps the events
 * sent to it and lists them again. Start: java standin.StandInServer PORT
 */
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in server. Each line that a client sends is a request:
 * "SEND channel xml" keeps an event and answers OK; "LIST channel" answers the
 * events kept from that channel, one a line, then END.
 */
public class StandInServer {
	private final Map<String, List<String>> events = new HashMap<String, List<String>>();

	/**
	 * @param args the loopback port to listen on
	 * @throws IOException when the port cannot be opened
	 */
	public static void main(String[] args) throws IOException {
		ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress());
		System.out.println("Stand-in server listening on " + server.getLocalSocketAddress());
		new StandInServer().serve(server);
	}

	/**
	 * Answers the clients of the socket until it closes.
	 * @param server the socket to accept clients on
	 */
	public void serve(ServerSocket server) {
		while (!server.isClosed()) {
			try {
				Socket client = server.accept();
				new Thread(() -> answer(client)).start();
			} catch (IOException e) {
				// the socket was closed
			}
		}
	}

	private void answer(Socket client) {
		try (Socket s = client) {
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
			PrintWriter out = new PrintWriter(new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8), true);
			for (String line = in.readLine(); line != null; line = in.readLine()) {
				String[] request = line.split(" ", 3);
				if (request[0].equals("SEND") && request.length == 3) {
					synchronized (events) {
						events.computeIfAbsent(request[1], k -> new ArrayList<String>()).add(request[2]);
					}
					out.println("OK");
				} else if (request[0].equals("LIST") && request.length == 2) {
					synchronized (events) {
						for (String event : events.getOrDefault(request[1], new ArrayList<String>())) {
							out.println(event);
						}
					}
					out.println("END");
				} else {
					out.println("ERROR unknown request");
				}
			}
		} catch (IOException e) {
			// the client went away
		}
	}

	/**
	 * @param xml XML text
	 * @return the same XML on one line, line breaks written as character references
	 */
	static String oneLine(String xml) {
		return xml.replace("\r", "&#13;").replace("\n", "&#10;");
	}
}
