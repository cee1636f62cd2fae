/*
 * A ServiceProvider that also carries a vehicle tonnage, stored as text.
 */
package com.talmevan.taoyoutong.model;

public class Delivery extends ServiceProvider {
    private String vehicletonnage;

    public String getVehicletonnage() {
        return vehicletonnage;
    }

    public void setVehicletonnage(String vehicletonnage) {
        this.vehicletonnage = vehicletonnage;
    }
}
