/*
 * Holds the identifiers for one alarm notification: an alarm id, large and small icon resource
 * ids, a notification id and an optional sound id.
 */
package com.mg.cc2d;

public class AlarmInfo {

    String alarmId;
    /**
     * Boxed so it can be null; the constructor never sets it, so it stays null until setSoundId is
     * called.
     */
    Integer soundId;
    int largeIconId;
    int smallIconId;
    int notifyId;

    public AlarmInfo(String alarmId, int largeIconId, int smallIconId, int notifyId) {
        this.alarmId = alarmId;
        this.largeIconId = largeIconId;
        this.smallIconId = smallIconId;
        this.notifyId = notifyId;
    }

    public String getAlarmId() {
        return alarmId;
    }

    public int getLargeIconId() {
        return largeIconId;
    }

    public int getSmallIconId() {
        return smallIconId;
    }

    public int getNotifyId() {
        return notifyId;
    }

    public Integer getSoundId() {
        return soundId;
    }

    public void setSoundId(Integer soundId) {
        this.soundId = soundId;
    }
}
