/*
 * Stand-in for the client side of the WebSphere server with CEI and the
 * Monitor event recorder: it reaches the stand-in server (StandInServer) on
 * a loopback port and sends it events or asks for the events it holds.
 */
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A connection to the stand-in server.
 */
public class EventServerClient {
	private final Socket socket;
	private final PrintWriter out;
	private final BufferedReader in;

	private EventServerClient(String host, int port) throws IOException {
		socket = new Socket(host, port);
		out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8), true);
		in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
	}

	/**
	 * @param providerURL the server's provider URL, such as iiop://localhost:2809
	 * @return a connection to the server
	 * @throws IOException when the server cannot be reached
	 */
	public static EventServerClient connect(String providerURL) throws IOException {
		URI uri = URI.create(providerURL);
		if (uri.getHost() == null || uri.getPort() < 0) {
			throw new IOException("Not a provider URL of a host and port: " + providerURL);
		}
		return connect(uri.getHost(), uri.getPort());
	}

	/**
	 * @param host the server's host
	 * @param port the server's port
	 * @return a connection to the server
	 * @throws IOException when the server cannot be reached
	 */
	public static EventServerClient connect(String host, int port) throws IOException {
		return new EventServerClient(host, port);
	}

	/**
	 * Sends an event.
	 * @param channel "cei" for the event infrastructure, "debug" for the model debugger
	 * @param xml the event's XML
	 * @throws IOException when the server does not take it
	 */
	public void send(String channel, String xml) throws IOException {
		out.println("SEND " + channel + " " + StandInServer.oneLine(xml));
		String answer = in.readLine();
		if (!"OK".equals(answer)) {
			throw new IOException("The server did not take the event: " + answer);
		}
	}

	/**
	 * @param channel "cei" or "debug"
	 * @return the XML of the events that the server holds from that channel, in the order received
	 * @throws IOException when the server does not answer
	 */
	public List<String> list(String channel) throws IOException {
		out.println("LIST " + channel);
		List<String> events = new ArrayList<String>();
		for (String line = in.readLine(); !"END".equals(line); line = in.readLine()) {
			if (line == null) {
				throw new IOException("The server closed the connection.");
			}
			events.add(line);
		}
		return events;
	}

	/**
	 * Closes the connection.
	 * @throws IOException when it cannot be closed
	 */
	public void close() throws IOException {
		socket.close();
	}
}
