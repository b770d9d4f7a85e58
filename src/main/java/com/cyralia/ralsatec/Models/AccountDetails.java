package com.cyralia.ralsatec.Models;

/** An entry of a request's VPA list. */
public class AccountDetails {
}
