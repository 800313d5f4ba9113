/*
 * Records one purchased ingredient for an enterprise. It holds the product code, name and
 * quantity; the producer and supplier as IngredientStore objects; its category; a
 * purchase-document picture reference; and the purchase, production and shelf-life values as text.
 * Accessors store and return references as given, so a nested store or category object is shared
 * with whoever passed it in.
 */
package com.mobile.jingkaikitchen.vo;

import java.io.Serializable;

/**
 * 食材
 */
public class Ingredients implements Serializable {
	/**
	 * 编号
	 */
	private String id;
	/**
	 * 企业id
	 */
	private String enterpriseId;
	/**
	 * 商品编码
	 */
	private String commodityCode;
	/**
	 * 名称
	 */
	private String commodityCaption;
	/**
	 * 数量
	 */
	private String commodityNum;

	/**
	 * 生产商
	 */
	private IngredientStore product;
	/**
	 * 供货商
	 */
	private IngredientStore supplieer;

	/**
	 * The category carries its own int shelf life, while qualityGuaranteePeriod below is a
	 * separate string; nothing here keeps the two in step.
	 */
	private IngredientsCategory ingredientsCategory;

	private String purchasingDocumentsPic;

	/**
	 * Dates are plain strings with no parsing, so any format, or null, is stored and returned
	 * unchanged.
	 */
	private String purchaseDate;

	private String productionDate;

	private String qualityGuaranteePeriod;


	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getEnterpriseId() {
		return enterpriseId;
	}

	public void setEnterpriseId(String enterpriseId) {
		this.enterpriseId = enterpriseId;
	}

	public String getCommodityCode() {
		return commodityCode;
	}

	public void setCommodityCode(String commodityCode) {
		this.commodityCode = commodityCode;
	}

	public String getCommodityCaption() {
		return commodityCaption;
	}

	public void setCommodityCaption(String commodityCaption) {
		this.commodityCaption = commodityCaption;
	}

	public String getCommodityNum() {
		return commodityNum;
	}

	/**
	 * Quantity is text, so "10" and "ten" are both accepted without complaint.
	 */
	public void setCommodityNum(String commodityNum) {
		this.commodityNum = commodityNum;
	}

	public IngredientStore getProduct() {
		return product;
	}

	public void setProduct(IngredientStore product) {
		this.product = product;
	}

	public IngredientStore getSupplieer() {
		return supplieer;
	}

	public void setSupplieer(IngredientStore supplieer) {
		this.supplieer = supplieer;
	}

	public IngredientsCategory getIngredientsCategory() {
		return ingredientsCategory;
	}

	public void setIngredientsCategory(IngredientsCategory ingredientsCategory) {
		this.ingredientsCategory = ingredientsCategory;
	}

	public String getPurchasingDocumentsPic() {
		return purchasingDocumentsPic;
	}

	public void setPurchasingDocumentsPic(String purchasingDocumentsPic) {
		this.purchasingDocumentsPic = purchasingDocumentsPic;
	}

	public String getPurchaseDate() {
		return purchaseDate;
	}

	public void setPurchaseDate(String purchaseDate) {
		this.purchaseDate = purchaseDate;
	}

	public String getProductionDate() {
		return productionDate;
	}

	public void setProductionDate(String productionDate) {
		this.productionDate = productionDate;
	}

	public String getQualityGuaranteePeriod() {
		return qualityGuaranteePeriod;
	}

	public void setQualityGuaranteePeriod(String qualityGuaranteePeriod) {
		this.qualityGuaranteePeriod = qualityGuaranteePeriod;
	}

	@Override
	public String toString() {
		// String concatenation calls toString on product, supplieer and ingredientsCategory, and
		// prints "null" for an unset one rather than throwing. A category appears in its own
		// IngredientsCategory{...} form.
		return "Ingredients{" +
				"id='" + id + '\'' +
				", enterpriseId='" + enterpriseId + '\'' +
				", commodityCode='" + commodityCode + '\'' +
				", commodityCaption='" + commodityCaption + '\'' +
				", commodityNum='" + commodityNum + '\'' +
				", product=" + product +
				", supplieer=" + supplieer +
				", ingredientsCategory=" + ingredientsCategory +
				", purchasingDocumentsPic='" + purchasingDocumentsPic + '\'' +
				", purchaseDate='" + purchaseDate + '\'' +
				", productionDate='" + productionDate + '\'' +
				", qualityGuaranteePeriod='" + qualityGuaranteePeriod + '\'' +
				'}';
	}
}
