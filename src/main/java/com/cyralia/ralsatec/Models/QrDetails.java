package com.cyralia.ralsatec.Models;

/** QR details of a payment. */
public class QrDetails {
}
