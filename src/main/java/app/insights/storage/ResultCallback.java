package app.insights.storage;

import java.util.List;

/**
 * Receives two untyped lists together in a single call.
 */
public interface ResultCallback {
    void onResult(List<app.flow.Campaign> components, List<app.flow.Campaign> screeners);
}
