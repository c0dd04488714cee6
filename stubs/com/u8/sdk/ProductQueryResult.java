package com.u8.sdk;

/**
 * Stand-in for the U8 channel SDK's product query result (com.u8.sdk.ProductQueryResult); the
 * game only names the type in a listener, and this stand-in runs no product query.
 */
public class ProductQueryResult {
}
