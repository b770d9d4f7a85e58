package com.cyralia.ralsatec.RequestModels;

import base.AttributeEntry;

/** Profile id request: it carries only the common request fields. */
public class GetProfileIdReq extends AttributeEntry {
}
