// Stand-in for the real-name server behind https://api.sdk.example, served on 127.0.0.1 (point mitanor.api.base at url()).
package example.sdk.api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * /user_no_real_name: {id_card, name} answers {"birthday": epoch seconds} read from an 18-digit ID's date digits,
 * or HTTP 400 {"msg": ...}. /config_holiday: {"holiday_periods": [...]} from holiday_periods.txt beside this class.
 */
public class RealNameServer {

    private final HttpServer server;

    public RealNameServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/user_no_real_name", exchange -> {
            try {
                JSONObject request = new JSONObject(readAll(exchange.getRequestBody()));
                Long birthday = birthdaySeconds(request.optString("id_card"));
                if (birthday == null) {
                    answer(exchange, 400, new JSONObject().put("msg", "身份证号码无法识别"));
                } else {
                    answer(exchange, 200, new JSONObject().put("birthday", birthday));
                }
            } catch (JSONException e) {
                answer(exchange, 400, new JSONObject());
            }
        });
        server.createContext("/config_holiday", exchange -> {
            readAll(exchange.getRequestBody());
            try {
                answer(exchange, 200, new JSONObject().put("holiday_periods", new JSONArray(holidayPeriods())));
            } catch (JSONException e) {
                throw new IOException(e);
            }
        });
        server.start();
    }

    /** Base URL to put in place of https://api.sdk.example. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static Long birthdaySeconds(String idCard) {
        if (!idCard.matches("\\d{17}[\\dXx]")) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        format.setLenient(false);
        try {
            return format.parse(idCard.substring(6, 14)).getTime() / 1000L;
        } catch (ParseException e) {
            return null;
        }
    }

    private static List<String> holidayPeriods() throws IOException {
        List<String> periods = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                RealNameServer.class.getResourceAsStream("holiday_periods.txt"), StandardCharsets.UTF_8))) {
            for (String line; (line = reader.readLine()) != null; ) {
                if (!line.trim().isEmpty()) {
                    periods.add(line.trim());
                }
            }
        }
        return periods;
    }

    private static void answer(HttpExchange exchange, int status, JSONObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
