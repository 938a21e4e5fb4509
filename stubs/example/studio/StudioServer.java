package example.studio;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the studio's game server (not here): a small HTTP server on 127.0.0.1:80, which the
 * fixed name games.studio.example reaches through stubs/hosts. It answers the settings post with its
 * clock and the ad ratios that its starter sets, the cross-promotion post with one promotion, and
 * serves the files of stubs/ under /files/.
 */
public class StudioServer {
	private static final String FILES = "http://games.studio.example/files/";
	private static final String PROMOTION_IMAGE = "promotion.png";
	private static final String PROMOTED_GAME = "market://details?id=example.studio.promoted";

	public static volatile String adRatio;
	public static volatile String videoRatio;
	/** The MD5 the promotion gives for its image: that of the served bytes, unless a test sets another. */
	public static volatile String imageMd5;
	/** The last body posted to each path. */
	public static final Map<String, String> posts = new ConcurrentHashMap<String, String>();

	private static HttpServer _server;

	public static synchronized void start(String adRatio, String videoRatio) throws IOException {
		StudioServer.adRatio = adRatio;
		StudioServer.videoRatio = videoRatio;
		imageMd5 = md5(Files.readAllBytes(file(PROMOTION_IMAGE)));
		if (_server != null) {
			return;
		}
		_server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		_server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				answer(exchange);
			}
		});
		_server.start();
	}

	public static synchronized void stop() {
		if (_server != null) {
			_server.stop(0);
			_server = null;
		}
	}

	private static void answer(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		posts.put(path, new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		int status = 200;
		byte[] body;
		if (path.equals("/gameutils/index.php")) {
			body = String.format("{\"ct\":%d,\"adRatio\":\"%s\",\"videoRatio\":\"%s\"}",
					System.currentTimeMillis() / 1000, adRatio, videoRatio).getBytes(StandardCharsets.UTF_8);
		} else if (path.equals("/crosspromotion/index.php")) {
			body = String.format("{\"image\":\"%s\",\"md5\":\"%s\",\"link\":\"%s\"}",
					FILES + PROMOTION_IMAGE, imageMd5, PROMOTED_GAME).getBytes(StandardCharsets.UTF_8);
		} else if (path.startsWith("/files/") && Files.isRegularFile(file(path.substring(7)))) {
			body = Files.readAllBytes(file(path.substring(7)));
		} else {
			status = 404;
			body = new byte[0];
		}
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static Path file(String name) {
		return Paths.get("stubs", name);
	}

	public static String md5(byte[] bytes) {
		try {
			return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(bytes));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
