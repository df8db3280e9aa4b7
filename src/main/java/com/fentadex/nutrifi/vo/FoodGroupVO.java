package com.fentadex.nutrifi.vo;

/**
 * A food's group. No code in this commit reads its contents.
 */
public class FoodGroupVO {
}
