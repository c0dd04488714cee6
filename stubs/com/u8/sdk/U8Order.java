package com.u8.sdk;

/**
 * Stand-in for the U8 channel SDK's single-pay order (com.u8.sdk.U8Order); the game only names
 * the type in a listener, and this stand-in runs no single pay.
 */
public class U8Order {
}
