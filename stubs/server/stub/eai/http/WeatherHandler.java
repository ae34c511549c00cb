// Stand-in for the weather service of the weather page (not the real service), on the EAI stand-in's HTTP server.
package stub.eai.http;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stub.eai.EaiStubServer;

/**
 * GET /weather?lat=&lt;latitude&gt;&amp;lng=&lt;longitude&gt;: today's weather of the city of table
 * WEATHER_CITY (stubs/data/eai/70_weather.sql) nearest to the place, as
 * {errNum: 0, errMsg: "success", retData: {city, weather, temp, l_tmp, h_tmp}}; errNum -1 when no
 * city lies within 3 degrees of the place (or no place is given).
 */
public class WeatherHandler implements HttpHandler {
    public static final String PATH = "/weather";

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Matcher place = Pattern.compile("lat=([-0-9.]+)&lng=([-0-9.]+)")
                .matcher(String.valueOf(exchange.getRequestURI().getQuery()));
        try {
            JSONObject answer = new JSONObject().put("errNum", -1).put("errMsg", "该位置没有天气信息");
            if (place.find()) {
                PreparedStatement statement = EaiStubServer.db().prepareStatement("select F_CITY, F_WEATHER, F_TEMP, F_L_TMP, F_H_TMP,"
                        + " power(F_LAT - ?, 2) + power(F_LNG - ?, 2) D from WEATHER_CITY order by D limit 1");
                statement.setDouble(1, Double.parseDouble(place.group(1)));
                statement.setDouble(2, Double.parseDouble(place.group(2)));
                ResultSet rs = statement.executeQuery();
                if (rs.next() && rs.getDouble("D") <= 9) {
                    answer.put("errNum", 0).put("errMsg", "success").put("retData", new JSONObject()
                            .put("city", rs.getString(1)).put("weather", rs.getString(2)).put("temp", rs.getString(3))
                            .put("l_tmp", rs.getString(4)).put("h_tmp", rs.getString(5)));
                }
                statement.close();
            }
            EaiStubServer.send(exchange, 200, "application/json; charset=UTF-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IOException(e);
        }
    }
}
