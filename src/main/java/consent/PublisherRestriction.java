/*
 * Value object pairing a purpose id and a restriction type with the vendor ids it applies to,
 * giving value equality and a readable string form.
 */
package consent;

import java.util.Objects;
import java.util.StringJoiner;

import com.iabtcf.utils.IntIterable;
import com.iabtcf.utils.IntIterator;
import com.iabtcf.v2.RestrictionType;

public class PublisherRestriction {

    public final int purposeId;

    public final RestrictionType restrictionType;

    public final IntIterable vendorIds;

    public PublisherRestriction(final int purposeId,
                                final RestrictionType restrictionType,
                                final IntIterable vendorIds) {
        // Both are required to be non-null, so equals, hashCode and toString can use them without
        // checks; purposeId may be any int.
        Objects.requireNonNull(vendorIds);
        Objects.requireNonNull(restrictionType);
        this.purposeId = purposeId;
        this.restrictionType = restrictionType;
        this.vendorIds = vendorIds;
    }

    /**
     * Get vendor ids
     * @return {@link IntIterable} vendorIds
     */
    public IntIterable getVendorIds() {
        return vendorIds;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        PublisherRestriction that = (PublisherRestriction) o;
        // Vendor ids are compared through IntIterable's own equals, and hashCode hashes the same
        // three fields, so equal objects hash alike.
        return purposeId == that.purposeId
                && restrictionType == that.restrictionType
                && vendorIds.equals(that.vendorIds);
    }

    @Override
    public int hashCode() {
        return Objects.hash(purposeId, restrictionType, vendorIds);
    }

    @Override
    public String toString() {
        // Vendor ids are walked in iteration order into a bracketed list; e.g. ids 3 and 7 render
        // as [3, 7], and no ids render as [].
        StringJoiner vendorIdsJoiner = JoinerFactory.newJoiner(", ", "[", "]");
        IntIterator vendorIdIterator = this.getVendorIds().intIterator();
        while (vendorIdIterator.hasNext()) {
            vendorIdsJoiner.add(vendorIdIterator.next().toString());
        }
        return "PublisherRestriction{"
                + "purposeId="
                + purposeId
                + ", restrictionType="
                + restrictionType
                + ", vendorIds="
                + vendorIdsJoiner.toString()
                + '}';
    }
}
