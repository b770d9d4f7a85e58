package com.cyralia.ralsatec.Models;

/** Foreign exchange details of a payment. */
public class FxDetails {
}
