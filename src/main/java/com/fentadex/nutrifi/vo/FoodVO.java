/*
 * Holds one food's id, name, food group, macronutrients, serving sizes and energy value as plain
 * fields with accessors. Nested objects and the list are stored by reference, not copied.
 */
package com.fentadex.nutrifi.vo;

import java.util.List;

public class FoodVO {
    long foodId;
    String foodName;
    FoodGroupVO foodGroup;
    MacroNutrientsVO macroNutrients;
    /**
     * It has a getter but no setter here, so it stays null unless code in this package assigns the
     * field directly.
     */
    List<ServingSizeVO> servingSizes;
    long energy;

    public long getFoodId() {
        return foodId;
    }

    public void setFoodId(long foodId) {
        this.foodId = foodId;
    }

    public String getFoodName() {
        return foodName;
    }

    public void setFoodName(String foodName) {
        this.foodName = foodName;
    }

    public void setFoodGroup(FoodGroupVO foodGroup) {
        this.foodGroup = foodGroup;
    }

    public MacroNutrientsVO getMacroNutrients() {
        return macroNutrients;
    }

    public void setMacroNutrients(MacroNutrientsVO macroNutrients) {
        this.macroNutrients = macroNutrients;
    }

    public List<ServingSizeVO> getServingSizes() {
        return servingSizes;
    }

    public long getEnergy() {
        return energy;
    }

    public void setEnergy(long energy) {
        this.energy = energy;
    }
}
