/*
 * Clamps an int or float into the inclusive range low to high, returning the nearer bound when the
 * value falls outside.
 */
package com.mobile.jingkaikitchen.view.main.restaurantManager.statistics.source;

class MathUtils {

    /**
     * The low test runs first, so if low exceeds high, values below low give low and all others
     * give high.
     */
    static  int constrain(int amount, int low, int high) {
        return amount < low ? low : (amount > high ? high : amount);
    }

    static  float constrain(float amount, float low, float high) {
        return amount < low ? low : (amount > high ? high : amount);
    }
    
}
