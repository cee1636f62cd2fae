package com.talmevan.taoyoutong.model;

public class Factory extends ServiceProvider {
    private String addr;

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }
}
