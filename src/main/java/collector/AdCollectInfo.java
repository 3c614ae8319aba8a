package collector;

/**
 * The creative fields collected from one loaded ad (null where the ad gave nothing); the event
 * report carries them as JSON.
 */
public class AdCollectInfo {
    private final String responseId;
    private final String title;
    private final String desc;
    private final String imageUrl;
    private final String videoUrl;
    private final String clickUrl;
    private final String iconUrl;
    private final String packageName;

    public AdCollectInfo(String responseId, String title, String desc, String imageUrl, String videoUrl,
                         String clickUrl, String iconUrl, String packageName) {
        this.responseId = responseId;
        this.title = title;
        this.desc = desc;
        this.imageUrl = imageUrl;
        this.videoUrl = videoUrl;
        this.clickUrl = clickUrl;
        this.iconUrl = iconUrl;
        this.packageName = packageName;
    }
}
