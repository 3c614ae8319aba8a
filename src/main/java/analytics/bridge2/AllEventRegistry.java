/*
 * Holds the bridge callback and, in its constructor, registers an AllEventListener with the given
 * AppMeasurementSdk, so events reach the callback once construction returns. getCallback is the
 * static accessor the listener uses to reach the callback.
 */
package analytics.bridge2;

import com.google.android.gms.measurement.api.AppMeasurementSdk;

import analytics.bridge.AnalyticsBridge;

public final class AllEventRegistry
{
  public AnalyticsBridge.EventListener callback;
  public AppMeasurementSdk measurement;
  public AllEventListener listener;
  
  public AllEventRegistry(AppMeasurementSdk measurement, AnalyticsBridge.EventListener callback)
  {
    this.callback = callback;
    this.measurement = measurement;
    AllEventListener eventListener = new AllEventListener(this);
    this.listener = eventListener;
    measurement.registerOnMeasurementEventListener(eventListener);
  }
  
  public static AnalyticsBridge.EventListener getCallback(AllEventRegistry registry)
  {
    return registry.callback;
  }
}
