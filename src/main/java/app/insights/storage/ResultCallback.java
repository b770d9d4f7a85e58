package app.insights.storage;

import java.util.List;

/**
 * Receives, in a single call, the campaigns whose user filters pass and those whose filters fail.
 */
public interface ResultCallback {
    void onResult(List<app.flow.Campaign> eligible, List<app.flow.Campaign> ineligible);
}
