package com.fentadex.nutrifi.vo;

/**
 * An exercise diary entry. No code in this commit reads its contents.
 */
public class ExerciseDiaryVO {
}
