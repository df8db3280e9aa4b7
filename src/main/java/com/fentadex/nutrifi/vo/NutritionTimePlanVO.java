/*
 * Carries one time slot of a nutrition plan through getters and setters. It holds a numeric plan
 * id, string time-plan and day-plan ids, and the consumption time as text, description, Date and
 * long timestamp. It also holds whole-number targets for carbohydrate, calories, fat and protein,
 * plus the slot's foods.
 */
package com.fentadex.nutrifi.vo;

import java.util.Date;
import java.util.List;

public class NutritionTimePlanVO {

    /**
     * These ids are Strings while planId is a long, so the two kinds of id cannot be compared
     * directly.
     */
    String timePlanId, dayPlanId, timeConsumed, timeConsumedDescription;
    long planId;
    /**
     * Targets are long values, so fractional amounts such as 12.5 cannot be held without rounding.
     */
    long targetCarb, targetCalorie, targetFat, targetProtein;
    /**
     * The setter keeps the caller's list reference, so later changes to that list show through
     * getTimeFoods.
     */
    List<TimeFoodVO> timeFoods;

    /**
     * timeConsumed, timeConsumedDateTime and timeConsumedTimeStamp are stored separately. Setting
     * one never updates the others, so a caller must keep them in step.
     */
    Date timeConsumedDateTime;
    long timeConsumedTimeStamp;

    public String getTimeConsumed() {
        return timeConsumed;
    }

    public void setTimeConsumed(String timeConsumed) {
        this.timeConsumed = timeConsumed;
    }

    public List<TimeFoodVO> getTimeFoods() {
        return timeFoods;
    }

    public void setTimeFoods(List<TimeFoodVO> timeFoods) {
        this.timeFoods = timeFoods;
    }

    public String getTimeConsumedDescription() {
        return timeConsumedDescription;
    }

    public void setTimeConsumedDescription(String timeConsumedDescription) {
        this.timeConsumedDescription = timeConsumedDescription;
    }

    public long getTargetCalorie() {
        return targetCalorie;
    }

    public void setTargetCalorie(long targetCalorie) {
        this.targetCalorie = targetCalorie;
    }

    public long getTargetProtein() {
        return targetProtein;
    }

    public void setTargetProtein(long targetProtein) {
        this.targetProtein = targetProtein;
    }

    public String getTimePlanId() {
        return timePlanId;
    }

    public void setTimePlanId(String timePlanId) {
        this.timePlanId = timePlanId;
    }

    public long getPlanId() {
        return planId;
    }

    public void setPlanId(long planId) {
        this.planId = planId;
    }

    public String getDayPlanId() {
        return dayPlanId;
    }

    public void setDayPlanId(String dayPlanId) {
        this.dayPlanId = dayPlanId;
    }

    public Date getTimeConsumedDateTime() {
        return timeConsumedDateTime;
    }

    public void setTimeConsumedDateTime(Date timeConsumedDateTime) {
        this.timeConsumedDateTime = timeConsumedDateTime;
    }

    public long getTimeConsumedTimeStamp() {
        return timeConsumedTimeStamp;
    }

    public void setTimeConsumedTimeStamp(long timeConsumedTimeStamp) {
        this.timeConsumedTimeStamp = timeConsumedTimeStamp;
    }

    public long getTargetFat() {
        return targetFat;
    }

    public void setTargetFat(long targetFat) {
        this.targetFat = targetFat;
    }

    public long getTargetCarb() {
        return targetCarb;
    }

    public void setTargetCarb(long targetCarb) {
        this.targetCarb = targetCarb;
    }

    public void setDateConsumed(Date date) {
    }
}
