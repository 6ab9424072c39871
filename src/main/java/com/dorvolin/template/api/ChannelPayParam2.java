/*
 * Carries the parameters of one payment request as a Serializable bean: signature, amount,
 * pass-through extension, role and server identity, product details and extra data. There are only
 * getters, setters and toString, with no validation. Unset fields keep Java defaults: null for
 * strings and 0 for money.
 */
package com.dorvolin.template.api;

import java.io.Serializable;

public class ChannelPayParam2 implements Serializable {

	/**
	 * 签名
	 */
	private String sign;


	/**
	 * 支付金额
	 */
	private int money;

	/**
	 * 透传参数
	 */
	private String extension;

	/**
	 * 角色id
	 */
	private String roleId;

	/**
	 * 角色名称
	 */
	private String roleName;

	/**
	 * 服务器id
	 */
	private String serverId;

	/**
	 * 服务器名称
	 */
	private String serverName;

	/**
	 * 商品id
	 */
	private String productId;

	/**
	 * 商品名称
	 */
	private String productName;

	/**
	 * 商品描述
	 */
	private String productDesc;

	/**
	 * 额外数据
	 */
	private String extraData;




	public String getSign() {
		return sign;
	}

	/**
	 * The signature is stored as given; nothing here computes it or checks it against the other
	 * fields.
	 */
	public void setSign(String sign) {
		this.sign = sign;
	}

	public int getMoney() {
		return money;
	}

	/**
	 * Any int is accepted, including zero or negative values, and no unit conversion happens here.
	 */
	public void setMoney(int money) {
		this.money = money;
	}

	public String getExtension() {
		return extension;
	}

	/**
	 * The extension is kept unchanged as opaque text for the caller to pass along.
	 */
	public void setExtension(String extension) {
		this.extension = extension;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductDesc() {
		return productDesc;
	}

	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}


	public String getExtraData() {
		return extraData;
	}

	public void setExtraData(String extraData) {
		this.extraData = extraData;
	}

	@Override
	public String toString() {
		// Every field is printed, the signature included, under the label ChannelPayParam; an
		// unset string shows as the text null inside quotes, e.g. roleId='null'.
		return "ChannelPayParam{" +
				"sign='" + sign + '\'' +
				", money=" + money +
				", extension='" + extension + '\'' +
				", roleId='" + roleId + '\'' +
				", roleName='" + roleName + '\'' +
				", serverId='" + serverId + '\'' +
				", serverName='" + serverName + '\'' +
				", productId='" + productId + '\'' +
				", productName='" + productName + '\'' +
				", productDesc='" + productDesc + '\'' +
				", extraData='" + extraData + '\'' +
				'}';
	}
}
