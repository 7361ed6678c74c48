package datahost;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.Locale;

/**
 * Stand-in for the data host (data-host.example), which can't be had here. It listens on
 * 127.0.0.1 port 80 and answers the grave search from groby.txt and the photos from the files under
 * stubs/datahost at their URL's path. It writes its replies itself, so header names go out exactly
 * as written. Run it alone from the project's root with: java stubs/datahost/DataHost.java
 */
public class DataHost {

	private static final File ROOT = new File("stubs/datahost");
	private static boolean sStarted;

	public static void main(String[] args) throws Exception {
		start();
		Thread.currentThread().join();
	}

	public static synchronized void start() throws IOException {
		if (sStarted) {
			return;
		}
		final ServerSocket server = new ServerSocket(80, 50, InetAddress.getByName("127.0.0.1"));
		Thread thread = new Thread(() -> {
			while (true) {
				try {
					answer(server.accept());
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		thread.setDaemon(true);
		thread.start();
		sStarted = true;
	}

	private static void answer(Socket socket) throws IOException {
		try (socket) {
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), UTF_8));
			String path = in.readLine().split(" ")[1];
			for (String header = in.readLine(); header != null && !header.isEmpty(); header = in.readLine()) {
			}
			OutputStream out = socket.getOutputStream();
			File photo = new File(ROOT, path);
			if (path.startsWith("/gdynia/iac/szukaj?")) {
				reply(out, "200 OK", "text/plain; charset=UTF-8", search(path).getBytes(UTF_8));
			} else if (path.startsWith("/gdynia/iac/zdjecia/") && photo.isFile()) {
				reply(out, "200 OK", "image/jpeg", Files.readAllBytes(photo.toPath()));
			} else {
				reply(out, "404 Not Found", "text/html", "<h1>404 Not Found</h1>".getBytes(UTF_8));
			}
		}
	}

	/** The graves whose surname starts with nazwisko, case ignored, in graveyard cmentarz (0: all). */
	private static String search(String path) throws IOException {
		String surname = "";
		String graveyard = "0";
		for (String parameter : path.substring(path.indexOf('?') + 1).split("&")) {
			String[] pair = parameter.split("=", 2);
			String value = URLDecoder.decode(pair.length > 1 ? pair[1] : "", UTF_8);
			if (pair[0].equals("nazwisko")) {
				surname = value.toLowerCase(Locale.ROOT);
			} else if (pair[0].equals("cmentarz")) {
				graveyard = value;
			}
		}
		StringBuilder answer = new StringBuilder();
		for (String line : Files.readAllLines(new File(ROOT, "groby.txt").toPath(), UTF_8)) {
			String[] fields = line.split(";");
			if (fields[1].toLowerCase(Locale.ROOT).startsWith(surname)
					&& (graveyard.equals("0") || graveyard.equals(fields[0]))) {
				answer.append(line).append('\n');
			}
		}
		return answer.toString();
	}

	private static void reply(OutputStream out, String status, String type, byte[] body) throws IOException {
		out.write(("HTTP/1.1 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length
				+ "\r\nConnection: close\r\n\r\n").getBytes(UTF_8));
		out.write(body);
	}
}
