package app.insights.storage;

// External Data Elements for storing in DB
public class FeatureFlag {
    public String featureFlagId;
    public String key;
    /**
     * Stored as 1, 0 or NULL.
     */
    public Boolean inTargetGroup;
    public String experimentType;
    public String variantId;
    public String payload;
}
