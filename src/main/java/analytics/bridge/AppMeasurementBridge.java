/*
 * Connects the AnalyticsBridge interface to the Google Analytics measurement SDK through one
 * lazily created shared instance. getInstance builds that instance under a class lock. When
 * collection is enabled in the config, it also seeds the default-enabled flag and subscribes to
 * consent events, so each granted flag reaches the measurement object. logEvent and
 * setUserProperty pass data to the SDK only after EventValidator accepts it. registerListener
 * keeps at most one event registry per supported origin in the listeners map.
 */
package analytics.bridge;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.measurement.zzdf;
import com.google.android.gms.measurement.api.AppMeasurementSdk;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import config.CollectionConfig;

import config.ConsentEvent;

import events.EventBus;

import analytics.bridge2.AllEventRegistry;
import analytics.bridge2.EventValidator;
import analytics.bridge2.SelectedEventRegistry;

/** {@link AnalyticsBridge}与GA之间的桥梁。 */
public class AppMeasurementBridge implements AnalyticsBridge {
  public final AppMeasurementSdk measurement;
  /**
   * Keyed by origin and holds the registry created in registerListener; hasListener reads it to
   * refuse a second registration for the same origin.
   */
  public final Map<String, Object> listeners;
  /**
   * volatile so that the unlocked null check in getInstance sees an instance that was fully built
   * and assigned under the lock.
   */
  public static volatile AnalyticsBridge instance;

  /**
   * 返回AnalyticsBridge的实例。
   */
  @NonNull
  @KeepForSdk
  public static AnalyticsBridge getInstance(@NonNull CollectionConfig config, @NonNull Context context, @NonNull EventBus eventBus) {
    Preconditions.checkNotNull(config);
    Preconditions.checkNotNull(context);
    Preconditions.checkNotNull(eventBus);
    Preconditions.checkNotNull(context.getApplicationContext());

    // Double-checked locking: the inner check stops two threads that both saw null from building
    // two bridges.
    if (instance == null) {
      synchronized (AppMeasurementBridge.class) {
        if (instance == null) {
          Bundle bundle = new Bundle(1);
          if (config.isEnabled()) {
            // Each consent event forwards its granted flag to the shared instance's measurement
            // object, read under the class lock; checkNotNull throws if no instance has been
            // assigned yet.
            eventBus.subscribeOn(ConsentEvent.class, Runnable::run, subscriber -> {
              boolean granted = subscriber.getEvent().granted;
              synchronized (AppMeasurementBridge.class) {
                ((AppMeasurementBridge) Preconditions.checkNotNull(instance)).measurement.zza(granted);
              }
            });
            // The bundle carries the default-enabled flag only when collection is enabled;
            // otherwise the SDK receives an empty bundle.
            bundle.putBoolean(
                "dataCollectionDefaultEnabled", config.isDefaultEnabled());
          }
          instance =
              new AppMeasurementBridge(zzdf.zza(context, null, null, null, bundle).zzb());
        }
      }
    }
    return instance;
  }

  /**
   * 构造一个新的AppMeasurementBridge对象。
   *
   * @param appMeasurement 与GA交互的对象。
   */
  public AppMeasurementBridge(AppMeasurementSdk appMeasurement) {
    Preconditions.checkNotNull(appMeasurement);
    this.measurement = appMeasurement;
    listeners = new ConcurrentHashMap<>();
  }

  /**
   * 记录事件。来源、名称或参数未通过校验时不记录。
   *
   * @param origin 指示事件来源的字符串。
   * @param name 事件的名称。
   * @param bundle 事件的参数。
   */
  @KeepForSdk
  @Override
  public void logEvent(@NonNull String origin, @NonNull String name, @NonNull Bundle bundle) {
    if (bundle == null) {
      bundle = new Bundle();
    }
    if (!EventValidator.isValidOrigin(origin)) {
      return;
    }
    if (!EventValidator.isValidEventName(name, bundle)) {
      return;
    }
    if (!EventValidator.isValidEvent(origin, name, bundle)) {
      return;
    }
    // Sanitizing runs only after all three checks pass, and it works on the same bundle that is
    // then logged.
    EventValidator.sanitize(origin, name, bundle);
    measurement.logEvent(origin, name, bundle);
  }

  /**
   * 记录用户属性。来源或名称未通过校验时不记录。
   *
   * @param origin 指示属性来源的字符串。
   * @param name 属性的名称。
   * @param value 属性的值。
   */
  @KeepForSdk
  @Override
  public void setUserProperty(
      @NonNull String origin, @NonNull String name, @NonNull Object value) {
    if (!EventValidator.isValidOrigin(origin)) {
      return;
    }
    if (!EventValidator.isValidUserProperty(origin, name)) {
      return;
    }
    measurement.setUserProperty(origin, name, value);
  }

  /**
   * 为给定来源注册事件监听器。仅支持“fiam”和“clx”，该来源已注册时返回null。
   */
  @Override
  @NonNull
  @KeepForSdk
  public synchronized ListenerRegistration registerListener(
      @NonNull String origin, @NonNull EventListener listener) {
    Preconditions.checkNotNull(listener);
    if (!EventValidator.isValidOrigin(origin)) {
      return null;
    }
    if (hasListener(origin)) {
      return null;
    }

    Object registry = null;
    AppMeasurementSdk appMeasurement = measurement;
    // fiam gets a SelectedEventRegistry and clx an AllEventRegistry; any other origin that passes
    // validation creates nothing, so the call returns null.
    if ("fiam".equals(origin)) {
      registry = new SelectedEventRegistry(appMeasurement, listener);
    } else if ("clx".equals(origin)) {
      registry = new AllEventRegistry(appMeasurement, listener);
    }

    if (registry != null) {
      listeners.put(origin, registry);
      return new ListenerRegistration() {
      };
    }
    return null;
  }

  public final boolean hasListener(@NonNull String origin) {
    // An empty origin always gives false; otherwise the result is true only when a non-null
    // registry is stored under that key.
    return origin.isEmpty()
        ? false
        : (!listeners.containsKey(origin) || listeners.get(origin) == null) ? false : true;
  }
}
