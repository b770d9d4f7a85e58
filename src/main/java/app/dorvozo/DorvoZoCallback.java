package app.dorvozo;

import com.cyralia.ralsatec.ErrorCodes.ErrorCodes;

/** Told when DorvoZoManager's capture service is ready, fails or goes away. */
public interface DorvoZoCallback {
    void onReady();

    void onError(ErrorCodes errorCodes, Throwable error);

    void onServiceDisconnected();
}
