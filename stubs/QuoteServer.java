// Stand-in for the stock-quote server that JsToAndroid asks (it can't be reached from here).
// Start: java stubs/QuoteServer.java PORT QUOTES_FILE
// Answers GET /list=CODE[,CODE...] with one line per code, var hq_str_CODE="FIELDS";
// the fields taken from QUOTES_FILE (UTF-8 lines CODE=FIELDS), empty for a code it does not hold,
// encoded in GBK; a request without a Referer header gets 403.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

public class QuoteServer {
    public static void main(String[] args) throws IOException {
        Map<String, String> quotes = new HashMap<>();
        for (String line : Files.readAllLines(Path.of(args[1]), StandardCharsets.UTF_8)) {
            int eq = line.indexOf('=');
            if (eq > 0) {
                quotes.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> answer(exchange, quotes));
        server.start();
        System.out.println("QuoteServer listening on 127.0.0.1:" + args[0]);
    }

    static void answer(HttpExchange exchange, Map<String, String> quotes) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (exchange.getRequestHeaders().getFirst("Referer") == null) {
            exchange.sendResponseHeaders(403, -1);
        } else if (!path.startsWith("/list=")) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            StringBuilder body = new StringBuilder();
            for (String code : path.substring("/list=".length()).split(",")) {
                body.append("var hq_str_").append(code).append("=\"")
                        .append(quotes.getOrDefault(code, "")).append("\";\n");
            }
            byte[] bytes = body.toString().getBytes(Charset.forName("GBK"));
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=GBK");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }
}
