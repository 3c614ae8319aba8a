package collector;

/**
 * The ad format of a collected creative, by the SDK's ad type code.
 */
public enum AdType {
    TYPE_BANNER(1), TYPE_INTER(2), TYPE_NATIVE(3), TYPE_REWARD(4), TYPE_OPEN(5), TYPE_NATIVE_BANNER(7);

    private final int code;

    AdType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * The same code, as the collection rules' ad types name it.
     */
    public int getId() {
        return code;
    }
}
