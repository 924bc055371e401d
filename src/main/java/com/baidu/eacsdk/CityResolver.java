/*
 * Finds the device's city in two asynchronous stages. First it asks the location client for the
 * current position with a token that never requests cancellation. Then it reverse-geocodes that
 * position with the platform Geocoder on a one-thread executor. A separate watchdog thread cancels
 * the lookup after the timeout. A shared AtomicBoolean ensures the geocoding stage and the
 * watchdog together call the callback at most once. Callbacks can run on the location listener's
 * thread, the executor thread or the watchdog thread, so callers must not assume the main thread.
 */
package com.baidu.eacsdk;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

import newhome.CancelListener;
import newhome.LocationCancelToken;
import newhome.LocationClientFactory;

//通过系统API，获取地理信息
public class CityResolver {
    private static final String TAG = "CityResolver";
    /**
     * Watchdog delay for reverse geocoding, in seconds; it is multiplied by 1000 for Thread.sleep.
     */
    private static final int TIMEOUT_SECONDS = 1;
    /**
     * On success, cityInfo holds "country", "province" and "city" strings (possibly null), plus
     * "coordinates", a map of the input "longitude" and "latitude" doubles.
     */
    public interface CityCallback {
        void onResult(Map<String, Object> cityInfo);
        void onError(String error);
    }
    /**
     * Entry point. A null location reports an error without starting the geocoding stage; a failed
     * location task reports the exception message.
     */
    public static void getCity(Context context, CityCallback callback) {
        LocationClientFactory.getClient(context)
                .getCurrentLocation(100, new LocationCancelToken() {
                    @NonNull
                    @Override
                    public LocationCancelToken onCanceledRequested(@NonNull CancelListener listener) {
                        return this;
                    }
                    @Override
                    public boolean isCancellationRequested() {
                        return false;
                    }
                })
                .addOnSuccessListener(location -> {
                    if (location != null) {
                        resolveCityFromLocation(context, location.getLatitude(), location.getLongitude(), callback);
                    } else {
                        callback.onError("定位失败");
                    }
                })
                .addOnFailureListener(e -> callback.onError("定位异常：" + e.getMessage()));
    }
    /**
     * Each call creates its own executor, flag and watchdog thread, so concurrent lookups share no
     * state.
     */
    private static void resolveCityFromLocation(Context context, double latitude, double longitude, CityCallback callback) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        // The first of result, empty-result error, IOException error or timeout to flip this flag
        // wins; later outcomes are dropped silently.
        AtomicBoolean hasCallback = new AtomicBoolean(false);
        Future<?> future = executor.submit(() -> {
            try {
                Geocoder geocoder = new Geocoder(context, Locale.getDefault());
                // Asks for at most one address and uses only the first entry.
                List<Address> result = geocoder.getFromLocation(latitude, longitude, 1);
                if (result != null && !result.isEmpty()) {
                    Address address = result.get(0);
                    Map<String, Object> cityInfo = new HashMap<>();
                    cityInfo.put("country", address.getCountryName());
                    cityInfo.put("province", address.getAdminArea());
                    cityInfo.put("city", address.getLocality());
                    Map<String, Object> coords = new HashMap<>();
                    coords.put("longitude", longitude);
                    coords.put("latitude", latitude);
                    cityInfo.put("coordinates", coords);
                    if (hasCallback.compareAndSet(false, true)) {
                        callback.onResult(cityInfo);
                    }
                } else {
                    if (hasCallback.compareAndSet(false, true)) {
                        callback.onError("城市信息为空");
                    }
                }
            } catch (IOException e) {
                if (hasCallback.compareAndSet(false, true)) {
                    callback.onError("地理位置解析失败: " + e.getMessage());
                }
            }
        });
        // 超时检测：超时后取消解析任务并回调错误
        new Thread(() -> {
            try {
                // Sleeps the full second even if geocoding finishes early, so the executor thread
                // lives at least that long.
                Thread.sleep(TIMEOUT_SECONDS * 1000);
                if (!future.isDone()) {
                    // Interrupts the worker. A lookup that finishes after this point finds the
                    // flag already set by the timeout branch below and stays silent.
                    future.cancel(true);
                    if (hasCallback.compareAndSet(false, true)) {
                        callback.onError("获取城市信息超时");
                    }
                }
            } catch (InterruptedException e) {
            } finally {
                // Runs whether or not the task finished or the sleep was interrupted, so every
                // executor created above is shut down.
                executor.shutdownNow();
            }
        }).start();
    }
}
