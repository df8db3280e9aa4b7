package com.fentadex.nutrifi.vo;

/**
 * An exercise in a day plan. No code in this commit reads its contents.
 */
public class ExerciseVO {
}
