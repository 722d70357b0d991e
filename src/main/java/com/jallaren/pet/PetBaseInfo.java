/*
 * Plain holder for a pet's basic fields, all stored as strings; PetInfo extends it.
 */
package com.jallaren.pet;

public class PetBaseInfo {
    public String Id;
    public String name;
    public String Coins;
    public String Money;
    public String Des;
    public String icon;
}
