package com.cyralia.ralsatec.Models;

/** Institution details of a payment. */
public class InstitutionDetails {
}
