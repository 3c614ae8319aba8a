package tcf;

import com.iabtcf.decoder.TCString;
import com.iabtcf.utils.IntIterable;

/**
 * An IAB TCF v2 consent string, decoded: the purposes and the vendors given consent.
 */
public class TcfConsentParser {

    private final TCString tcString;

    private TcfConsentParser(TCString tcString) {
        this.tcString = tcString;
    }

    /** Throws when the string is not a TC string. */
    public static TcfConsentParser parse(String tc) {
        return new TcfConsentParser(TCString.decode(tc));
    }

    public ConsentSet purposeConsents() {
        return new ConsentSet(tcString.getPurposesConsent());
    }

    public ConsentSet vendorConsents() {
        return new ConsentSet(tcString.getVendorConsent());
    }

    public static class ConsentSet {
        private final IntIterable ids;

        ConsentSet(IntIterable ids) {
            this.ids = ids;
        }

        public boolean isAllowed(int id) {
            return ids.contains(id);
        }
    }
}
