-- Weather data of the EAI stand-in's weather service (stub.eai.http.WeatherHandler; not real data):
-- cities, their place (latitude, longitude) and today's weather, temperature, low and high.
CREATE TABLE WEATHER_CITY (
    F_CITY VARCHAR(20) PRIMARY KEY,
    F_LAT DOUBLE,
    F_LNG DOUBLE,
    F_WEATHER VARCHAR(20),
    F_TEMP INT,
    F_L_TMP INT,
    F_H_TMP INT
);
INSERT INTO WEATHER_CITY VALUES ('北京', 39.90, 116.41, '晴', 3, -4, 7);
INSERT INTO WEATHER_CITY VALUES ('上海', 31.23, 121.47, '多云', 9, 6, 12);
INSERT INTO WEATHER_CITY VALUES ('广州', 23.13, 113.26, '小雨', 17, 15, 20);
INSERT INTO WEATHER_CITY VALUES ('哈尔滨', 45.80, 126.53, '小雪', -15, -22, -11);
