package com.fentadex.nutrifi.vo;

import java.util.List;

/**
 * This class has no fields, so an instance carries no data.
 */
public class ExerciseDiariesVO {
    // The list is accepted but not kept.
    public void setExerciseDiaryVOs(List<ExerciseDiaryVO> exerciseDiaryVOs) {
    }
}
