/*
 * Builds a USDKRequest from a SyncDorvoZoReq and sends it as a LITE GetDorvoZoDetails call,
 * handing the reply to the given ResponseHandler.
 */
package com.cyralia.ralsatec.RequestModels;

import app.request.RequestHelper;
import core.AppHolder;
import ralsatec.api.ResponseHandler;

/** Asks the server for a lite account's sync data (GetDorvoZoDetails). */
public class GetDorvoZoDetails {
    /**
     * Keeps the last request built, and each statusCheck call overwrites it.
     */
    public USDKRequest request = null;

    public void statusCheck(SyncDorvoZoReq req, String reqCode, ResponseHandler listener) {
        request = AppHolder.buildRequest(req);
        // A null seqNo keeps whatever buildRequest set, while lrn and purpose are always copied,
        // nulls included.
        if (req.getSeqNo() != null) {
            request.setSeqNo(req.getSeqNo());
        }
        request.setLrn(req.getLrn());
        request.setPurpose(req.getPurpose());
        RequestHelper.requestSender.sendGetDorvoZoDetails("LITE", reqCode, request, listener);
    }
}
