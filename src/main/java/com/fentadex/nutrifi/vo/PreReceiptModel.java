/*
 * Carries the pricing and identifiers of a service order before its receipt exists: order ids,
 * consumer, actual and coupon prices, a discount and its type, a coupon code, the service type and
 * the stock keeping unit. It only stores values and computes no price from another.
 */
package com.fentadex.nutrifi.vo;

public class PreReceiptModel {
    private String serviceOrderId;
    private String razorPayOrderId;
    /**
     * Fields that were never set read as 0.0, 0 or null through their getters.
     */
    private double consumerPrice;
    private double actualPrice;
    private double couponPrice;
    private double discount;
    private String couponCode;
    /**
     * totalPrice is held exactly as set and is not derived from consumerPrice, couponPrice or
     * discount, so callers must keep it consistent themselves.
     */
    private double totalPrice;
    /**
     * discountType is kept as a raw int, and this class gives its values no meaning.
     */
    private int discountType;
    private String serviceType;
    private String stockKeepingUnit;

    public PreReceiptModel() {
    }

    public String getServiceOrderId() {
        return this.serviceOrderId;
    }

    public String getRazorPayOrderId() {
        return this.razorPayOrderId;
    }


    public double getActualPrice() {
        return this.actualPrice;
    }

    public String getCouponCode() {
        return this.couponCode;
    }

    public double getCouponPrice() {
        return this.couponPrice;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public double getTotalPrice() {
        return this.totalPrice;
    }

    public int getDiscountType() {
        return this.discountType;
    }

    public String getServiceType() {
        return this.serviceType;
    }


    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public String getStockKeepingUnit() {
        return this.stockKeepingUnit;
    }

    public void setStockKeepingUnit(String stockKeepingUnit) {
        this.stockKeepingUnit = stockKeepingUnit;
    }

    public void setConsumerPrice(double consumerPrice) {
        this.consumerPrice = consumerPrice;
    }

    public double getConsumerPrice() {
        return this.consumerPrice;
    }

    public double getDiscount() {
        return this.discount;
    }
}
