package app.lifecycle;

import android.os.Handler;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

/**
 * Ends the session if the app stays in the background for 3 seconds. Every callback does nothing
 * when the listener is null.
 */
public class AppLifecycleObserver implements LifecycleObserver {
public boolean backgrounded =false;
    public int backgroundCount;
    public Handler handler;
    public Runnable pendingTask;
    public Listener listener;

    public AppLifecycleObserver(Listener listener){
        this.listener =  listener;
        this.backgroundCount = 0;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onMoveToBackground(){
        if(listener!=null) {
            backgrounded = true;
            backgroundCount++;
            // A new Handler and Runnable are made on each stop. Only the latest pendingTask can be
            // removed when the app returns.
            handler = new Handler();
            pendingTask = new Runnable() {
                @Override
                public void run() {
                    // End session if user still not open the app
                    if (backgrounded) {
                        listener.onSessionEnd();
                    }
                }
            };
            handler.postDelayed(pendingTask, 3000); // wait for 3 seconds before ending the session.
        }
    }
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onMoveToForeground(){
        if(listener!=null) {
            // No Session End, just resume the session.
            if (backgrounded && backgroundCount < 2) {
                backgrounded = false;
                backgroundCount = 0;
                handler.removeCallbacks(pendingTask);
                listener.onSessionResume();
            }

            // Session lost, create new session
            if (backgrounded && backgroundCount >= 2) {
                backgroundCount = 0;
                handler.removeCallbacks(pendingTask);
                listener.onSessionEnd();
                listener.onSessionResume();
            }
        }
    }

    /**
     * Listener for session lifecycle events.
     */
    public interface Listener {

        // Called when the session ends.
        void onSessionEnd();

        // Called when the session resumes in the foreground.
        void onSessionResume();
    }
}
