/*
 * Declares insert, lookup by featureFlagId, and full-field update for stored feature flags.
 */
package app.insights.storage;

public interface FeatureFlagDao {
    void insertFeatureFlags(FeatureFlag... featureFlags);

    FeatureFlag getFeatureFlag(String featureFlagId);

    void updateFeatureFlag(String featureFlagId, String key, Boolean inTargetGroup, String experimentType, String variantId, String payload);

}
