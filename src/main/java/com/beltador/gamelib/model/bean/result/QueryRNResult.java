/*
 * Server result for a real-name query, holding a name, an ID, an age, an adult flag and a face
 * verification value.
 */
package com.beltador.gamelib.model.bean.result;

import com.beltador.gamelib.model.bean.BaseSvrResult;

public class QueryRNResult extends BaseSvrResult {

    private String realname;
    private String realid;
    private int age;
    /**
     * Stored as received; nothing here derives it from age, so the two agree only if whoever sets
     * them keeps them consistent.
     */
    private boolean adult;
    /**
     * Kept as an int rather than a boolean, so it can carry more than two values.
     */
    private int faceverifypass;

    public int getAge() {
        return age;
    }

    public int getFaceverifypass() {
        return faceverifypass;
    }

    public String getRealid() {
        return realid;
    }

    public String getRealname() {
        return realname;
    }

    public boolean isAdult() {
        return adult;
    }

    public void setAdult(boolean adult) {
        this.adult = adult;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setFaceverifypass(int faceverifypass) {
        this.faceverifypass = faceverifypass;
    }

    public void setRealid(String realid) {
        this.realid = realid;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }
}
