/*
 * Holds one exercise entry: its name, category, type and body area (each as an int code with a
 * display name), plus a video link, benefits text, a preferred time, a sequence number and an
 * exercise id. Values arrive through setters, and only the preferred time, name and video link
 * have getters. The fields are package-private, so other classes in this package can read them
 * directly.
 */
package com.fentadex.nutrifi.vo;

import java.sql.Time;

public class ExerciseCollectionVO {
    String exerciseName;
    int exerciseCategory;
    String exerciseCategoryName;
    int exerciseType;
    String exerciseTypeName;
    int bodyArea;
    String bodyAreaName;
    String youTubeVideoUrl;
    String benefits;
    /**
     * java.sql.Time is mutable, and setPreferredTime stores the given reference itself, so later
     * changes to that object show here.
     */
    Time preferredTime;
    int sequence;
    long exerciseId;

    public void setPreferredTime(Time time) {
        this.preferredTime =  time;
    }

    public Time getPreferredTime() {
        return preferredTime;
    }

    public String getExerciseName() {
        return exerciseName;
    }

    public void setExerciseName(String exerciseName) {
        this.exerciseName = exerciseName;
    }

    public void setExerciseCategory(int exerciseCategory) {
        this.exerciseCategory = exerciseCategory;
    }

    public void setExerciseCategoryName(String exerciseCategoryName) {
        this.exerciseCategoryName = exerciseCategoryName;
    }

    public void setExerciseType(int exerciseType) {
        this.exerciseType = exerciseType;
    }

    public void setExerciseTypeName(String exerciseTypeName) {
        this.exerciseTypeName = exerciseTypeName;
    }

    public void setBodyArea(int bodyArea) {
        this.bodyArea = bodyArea;
    }

    public void setBodyAreaName(String bodyAreaName) {
        this.bodyAreaName = bodyAreaName;
    }

    public String getYouTubeVideoUrl() {
        return youTubeVideoUrl;
    }

    public void setYouTubeVideoUrl(String youTubeVideoUrl) {
        this.youTubeVideoUrl = youTubeVideoUrl;
    }

    public void setBenefits(String benefits) {
        this.benefits = benefits;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setExerciseId(long exerciseId) {
        this.exerciseId = exerciseId;
    }
}
