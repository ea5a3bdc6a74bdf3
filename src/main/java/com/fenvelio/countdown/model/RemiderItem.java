/*
 * Holds one reminder as public fields with matching getters and setters. Nothing is validated or
 * defaulted, so any field not set stays null or 0.
 */
package com.fenvelio.countdown.model;

import android.graphics.Bitmap;

public class RemiderItem {


    /**
     * This is the reminder's moment in epoch milliseconds, kept as a string. EventsAdapter passes
     * it to Long.parseLong, so it must hold only a decimal number.
     */
    public String eventLongTime;

    public String getEventLongTime() {
        return eventLongTime;
    }

    public void setEventLongTime(String eventLongTime) {
        this.eventLongTime = eventLongTime;
    }

    /**
     * EventsAdapter builds the icon name from eventType, and shows eventDate and EventTime joined
     * by a space as plain text. Neither is parsed.
     */
    public String eventName,eventRepeat,eventType,TimeAgoAlarm,ReminderFlag,EventTime,eventDate,reminderPlayFlag;
    public Bitmap imageUrl;
    /**
     * A plain int, so it reads 0 until set.
     */
    public int reminderId;




    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }


    public String getEventRepeat() {
        return eventRepeat;
    }

    public void setEventRepeat(String eventRepeat) {
        this.eventRepeat = eventRepeat;
    }


    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }


    public String getTimeAgoAlarm() {
        return TimeAgoAlarm;
    }

    public void setTimeAgoAlarm(String TimeAgoAlarm) {
        this.TimeAgoAlarm = TimeAgoAlarm;
    }

    public String getReminderFlag() {
        return ReminderFlag;
    }

    public void setReminderFlag(String ReminderFlag) {
        this.ReminderFlag = ReminderFlag;
    }

    public Bitmap getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(Bitmap imageUrl) {
        this.imageUrl = imageUrl;
    }


    public String getEventTime() {
        return EventTime;
    }

    public void setEventTime(String EventTime) {
        this.EventTime = EventTime;
    }


    public int getReminderId() {
        return reminderId;
    }

    public void setReminderId(int reminderId) {
        this.reminderId = reminderId;
    }


    public String getEventDate() {
        return eventDate;
    }

    public void setEventDate(String eventDate) {
        this.eventDate = eventDate;
    }


    public String getReminderPlayFlag() {
        return reminderPlayFlag;
    }

    public void setReminderPlayFlag(String reminderPlayFlag) {
        this.reminderPlayFlag = reminderPlayFlag;
    }
}
