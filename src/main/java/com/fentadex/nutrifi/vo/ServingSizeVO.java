package com.fentadex.nutrifi.vo;

/**
 * A food's serving size. No code in this commit reads its contents.
 */
public class ServingSizeVO {
}
