package ecpm;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.AppContext;

@RunWith(RobolectricTestRunner.class)
public class EcpmReporterTest {

    @Test
    public void floorFollowsFillsAndFailures() {
        AppContext.getInstance().setApplication(RuntimeEnvironment.getApplication());
        EcpmReporter reporter = EcpmReporter.getInstance();
        // No history gives exactly 0.01, which the AdMob floor runnable waits on.
        assertEquals(0.01, reporter.getFloorEcpm("unit-a", 0.75), 0);

        reporter.reportLoadSuccess("unit-a", 2.0);
        assertEquals(1.5, reporter.getFloorEcpm("unit-a", 0.75), 1e-9);
        // A failure above the last price leaves it; one at or under it drops it.
        reporter.reportLoadFailed("unit-a", 3.0);
        assertEquals(2.0, reporter.getLastPrice("unit-a"), 0);
        reporter.reportLoadFailed("unit-a", 2.0);
        assertEquals(0.01, reporter.getFloorEcpm("unit-a", 0.75), 0);

        // A probed price wins over the floor from the last price.
        reporter.reportShowEcpm("unit-a", 4.0);
        assertEquals(2.8, reporter.getPriceOrDefault("unit-a", 0.7), 1e-9);
        reporter.savePrice("unit-a", 5.0);
        assertEquals(5.0, reporter.getPriceOrDefault("unit-a", 0.7), 0);
    }
}
