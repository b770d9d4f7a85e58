/*
 * Buffers app events in a local database table and uploads them to the server in batches. Events
 * reach the table through a single-thread executor, while a one-thread scheduler and on-demand
 * flushes read up to maxEventsBatch stored rows, send them as one JSON array and delete those rows
 * only after the server reports success. One ReentrantLock is held around every insert and every
 * upload, so storing and batch read/delete never interleave between the executor and scheduler
 * threads. The static helpers forward to the tracker held by the singleton and do nothing when
 * none has been created.
 */
package app.campaign2;

import app.campaign.Plotline;

import app.debug.DebugLog;

import app.flow.AppEvent;

import app.insights.storage.StoredEvent;
import app.insights.storage.StoredEventDao;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import network.JsonListener;
import network.ApiCalls;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventBatchUploader {

    /**
     * Upper bound passed straight to getEvents, so each flush sends at most this many rows and any
     * remainder waits for a later flush.
     */
    public final int maxEventsBatch;
    /**
     * Seconds between the end of one scheduled flush and the start of the next.
     */
    public final int maxEventsWaitTime;
    /**
     * Shared by addEvent, flushEvents and flushScheduled so an insert on the executor thread and a
     * batch read/delete on the scheduler thread cannot run at the same time.
     */
    public final ReentrantLock lock;
    public final ScheduledExecutorService scheduler;
    public final ExecutorService executor;
    public StoredEventDao storage;

    /**
     * Constructs and initializes the event uploader.
     *
     * @param maxEventsBatch Maximum number of events per upload batch.
     * @param maxEventsWaitTime     Delay in seconds between scheduled uploads.
     */
    public EventBatchUploader(int maxEventsBatch, int maxEventsWaitTime) {
        this.maxEventsBatch = maxEventsBatch;
        this.maxEventsWaitTime = maxEventsWaitTime;
        this.lock = new ReentrantLock();
        this.scheduler = Executors.newScheduledThreadPool(1);
        this.executor = Executors.newSingleThreadExecutor();
        // The singleton's database must already be initialised when this runs, because the DAO is
        // fetched once here and reused for every insert and upload.
        this.storage = Plotline.getInstance().getDatabase().getStoredEventDao();
        DebugLog.log("Events Batch Uploader initialized with maxEventsBatch: " + maxEventsBatch + " and maxEventsWaitTime: " + maxEventsWaitTime);
        // Scheduling starts as soon as the object exists: with quick flushes and a wait time of
        // 30, runs happen at about 5 s, 35 s, 65 s and so on after construction, even if nothing
        // was queued.
        schedulePeriodicFlush();
    }

    /**
     * Events passed here are dropped silently when no tracker exists; in the init code a tracker
     * is only created when metricEventsType is "ALL" or "SELECTED".
     */
    public static void queueEvent(AppEvent event) {
        if (Plotline.getInstance().getEventTracker() != null) {
            Plotline.getInstance().getEventTracker().queueEventAsync(event);
        }
    }

    /**
     * Stops both thread pools of the current tracker; any exception is printed and swallowed.
     */
    public static void shutdownUploader() {
        if (Plotline.getInstance().getEventTracker() != null) {
            try {
                Plotline.getInstance().getEventTracker().shutdown();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Queues an event for upload.
     *
     * @param event The event to be added.
     */
    public void queueEventAsync(AppEvent event) {
        try {
            // The insert runs on the single-thread executor so the caller never waits on the
            // database; a rejected task, for example after shutdown, is caught and printed and the
            // event is lost.
            executor.execute(() -> addEvent(event));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Triggers an immediate upload of a batch of stored events.
     */
    public void flushEventsAsync() {
        try {
            // Uses the same single-thread executor as inserts, so a flush requested after
            // queueEventAsync runs after that event has been stored.
            executor.execute(this::flushEvents);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void flushEvents() {
        // There is no catch here, but uploadPendingEvents swallows exceptions from both the read
        // and the upload.
        lock.lock();
        DebugLog.log("Flushing Events");
        try {
            uploadPendingEvents();
        } finally {
            lock.unlock();
        }
    }

    /** Uploads pending events; run periodically by the scheduler. */
    public final void flushScheduled() {
        lock.lock();
        try {
            uploadPendingEvents();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
    }

    public void storeEvent(AppEvent event) {
        try {
            StoredEvent storedEvent = new StoredEvent();
            storedEvent.eventName = event.eventName;
            // A null properties object makes toString throw; the exception is printed and the
            // event is not stored.
            storedEvent.eventProperties = event.properties.toString();
            // The stored timestamp is the time of insertion on the executor thread, not a time
            // carried by the event.
            storedEvent.timestamp = System.currentTimeMillis();
            storage.insert(new StoredEvent[]{storedEvent});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void schedulePeriodicFlush() {
        try {
            // First run after 5 seconds, then maxEventsWaitTime seconds after each run completes.
            scheduler.scheduleWithFixedDelay(
                    this::flushScheduled, 5, maxEventsWaitTime, TimeUnit.SECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores an event while holding the lock.
     */
    public final void addEvent(AppEvent event) {
        lock.lock();
        DebugLog.log("Event added: " + event.eventName);
        try {
            // Holding the lock keeps this insert from landing between a batch read and the delete
            // of that batch's ids.
            storeEvent(event);
        } finally {
            lock.unlock();
        }
    }

    public void shutdown() {
        // Both pools finish tasks already queued but accept no new ones, so later queueEventAsync
        // and flushEventsAsync calls are rejected and caught.
        scheduler.shutdown();
        executor.shutdown();
    }
    /**
     * Uploads the batch of stored events.
     */
    public final void uploadPendingEvents() {
        try {
            List<StoredEvent> eventBatch = storage.getEvents(maxEventsBatch);
            // Nothing is sent when the table holds no rows.
            if (!eventBatch.isEmpty()) {
                DebugLog.log("Uploading events: " + eventBatch.size());
                uploadEvents(eventBatch);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void uploadEvents(List<StoredEvent> events) {
        JSONArray eventArray = new JSONArray();
        List<Integer> ids = new ArrayList<>();
        Boolean isUpdated = true;
        for (StoredEvent event : events) {
            JSONObject eventObj = new JSONObject();
            // The id is collected before the JSON is built, so a row whose JSON fails is still
            // deleted together with the batch on success.
            ids.add(event.eventId);
            try {
                eventObj.put("eventName", event.eventName);
                // The stored properties text is parsed back into an object; if that fails, the
                // object keeps only the keys put before the failure and is still added to the
                // array.
                eventObj.put("properties", new JSONObject(event.eventProperties));
                eventObj.put("timestamp", event.timestamp);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            eventArray.put(eventObj);
        }
        // Turns the callback API into a blocking call: the flushing thread, still holding the
        // lock, waits here for the result.
        CompletableFuture<Void> future = new CompletableFuture<>();
        ApiCalls.sendEvents(eventArray, new JsonListener() {
            @Override
            public void onSuccess(JSONObject result) {
                future.complete(null);
            }
            @Override
            public void onComplete() {
                // A CompletableFuture keeps only its first completion, so this has no effect after
                // onSuccess; reaching it without a prior success marks the batch as not accepted.
                future.completeExceptionally(new IllegalStateException("events not accepted"));
            }
        });
        try {
            future.join();
        } catch (Exception e) {
            isUpdated = false;
        }
        // Rows are deleted only after success, so a rejected batch is read and sent again on the
        // next flush.
        if (isUpdated) {
            try {
                storage.deleteByIds(ids);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
