/*
 * Order fields that Gson serializes into the JSON line sent to the order server.
 */
package com.ixtezo.pay;

public class UserOrder {
    public String amount;
    public String productName;
}
