/*
 * Stand-in for the Ranger plug-in's GetSTSResponse (the plug-in can't be had here):
 * temporary credentials issued for a user, with the time (epoch milliseconds) they expire at.
 */
package com.ksyun.ranger.security.sts;

public class GetSTSResponse {

    private boolean checkAuthPass;
    private String tempAK;
    private String tempSK;
    private String tempToken;
    private long expiredDate;

    public boolean isCheckAuthPass() {
        return checkAuthPass;
    }

    public void setCheckAuthPass(boolean checkAuthPass) {
        this.checkAuthPass = checkAuthPass;
    }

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
