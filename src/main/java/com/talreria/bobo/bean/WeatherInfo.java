/*
 * Models weather data as nested objects: the outer object holds one DataBean with city, wendu, aqi
 * and a forecast list whose entries carry type, high and low. Every value, even numeric-looking
 * ones, is kept as a String, so callers parse or show it as it is. Any level may be null if it was
 * never set, and the getters return the stored references directly.
 */
package com.talreria.bobo.bean;

import java.util.List;

public class WeatherInfo {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String city;
        private String wendu;
        private String aqi;
        /**
         * The list is stored and returned as given, so it can be null or empty; callers must check
         * it before indexing a day.
         */
        private List<ForecastBean> forecast;

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getWendu() {
            return wendu;
        }

        public void setWendu(String wendu) {
            this.wendu = wendu;
        }

        public String getAqi() {
            return aqi;
        }

        public void setAqi(String aqi) {
            this.aqi = aqi;
        }

        public List<ForecastBean> getForecast() {
            return forecast;
        }

        public void setForecast(List<ForecastBean> forecast) {
            this.forecast = forecast;
        }

        public static class ForecastBean {
            private String type;
            private String high;
            private String low;

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getHigh() {
                return high;
            }

            public void setHigh(String high) {
                this.high = high;
            }

            public String getLow() {
                return low;
            }

            public void setLow(String low) {
                this.low = low;
            }
        }
    }
}
