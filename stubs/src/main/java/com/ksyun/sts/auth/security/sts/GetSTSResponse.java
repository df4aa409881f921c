/*
 * Stand-in for the STS plug-in's GetSTSResponse (the plug-in can't be had here):
 * temporary credentials and the time (epoch milliseconds) they expire at.
 */
package com.ksyun.sts.auth.security.sts;

public class GetSTSResponse {

    private String tempAK;
    private String tempSK;
    private String tempToken;
    private long expiredDate;

    public String getTempAK() {
        return tempAK;
    }

    public void setTempAK(String tempAK) {
        this.tempAK = tempAK;
    }

    public String getTempSK() {
        return tempSK;
    }

    public void setTempSK(String tempSK) {
        this.tempSK = tempSK;
    }

    public String getTempToken() {
        return tempToken;
    }

    public void setTempToken(String tempToken) {
        this.tempToken = tempToken;
    }

    public long getExpiredDate() {
        return expiredDate;
    }

    public void setExpiredDate(long expiredDate) {
        this.expiredDate = expiredDate;
    }
}
