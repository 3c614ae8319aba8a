package collector;

/**
 * The creative fields collected from one loaded ad; the ad-creative collection fills them.
 */
public class AdCollectInfo {
}
