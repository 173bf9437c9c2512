/*
 * Public, mutable data holder for one purchasable item: its identifier, name, description, granted
 * amount and cost.
 */
package com.sytera.agr.inapp;

public class AVProduct {

    public String ID;
    public String name;
    public String desc;
    public long amount;
    public int cost;

    public AVProduct(String ID, String name,
                     String desc, long amount, int cost) {
        this.ID = ID;
        this.name = name;
        this.desc = desc;
        this.amount = amount;
        this.cost = cost;
    }
}
