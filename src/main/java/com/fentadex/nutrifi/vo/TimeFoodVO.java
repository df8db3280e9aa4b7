/*
 * Describes one food entry in a timed record: the food, its serving size and number of servings,
 * the time it was eaten as text, how many servings were taken, whether it was advised, and
 * remarks. It is a plain holder with no logic. Its fields are package-private, so code in this
 * package can read them without the accessors.
 */
package com.fentadex.nutrifi.vo;

public class TimeFoodVO {
    FoodVO food;
    ServingSizeVO servingSize;
    /**
     * This count is separate from noOfServingTaken, and the class never relates the two.
     */
    double noOfServings;

    /**
     * The time is kept as a String, and no format is checked here.
     */
    String timeConsumed;
    double noOfServingTaken;
    boolean isAdvisedFood;

    String remarks;

    public TimeFoodVO() {

    }

    public FoodVO getFood() {
        return food;
    }

    public void setFood(FoodVO food) {
        this.food = food;
    }

    public ServingSizeVO getServingSize() {
        return servingSize;
    }

    public void setServingSize(ServingSizeVO servingSize) {
        this.servingSize = servingSize;
    }

    public double getNoOfServings() {
        return noOfServings;
    }

    public void setNoOfServings(double noOfServings) {
        this.noOfServings = noOfServings;
    }


    public String getTimeConsumed() {
        return timeConsumed;
    }

    public void setTimeConsumed(String timeConsumed) {
        this.timeConsumed = timeConsumed;
    }

    public double getNoOfServingTaken() {
        return noOfServingTaken;
    }

    public void setNoOfServingTaken(double noOfServingTaken) {
        this.noOfServingTaken = noOfServingTaken;
    }

    public boolean isAdvisedFood() {
        return isAdvisedFood;
    }

    /**
     * This setter and isAdvisedFood form the bean property advisedFood, not isAdvisedFood.
     */
    public void setAdvisedFood(boolean advisedFood) {
        isAdvisedFood = advisedFood;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    // Accepted but not stored.
    public void setFoodGroupId(long foodGroupId) {
    }

    // Accepted but not stored.
    public void setTimeFoodKey(String timeFoodKey) {
    }
}
