/*
 * Plain bean holding an int c and a String r, each with a getter and setter that do no checking.
 */
package com.beltador.gamelib.model.bean;

public class RegionClient {
    private int c;
    private String r;

    public int getC() {
        return c;
    }

    public String getR() {
        return r;
    }

    public void setC(int c) {
        this.c = c;
    }

    public void setR(String r) {
        this.r = r;
    }
}
