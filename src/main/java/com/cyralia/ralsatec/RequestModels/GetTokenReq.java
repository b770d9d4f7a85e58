package com.cyralia.ralsatec.RequestModels;

import base.AttributeEntry;

/** Token request: it carries only the common request fields. */
public class GetTokenReq extends AttributeEntry {
}
