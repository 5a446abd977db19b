/*
 * Holds one time span of a day as four separate ints, the start and end hour and minute, with
 * plain getters and setters that store values as given.
 */
package com.bridevex.birdmap.config.databean;

/**
 * A working time span of a day (hour and minute of start and end).
 */
public class WorkTimeBean {

    /**
     * Unset fields read 0, so a fresh bean spans 0:00 to 0:00.
     */
    private int startHour;
    private int startMinute;
    private int endHour;
    private int endMinute;

    public int getStartHour() {
        return startHour;
    }

    public void setStartHour(int startHour) {
        this.startHour = startHour;
    }

    public int getStartMinute() {
        return startMinute;
    }

    public void setStartMinute(int startMinute) {
        this.startMinute = startMinute;
    }

    public int getEndHour() {
        return endHour;
    }

    public void setEndHour(int endHour) {
        this.endHour = endHour;
    }

    public int getEndMinute() {
        return endMinute;
    }

    public void setEndMinute(int endMinute) {
        this.endMinute = endMinute;
    }
}
