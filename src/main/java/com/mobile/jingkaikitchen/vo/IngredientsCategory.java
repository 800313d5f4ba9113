/*
 * Describes one ingredient category with its id, name, an int shelf life and a selected flag that
 * starts false.
 */
package com.mobile.jingkaikitchen.vo;

import java.io.Serializable;

/**
 * 食材类别
 */
public class IngredientsCategory implements Serializable {
	/**
	 * 类别编号
	 */
	private String ingredientsCategoryId;
	/**
	 * 类别名称
	 */
	private String ingredientsCategory;
	/**
	 * 保质期
	 */
	private int qualityGuaranteePeriod;
	/**
	 * 是否选中
	 */
	private boolean isSelect;

	public String getIngredientsCategoryId() {
		return ingredientsCategoryId;
	}

	public void setIngredientsCategoryId(String ingredientsCategoryId) {
		this.ingredientsCategoryId = ingredientsCategoryId;
	}

	public String getIngredientsCategory() {
		return ingredientsCategory;
	}

	public void setIngredientsCategory(String ingredientsCategory) {
		this.ingredientsCategory = ingredientsCategory;
	}

	/**
	 * Returns 0 when the setter was never called.
	 */
	public int getQualityGuaranteePeriod() {
		return qualityGuaranteePeriod;
	}

	public void setQualityGuaranteePeriod(int qualityGuaranteePeriod) {
		this.qualityGuaranteePeriod = qualityGuaranteePeriod;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean select) {
		isSelect = select;
	}

	@Override
	public String toString() {
		// The int shelf life is wrapped in quotes like the strings, so a period of 30 prints as
		// qualityGuaranteePeriod='30', while isSelect prints bare, as in isSelect=false.
		return "IngredientsCategory{" +
				"ingredientsCategoryId='" + ingredientsCategoryId + '\'' +
				", ingredientsCategory='" + ingredientsCategory + '\'' +
				", qualityGuaranteePeriod='" + qualityGuaranteePeriod + '\'' +
				", isSelect=" + isSelect +
				'}';
	}
}
