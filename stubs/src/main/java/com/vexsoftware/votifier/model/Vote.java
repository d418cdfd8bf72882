// Stand-in for Votifier (com.vexsoftware.votifier.model.Vote): only the members this project calls.
package com.vexsoftware.votifier.model;

public class Vote {
    private String serviceName;
    private String username;
    private String address;
    private String timeStamp;

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    /**
     * Votifier's own Vote.toString lays these fields out differently, so this text will not match
     * what the real plug-in logs.
     */
    public String toString() {
        return "Vote(service " + serviceName + ", username " + username + ", address " + address
                + ", time " + timeStamp + ")";
    }
}
