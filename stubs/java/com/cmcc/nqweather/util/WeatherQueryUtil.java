// Stand-in for the CMCC weather SDK's query (com.cmcc.nqweather.util.WeatherQueryUtil), not served.
// It asks the weather service at R.string.nqweather_url (the stub server) for the city's forecast,
// a JSON array of WeatherEntity fields, and reports it on the main thread.
package com.cmcc.nqweather.util;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.bridevex.birdmap.R;
import com.cmcc.nqweather.model.WeatherEntity;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

public class WeatherQueryUtil {

    public interface OnUpdateWeatherListener {
        void onSuccess(List<WeatherEntity> weatherEntities);

        void onFailure(String message);
    }

    private final String mUrl;
    private final String mAppKey;

    public WeatherQueryUtil(Context context, String appKey) {
        mUrl = context.getString(R.string.nqweather_url);
        mAppKey = appKey;
    }

    public void updateWeather(final String city, String cityCode, String date, final OnUpdateWeatherListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = Uri.parse(mUrl).buildUpon().appendQueryParameter("city", city)
                            .appendQueryParameter("key", mAppKey).build().toString();
                    HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                    if (c.getResponseCode() != 200) {
                        throw new java.io.IOException("status " + c.getResponseCode());
                    }
                    InputStream in = c.getInputStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] b = new byte[4096];
                    for (int n; (n = in.read(b)) > 0; ) {
                        out.write(b, 0, n);
                    }
                    in.close();
                    final WeatherEntity[] days = new Gson().fromJson(out.toString("UTF-8"), WeatherEntity[].class);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(Arrays.asList(days));
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailure(String.valueOf(e.getMessage()));
                        }
                    });
                }
            }
        }, "nqweather").start();
    }
}
