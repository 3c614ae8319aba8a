/*
 * Forwards each measurement event that has a non-null origin and a name accepted by
 * EventNames.isSupportedEvent to the registry's callback with code 3, packing the name, the
 * timestamp and the original params into a new Bundle.
 */
package analytics.bridge2;

import android.os.Bundle;

import com.google.android.gms.measurement.api.AppMeasurementSdk;

public final class AllEventListener
  implements AppMeasurementSdk.OnEventListener
{
  public final AllEventRegistry registry;
  
  public AllEventListener(AllEventRegistry registry)
  {
    this.registry = registry;
  }
  
  @Override
  public final void onEvent(String origin, String name, Bundle params, long timestampInMillis)
  {
    if ((origin != null) && (EventNames.isSupportedEvent(name)))
    {
      Bundle bundle = new Bundle();
      bundle.putString("name", name);
      bundle.putLong("timestampInMillis", timestampInMillis);
      bundle.putBundle("params", params);
      AllEventRegistry.getCallback(this.registry).onEvent(3, bundle);
    }
  }
}
