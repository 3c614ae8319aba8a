/*
 * Forwards only events whose name is in the registry's selectedEvents set, sending the callback
 * code 2 and a Bundle whose events key holds EventNames.mapEventName of the name; any other event
 * returns without effect.
 */
package analytics.bridge2;

import android.os.Bundle;

import com.google.android.gms.measurement.api.AppMeasurementSdk;

public final class SelectedEventListener
  implements AppMeasurementSdk.OnEventListener
{
  public final SelectedEventRegistry registry;
  
  public SelectedEventListener(SelectedEventRegistry registry)
  {
    this.registry = registry;
  }
  
  @Override
  public final void onEvent(String origin, String name, Bundle params, long timestampInMillis)
  {
    if (!this.registry.selectedEvents.contains(name)) {
      return;
    }
    Bundle bundle = new Bundle();
    bundle.putString("events", EventNames.mapEventName(name));
    SelectedEventRegistry.getCallback(this.registry).onEvent(2, bundle);
  }
}
