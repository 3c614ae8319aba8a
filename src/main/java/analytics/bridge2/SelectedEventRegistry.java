/*
 * Like AllEventRegistry, registers its listener with AppMeasurementSdk on construction and exposes
 * the callback through a static getter. It also owns the selectedEvents set that decides which
 * events pass. The set starts empty, so nothing is forwarded until names are added.
 */
package analytics.bridge2;

import com.google.android.gms.measurement.api.AppMeasurementSdk;

import analytics.bridge.AnalyticsBridge;

import java.util.HashSet;
import java.util.Set;

public final class SelectedEventRegistry
{
  public AnalyticsBridge.EventListener callback;
  public AppMeasurementSdk measurement;
  public SelectedEventListener listener;
  public Set<String> selectedEvents;
  
  public SelectedEventRegistry(AppMeasurementSdk measurement, AnalyticsBridge.EventListener callback)
  {
    this.callback = callback;
    this.measurement = measurement;
    SelectedEventListener eventListener = new SelectedEventListener(this);
    this.listener = eventListener;
    measurement.registerOnMeasurementEventListener(eventListener);
    this.selectedEvents = new HashSet();
  }
  
  public static AnalyticsBridge.EventListener getCallback(SelectedEventRegistry registry)
  {
    return registry.callback;
  }
}
