/*
 * Adds no fields or methods of its own; it carries only what AttributeEntry defines.
 */
package com.cyralia.ralsatec.RequestModels;

import base.AttributeEntry;

public class ListKeysReq extends AttributeEntry {
}
