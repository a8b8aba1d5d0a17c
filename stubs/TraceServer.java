/*
 * STAND-IN for the TraceServer: listens on localhost at the port given (the TraceServer port of the
 * Trace Viewer preferences) and echoes what each client sends. Run: java stubs/TraceServer.java PORT
 */
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class TraceServer {

	public static void main(String[] args) throws IOException {
		try (ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress())) {
			System.out.println("TraceServer listening on localhost:" + server.getLocalPort());
			while (true) {
				Socket client = server.accept();
				new Thread(() -> {
					try (Socket echo = client) {
						echo.getInputStream().transferTo(echo.getOutputStream());
					} catch (IOException e) {
						// The client went away
					}
				}).start();
			}
		}
	}
}
