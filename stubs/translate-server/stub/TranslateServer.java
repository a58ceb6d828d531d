package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the translation server, which can't be had here: it is no translator. It serves
 * /translate_a/t over HTTPS on 127.0.0.1:443 and answers one line of JSON made from the request's
 * sl, tl and text, with an entry for each sentence of the text:
 * {"sentences":[{"trans":"[tl] First. "},{"trans":"[tl] Second"}],"src":"sl"}.
 * Run: java -cp target/test-classes stub.TranslateServer target/translate.p12 changeit
 */
public class TranslateServer {
    private final HttpsServer server;

    public TranslateServer(String keyStorePath, String password) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStorePath)) {
            keyStore.load(in, password.toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/translate_a/t", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> query = new HashMap<>();
                for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
                    String[] parts = pair.split("=", 2);
                    query.put(parts[0], parts.length < 2 ? "" : URLDecoder.decode(parts[1], "UTF-8"));
                }
                // One entry per sentence, each keeping the space after it, then the source language.
                StringBuilder sentences = new StringBuilder();
                // The text is not translated; each piece just gets the target code in brackets:
                // with tl=de, "good morning friend. see you" gives "[de] good morning friend. "
                // and "[de] see you".
                for (String sentence : query.get("text").split("(?<=[.!?]\\s)")) {
                    String trans = "[" + query.get("tl") + "] " + sentence;
                    sentences.append(sentences.length() == 0 ? "" : ",").append("{\"trans\":\"" + escape(trans) + "\"}");
                }
                // src repeats sl as sent, while the real service reports the detected source
                // language.
                byte[] body = ("{\"sentences\":[" + sentences + "],\"src\":\"" + escape(query.get("sl")) + "\"}\n")
                        .getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        server.start();
    }

    private static String escape(String text) {
        StringBuilder escaped = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') {
                escaped.append('\\').append(c);
            } else if (c < 0x20) {
                escaped.append(String.format("\\u%04x", (int) c));
            } else {
                escaped.append(c);
            }
        }
        return escaped.toString();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        new TranslateServer(args[0], args[1]);
    }
}
