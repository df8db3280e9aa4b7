/*
 * Pairs a plan id with its exercise list; setExerciseList keeps the given list itself, so the
 * caller's later changes show through getExerciseList.
 */
package com.fentadex.nutrifi.vo;

import java.util.List;

public class ExerciseDayPlanVO {
    long id;

    public void setId(long id) {
        this.id = id;
    }

    List<ExerciseVO> exerciseList;

    public List<ExerciseVO> getExerciseList() {
        return exerciseList;
    }

    public void setExerciseList(List<ExerciseVO> exerciseList) {
        this.exerciseList = exerciseList;
    }
}
