package tracking;

/**
 * The ad events the SDK reports, each with the name it is sent under (the "event" key).
 */
public enum EventType {
    REGISTER("register"),
    INITIALIZE("initialize"),
    SESSION("session"),
    INTERACT_LAUNCH("interact_launch"),
    CUSTOMER_CHANNEL("customer_channel"),
    SHOULD_SHOW("should_show"),
    SHOW_REQUEST("show_request"),
    SHOW_RESULT("show_result"),
    INSTANCE_REQUEST_STATUS("instance_request_status"),
    ENQUIRY_PRICE_RESULT("enquiry_price_result"),
    ENQUIRY_PRICE_WIN("enquiry_price_win"),
    AD_CLICK("ad_click"),
    AD_SHOW_CLICK("ad_show_click"),
    AD_ERROR_CLICK("ad_error_click"),
    AD_CLOSE("ad_close"),
    AD_AWARD("ad_award"),
    PING_BACK("ping_back"),
    BANNER_FILL_REFRESH("banner_fill_refresh"),
    BANNER_SHOW_REFRESH("banner_show_refresh"),
    AD_CREATIVE_BUNDLE("ad_creative_bundle"),
    AD_CREATIVE_CONTENT("ad_creative_content");

    private final String eventName;

    EventType(String eventName) {
        this.eventName = eventName;
    }

    public String getEventName() {
        return eventName;
    }
}
