/*
 * Holds the store product IDs that the billing code matches purchases against: four subscription
 * plans and seven one-time products. BillingHelper compares them, ignoring case, with the first
 * SKU of each purchase. That comparison decides how the purchase is granted and then finished.
 */
package app.billing;

public class ProductIds {

    //订阅
    public static String weekSku = "com.alrenor.color.by.number.paint.week";
    public static String monthSku = "com.alrenor.color.by.number.paint.month";
    public static String yearSku = "com.alrenor.color.by.number.paint.year";
    public static String yearSuperSku = "com.color.by.number.art.year.super";

    //内购
    public static String noAdsSku = "com.alrenor.color.by.number.paint.noads";
    public static String zodiacSku = "com.alrenor.color.by.number.paint.zodiac";
    public static String flowersSku = "com.alrenor.color.by.number.paint.flowers";
    public static String jpSku = "com.alrenor.color.by.number.paint.jp";
    public static String travelSku = "com.alrenor.color.by.number.paint.travel";
    public static String picturesSku = "com.alrenor.color.by.number.paint.pictures";
    public static String starsSku = "com.color.by.number.art.stars";
}
