package app.config;

/**
 * The parsed collection configs of the four networks (null for a network without a rule).
 */
public class ConfigBundle {
    private final MetaConfig meta;
    private final AdmobConfig admob;
    private final ToponConfig topon;
    private final TradPlusConfig tradPlus;

    public ConfigBundle(MetaConfig meta, AdmobConfig admob, ToponConfig topon, TradPlusConfig tradPlus) {
        this.meta = meta;
        this.admob = admob;
        this.topon = topon;
        this.tradPlus = tradPlus;
    }

    public MetaConfig meta() {
        return meta;
    }

    public AdmobConfig admob() {
        return admob;
    }

    public ToponConfig topon() {
        return topon;
    }

    public TradPlusConfig tradPlus() {
        return tradPlus;
    }
}
