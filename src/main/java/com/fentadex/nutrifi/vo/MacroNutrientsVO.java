package com.fentadex.nutrifi.vo;

/**
 * A food's macronutrients. No code in this commit reads its contents.
 */
public class MacroNutrientsVO {
}
