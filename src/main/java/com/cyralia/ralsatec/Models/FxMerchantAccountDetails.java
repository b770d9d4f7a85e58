package com.cyralia.ralsatec.Models;

/** Merchant account details of a foreign exchange payment. */
public class FxMerchantAccountDetails {
}
